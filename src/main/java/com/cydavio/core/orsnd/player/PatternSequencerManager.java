package com.cydavio.core.orsnd.player;

import com.cydavio.core.control.Controler;
import com.cydavio.core.control.SongManager;

/**
 * Switches the song between playing the current pattern and playing the pattern sequence.
 */
public class PatternSequencerManager {

	public void setPatternPlayMode() {
		setSongMode(false);
	}

	public void setSongPlayMode() {
		setSongMode(true);
	}

	private void setSongMode(boolean songMode) {
		SongManager.getInstance().getSong().setSongMode(songMode);
		Controler.getInstance().getPl2Command().setMustCompute(true);
		if (Player.getInstance().isRunning()) {
			LiveNotesManager.getInstance().recomputeSong();
		}
	}
}
