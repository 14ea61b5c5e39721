/*
 * Keeps the song's edits as undo and redo stacks of steps, each a pair of actions that make and
 * reverse one change. The edit methods build their two lambdas, and execute runs the first at once
 * and hands the pair to record. record either adds the step to a group opened by executeAsOne, or
 * pushes it on the undo stack, trims that stack to the undo level and empties the redo stack. undo
 * and redo move one step between the stacks and run the matching action. After each change,
 * changed tells Controler and the command listeners, while copy and paste keep a deep copy of a
 * pattern's tracks and notes.
 */
package com.cydavio.core.control;

import com.cydavio.core.description.Fantomfill;
import com.cydavio.core.description.Note;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.description.Patternsequencer;
import com.cydavio.core.description.RollNote;
import com.cydavio.core.model.OrProperties;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * The edits of the song, each one an undoable step: undo and redo go back as far as OrProperties'
 * undo level. Also the copy and paste of a pattern.
 */
public class Command {

	/** One edit: what it does and what undoes it. */
	private static class Step {
		/**
		 * Run once by execute and again by each redo, so it must work on the state that its undoIt
		 * left behind.
		 */
		final Runnable doIt;
		final Runnable undoIt;

		Step(Runnable doIt, Runnable undoIt) {
			this.doIt = doIt;
			this.undoIt = undoIt;
		}
	}

	/**
	 * The newest step is at the front: push adds there and the trim in record drops from the back,
	 * so the oldest steps go first.
	 */
	private final Deque<Step> undoSteps = new LinkedList<Step>();
	/**
	 * Holds the steps undone and not yet redone; each newly recorded step outside a group empties
	 * it.
	 */
	private final Deque<Step> redoSteps = new LinkedList<Step>();
	/**
	 * Copy-on-write, so a listener can add listeners while changed is looping over them without a
	 * ConcurrentModificationException.
	 */
	private final List<Runnable> commandListeners = new CopyOnWriteArrayList<Runnable>();
	/**
	 * A copy taken at copy time, so later edits to the source pattern do not change what paste
	 * adds.
	 */
	private OrPattern copiedPattern;
	/** While not null, the edits made go into this list, to become one undo step. */
	private List<Step> group;

	/**
	 * Looked up on each call, so every edit goes to the song that SongManager holds now, even
	 * after a new song is set.
	 */
	private OrSong song() {
		return SongManager.getInstance().getSong();
	}

	/**
	 * The change runs before it is recorded; if doIt throws, no step is recorded.
	 */
	private void execute(Runnable doIt, Runnable undoIt) {
		doIt.run();
		record(new Step(doIt, undoIt));
	}

	private void record(Step step) {
		if (group != null) {
			group.add(step);
		} else {
			undoSteps.push(step);
			// With an undo level of 3, a fourth step makes the size 4 and the loop drops the
			// oldest one; a level of 0 or below keeps no step, so canUndo stays false.
			while (undoSteps.size() > Math.max(0, OrProperties.getInstance().getUndoLevel())) {
				undoSteps.removeLast();
			}
			redoSteps.clear();
		}
		// Also runs for each step inside a group, so the views hear about every edit of
		// executeAsOne as it happens.
		changed();
	}

	/** The edits that the body makes are one undo step. */
	public void executeAsOne(Runnable body) {
		// Each execute inside the body has already run its change and adds its step to this list
		// instead of to the stacks.
		final List<Step> steps = new ArrayList<Step>();
		group = steps;
		try {
			body.run();
		} finally {
			// Reset in finally, so that after a body throws, later edits go to the stacks again.
			group = null;
		}
		// An empty body records nothing, so no empty undo step appears.
		if (!steps.isEmpty()) {
			// Redo replays the steps in their first order, and undo runs their undoIt from last to
			// first: after "add A, then delete B", undo puts B back before it removes A.
			record(new Step(() -> steps.forEach(step -> step.doIt.run()), () -> {
				for (int i = steps.size() - 1; i >= 0; i--) {
					steps.get(i).undoIt.run();
				}
			}));
		}
	}

	/** A new current song: nothing to undo or redo. */
	public void clear() {
		// Called by SongManager.setSong, because the steps hold references into the lists of the
		// song that was current before.
		undoSteps.clear();
		redoSteps.clear();
		changed();
	}

	/**
	 * Controler sets its recompute flag and runs its pattern listeners first, then the command
	 * listeners run in the order they were added.
	 */
	private void changed() {
		Controler.getInstance().notifyPatternModified();
		for (Runnable listener : commandListeners) {
			listener.run();
		}
	}

	public void addCommandListener(Runnable listener) {
		commandListeners.add(listener);
	}

	public boolean canUndo() {
		return !undoSteps.isEmpty();
	}

	public boolean canRedo() {
		return !redoSteps.isEmpty();
	}

	public void undo() {
		if (canUndo()) {
			// The step moves to the redo stack, so a series of redos gives the steps back in the
			// reverse order of the undos.
			Step step = undoSteps.pop();
			step.undoIt.run();
			redoSteps.push(step);
			changed();
		}
	}

