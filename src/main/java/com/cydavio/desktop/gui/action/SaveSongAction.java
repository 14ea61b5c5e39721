package com.cydavio.desktop.gui.action;

import com.cydavio.core.control.Controler;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.model.OrProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

/**
 * Song menu: saves the current song to its file, asking for one when it has none yet.
 */
public class SaveSongAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		String fileName = Controler.getInstance().getSong().getFileName();
		save(fileName == null ? null : new File(fileName));
	}

	/** Saves to file, or to a chosen one when file is null, and adds it to the recent songs. */
	static void save(File file) {
		if (file == null) {
			file = ActionUtil.chooser.apply(ActionUtil.SONG_EXT, true);
		}
		if (file == null) {
			ActionUtil.message.accept("No file chosen: the song is not saved.");
			return;
		}
		OrSong song = Controler.getInstance().getSong();
		try {
			Controler.getInstance().getSongManager().saveSong(song, file);
		} catch (IOException ex) {
			ActionUtil.error("Cannot save the song to " + file, ex);
			return;
		}
		OrProperties.getInstance().addSongToHistory(file.getAbsolutePath());
		ActionUtil.refreshRecent();
	}
}
