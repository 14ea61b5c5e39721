package com.cydavio.core.songgeneration;

import com.cydavio.core.control.Controler;
import com.cydavio.core.description.Note;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrTrack;

/**
 * Note generation: adds a chord to a track through the command.
 */
public class Gnr {

	public static final int CHORD_MAJOR = 10;
	public static final int CHORD_MINOR = 20;
	public static final int CHORD_SEVEN = 30;
	public static final int CHORD_MAJOR_SEVEN = 40;
	public static final int CHORD_MINOR_SEVEN = 50;

	/** The semitones of a chord type above its root. */
	static int[] getChordIntervals(int chordType) {
		switch (chordType) {
		case CHORD_MINOR:
			return new int[] { 0, 3, 7 };
		case CHORD_SEVEN:
			return new int[] { 0, 4, 7, 10 };
		case CHORD_MAJOR_SEVEN:
			return new int[] { 0, 4, 7, 11 };
		case CHORD_MINOR_SEVEN:
			return new int[] { 0, 3, 7, 10 };
		default:
			return new int[] { 0, 4, 7 };
		}
	}

	/** Adds the chord rooted semitone at the step, one note per chord pitch. */
	public static void addChord(int chordType, OrTrack track, int semitone, int step) {
		if (track == null) {
			return;
		}
		for (int interval : getChordIntervals(chordType)) {
			OrNote note = new OrNote(track, step, Note.TYPE_NORMAL, semitone + interval, 90);
			Controler.getInstance().getCommand().addNote(track, note);
		}
	}
}
