/*
 * Tests Command's undo, redo, copy and paste on a fresh song. Before each test, a new song comes
 * from the SongManager singleton and a track is added through a new Command to its current
 * pattern. The undo level is read from the OrProperties singleton first and put back after each
 * test, because one test changes it and the singleton outlives the test. The tests check that
 * edits undo and redo in order, that a new edit drops the redo history, that history is capped by
 * the undo level, and that a pasted pattern shares no track or note with its source.
 */
package com.cydavio.core.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.model.OrProperties;

public class CommandTest {

	private Command command;
	private OrPattern pattern;
	private OrTrack track;
	private int undoLevel;

	@Before
	public void setUp() {
		// Saved so tearDown can restore it; otherwise undoStopsAtTheUndoLevel would leave level 2
		// for later tests.
		undoLevel = OrProperties.getInstance().getUndoLevel();
		SongManager.getInstance().newSong();
		pattern = SongManager.getInstance().getCurrentPattern();
		track = new OrTrack(pattern, "t", 0, 100, 0, null, null, null, false, false, false, 0);
		command = new Command();
		command.addTrack(pattern, track);
	}

	@After
	public void tearDown() {
		OrProperties.getInstance().setUndoLevel(undoLevel);
	}

	@Test
	public void noteAddedIsUndoneAndRedone() {
		OrNote note = command.createNewNote(16, track, 3, 0, false);
		command.addNote(track, note);
		assertEquals(1, track.getNoteAtStep(3).size());
		command.undo();
		assertTrue(track.getNoteAtStep(3).isEmpty());
		assertTrue(command.canRedo());
		command.redo();
		assertEquals(1, track.getNoteAtStep(3).size());
		// Deleting then undoing brings the note back, so the step again holds one note.
		command.deleteNote(track, note);
		command.undo();
		assertEquals(1, track.getNoteAtStep(3).size());
		// a new edit clears what could be redone
		command.undo();
		command.addNote(track, command.createNewNote(16, track, 5, 0, false));
		assertFalse(command.canRedo());
	}

	@Test
	public void undoStopsAtTheUndoLevel() {
		// With four notes added but only two undo levels kept, two undos exhaust the history and
		// the first two notes stay.
		OrProperties.getInstance().setUndoLevel(2);
		for (int step = 0; step < 4; step++) {
			command.addNote(track, command.createNewNote(16, track, step, 0, false));
		}
		command.undo();
		command.undo();
		assertFalse(command.canUndo());
		assertEquals(2, track.getNotes().size());
	}

	@Test
	public void pastedPatternIsAnIndependentCopy() {
		// Nothing has been copied yet, so paste is not yet possible.
		assertFalse(command.canPaste());
		command.addNote(track, command.createNewNote(16, track, 7, 0, false));
		command.copy();
		OrPattern copy = command.paste();
		assertTrue(SongManager.getInstance().getSong().getPatterns().contains(copy));
		OrTrack copiedTrack = copy.getTracks().get(0);
		assertNotSame(track, copiedTrack);
		assertEquals(1, copiedTrack.getNoteAtStep(7).size());
		// Clearing the copy's notes must leave the source track's note in place, which shows the
		// lists are not shared.
		copiedTrack.getNotes().clear();
		assertEquals(1, track.getNoteAtStep(7).size());
		// The paste itself is undoable and removes the pasted pattern from the song.
		command.undo();
		assertFalse(SongManager.getInstance().getSong().getPatterns().contains(copy));
	}
}
