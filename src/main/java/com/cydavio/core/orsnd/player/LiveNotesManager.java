/*
 * Turns the current song into a flat schedule of LiveNotes for the player. recomputeSong first
 * derives frames per step from the first song's tempo and the export sample rate. fillLiveNotes
 * then walks each sequencer entry and repeat, each pattern step and each track, computing start
 * and end frames and enabling one ring buffer slot per played note. Afterwards it sets the right
 * locator, notifies listeners, runs MIDI generation when a MIDI thread exists, and has the player
 * recompute its segments.
 */
package com.cydavio.core.orsnd.player;

import com.cydavio.core.control.Controler;
import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.Note;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.description.Patternsequencer;
import com.cydavio.core.description.RollNote;
import com.cydavio.core.listener.LiveNotesChangeListener;
import com.cydavio.core.orsnd.midi.MidiEventGenerator;
import com.cydavio.core.sample.NormSample;
import com.cydavio.core.sample.ExportSample;
import com.cydavio.util.OrLog;
import com.cydavio.gui.widgets.OrdbException;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

// NE PAS mettre en cache les OrNote dans des liveNote
// ou alors il faut penser a les remettre a null à un moment donné
// car si l'on creer une nouvelle note dans un pattern, non réalisé par copier/coller
// La note n'est pas trouvée
public class LiveNotesManager {

	/**
	 * Capacity of the ring buffer, shared with LiveNotes; once it is full, no further notes of the
	 * song are scheduled.
	 */
	public static final int MAX_NOTES_IN_SONG = 25000;

	private static LiveNotesManager instance = null;
	private LiveNotes liveNotes;
	private int nbSongStep = 0;
	private int nb_SFramesPerStep = 0;
	// random source for humanize and note probability
	Random rnd = new Random();
	private long rightLocatorFrame;
	private float frameRate = 44100f;

	public static LiveNotesManager getInstance() {
		if (instance == null) {
			instance = new LiveNotesManager();
		}
		return instance;
	}

	public LiveNotesManager() {

		this.liveNotes = new LiveNotes();

		for (int i = 0; i < LiveNotesManager.MAX_NOTES_IN_SONG; i++) {
			LiveNote n = new LiveNote();
			liveNotes.add(n);
		}
	}

	// next recomputeSong will fill the audio buffer from the start again
	public void restartSong() {
		firstTime = true;
	}

	// fill the full liveNotes
	// this method is called by recomputeSong
	private void fillLiveNotes() throws OrdbException {
		// -----------------------------
		// start
		this.nbNotes = 0;
		long t0 = System.currentTimeMillis();
		SongManager.getInstance().getCurrentSong().fillStepLocator();
		// Every slot is freed before the refill, so notes from a previous computation never
		// survive it.
		liveNotes.disableAll();

		// song steps count
		this.nbSongStep = 0;

		// pattern mode: one loop of the current pattern
		OrPattern currentPattern = SongManager.getInstance().getCurrentPattern();
		if (!SongManager.getInstance().getCurrentSong().isSongMode() && currentPattern != null) {
			fillLiveNotes(currentPattern, 0, 0);
			nbSongStep = currentPattern.getNbSteps();
		} else
		// browse patterns in the song
		// for each song pos (song sequencer)
		for (int songPos = 0; songPos < SongManager.getInstance().getCurrentSong().getPatternSequencers().size(); songPos++) {
			// get current pattern in the song sequencer
			Patternsequencer patternsequencer = SongManager.getInstance().getCurrentSong().getPatternSequencers().get(songPos);

			// repeat song portion (song sequencer)
			for (int j = 0; j < patternsequencer.getRepeat(); j++) {
				// get pattern id in the song sequencer
				int patternId = patternsequencer.getPatternId();
				if (patternId >= SongManager.getInstance().getFirstSong().getPatterns().size()) {
					OrLog.print("*** Song::filstepLocator bad patternID for song:" + patternId);
				}
				// Pattern ids wrap modulo the first song's pattern count, so with 4 patterns an id
				// of 5 plays pattern 1. Sequencer entries come from the current song, but the
				// patterns come from the first song.
				patternId = patternId
						% SongManager.getInstance().getFirstSong().getPatterns().size(); // pour pas planter
																					// si
																					// choix
																					// d'un
																					// mauvais
																					// pattern
				OrPattern pattern = SongManager.getInstance().getFirstSong().getPatterns().get(patternId);
				// get all possible notes for this pattern at all steps
				fillLiveNotes(pattern, songPos, nbSongStep);

				// update total step count
				nbSongStep = nbSongStep + pattern.getNbSteps();
			}
		}
		// Example: 64 steps at 5512 frames per step put the right locator at 352768 frames.
		this.setRightLocatorFrame((long) nbSongStep * nb_SFramesPerStep);

		// Fin
		long t1 = System.currentTimeMillis();
		OrLog.print("fillliveNotes::  steps:" + nbSongStep + " msTime = " + (t1 - t0) + " nbNotes=" + this.nbNotes);

		// change notification
		notifyLiveNotesChangeListener(this.liveNotes, this.nb_SFramesPerStep,
				this.nbSongStep);

		// Midi handling
		if (Controler.getInstance().getMidiThread() != null) {
			MidiEventGenerator.getInstance().generate(this.frameRate);
		}
	}

