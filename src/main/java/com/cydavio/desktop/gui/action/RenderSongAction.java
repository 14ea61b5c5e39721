/*
 * Renders the whole current song to a WAV file the user picks. A song with no patterns is refused
 * before any chooser opens, and I/O or argument errors from Renderer are shown in a dialog.
 */
package com.cydavio.desktop.gui.action;

import com.cydavio.core.control.Controler;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.orsnd.player.Renderer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

/**
 * Song menu: renders the whole song offline to a chosen WAV file.
 */
public class RenderSongAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		OrSong song = Controler.getInstance().getSong();
		// An empty pattern list stops here, so the renderer is never handed a song with nothing to
		// play.
		if (song.getPatterns().isEmpty()) {
			ActionUtil.message.accept("The song has no pattern to render.");
			return;
		}
		File file = ActionUtil.chooser.apply(ActionUtil.WAV_EXT, true);
		if (file == null) {
			return;
		}
		try {
			Renderer.renderSong(song, file);
		} catch (IOException | IllegalArgumentException ex) {
			ActionUtil.error("Cannot render the song to " + file, ex);
		}
	}
}
