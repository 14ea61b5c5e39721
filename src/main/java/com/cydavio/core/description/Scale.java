package com.cydavio.core.description;

import java.io.Serializable;

/**
 * A scale: which of the twelve pitch classes (0 = the track's root) it holds.
 */
public class Scale implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final int[] MAJOR = { 0, 2, 4, 5, 7, 9, 11 };
	private String displayName;
	private final boolean[] notes = new boolean[12];

	public Scale(String displayName) {
		this.displayName = displayName;
	}

	/** The major scale, the default of a new song. */
	public static Scale createMajor() {
		Scale scale = new Scale("major");
		for (int n : MAJOR) {
			scale.setNoteInScale(n, true);
		}
		return scale;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean isNoteInScale(int pitchClass) {
		return notes[Math.floorMod(pitchClass, 12)];
	}

	public void setNoteInScale(int pitchClass, boolean inScale) {
		notes[Math.floorMod(pitchClass, 12)] = inScale;
	}

	/** The pitch classes of the scale, in ascending order. */
	public int[] getPitches() {
		int nb = 0;
		for (boolean b : notes) {
			if (b) {
				nb++;
			}
		}
		int[] pitches = new int[nb];
		for (int i = 0, j = 0; i < 12; i++) {
			if (notes[i]) {
				pitches[j++] = i;
			}
		}
		return pitches;
	}

	@Override
	public String toString() {
		return displayName;
	}
}
