package com.cydavio.core2.pl2render;

import com.cydavio.core.control.Controler;
import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.Note;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.description.Patternsequencer;
import com.cydavio.core.listener.LiveNotesChangeListener;
import com.cydavio.core.sample.NormSample;
import com.cydavio.core.sample.SampleUtils;
import com.cydavio.core.songgeneration.TrackVariations;
import com.cydavio.core.marks.MarksManager;
import com.cydavio.util.OrLog;

import java.util.Collections;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Compute a song in real time for this lib
 * 
 * it is renderer for songmanager it uses OR songmanager, it does not
 * compute a real "song" but only an abstract directory: Pl2Track
 * which is digested by the player
 */
public class Pl2Song {

	/**
	 * pl2TracksCreate is filled by computeSong. pl2Tracks is the set handed to listeners, and it
	 * is replaced only in synchroPl2Tracks.
	 */
	private static Set<Pl2Track> pl2Tracks = new CopyOnWriteArraySet<Pl2Track>();
	private static Set<Pl2Track> pl2TracksCreate = new CopyOnWriteArraySet<Pl2Track>();
	private static long computeTime;
	private static Random rnd = new Random();
	private static long rightLocatorFrame;
	private final static Set<LiveNotesChangeListener> liveNotesChangeListeners = new CopyOnWriteArraySet<LiveNotesChangeListener>();
	private static int computedPano;
	private static boolean dirty;
	private static Pl2Fantom pl2Fantom = new Pl2Fantom();
	/**
	 * At most 16 distinct instruments get a track per computation. Instruments beyond that get no
	 * track and are not rendered.
	 */
	private final static int MAX_TRACKS = 16; 
	private static boolean notifyLiveNotesChangeEnabled = true;
	private static int nbSongBars;
	
	/**
	 * create the tracks only once
	 * 
	 */
	public static void createPl2Tracks() {
		for (int nTrack = 0; nTrack < MAX_TRACKS; nTrack++) {
			Pl2Track pl2Track = new Pl2Track();
			pl2TracksCreate.add(pl2Track);
		}
		OrLog.print("*** Pl2Song::createPl2Tracks create size="
				+ pl2TracksCreate.size());
	}

	/**
	 * reset all tracks
	 */
	private static void razTracks() {
		for (Pl2Track pl2Track : pl2TracksCreate) {
			pl2Track.raz();
		}
	}

	/**
	 * can be called at anytime to have a pl2Tracks to play
	 * this computed pl2Tracks contain all notes to play
	 * once this computation is finish, we convert pl2TracksCreate to pl2Tracks that can be displayed 
	 */
	static long computeSong() {
		
		OrLog.print(" Pl2Command Pl2Song start compute   ");
		long currentTime = System.currentTimeMillis();
		long songTime = 0;
		nbSongBars = 0;
		// The track pools are built once and reused. Each track preallocates its notes, so
		// rebuilding them per computation would be costly.
		if (pl2TracksCreate.isEmpty()) {
			createPl2Tracks();
		}
		// Resets every track to instrumentId -1 and frees all notes, so instruments are reassigned
		// from scratch on each computation.
		razTracks();
		if (SongManager.getInstance().getSong().isSongMode()) {
			songTime = computePl2SongMode();
		} else {
			songTime = computePl2PatternMode();
		}
		for (Pl2Track pl2Track : pl2TracksCreate) {
			try {
				Collections.sort(pl2Track.getPl2Notes());
			} catch (Exception e) {
				OrLog.print("*** [FATAL] cannot sort "
						+ pl2Track.getOrInstrument());
				e.printStackTrace();
			}
		}
		computeTime = System.currentTimeMillis() - currentTime;
		// Marks the result as ready. synchroPl2Tracks publishes it only when this flag is set.
		dirty = true;
		// The right locator is the frame at which the rendered song ends.
		setRightLocatorFrame( SampleUtils.computeFrameFromTime(songTime) );
		OrLog.print("Pl2Command Pl2Song end compute  frames= " + getRightLocatorFrame() + " ms="+ computeTime);
		return songTime;
	}

