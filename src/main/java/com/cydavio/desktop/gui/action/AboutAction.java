/*
 * Opens the about view when the menu item fires, passing the event and true to the MDI panel
 * controller.
 */
package com.cydavio.desktop.gui.action;

import com.cydavio.gui.controler.PanelControlerMdi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help menu: shows the about frame.
 */
public class AboutAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		PanelControlerMdi.getInstance().tsbAboutViewActionPerformed(e, true);
	}
}