	private void fillLiveNotes(OrPattern orPattern, int songPos,
			int songStep) {
		boolean full = false;

		// The echoes are drawn once for each pass, so those that end a note are those that sound.
		for (OrTrack orTrack : orPattern.getTracks()) {
			orTrack.computeFantomNotes();
		}

		// browse steps (patterns)
		for (int step = 0; step < orPattern.getNbSteps(); step++) {
			if (full) {
				// live notes are full, stop here
				return;
			}
			// set notes in the light list
			try {
				full = false;
				// return false if liste is already full
				full = !this.fillLiveNotesForStep(orPattern, songStep, step);
			} catch (OrdbException e) {
				e.printStackTrace();
			}
			// songStep is a local copy; the caller adds the pattern length to its own counter
			// separately, even when this loop stopped early because the buffer was full.
			songStep++;
		}
	}

	// return true if still enable places
	private boolean fillLiveNotesForStep(OrPattern orPattern, int songStep,
			int patternStep) throws OrdbException {

		// browse tracks
		for (OrTrack orTrack : orPattern.getTracks()) {
			// set notes in the light list
			boolean ret = this.fillLiveNoteTrackStep(orPattern, songStep,
					patternStep, orTrack);

			// Stops at the first track that could not place a note, so later tracks of this step
			// are left unscheduled.
			if (!ret) {
				return false;
			}
		}
		return true; // still enable places for LiveNotes
	}

	private int nbNotes;
	/**
	 * The start frame is computed once, on the first note, and shared by every note of this
	 * track at this step. The method returns false as soon as the ring buffer is full.
	 */
	private boolean fillLiveNoteTrackStep(OrPattern orPattern, int songStep,
			int patternStep, OrTrack orTrack) throws OrdbException {

		int start_SFrame = -1;
		int end_SFrame = -1;

		List<Note> notes = orTrack.getNoteAtStepLooped(patternStep);
		for (Note note : notes) {

			if (start_SFrame == -1) {
				start_SFrame = songStep * nb_SFramesPerStep;
				// manage humanize
				// Humanize delays the start by a random share of one step: at 5512 frames per step
				// with humanize 50, the offset is 0 to 2755 frames. Random.nextInt throws for a
				// bound of zero or less, so nb_SFramesPerStep must already be positive.
				int humanize = (rnd.nextInt(nb_SFramesPerStep) * orTrack
						.getHumanize()) / 100;
				start_SFrame += humanize;
			}

			// manage note probability 
			if (rnd.nextInt(100) < orTrack.getFreq()) {
				// Reached only when the random draw from 0 to 99 is below the track frequency, so
				// a frequency of 0 never plays the note and 100 always does.
				boolean ret = enableHits(orTrack, (OrNote) note, songStep,
						patternStep, orPattern, start_SFrame);
				
				if (ret == false) {
					OrLog.print("*** fillLiveNoteTrackStep   too munch notes "
							+ this.nbNotes);
					return false; // no more place for LiveNote
				}
			}
		}

		// deals with fantom (multi-frame)
		List<Note> fantomNotes = orTrack.getFantomNoteAtStep(patternStep);
		if (!fantomNotes.isEmpty()) {
			for (Note fantomNote : fantomNotes) {
				// Fantom notes skip the probability draw and get no humanize offset unless a
				// regular note at this step already set the start frame.
				if (start_SFrame == -1) {
					start_SFrame = songStep * nb_SFramesPerStep;
				}
				if (end_SFrame == -1) {
					end_SFrame = computeEndFrame(orTrack, start_SFrame,
							computeStepsTillNextNote(orPattern, orTrack, patternStep) * nb_SFramesPerStep);
				}
				boolean ret = liveNotes.enable(orTrack, fantomNote, songStep,
						0, patternStep, orPattern, start_SFrame, end_SFrame);
				if (ret == false) {
					OrLog.print("*** fillLiveNoteTrackStep Fantom  too munch notes"
							+ this.nbNotes);
					return false; // no more place for LiveNote
				}
				nbNotes++;
			}
		}

		return true; // still enable places for LiveNotes
	}