	/**
	 * The song composed from patterns on the main timeline
	 * 
	 * @return
	 */
	private static long computePl2SongMode() {
		long basePatternTime = 0;
		// basePatternStep accumulates steps across patterns and repeats, so each note carries a
		// step counted from the start of the song.
		int basePatternStep = 0;
		for (int nPatternSequencer = 0; nPatternSequencer < SongManager
				.getInstance().getSong().getPatternSequencers().size(); nPatternSequencer++) {
			Patternsequencer currentPatternSequencer = SongManager
					.getInstance().getSong().getPatternSequencers()
					.get(nPatternSequencer);
			OrPattern currentPattern = currentPatternSequencer.getOrPattern();
			for (int nRepeat = 0; nRepeat < currentPatternSequencer.getRepeat(); nRepeat++) {
				float patternTime = currentPattern.getNbBars()
						* SampleUtils.computeTimeForBar(SongManager.getInstance()
								.getSong().getTempo());
				computePattern(currentPattern, basePatternTime, patternTime,
						basePatternStep);
				nbSongBars +=  currentPattern.getNbBars();
				basePatternStep += currentPattern.getNbSteps();
				// Compound assignment of a float to a long truncates the sum after every pattern.
				// For example, 0 + 1999.6 stores 1999, so fractions are lost per pattern.
				basePatternTime += patternTime;
			}
		}
		return basePatternTime;
	}

	/**
	 * for pattern mode, render only one loop of the pattern
	 * 
	 * @return
	 */
	private static long computePl2PatternMode() {
		long basePatternTime = 0;
		int basePatternStep = 0;
		OrPattern currentPattern = SongManager.getInstance().getCurrentPattern();
		// With zero repeats nothing is rendered, and both the song length and nbSongBars stay 0.
		for (int nRepeat = 0; nRepeat < Controler.getInstance()
				.getNbRepeatForPatternMode(); nRepeat++) {
			float patternTime = currentPattern.getNbBars()
					* SampleUtils.computeTimeForBar(SongManager.getInstance()
							.getSong().getTempo());
			computePattern(currentPattern, basePatternTime, patternTime,
					basePatternStep);
			basePatternStep += currentPattern.getNbSteps();
			basePatternTime += patternTime;
			nbSongBars +=  currentPattern.getNbBars();
		}
		return basePatternTime;
	}

	/**
	 * Compute one pattern
	 * 
	 * @param currentPattern
	 * @param basePatternTime
	 * @param patternTime
	 * @param basePatternStep
	 */
	private static void computePattern(OrPattern currentPattern,
			long basePatternTime, float patternTime, int basePatternStep) {
		for (OrTrack currentPatternTrack : currentPattern.getOrTracks()) {
			// A muted instrument type is skipped entirely and never claims a track.
			if (!TrackVariations.isMute(currentPatternTrack.getInstrumentType())) {
				Pl2Track pl2Track = getPl2TrackFromInstrument(currentPatternTrack.getInstrumentId());
				// This is null once all 16 tracks are taken by other instruments.
				if (pl2Track != null) {
					computeTrack(currentPattern, currentPatternTrack, pl2Track,
							basePatternTime, patternTime, basePatternStep);
				}
			}
		}
		// Advances once per rendered pattern, counting every repeat.
		TrackVariations.incrPatternNumber();
	}

	/**
	 * auto assign a pan, cycling from -8 to 8
	 * 
	 * @return
	 */
	private static int computeAutoPan() {
		// computedPano is static and never reset, so it continues across computations. From 0 it
		// yields 1, 2 … 8, -8, -7 …
		computedPano++;
		if (computedPano > 8) {
			computedPano = -8;
		}
		return computedPano;
	}

