/*
 * Opens the help view when the menu item fires, passing the event and true to the MDI panel
 * controller.
 */
package com.cydavio.desktop.gui.action;

import com.cydavio.gui.controler.PanelControlerMdi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help menu: shows the help frame.
 */
public class HelpContentsAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		PanelControlerMdi.getInstance().tsbHelpViewActionPerformed(e, true);
	}
}
