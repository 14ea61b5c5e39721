package com.cydavio.core.orsnd.player;

import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.sample.ExportSample;

import java.io.File;
import java.io.IOException;

/**
 * Renders offline, to a WAV file, the mix the player plays: the whole pattern sequence of the
 * song, or one loop of a pattern.
 */
public class Renderer {

	public static void renderSong(OrSong song, File file) throws IOException {
		render(song, true, SongManager.getInstance().getCurrentPattern(), file);
	}

	public static void renderPattern(OrPattern pattern, File file) throws IOException {
		render(SongManager.getInstance().getSong(), false, pattern, file);
	}

	private static synchronized void render(OrSong song, boolean songMode, OrPattern pattern, File file)
			throws IOException {
		boolean previousMode = song.isSongMode();
		OrPattern previousPattern = SongManager.getInstance().getCurrentPattern();
		song.setSongMode(songMode);
		SongManager.getInstance().setCurrentPattern(pattern);
		try {
			LiveNotesManager.getInstance().recomputeSong();
			int nbFrames = (int) LiveNotesManager.getInstance().getRightLocatorFrame();
			if (nbFrames <= 0) {
				throw new IllegalArgumentException("nothing to render");
			}
			float[] left = new float[nbFrames];
			float[] right = new float[nbFrames];
			Player.mix(0, left, right);
			ExportSample exportSample = new ExportSample(nbFrames);
			exportSample.setFrames(left, right);
			exportSample.writeWav(file);
		} finally {
			song.setSongMode(previousMode);
			SongManager.getInstance().setCurrentPattern(previousPattern);
			// play() computes the live notes afresh, so only a running player needs them back now
			if (Player.getInstance().isRunning()) {
				LiveNotesManager.getInstance().recomputeSong();
			}
		}
	}
}