	public void redo() {
		if (canRedo()) {
			// Unlike record, redo neither trims the undo stack nor empties the redo stack; the
			// step only moves back.
			Step step = redoSteps.pop();
			step.doIt.run();
			undoSteps.push(step);
			changed();
		}
	}

	public OrNote createNewNote(int nbStepsPerBar, OrTrack track, int step, int type, RollNote rollNote) {
		// Pitch 0 and velocity 90; the note takes the track's fantomfill, but it is not added to
		// the track and no step is recorded.
		OrNote note = new OrNote(track, step, type, 0, 90);
		note.setRollNote(rollNote);
		note.setFantomfill(track.getFantomfill());
		note.computePatternStep(nbStepsPerBar);
		return note;
	}

	public OrNote createNewNote(int nbStepsPerBar, OrTrack track, int step, int type, boolean first) {
		return createNewNote(nbStepsPerBar, track, step, type, new RollNote());
	}

	/** Adds the note to the track; a plain Note is added as an OrNote with the same values. */
	public void addNote(OrTrack track, Note note) {
		final OrNote orNote;
		if (note instanceof OrNote) {
			orNote = (OrNote) note;
		} else {
			// A plain Note is converted once, outside the lambdas, so undo and redo remove and
			// re-add the same object.
			orNote = new OrNote(track, note.getStep(), note.getType(), note.getPitch(), note.getVelo());
			orNote.setPano(note.getPano());
		}
		execute(() -> track.getNotes().add(orNote), () -> track.getNotes().remove(orNote));
	}

	public void deleteNote(OrTrack track, OrNote note) {
		// The index is taken before the removal so that undo puts the note back in its old place;
		// a note that is not in the track records no step.
		final int index = track.getNotes().indexOf(note);
		if (index >= 0) {
			execute(() -> track.getNotes().remove(note), () -> track.getNotes().add(index, note));
		}
	}

	public void addTrack(OrPattern pattern, OrTrack track) {
		execute(() -> pattern.getTracks().add(track), () -> pattern.getTracks().remove(track));
	}

	public void deleteTrack(OrPattern pattern, OrTrack track) {
		// The old position is kept for undo, as for notes; a track that is not in the pattern
		// records nothing.
		final int index = pattern.getTracks().indexOf(track);
		if (index >= 0) {
			execute(() -> pattern.getTracks().remove(track), () -> pattern.getTracks().add(index, track));
		}
	}

	public void addPattern(OrPattern pattern) {
		final OrSong song = song();
		execute(() -> {
			song.getPatterns().add(pattern);
			// fillStepLocator runs after every change to the pattern list: on add, delete, undo
			// and redo.
			song.fillStepLocator();
		}, () -> {
			song.getPatterns().remove(pattern);
			song.fillStepLocator();
			// Undoing the add must not leave the removed pattern current, so the first remaining
			// pattern, or null, becomes current.
			if (SongManager.getInstance().getCurrentPattern() == pattern) {
				SongManager.getInstance().setCurrentPattern(song.getPatterns().isEmpty() ? null : song.getPatterns().get(0));
			}
		});
	}

	public void deletePattern(OrPattern pattern) {
		final OrSong song = song();
		// The index is kept so undo puts the pattern back in its place; a pattern that is not in
		// the song records nothing.
		final int index = song.getPatterns().indexOf(pattern);
		if (index >= 0) {
			execute(() -> {
				song.getPatterns().remove(pattern);
				song.fillStepLocator();
			}, () -> {
				song.getPatterns().add(index, pattern);
				song.fillStepLocator();
			});
		}
	}

	public void addPatternSequencer(Patternsequencer patternsequencer) {
		final List<Patternsequencer> sequence = song().getPatternSequencers();
		execute(() -> sequence.add(patternsequencer), () -> sequence.remove(patternsequencer));
	}

	public void removePatternSequencer(Patternsequencer patternsequencer) {
		final List<Patternsequencer> sequence = song().getPatternSequencers();
		// The old position is kept so that undo puts the entry back in its place in the sequence.
		final int index = sequence.indexOf(patternsequencer);
		if (index >= 0) {
			execute(() -> sequence.remove(patternsequencer), () -> sequence.add(index, patternsequencer));
		}
	}

	public void addNewFantomfill() {
		final List<Fantomfill> fantomfills = song().getFantomfills();
		// The name comes from the count before the add: with two presets, the new one is
		// "fantomfill 3".
		final Fantomfill fantomfill = new Fantomfill("fantomfill " + (fantomfills.size() + 1));
		execute(() -> fantomfills.add(fantomfill), () -> fantomfills.remove(fantomfill));
		// Runs once, at the call; undo and redo of this step only go through changed.
		SongManager.getInstance().notifySongChanged();
	}

	public void deleteFantomfills(Set<Fantomfill> deleted) {
		final List<Fantomfill> fantomfills = song().getFantomfills();
		// The whole list is saved first, so undo puts back every preset in its old order, wherever
		// the deleted ones were.
		final List<Fantomfill> before = new ArrayList<Fantomfill>(fantomfills);
		execute(() -> fantomfills.removeAll(deleted), () -> {
			fantomfills.clear();
			fantomfills.addAll(before);
		});
	}

