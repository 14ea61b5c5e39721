/*
 * Keeps a fixed array of reusable LiveNote slots, sized by LiveNotesManager.MAX_NOTES_IN_SONG, and
 * a cursor that walks it as a ring to find the next disabled slot. enable initializes that slot in
 * place, add replaces the slot object, and disableAll frees every slot and puts the cursor back at
 * the start before a refill.
 */
package com.cydavio.core.orsnd.player;

import com.cydavio.core.description.Note;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrTrack;
import com.cydavio.util.OrLog;
import com.cydavio.gui.widgets.OrdbException;

public class LiveNotes {

	private LiveNote[] liveNotes; // static table, to init on heap
	int cursor = 0; // global cursor for movement in the ring buffer

	public LiveNotes() {

		liveNotes = new LiveNote[LiveNotesManager.MAX_NOTES_IN_SONG];

		// init ring buffer
		for (int i = 0; i < LiveNotesManager.MAX_NOTES_IN_SONG; i++) {
			this.liveNotes[i] = new LiveNote();
		}
	}

	public void add(LiveNote liveNote) {
		// ring
		while (liveNotes[cursor].isEnabled()) {
			nextCursor();
		}
		liveNotes[cursor] = liveNote;
	}

	/**
	 * Returns the internal array itself, so callers see every slot, disabled ones included.
	 */
	public LiveNote[] getList() {
		return this.liveNotes;
	}

	public void disableAll() {
		for (int i = 0; i < LiveNotesManager.MAX_NOTES_IN_SONG; i++) {
			liveNotes[i].setEnabled(false);
		}
		cursor = 0;
	}

	// return true if still enable place
	public boolean enable(OrTrack orTrack, Note note, int startStep,
			int patternStep, int pos, OrPattern orPattern, int start_SFrames, int end_SFrames)
			throws OrdbException {

		// ring
		while (liveNotes[cursor].isEnabled()) {
			nextCursor();
			// The buffer counts as full as soon as advancing wraps the cursor to 0; the caller
			// then stops scheduling notes.
			if (cursor == 0) {// if ring buffer is full
				return false;
			}
		}
		// A track excluded by the solo rule leaves the slot disabled but still returns true, so
		// the next call reuses the same slot.
		if (orTrack.soloRule(orPattern.isSolo())) {
			liveNotes[cursor].init(orPattern, orTrack, note, startStep,
					patternStep, pos, start_SFrames, end_SFrames);
		}

		// everything is good, place still enable
		return true;
	}

	// manage ring buffer pointer
	private void nextCursor() {

		cursor++;

		// overflow is not permited beacause if ring buffer is full earlier (see LiveNotes.enable)
		// in this case we believed that playing liveNotes has end and are > LiveNote size 
		if (cursor >= LiveNotesManager.MAX_NOTES_IN_SONG) {
			OrLog.print("***  no more LiveNotes " + cursor);
			cursor = 0;
		}
	}

	// for test
	public String toString() {
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < LiveNotesManager.MAX_NOTES_IN_SONG; i++) {
			s.append(liveNotes[i].toString());
		}
		return s.toString();
	}

}
