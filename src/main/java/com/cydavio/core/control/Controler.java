/*
 * Creates on first use, and then hands out, the single Command, Pl2Command,
 * PatternSequencerManager and SampleManager, each through a synchronized getter, and passes calls
 * on to the SongManager, DrumkitManager and MarksManager singletons. It is the meeting point of
 * two notifications. SongManager calls notifyCurrentPatternChanged when the current pattern
 * changes, and Command calls notifyPatternModified after each edit, undo or redo. Both set
 * Pl2Command's must-compute flag before they run their listeners.
 */
package com.cydavio.core.control;

import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.drumkit.Drumkit;
import com.cydavio.core.drumkit.DrumkitManager;
import com.cydavio.core.event.CurrentPatternChangeListener;
import com.cydavio.core.lgNat.InstrumentType;
import com.cydavio.core.lgNat.InstrumentTypeManager;
import com.cydavio.core.marks.MarksManager;
import com.cydavio.core.orsnd.EventLooper;
import com.cydavio.core.orsnd.player.PatternSequencerManager;
import com.cydavio.core.orsnd.player.PlayNote;
import com.cydavio.core.orsnd.player.SampleManager;
import com.cydavio.core2.pl2render.Pl2Command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The main controller: holds the managers of the song, the kit, the edits, the player and the
 * marks, and tells the views when the current pattern changes or is modified.
 */
public class Controler {

	/**
	 * Created on the first getInstance call; synchronized so that two threads get the same object.
	 */
	private static Controler instance = null;
	/**
	 * Static and created on the first getPlayNote call, unlike the managers held by the instance.
	 */
	private static PlayNote playNote;
	/**
	 * Copy-on-write lists, so listeners can be added while a notification is looping over them.
	 */
	private final List<CurrentPatternChangeListener> currentPatternChangeListeners = new CopyOnWriteArrayList<CurrentPatternChangeListener>();
	private final List<Runnable> patternModifiedListeners = new CopyOnWriteArrayList<Runnable>();
	/**
	 * Created on the first getCommand call; SongManager.setSong reaches it through clear, so it
	 * can be created while SongManager is first set up.
	 */
	private Command command;
	private Pl2Command pl2Command;
	private PatternSequencerManager patternSequencerManager;
	private SampleManager sampleManager;
	/**
	 * An untyped handle that this class only stores and returns.
	 */
	private Object midiThread;

	public static synchronized Controler getInstance() {
		if (instance == null) {
			instance = new Controler();
		}
		return instance;
	}

	public static EventLooper getEventLooper() {
		return EventLooper.getInstance();
	}

	public static synchronized PlayNote getPlayNote() {
		if (playNote == null) {
			playNote = new PlayNote();
		}
		return playNote;
	}

	public static List<InstrumentType> getInstrumentTypes() {
		return InstrumentTypeManager.getInstance().getTypes();
	}

	public SongManager getSongManager() {
		return SongManager.getInstance();
	}

	public DrumkitManager getDrumkitManager() {
		return DrumkitManager.getInstance();
	}

	public MarksManager getMarksManager() {
		return MarksManager.getInstance();
	}

	public synchronized Command getCommand() {
		if (command == null) {
			command = new Command();
		}
		return command;
	}

	public synchronized Pl2Command getPl2Command() {
		if (pl2Command == null) {
			pl2Command = new Pl2Command();
		}
		return pl2Command;
	}

	public synchronized PatternSequencerManager getPatternSequencerManager() {
		if (patternSequencerManager == null) {
			patternSequencerManager = new PatternSequencerManager();
		}
		return patternSequencerManager;
	}

	public synchronized SampleManager getSampleManager() {
		if (sampleManager == null) {
			sampleManager = new SampleManager();
		}
		return sampleManager;
	}

	/** The MIDI thread, null while MIDI output is off. */
	public Object getMidiThread() {
		return midiThread;
	}

	public void setMidiThread(Object midiThread) {
		this.midiThread = midiThread;
	}

	public OrSong getSong() {
		return getSongManager().getSong();
	}

	public Drumkit getDrumkit() {
		return getDrumkitManager().getDrumkit();
	}

	public void setCurrentPattern(OrPattern pattern) {
		getSongManager().setCurrentPattern(pattern);
	}

	public void addChangeCurrentPatternListener(CurrentPatternChangeListener listener) {
		currentPatternChangeListeners.add(listener);
	}

	/** Called by SongManager when the current pattern changes. */
	public void notifyCurrentPatternChanged(OrPattern pattern) {
		// The marks are told first, then the must-compute flag is set, then the listeners run in
		// the order they were added.
		getMarksManager().notifyCurrentPatternChanged(pattern);
		getPl2Command().setMustCompute(true);
		for (CurrentPatternChangeListener listener : currentPatternChangeListeners) {
			listener.currentPatternChanged(pattern);
		}
	}

	public void addPatternModifiedListener(Runnable listener) {
		patternModifiedListeners.add(listener);
	}

	/** A note, track or pattern was edited: the notes to play are recomputed and the views told. */
	public void notifyPatternModified() {
		// The flag is set before any listener runs.
		getPl2Command().setMustCompute(true);
		for (Runnable listener : patternModifiedListeners) {
			listener.run();
		}
	}

	public int getNbRepeatForPatternMode() {
		// Fixed at 1, whatever the song.
		return 1;
	}

	/** This is the desktop program, never the applet. */
	public boolean isAppletMode() {
		return false;
	}
}