	/**
	 * transform all the notes from one track in Pl2_Notes and distribute them into Pl2_tracks
	 * 
	 * @param currentPattern
	 * @param currentPatternTrack
	 * @param pl2Track
	 * @param basePatternTime
	 * @param patternTime
	 * @param basePatternStep
	 */
	private static void computeTrack(OrPattern currentPattern,
			OrTrack currentPatternTrack, Pl2Track pl2Track,
			long basePatternTime, float patternTime, int basePatternStep) {

		// patternTime is the whole pattern duration and is used as the upper bound; timeForBar is
		// the duration of a single bar.
		float timeForBar = SampleUtils
				.computeTimeForBar(SongManager.getInstance().getSong()
						.getTempo());
		float loopTime = computeTimeLoopPoint(currentPatternTrack,
				timeForBar);
		// assign params
		pl2Track.setMute(currentPatternTrack.isMute());
		pl2Track.setSolo(currentPatternTrack.isSolo());
		pl2Track.setUseFilter(currentPatternTrack.isUseFilter());
		pl2Track.setCutoff(currentPatternTrack.getCutoff());
		pl2Track.setResonance(currentPatternTrack.getResonance());
		pl2Track.setFilterType(currentPatternTrack.getFilterType());
		pl2Track.setUseEcho(currentPatternTrack.isUseEcho());
		pl2Track.setDelayDepth(currentPatternTrack.getDelayDepth());
		pl2Track.setDelayTime(currentPatternTrack.getDelayTime());
		// Ghost notes are regenerated below for each rendering, so previous ones are dropped
		// first.
		currentPatternTrack.clearFantom();
		// get sample for example for computing freq
		NormSample normalizedSample = currentPatternTrack.getPlayedSample();
		// a track with no sample to play (an empty kit) gets no notes
		if (normalizedSample == null) {
			return;
		}
		for (OrNote note : currentPatternTrack.getOrNotes()) {
			// a loop point is not a note to play
			if (note.getType() == Note.TYPE_LOOP_POINT) {
				continue;
			}
			// create pano automatt
			if (currentPatternTrack.isAutoAssignPano()) {
				if (currentPatternTrack.getInstrumentType().isAutoPano()) {
					// This writes the pan into the OrNote itself, so the source pattern is
					// modified.
					note.setPano(computeAutoPan());
				}
			}
			note.computePatternStep(currentPatternTrack.getNbStepsPerBar());
			// Step offset inside the bar. For example, timeForBar 2000, 16 steps per bar and step
			// 4 give 500.
			float noteTime = note.getPatternStep() * (timeForBar / currentPatternTrack.getNbStepsPerBar());
			// Repeats the note every loop length until the pattern end is reached.
			for (int nLoopPointCpt = 0;; nLoopPointCpt++) {
				// insert the notes without exceeding the limits
				if (noteTime + nLoopPointCpt * loopTime >= patternTime) {
					break;
				} 
				// freq is a percentage: nextInt(100) gives 0..99, so 100 always plays. Each
				// repetition is drawn independently.
				if (rnd.nextInt(100) < currentPatternTrack.getFreq()) {
					Pl2Note pl2Note = pl2Track.getFirstFreePl2Note();
					// The sample length is scaled by pitch. For example, 44100 samples at pitch
					// 0.5 give 22050.
					long durationFrames = (long) (normalizedSample.getLeftDatas().length * note.getfPitch());
					float startTime = noteTime 
							+ basePatternTime
							+ nLoopPointCpt * loopTime 
							+ computeHumanizeTime(currentPatternTrack, 
									timeForBar);
					pl2Note.enableNote(currentPatternTrack, note,
							(long) startTime, durationFrames, basePatternStep);
					// Roll can happen for a note
					if (note.isRoll()) {
						// A roll adds 7 extra copies at +30, +60 … +210 after the note.
						float timePatternRoll = 30;
						for (int rollNCpt = 1; rollNCpt < 8; rollNCpt++) {
							pl2Note = pl2Track.getFirstFreePl2Note();
							float rollTime = startTime + timePatternRoll * rollNCpt;
							pl2Note.enableNote(currentPatternTrack, note,
									(long) rollTime, durationFrames, basePatternStep);
						}
					}
					// add ghost notes for this note
					if (currentPatternTrack.isFantom() || TrackVariations.isFantom(currentPatternTrack.getInstrumentType())) { 
						pl2Fantom.computeFantom(currentPatternTrack, note, nLoopPointCpt, loopTime, pl2Track, basePatternStep);
					}
				}
				// we have finished to create only one note here
				if (loopTime <= 0 || noteTime > loopTime) {
					break;
				}
			}

		}

	}

	/**
	 * replace some notes in time with humanize to avoid roboty rhythm machine
	 * 
	 * @param currentPatternTrack
	 * @return
	 */
	private static long computeHumanizeTime(OrTrack currentPatternTrack,
			float timeForBar) {
		if (currentPatternTrack.getHumanize() == 0) {
			return 0;
		} else {
			// Delay of 0..humanize-1 percent of a sixteenth of a bar, and never negative. For
			// example, humanize 50 with a bar of 2000 gives at most 49/100*125 = 61. A negative
			// humanize makes nextInt throw IllegalArgumentException.
			float humanizeTime = rnd.nextInt(currentPatternTrack
					.getHumanize()) / 100f * timeForBar / 16;
			return (long) humanizeTime;
		}
	}

	/**
	 * compute time between loopPoints
	 * 
	 * @param currentPatternTrack
	 * @param timeForBar
	 * @return
	 */
	private static float computeTimeLoopPoint(OrTrack currentPatternTrack,
			float timeForBar) {
		// By default the loop spans all bars of the track.
		float loopTime = timeForBar
				* currentPatternTrack.getNbBars();
		// a loop point is set, render only until this point
		for (OrNote note : currentPatternTrack.getOrNotes()) {
			if (note.getType() == Note.TYPE_LOOP_POINT) {
				// If several loop points exist, the last one wins. The position is in bars plus
				// 64ths of a bar, so bar 1 tick 32 gives 1.5 bars.
				loopTime = timeForBar * note.getBar()
						+ timeForBar * note.getTickPosition() / 64;
			}
		}
		return loopTime;
	}

