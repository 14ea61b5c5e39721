/*
 * Holds a stereo float buffer at 44100 Hz and writes it as a 16-bit signed little-endian stereo
 * WAV. Callers sum into it with mix or replace it with setFrames, and a null right channel means
 * the left one is used for both. getBytes interleaves the two channels at two bytes each, and
 * writeWav passes those bytes to the Java Sound API. The static writeWav copies a NormSample's
 * channels into a new buffer and writes that.
 */
package com.cydavio.core.sample;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Stereo float buffer rendered to 16-bit little-endian PCM.
 */
public class ExportSample {

	private static final float SAMPLE_RATE = 44100f;
	private float[] left;
	private float[] right;

	public static float getSampleRate() {
		return SAMPLE_RATE;
	}

	public ExportSample(int nbFrames) {
		left = new float[nbFrames];
		right = new float[nbFrames];
	}

	public int getNbFrames() {
		return left.length;
	}

	/** adds the frames to the buffer, from frame 0 */
	public void mix(float[] l, float[] r) {
		// Only the frames both l and the buffer have are summed, so a longer l is cut off; r is
		// read with the same bound and must be at least that long.
		for (int i = 0; i < Math.min(l.length, left.length); i++) {
			left[i] += l[i];
			right[i] += (r == null ? l : r)[i];
		}
	}

	/** replaces the buffer content */
	public void setFrames(float[] l, float[] r) {
		// The clones keep later changes to the caller's arrays out of the buffer, and the frame
		// count becomes l's length.
		left = l.clone();
		right = (r == null ? l : r).clone();
	}

	public byte[] getBytes() {
		// Four bytes per frame: two channels of two bytes each.
		byte[] b = new byte[left.length * 4];
		for (int i = 0; i < left.length; i++) {
			put(b, i * 4, left[i]);
			put(b, i * 4 + 2, right[i]);
		}
		return b;
	}

	private static void put(byte[] b, int off, float v) {
		// The value is clamped to -1..1 and scaled, so 0.5 gives round(16383.5) = 16384, and -2
		// clamps to -32767.
		int s = Math.round(Math.max(-1f, Math.min(1f, v)) * 32767f);
		// The low byte comes first (little-endian); the sign-keeping shift makes -32767 (0x8001)
		// give the bytes 0x01 then 0x80.
		b[off] = (byte) s;
		b[off + 1] = (byte) (s >> 8);
	}

	public void writeWav(File file) throws IOException {
		AudioFormat format = new AudioFormat(SAMPLE_RATE, 16, 2, true, false);
		byte[] b = getBytes();
		// The stream length is counted in frames, not bytes.
		try (AudioInputStream ais = new AudioInputStream(new ByteArrayInputStream(b), format, left.length)) {
			AudioSystem.write(ais, AudioFileFormat.Type.WAVE, file);
		}
	}

	public static void writeWav(NormSample sample, File file) throws IOException {
		ExportSample e = new ExportSample(sample.getNbFrames());
		e.setFrames(sample.getLeftDatas(), sample.getRightDatas());
		e.writeWav(file);
	}
}
