package com.cydavio.core2.pl2render;

import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.orsnd.player.LiveNotesManager;
import com.cydavio.core.orsnd.player.Player;

/**
 * Computes the notes to play through Pl2Song: the current pattern, or the pattern sequence in
 * song mode. Edits mark the result stale (setMustCompute); the player recomputes it at its next
 * buffer, and computePlVar recomputes it at once.
 */
public class Pl2Command {

	private volatile boolean mustCompute = true;

	public void setMustCompute(boolean mustCompute) {
		this.mustCompute = mustCompute;
	}

	public boolean isMustCompute() {
		return mustCompute;
	}

	/**
	 * Recomputes the Pl2 tracks (and the live notes of a running player) now.
	 */
	public synchronized void computePlVar() {
		mustCompute = false;
		OrSong song = SongManager.getInstance().getSong();
		if (song == null || (!song.isSongMode() && SongManager.getInstance().getCurrentPattern() == null)) {
			return;
		}
		Pl2Song.computeSong();
		Pl2Song.synchroPl2Tracks();
		if (getPlayer().isRunning()) {
			LiveNotesManager.getInstance().recomputeSong();
		}
	}

	public Player getPlayer() {
		return Player.getInstance();
	}
}
