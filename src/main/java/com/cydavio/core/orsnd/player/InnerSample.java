package com.cydavio.core.orsnd.player;

import com.cydavio.core.sample.ExportSample;

/**
 * The sample rate of the samples the sound generator computes: the player's rate.
 */
public class InnerSample {

	public static float getSampleRate() {
		return ExportSample.getSampleRate();
	}
}