	/** The tracks of the song that carry a mixer channel's name. */
	private List<OrTrack> tracksNamed(String name) {
		List<OrTrack> tracks = new ArrayList<OrTrack>();
		for (OrPattern pattern : song().getPatterns()) {
			for (OrTrack track : pattern.getTracks()) {
				// The name must match exactly and with the same case, over all patterns, so one
				// mixer change reaches the tracks of that name in every pattern; a track with a
				// null name never matches.
				if (track.getName() != null && track.getName().equals(name)) {
					tracks.add(track);
				}
			}
		}
		return tracks;
	}

	/** Sets a value on every track of the name, as one undoable step. */
	private <T> void setForTracks(String name, Function<OrTrack, T> getter, BiConsumer<OrTrack, T> setter, T value) {
		// The tracks and their old values are taken now, not at undo time. Undo gives each track
		// back its own earlier value, redo sets the new value on all of them again, and tracks
		// renamed or added later are not touched.
		final List<OrTrack> tracks = tracksNamed(name);
		final List<T> old = new ArrayList<T>();
		for (OrTrack track : tracks) {
			old.add(getter.apply(track));
		}
		Consumer<Boolean> apply = undo -> {
			for (int i = 0; i < tracks.size(); i++) {
				setter.accept(tracks.get(i), undo ? old.get(i) : value);
			}
		};
		execute(() -> apply.accept(false), () -> apply.accept(true));
	}

	public void setPanoForTracks(float pano, String name) {
		// The cast cuts toward zero: 12.7 becomes 12 and -3.9 becomes -3; the same holds for the
		// volume below.
		setForTracks(name, OrTrack::getPano, OrTrack::setPano, (int) pano);
	}

	public void setVeloForTracks(float volume, String name) {
		setForTracks(name, OrTrack::getVolume, OrTrack::setVolume, (int) volume);
	}

	public void setMuteForTracks(boolean mute, String name) {
		setForTracks(name, OrTrack::isMute, OrTrack::setMute, mute);
	}

	public void setSoloForTracks(boolean solo, String name) {
		setForTracks(name, OrTrack::isSolo, OrTrack::setSolo, solo);
	}

	public void setAutopanForTracks(boolean autopan, String name) {
		setForTracks(name, OrTrack::isAutoAssignPano, OrTrack::setAutoAssignPano, autopan);
	}

	/** A track's settings changed outside the steps above: the views and the player are told. */
	public void notifyTrackModifiedListener() {
		// Only notifies: nothing is recorded, so such a change has no undo step.
		changed();
	}

	/** Copies the current pattern. */
	public void copy() {
		OrPattern current = SongManager.getInstance().getCurrentPattern();
		// Copying with no current pattern clears the copy, so canPaste turns false.
		copiedPattern = current == null ? null : copyPattern(current);
	}

	public boolean canPaste() {
		return copiedPattern != null;
	}

	/** Adds a copy of the copied pattern to the song and returns it; null when nothing was copied. */
	public OrPattern paste() {
		if (copiedPattern == null) {
			return null;
		}
		// Copied again, so each paste adds its own objects and the kept copy stays the same for
		// the next paste; the add goes through addPattern, so it can be undone.
		OrPattern pattern = copyPattern(copiedPattern);
		pattern.setName(copiedPattern.getName() + " copy");
		addPattern(pattern);
		return pattern;
	}

	private static OrPattern copyPattern(OrPattern source) {
		OrPattern pattern = new OrPattern(source.getName());
		pattern.setNbSteps(source.getNbSteps());
		for (OrTrack t : source.getTracks()) {
			OrTrack track = new OrTrack(pattern, t.getName(), t.getInstrumentId(), t.getVolume(), t.getPano(), null,
					t.getFantomfill(), t.getScale(), t.isMute(), t.isSolo(), t.isAutoAssignPano(), t.getHumanize());
			track.setPitch(t.getPitch());
			track.setFreq(t.getFreq());
			track.setFantom(t.isFantom());
			track.setGeneratedSound(t.getGeneratedSound());
			track.setInstrumentType(t.getInstrumentType());
			for (OrNote n : t.getNotes()) {
				OrNote note = new OrNote(track, n.getStep(), n.getType(), n.getPitch(), n.getVelo());
				note.setPano(n.getPano());
				note.setDiv(n.getDiv());
				note.setFantom(n.isFantom());
				note.setFantomfill(n.getFantomfill());
				// Each note gets a new RollNote with the source's four roll values.
				RollNote roll = new RollNote();
				roll.setUse(n.getRollNote().isUse());
				roll.setStep(n.getRollNote().getStep());
				roll.setLength(n.getRollNote().getLength());
				roll.setFade(n.getRollNote().getFade());
				note.setRollNote(roll);
				track.getNotes().add(note);
			}
			pattern.getTracks().add(track);
		}
		return pattern;
	}
}
