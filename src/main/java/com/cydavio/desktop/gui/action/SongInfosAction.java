package com.cydavio.desktop.gui.action;

import com.cydavio.core.control.Controler;
import com.cydavio.gui.controler.PanelControlerMdi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Song menu: shows the infos of the current song.
 */
public class SongInfosAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		PanelControlerMdi.getInstance().openSongInfos(Controler.getInstance().getSong());
	}
}
