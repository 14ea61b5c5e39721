/*
 * Static helpers that turn semitones into playback speed, tempo into bar length and milliseconds
 * into frames at the export rate. readWav decodes signed or unsigned PCM of any whole-byte sample
 * size into a NormSample in -1..1.
 */
package com.cydavio.core.sample;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Pitch, time and WAV helpers.
 */
public class SampleUtils {

	private static SampleUtils instance;

	public static SampleUtils getInstance() {
		if (instance == null)
			instance = new SampleUtils();
		return instance;
	}

	/** playback speed ratio for a pitch in semitones, 0 plays at 1 and 12 twice as fast */
	public static float convertIPitchtoFPitch(int iPitch) {
		// 7 semitones give about 1.498, and -12 gives 0.5.
		return (float) Math.pow(2.0, iPitch / 12.0);
	}

	/** milliseconds of a 4-beat bar */
	public static float computeTimeForBar(int tempo) {
		// At tempo 120 a bar lasts 2000 ms; float division makes tempo 0 give infinity.
		return 4 * 60000f / tempo;
	}

	public static long computeFrameFromTime(long ms) {
		// 1000 ms give 44100 frames; the cast truncates toward zero.
		return (long) (ms * ExportSample.getSampleRate() / 1000f);
	}

	/** reads any PCM WAV into a stereo sample in -1..1 */
	public static NormSample readWav(File file) throws IOException {
		try (InputStream in = new BufferedInputStream(new FileInputStream(file));
				AudioInputStream ais = AudioSystem.getAudioInputStream(in)) {
			AudioFormat f = ais.getFormat();
			AudioFormat.Encoding enc = f.getEncoding();
			if (!AudioFormat.Encoding.PCM_SIGNED.equals(enc) && !AudioFormat.Encoding.PCM_UNSIGNED.equals(enc))
				throw new IOException("not a PCM wav: " + file);
			int bytes = f.getSampleSizeInBits() / 8;
			int channels = f.getChannels();
			byte[] data = ais.readAllBytes();
			int frameSize = bytes * channels;
			// The check avoids dividing by zero when the frame size is 0, and a trailing partial
			// frame is dropped.
			int nbFrames = frameSize == 0 ? 0 : data.length / frameSize;
			float[] left = new float[nbFrames];
			float[] right = new float[nbFrames];
			boolean signed = AudioFormat.Encoding.PCM_SIGNED.equals(enc);
			// Half the full range, e.g. 32768 for 16 bits, is both the signed limit and the
			// unsigned midpoint.
			double full = Math.pow(2, f.getSampleSizeInBits() - 1);
			for (int i = 0; i < nbFrames; i++) {
				// Channels past the second are skipped.
				for (int c = 0; c < Math.min(channels, 2); c++) {
					int off = i * frameSize + c * bytes;
					long v = 0;
					for (int b = 0; b < bytes; b++) {
						// Bytes are gathered most significant first, whatever their order in the
						// file.
						int idx = f.isBigEndian() ? off + b : off + bytes - 1 - b;
						v = (v << 8) | (data[idx] & 0xff);
					}
					if (signed) {
						// Two's complement: for 16 bits the raw value 65535 is at least 32768, so
						// it becomes -1.
						if (v >= (long) full)
							v -= 2 * (long) full;
					} else {
						// Unsigned data is centred, so for 8 bits 128 gives 0 and 0 gives -1.
						v -= (long) full;
					}
					float val = (float) (v / full);
					if (c == 0)
						left[i] = val;
					else
						right[i] = val;
				}
				// A mono file has its one channel copied to the right.
				if (channels == 1)
					right[i] = left[i];
			}
			return new NormSample(file.getName(), left, right);
		} catch (UnsupportedAudioFileException e) {
			// Wrapping the exception lets callers handle a single IOException.
			throw new IOException("not a wav file: " + file, e);
		}
	}
}