	/**
	 * can be null if no more track free
	 * 
	 * @param instrumentId
	 * @return
	 */
	private static Pl2Track getPl2TrackFromInstrument(int instrumentId) {
		// An instrument already given a track in this computation keeps it. Otherwise it claims a
		// free one.
		for (Pl2Track pl2Track : pl2TracksCreate) {
			if (pl2Track.getInstrumentId() == instrumentId) {
				return pl2Track;
			}
		}
		return getFirstFreePl2Track(instrumentId);
	}

	/**
	 * can be null if no more track
	 * 
	 * @return
	 */
	private static Pl2Track getFirstFreePl2Track(int instrumentId) {
		for (Pl2Track pl2Track : pl2TracksCreate) {
			if (pl2Track.getInstrumentId() == -1) {
				pl2Track.setInstrumentId(instrumentId);
				return pl2Track;
			}
		}
		OrLog.print("*** [FATAL] no more track ");
		return null;
	}

	/**
	 * Debug method
	 */
	@SuppressWarnings("unused")
	private static void printDebug() {
		OrLog.print("Pl2Song computed in =" + computeTime + " Ms"
				+ " with #" + pl2TracksCreate.size() + " Pl2Tracks");
		for (Pl2Track pl2Track : pl2TracksCreate) {
			OrLog.print(" " + pl2Track.toString());
		}
		OrLog.print("Pl2Song computed in =" + computeTime + " Ms"
				+ " with #" + pl2TracksCreate.size() + " Pl2Tracks");
	}

	public static long getRightLocatorFrame() {
		return rightLocatorFrame;
	}

	public static void setRightLocatorFrame(long rightLocatorFrame) {
		Pl2Song.rightLocatorFrame = rightLocatorFrame;
	}

	public static int getNb_SFramesPerBar() {
		// Float division: with nbSongBars 0 this gives infinity or NaN, which the cast turns into
		// Integer.MAX_VALUE or 0.
		return (int) ((float) rightLocatorFrame / nbSongBars);
	}

	public static void addLiveNotesChangeListener(LiveNotesChangeListener listener) {
		liveNotesChangeListeners.add(listener);
	}

	public static void removeLiveNotesChangeListener(LiveNotesChangeListener listener) {
		liveNotesChangeListeners.remove(listener);
	}

	/**
	 * @return Returns the liveNotesChangeListeners.
	 */
	public static Set<LiveNotesChangeListener> getLiveNotesChangeListener() {
		return liveNotesChangeListeners;
	}
	
	/**
	 * notify listener, in separate thread 
	 */
	public static void notifyLiveNotesChange() {
		// Each call starts a new thread, so listeners run off the caller's thread and may overlap
		// with later notifications.
		Thread t = new Thread() {
			@Override
			public void run() {
				notifyLiveNotesChangeThread();
			}
		};
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
	}

		
	/**
	 *notify listener, is call in thread
	 */
	private static void notifyLiveNotesChangeThread() {
		if (notifyLiveNotesChangeEnabled) {
			int cpt = 0;
			for (LiveNotesChangeListener liveNotesChangeListener : liveNotesChangeListeners) {
				OrLog.print("SongManager:"
						+ (cpt) + ":liveNotesChangeListeners pat=" + " listener=" + liveNotesChangeListener.getClass());
				liveNotesChangeListener.liveNotesChanged(pl2Tracks);
				cpt++;
			}
		} else {
			OrLog.print("notifyLiveNotesChangeEnabled not enabled");
		}
	}

	public static int getNbSongBars() {
		return nbSongBars;
	}

	/**
	 * all frames are assigned to pl2Tracks
	 * 
	 *  not thread safe
	 * 
	 * @return
	 */
	public static Set<Pl2Track> getPl2Tracks() {
		return pl2Tracks;
	}

	/**
	 * for debug, count the number of notes to play in song
	 * 
	 * @return
	 */
	public static int computeTotalNotesForDebug() {
		int cpt = 0;
		for (Pl2Track pl2Track : pl2TracksCreate) {
			for (Pl2Note pl2Note : pl2Track.getPl2Notes()) {
				// Free notes have start frame -1, so only allocated notes are counted.
				if (pl2Note.getStartFrame() >= 0) {
					cpt++;
				}
			}
		}
		return cpt;
	}

	public static void synchroPl2Tracks() {
		if (dirty) {
			OrLog.print("Pl2Song::synchroPl2Tracks");
			// From here on both fields reference the same set, so a later computeSong rewrites the
			// published tracks in place.
			pl2Tracks = pl2TracksCreate;
			// create marks after tracks computed
			MarksManager.fillMarks();
			dirty = false;
			notifyLiveNotesChange();
		}
		
	}

}