	/**
	 * Enables the hits of one note: its div hits within its step, then those of its roll. Unless the
	 * track is polyphonic, a hit ends at the next one and the last at the track's next note. Returns
	 * false as soon as the ring buffer is full.
	 */
	private boolean enableHits(OrTrack orTrack, OrNote note, int songStep,
			int patternStep, OrPattern orPattern, int start_SFrame) throws OrdbException {
		RollNote roll = note.getRollNote();
		int div = Math.max(1, note.getDiv());
		int nbRollHits = note.isRoll() && roll.getStep() > 0 ? roll.getLength() : 0;
		int rollFrames = roll.getStep() * nb_SFramesPerStep * orTrack.getNbStepsPerBar() / 64;
		int offset = 0;
		// n counts the hits of the roll from 1; those of the division come before, up to 0
		for (int n = 1 - div; n <= nbRollHits; n++) {
			int nextOffset = offset + (n < 0 ? nb_SFramesPerStep / div : rollFrames);
			if (n == nbRollHits) {
				int steps = offset / nb_SFramesPerStep;
				steps += Math.max(1, computeStepsTillNextNote(orPattern, orTrack, patternStep + steps));
				nextOffset = steps * nb_SFramesPerStep;
			}
			int end_SFrame = computeEndFrame(orTrack, start_SFrame + offset, nextOffset - offset);
			Note hit = new Note(orTrack, note.getStep(), note.getType(), note.getPitch(),
					Math.max(0, note.getVelo() + Math.max(0, n) * roll.getFade()));
			hit.setPano(note.getPano());
			if (!liveNotes.enable(orTrack, hit, songStep, patternStep, 0, orPattern,
					start_SFrame + offset, end_SFrame)) {
				return false;
			}
			// Counts every enable call that returned true; it is reported in the log and by
			// getNbNotes.
			nbNotes++;
			offset = nextOffset;
		}
		return true;
	}

	// end frame of a note: the sample length, cut at the next note unless the track is polyphonic
	private int computeEndFrame(OrTrack orTrack, int start_SFrame, int framesTillNextNote) {
		// polyphonic instruments are managed differently
		if (orTrack.isPolyphonic()) {
			// Polyphonic tracks ring for the whole pitched sample length and may overlap later
			// notes.
			return start_SFrame + this.computeLgr(orTrack);
		}

		int lgr = this.computeLgr(orTrack);

		// Example: a 20000-frame sample with the next note 3 steps later at 5512 frames per step
		// ends at 16536 frames.
		if (lgr > framesTillNextNote) {
			lgr = framesTillNextNote;
		}
		
		return start_SFrame + lgr;
	}

	/**
	 * Counts steps to the next step of this track that holds a note or fantom note. With none
	 * left, it counts to the pattern end, e.g. 12 from step 4 of a 16-step pattern. Notes in the
	 * following pattern never shorten this one.
	 */
	private int computeStepsTillNextNote(OrPattern orPattern, OrTrack track, int patternStep) {

		List<Note> notes = new ArrayList<Note>();
		int lgr = orPattern.getNbSteps() - patternStep;
		for (int i = patternStep + 1; i < orPattern.getNbSteps(); i++) {
			notes = track.getNoteAtStepLooped(i);
			if (notes.size() > 0) {
				return i - patternStep;
			}
			// a fantom note also ends the previous note
			List<Note> fantomNotes = track.getFantomNoteAtStep(i);
			if (fantomNotes.size() > 0) {
				return i - patternStep;
			}
		}
		return lgr;
	}

	private int computeLgr(OrTrack orTrack) {

		int lgr = 0;
		int iPitch = orTrack.getPitch();
		// Playback factor 2^(pitch/12): pitch 12 gives 2, so a 44100-frame sample lasts 22050
		// frames, while pitch -12 doubles the length.
		float fPitch = (float) Math.pow(2, iPitch / 12.0f);

		// A track without a generated sound and with an out-of-range instrument id, or an
		// instrument without a sample, gives length 0, so the note ends where it starts.
		NormSample sample = orTrack.getPlayedSample();
		if (null != sample) {
			lgr = sample.getLeftDatas().length;
			lgr = (int) (lgr / fPitch);
		}
		return lgr;
	}

