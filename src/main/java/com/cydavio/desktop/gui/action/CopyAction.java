/*
 * On menu use, the pattern copy is left to the controller's command object.
 */
package com.cydavio.desktop.gui.action;

import com.cydavio.core.control.Controler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit menu: copies the current pattern.
 */
public class CopyAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		Controler.getInstance().getCommand().copy();
	}
}
