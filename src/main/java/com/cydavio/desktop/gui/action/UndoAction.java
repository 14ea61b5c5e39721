/*
 * Undoes the last edit through Controler's shared Command; undo is called only when canUndo
 * reports true, so otherwise the click does nothing.
 */
package com.cydavio.desktop.gui.action;

import com.cydavio.core.control.Command;
import com.cydavio.core.control.Controler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Edit menu: undoes the last edit.
 */
public class UndoAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		Command command = Controler.getInstance().getCommand();
		if (command.canUndo()) {
			command.undo();
		}
	}
}
