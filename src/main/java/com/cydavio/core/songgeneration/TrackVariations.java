package com.cydavio.core.songgeneration;

import com.cydavio.core.lgNat.InstrumentType;

/**
 * Variations from one played pattern to the next: the instrument types marked mute in the
 * instruments XML drop out of every fourth pattern (a break), and those marked fantom play their
 * fantom notes in the second half of every four patterns.
 */
public class TrackVariations {

	private static int patternNumber = 0;

	public static boolean isMute(InstrumentType type) {
		return type != null && type.isMute() && patternNumber % 4 == 3;
	}

	public static boolean isFantom(InstrumentType type) {
		return type != null && type.isFantom() && patternNumber % 4 >= 2;
	}

	public static void incrPatternNumber() {
		patternNumber++;
	}
}
