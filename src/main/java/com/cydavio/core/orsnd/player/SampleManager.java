package com.cydavio.core.orsnd.player;

import com.cydavio.util.OrLog;

import javax.sound.sampled.LineUnavailableException;

/**
 * Plays and stops the current pattern, as the sound editor does to audition a sound.
 */
public class SampleManager {

	public void play() {
		try {
			Player.getInstance().play();
		} catch (LineUnavailableException | IllegalArgumentException e) {
			// IllegalArgumentException: no line of the format, as on a machine with no sound card
			OrLog.print("*** SampleManager::play no audio line: " + e.getMessage());
		}
	}

	public void stop() {
		Player.getInstance().stop();
	}
}
