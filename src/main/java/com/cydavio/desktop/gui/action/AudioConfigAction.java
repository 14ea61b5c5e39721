/*
 * Opens the sound settings view when the menu item fires, passing the event and true to the MDI
 * panel controller.
 */
package com.cydavio.desktop.gui.action;

import com.cydavio.gui.controler.PanelControlerMdi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Tools menu: shows the sound settings frame.
 */
public class AudioConfigAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		PanelControlerMdi.getInstance().tsbSoundSettingActionPerformed(e, true);
	}
}
