/*
 * Step clock of the pattern being played: a timer at the song tempo (4 steps per beat) that moves
 * the step on and wraps at the current pattern's step count. Each step goes to the step-change
 * listeners (the cursor views), the marks manager and, when the MIDI thread is on, the MIDI event
 * generator.
 */
package com.cydavio.core.orsnd;

import com.cydavio.core.control.Controler;
import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.event.StepChangeListener;
import com.cydavio.core.marks.MarksManager;
import com.cydavio.core.orsnd.midi.MidiEventGenerator;
import com.cydavio.core.orsnd.player.LiveNotesManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class EventLooper {

	private static EventLooper instance = null;
	private static volatile int step = 0;
	private final List<StepChangeListener> stepChangeListeners = new CopyOnWriteArrayList<StepChangeListener>();
	private ScheduledExecutorService timer;

	public static synchronized EventLooper getInstance() {
		if (instance == null) {
			instance = new EventLooper();
		}
		return instance;
	}

	/**
	 * Moves the step (e.g. a click on a cursor case) and tells the listeners.
	 */
	public static void setStep(int newStep) {
		step = newStep;
		getInstance().notifyStep();
	}

	public int getStep() {
		return step;
	}

	public void addStepChangeListener(StepChangeListener listener) {
		stepChangeListeners.add(listener);
	}

	public void removeStepChangeListener(StepChangeListener listener) {
		stepChangeListeners.remove(listener);
	}

	/**
	 * Starts at step 0 and moves one step every sixteenth note of the song tempo.
	 */
	public synchronized void start() {
		stop();
		OrSong song = SongManager.getInstance().getSong();
		int tempo = (song == null || song.getTempo() <= 0) ? 120 : song.getTempo();
		long stepNanos = (long) (60.0e9 / (tempo * 4));
		setStep(0);
		timer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r, "EventLooper");
			t.setDaemon(true);
			return t;
		});
		timer.scheduleAtFixedRate(this::advance, stepNanos, stepNanos, TimeUnit.NANOSECONDS);
	}

	public synchronized void stop() {
		if (timer != null) {
			timer.shutdownNow();
			timer = null;
		}
	}

	public synchronized boolean isRunning() {
		return timer != null;
	}

	/**
	 * One step on, wrapping at the current pattern's step count.
	 */
	public void advance() {
		OrPattern pattern = SongManager.getInstance().getCurrentPattern();
		int nbSteps = (pattern == null || pattern.getNbSteps() <= 0) ? 16 : pattern.getNbSteps();
		setStep((step + 1) % nbSteps);
	}

	private void notifyStep() {
		int s = step;
		for (StepChangeListener listener : stepChangeListeners) {
			listener.stepChanged(s);
		}
		MarksManager.getInstance().notifyPatternStep(s);
		if (Controler.getInstance().getMidiThread() != null) {
			MidiEventGenerator.getInstance().generate(LiveNotesManager.getInstance().getFrameRate());
		}
	}
}
