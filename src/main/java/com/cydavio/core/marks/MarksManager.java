package com.cydavio.core.marks;

import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.listener.PatternStepPositionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds one mark per step of the current pattern and tells the step-position listeners which
 * mark is playing.
 */
public class MarksManager {

	private static MarksManager instance = null;
	private static final List<PatternStepPositionListener> listeners = new CopyOnWriteArrayList<PatternStepPositionListener>();
	private static List<Mark> marks = new ArrayList<Mark>();

	public static MarksManager getInstance() {
		if (instance == null) {
			instance = new MarksManager();
		}
		return instance;
	}

	public static void addPatternStepPositionListener(PatternStepPositionListener listener) {
		listeners.add(listener);
	}

	/** One mark per step of the current pattern. */
	public static void fillMarks() {
		fillMarks(SongManager.getInstance().getCurrentPattern());
	}

	private static void fillMarks(OrPattern orPattern) {
		List<Mark> newMarks = new ArrayList<Mark>();
		int nbSteps = orPattern == null ? 0 : orPattern.getNbSteps();
		for (int i = 0; i < nbSteps; i++) {
			newMarks.add(new Mark(i));
		}
		marks = newMarks;
	}

	public void notifyCurrentPatternChanged(OrPattern orPattern) {
		fillMarks(orPattern);
	}

	/** Called by the player at each step. */
	public void notifyPatternStep(int step) {
		List<Mark> current = marks;
		if (current.isEmpty()) {
			return;
		}
		Mark mark = current.get(step % current.size());
		for (PatternStepPositionListener listener : listeners) {
			listener.onNewPatternStep(mark);
		}
	}
}
