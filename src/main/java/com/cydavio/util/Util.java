package com.cydavio.util;

import java.io.File;

/**
 * Static helpers.
 */
public class Util {

	/**
	 * Frequency of octave 0 (A0); octave n is this times 2^n, so octave 4 is 440 Hz.
	 */
	private static final double OCTAVE_0_HZ = 27.5;

	private Util() {
	}

	public static boolean fileExist(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		return new File(path).exists();
	}

	/**
	 * Octave number (0..8 on the sound generator sliders) to the frequency of its A in Hz.
	 */
	public static int getFreqHzFromOctaveNum(int octave) {
		return (int) Math.round(OCTAVE_0_HZ * Math.pow(2, octave));
	}

	/**
	 * Inverse of getFreqHzFromOctaveNum: the nearest octave number, never below 0.
	 */
	public static int getOctaveNumFromFreqHz(int hz) {
		if (hz <= OCTAVE_0_HZ) {
			return 0;
		}
		return (int) Math.round(Math.log(hz / OCTAVE_0_HZ) / Math.log(2));
	}
}