	// -- getter ---------------------------
	public int getNb_SFramesPerStep() {
		return nb_SFramesPerStep;
	}

	// recompute
	private void computeNb_SFramesPerStep(int bpm, float rate) {
		// Four steps per beat: at 120 bpm and 44100 Hz a step lasts 0.125 s, which truncates from
		// 5512.5 to 5512 frames.
		double secondsPerStep = 60.0 / (bpm * 4);
		nb_SFramesPerStep = (int) (rate * secondsPerStep);
		OrLog.print("LiveNotesManager::computeNb_SFramesPerStep:"
				+ nb_SFramesPerStep + " tempo:" + bpm + " rate:" + rate);
	}

	public String toString() {

		// for test
		StringBuffer stringBuffer = new StringBuffer();
		for (LiveNote element : this.getLiveNotes().getList()) {
			stringBuffer.append(element.toString() + "\n");
		}

		return stringBuffer.toString();

	}

	// fill all a song sample for a given bpm
	// compute the sample
	// --------------------------------------------------------
	public void recomputeSong() {

		OrLog.print("liveNoteManager recomputeSong ="
				+ SongManager.getInstance().getCurrentSong().getDisplayName());

		long t0 = System.currentTimeMillis();

		computeNb_SFramesPerStep(SongManager.getInstance().getFirstSong()
				.getTempo(), ExportSample.getSampleRate());
		try {
			this.fillLiveNotes();
		} catch (OrdbException e) {
			e.printStackTrace();
		}


		long t1 = System.currentTimeMillis();

		// --
		Player.getInstance().computeMaxAllSegment();
		
		// playTime is how long one SDL buffer plays, in ms. The log shows compute time as a share
		// of it, e.g. 50 ms against a 100 ms buffer logs 50%.
		long playTime =(long)( 1000 * Player.SDL_BUFFER_SIZE/ExportSample.getSampleRate());
		OrLog.printTime("LiveNoteManager:recomputeSong  :" + (t1 - t0)
				+ " ms  ->" + (int) (((t1 - t0) * 100) / playTime) + "%");

		Player.getInstance().computeSegment(Player.getInstance().getSdlThread().getSegmentNum());

		// first time audio au lancement
		if (this.firstTime) {
			this.firstTime = false;
			Player.getInstance().computeSegment(0);
			Player.getInstance().getSdlThread().update();
			System.arraycopy(Player.getInstance().getExportSample().getBytes(),
					0, Player.getInstance().getSdlThread().getBytes(), 0, Player.getInstance().getSdlThread()
							.getBytes().length);
		}
	}
	
	private boolean firstTime = true;


	public long getRightLocatorFrame() {
		return rightLocatorFrame;
	}

	private void setRightLocatorFrame(long rightLocatorFrame) {
		this.rightLocatorFrame = rightLocatorFrame;
	}

	public int getNbSongStep() {
		return nbSongStep;
	}

	private void setNbSongStep(int nbSongStep) {
		this.nbSongStep = nbSongStep;
	}

	public LiveNotes getLiveNotes() {
		return liveNotes;
	}

	public void setLiveNotes(LiveNotes liveNotes) {
		this.liveNotes = liveNotes;
	}

	// -----------------------------------
	private static final List<LiveNotesChangeListener> liveNotesChangeListeners = new ArrayList<LiveNotesChangeListener>();

	private void notifyLiveNotesChangeListener(LiveNotes liveNotes, long nb_SFramesPerStep,
			int nbSongStep) {
		for (LiveNotesChangeListener liveNotesChangeListener : getLiveNotesChangeListener()) {
			liveNotesChangeListener.liveNotesChanged(liveNotes,
					nb_SFramesPerStep, nbSongStep);
		}
	}

	/**
	 * The listener list is static, so it is shared by every LiveNotesManager instance.
	 */
	public void addLiveNotesChangeListener(LiveNotesChangeListener listener) {
		liveNotesChangeListeners.add(listener);
	}

	public void removeLiveNotesChangeListener(LiveNotesChangeListener listener) {
		liveNotesChangeListeners.remove(listener);
	}

	public List<LiveNotesChangeListener> getLiveNotesChangeListener() {
		return liveNotesChangeListeners;
	}

	public float getFrameRate() {
		return frameRate;
	}

	public int getNbNotes() {
		return nbNotes;
	}

}
