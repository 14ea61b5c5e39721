package com.cydavio.core.description;

import com.cydavio.core.drumkit.DrumkitManager;
import com.cydavio.core.drumkit.OrInstrument;
import com.cydavio.core.lgNat.InstrumentType;
import com.cydavio.core.sample.NormSample;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A track of a pattern: one instrument of the kit (or a generated sound), its notes and its mixer,
 * arpeggio and effect settings.
 */
public class OrTrack implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final int DEFAULT_NB_STEPS_PER_BAR = 16;
	public static final int DEFAULT_PITCH = 0;
	private static final Random rnd = new Random();
	private OrPattern pattern;
	private String name;
	private int instrumentId;
	private int pitch;
	private int pano;
	private int volume = 100;
	private int freq = 100;
	private transient OrInstrument instrument;
	private InstrumentType instrumentType;
	private GeneratedSound generatedSound;
	private Fantomfill fantomfill;
	private Scale scale;
	private boolean mute;
	private boolean solo;
	private boolean autoAssignPano;
	private int humanize;
	private boolean fantom;
	private boolean polyphonic;
	private boolean useFilter;
	private int cutoff = 5000;
	private int resonance;
	private int filterType;
	private boolean useEcho;
	private float delayDepth = 0.5f;
	private int delayTime = 3;
	private int nbStepsPerBar = DEFAULT_NB_STEPS_PER_BAR;
	private int scalePosition;
	private final List<OrNote> notes = new ArrayList<OrNote>();
	private final List<OrNote> fantomNotes = new ArrayList<OrNote>();

	public OrTrack(OrPattern pattern, String name, int instrumentId, int volume, int pano, OrInstrument instrument,
			Fantomfill fantomfill, Scale scale, boolean mute, boolean solo, boolean autoAssignPano, int humanize) {
		this.pattern = pattern;
		this.name = name;
		this.instrumentId = instrumentId;
		this.volume = volume;
		this.pano = pano;
		this.fantomfill = fantomfill;
		this.scale = scale;
		this.mute = mute;
		this.solo = solo;
		this.autoAssignPano = autoAssignPano;
		this.humanize = humanize;
		if (instrument != null) {
			setInstrument(instrument);
		}
	}

	public OrPattern getPattern() {
		return pattern;
	}

	void setPattern(OrPattern pattern) {
		this.pattern = pattern;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getInstrumentId() {
		return instrumentId;
	}

	public void setInstrumentId(int instrumentId) {
		this.instrumentId = instrumentId;
		this.instrument = null;
	}

	/** The track's instrument: the one set, else the kit's instrument of the track's id. */
	public OrInstrument getOrInstrument() {
		if (instrument == null) {
			instrument = DrumkitManager.getInstance().getDrumkit().getOrInstrumentFromId(instrumentId);
		}
		return instrument;
	}

	public OrInstrument getInstrument() {
		return getOrInstrument();
	}

	public void setInstrument(OrInstrument instrument) {
		this.instrument = instrument;
		if (instrument != null) {
			this.instrumentId = instrument.getId();
			if (instrument.getInstrumentType() != null) {
				this.instrumentType = instrument.getInstrumentType();
			}
		}
	}

	/**
	 * The sample the track plays: its generated sound's, as generate() made it, else the sample of
	 * the kit instrument at the position of its instrument id, as the player looks it up; null
	 * when the kit has no instrument at that position.
	 */
	public NormSample getPlayedSample() {
		List<OrInstrument> kit = DrumkitManager.getInstance().getDrumkit().getInstruments();
		return generatedSound != null ? generatedSound.getInnerSample()
				: instrumentId >= 0 && instrumentId < kit.size() ? kit.get(instrumentId).getNormSample() : null;
	}

	public InstrumentType getInstrumentType() {
		if (instrumentType == null) {
			if (generatedSound != null) {
				return generatedSound.getInstrumentType();
			}
			OrInstrument i = getOrInstrument();
			return i == null ? null : i.getInstrumentType();
		}
		return instrumentType;
	}

	public void setInstrumentType(InstrumentType instrumentType) {
		this.instrumentType = instrumentType;
	}

	public GeneratedSound getGeneratedSound() {
		return generatedSound;
	}

	public void setGeneratedSound(GeneratedSound generatedSound) {
		this.generatedSound = generatedSound;
	}

	public int getNbStepsPerBar() {
		return nbStepsPerBar;
	}

	public int getNbSteps() {
		return pattern == null ? nbStepsPerBar : pattern.getNbSteps();
	}

	public float getNbBars() {
		return (float) getNbSteps() / nbStepsPerBar;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public int getPano() {
		return pano;
	}

	public void setPano(int pano) {
		this.pano = pano;
	}

	public int getPitch() {
		return pitch;
	}

	public void setPitch(int pitch) {
		this.pitch = pitch;
	}

	/** Probability in percent that a note of the track plays. */
	public int getFreq() {
		return freq;
	}

	public void setFreq(int freq) {
		this.freq = freq;
	}

	public boolean isAutoAssignPano() {
		return autoAssignPano;
	}

	public void setAutoAssignPano(boolean autoAssignPano) {
		this.autoAssignPano = autoAssignPano;
	}

	public boolean isMute() {
		return mute;
	}

	public void setMute(boolean mute) {
		this.mute = mute;
	}

	public boolean isSolo() {
		return solo;
	}

	public void setSolo(boolean solo) {
		this.solo = solo;
	}

	/** Whether the track sounds: not muted, and solo when some track of the pattern is. */
	public boolean soloRule(boolean patternSolo) {
		return !mute && (!patternSolo || solo);
	}

	public Fantomfill getFantomfill() {
		return fantomfill;
	}

	public void setFantomfill(Fantomfill fantomfill) {
		this.fantomfill = fantomfill;
	}

	public Scale getScale() {
		return scale;
	}

	public void setScale(Scale scale) {
		this.scale = scale;
	}

	/** Each call gives the next pitch of the track's scale, in semitones above the root. */
	public int getNextPitchInScale() {
		if (scale == null || scale.getPitches().length == 0) {
			return 0;
		}
		int[] pitches = scale.getPitches();
		scalePosition = (scalePosition + 1) % pitches.length;
		return pitches[scalePosition];
	}

	public int getHumanize() {
		return humanize;
	}

	public void setHumanize(int humanize) {
		this.humanize = humanize;
	}

	public boolean isFantom() {
		return fantom;
	}

	public void setFantom(boolean fantom) {
		this.fantom = fantom;
	}

	public boolean isPolyphonic() {
		return polyphonic;
	}

	public void setPolyphonic(boolean polyphonic) {
		this.polyphonic = polyphonic;
	}

	public boolean isUseFilter() {
		return useFilter;
	}

	public int getCutoff() {
		return cutoff;
	}

	public int getResonance() {
		return resonance;
	}

	public int getFilterType() {
		return filterType;
	}

	public boolean isUseEcho() {
		return useEcho;
	}

	public float getDelayDepth() {
		return delayDepth;
	}

	public int getDelayTime() {
		return delayTime;
	}

	/** All the notes of the track, loop point included; the command edits this list. */
	public List<OrNote> getNotes() {
		return notes;
	}

	public Iterable<OrNote> getOrNotes() {
		return notes;
	}

	/** Step of the loop point note, 0 when the track has none. */
	public int getLoopPointStep() {
		for (OrNote note : notes) {
			if (note.getType() == Note.TYPE_LOOP_POINT) {
				return note.getStep();
			}
		}
		return 0;
	}

	public List<OrNote> getNoteAtStep(int step) {
		List<OrNote> result = new ArrayList<OrNote>();
		for (OrNote note : notes) {
			if (note.getStep() == step && note.getType() != Note.TYPE_LOOP_POINT) {
				result.add(note);
			}
		}
		return result;
	}

	/** The notes at a step, the loop point included. */
	public Iterable<OrNote> getNoteOrLoopAtStep(int step) {
		List<OrNote> result = new ArrayList<OrNote>();
		for (OrNote note : notes) {
			if (note.getStep() == step) {
				result.add(note);
			}
		}
		return result;
	}

	/** The notes that play at a pattern step, the track repeating from its loop point. */
	public List<Note> getNoteAtStepLooped(int step) {
		int loop = getLoopPointStep();
		return new ArrayList<Note>(getNoteAtStep(loop > 0 ? step % loop : step));
	}

	/** The fantom notes of the track, computed from its notes and fantomfills. */
	public Iterable<OrNote> getFantomNotes() {
		computeFantomNotes();
		return new ArrayList<OrNote>(fantomNotes);
	}

	/** The fantom notes at a pattern step, as computeFantomNotes last drew them. */
	public List<Note> getFantomNoteAtStep(int step) {
		int loop = getLoopPointStep();
		int s = loop > 0 ? step % loop : step;
		List<Note> result = new ArrayList<Note>();
		for (OrNote note : fantomNotes) {
			if (note.getStep() == s) {
				result.add(note);
			}
		}
		return result;
	}

	public void clearFantom() {
		fantomNotes.clear();
	}

	/** Draws anew the echoes of the notes whose arpeggiator, or whose track's, is on. */
	public void computeFantomNotes() {
		clearFantom();
		int end = getLoopPointStep() > 0 ? getLoopPointStep() : getNbSteps();
		for (OrNote note : new ArrayList<OrNote>(notes)) {
			Fantomfill ff = note.getFantomfill() != null ? note.getFantomfill() : fantomfill;
			if (note.getType() == Note.TYPE_LOOP_POINT || ff == null || !(fantom || note.isFantom())) {
				continue;
			}
			int gap = ff.getStepMode() == Fantomfill.STEPMODE_FOLLOW ? Math.max(1, ff.getStep()) : 1;
			for (int n = 1; n <= ff.getLength(); n++) {
				int step = note.getStep() + n * gap;
				if (step >= end) {
					break;
				}
				if (rnd.nextInt(100) >= ff.getFreq()) {
					continue;
				}
				int velo = Math.max(0, Math.min(127, note.getVelo() + n * ff.getIncrVelo()));
				OrNote f = new OrNote(this, step, Note.TYPE_FANTOM, note.getPitch() + ff.computeShift(n, rnd), velo);
				f.setPano(note.getPano());
				fantomNotes.add(f);
			}
		}
	}
}
