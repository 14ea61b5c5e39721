package com.cydavio.desktop.gui.action;

import com.cydavio.core.control.Command;
import com.cydavio.core.control.Controler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit menu: adds the copied pattern to the song as a new pattern.
 */
public class PasteAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		Command command = Controler.getInstance().getCommand();
		if (command.canPaste()) {
			command.paste();
		}
	}
}
