/*
 * Resamples an instrument's normalized sample at the given pitch factor by nearest-frame lookup
 * and plays it on a fresh 16-bit stereo line. The call returns once playback starts, while a
 * daemon thread writes, drains and closes the line.
 */
package com.cydavio.core.orsnd.player;

import com.cydavio.core.drumkit.OrInstrument;
import com.cydavio.core.sample.ExportSample;
import com.cydavio.core.sample.NormSample;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays one instrument's sample at a pitch, at once, on its own line.
 */
public class PlayNote {

	public void play(OrInstrument instrument, float fpitch) throws LineUnavailableException {
		NormSample sample = instrument.getNormSample();
		if (sample == null || fpitch <= 0) {
			return;
		}
		float[] sl = sample.getLeftDatas();
		float[] sr = sample.getRightDatas() == null ? sl : sample.getRightDatas();
		// Pitch sets the length: a 44100-frame sample at fpitch 2 gives 22050 frames, an octave
		// up, and at 0.5 gives 88200.
		int nbFrames = (int) (sl.length / fpitch);
		float[] left = new float[nbFrames];
		float[] right = new float[nbFrames];
		for (int i = 0; i < nbFrames; i++) {
			// Clamped to the last source frame so rounding never reads past the end.
			int pos = Math.min(sl.length - 1, (int) (i * fpitch));
			left[i] = sl[pos];
			right[i] = sr[pos];
		}
		ExportSample exportSample = new ExportSample(nbFrames);
		exportSample.setFrames(left, right);
		final byte[] bytes = exportSample.getBytes();
		AudioFormat format = new AudioFormat(ExportSample.getSampleRate(), 16, 2, true, false);
		final SourceDataLine line = AudioSystem.getSourceDataLine(format);
		line.open(format);
		line.start();
		Thread t = new Thread("PlayNote") {
			public void run() {
				line.write(bytes, 0, bytes.length);
				line.drain();
				line.close();
			}
		};
		t.setDaemon(true);
		t.start();
	}
}
