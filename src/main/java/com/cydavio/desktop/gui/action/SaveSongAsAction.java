package com.cydavio.desktop.gui.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Song menu: saves the current song to a file chosen each time.
 */
public class SaveSongAsAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		SaveSongAction.save(null);
	}
}
