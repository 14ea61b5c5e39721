package com.cydavio.desktop.gui.action;

import com.cydavio.core.control.Controler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Song menu: a new song with one empty pattern becomes current; the views refresh through the song listeners.
 */
public class NewSongAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		Controler.getInstance().getSongManager().newSong();
	}
}
