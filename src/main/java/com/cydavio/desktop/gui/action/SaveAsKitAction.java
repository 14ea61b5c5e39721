package com.cydavio.desktop.gui.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Drumkit menu: saves the current kit to a file chosen each time.
 */
public class SaveAsKitAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		SaveKitAction.save(null);
	}
}
