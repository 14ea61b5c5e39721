package com.cydavio.desktop.gui.action;

import com.cydavio.core.control.Controler;
import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.model.OrProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Song menu: loads a song, from the Open item with a file chooser, from a recent-song item by the
 * path that is its text, makes it current and adds it to the recent songs.
 */
public class LoadSongAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		File file = ActionUtil.fileToOpen(e, "jMenuItemOpen", ActionUtil.SONG_EXT);
		if (file == null) {
			return;
		}
		SongManager songManager = Controler.getInstance().getSongManager();
		try {
			OrSong song = songManager.loadSong(file);
			song.setFileName(file.getAbsolutePath());
			songManager.setSong(song);
		} catch (Exception ex) {
			ActionUtil.error("Cannot load the song " + file, ex);
			return;
		}
		OrProperties.getInstance().addSongToHistory(file.getAbsolutePath());
		ActionUtil.refreshRecent();
	}
}
