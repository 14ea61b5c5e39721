package com.cydavio.core.description;

import com.cydavio.core.sample.SampleUtils;

/**
 * A note of a track as the editors show it: a Note with its division, roll and arpeggio (fantom)
 * settings, and its position in steps computed for the renderer.
 */
public class OrNote extends Note {

	private static final long serialVersionUID = 1L;
	private static final String[] NOTE_NAMES = { "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B" };
	private int div = 1;
	private RollNote rollNote = new RollNote();
	private boolean fantom;
	private Fantomfill fantomfill;
	private float patternStep;
	private int nbStepsPerBar = OrTrack.DEFAULT_NB_STEPS_PER_BAR;

	public OrNote(OrTrack track, int step, int type, int pitch, int velo) {
		super(track, step, type, pitch, velo);
		patternStep = step;
	}

	public int getDiv() {
		return div;
	}

	public void setDiv(int div) {
		this.div = div;
	}

	public RollNote getRollNote() {
		return rollNote;
	}

	public void setRollNote(RollNote rollNote) {
		this.rollNote = rollNote == null ? new RollNote() : rollNote;
	}

	public boolean isRoll() {
		return rollNote.isUse();
	}

	public boolean isFantom() {
		return fantom;
	}

	public void setFantom(boolean fantom) {
		this.fantom = fantom;
	}

	public Fantomfill getFantomfill() {
		return fantomfill;
	}

	public void setFantomfill(Fantomfill fantomfill) {
		this.fantomfill = fantomfill;
	}

	/** The note's position in steps from the pattern start. */
	public void computePatternStep(int nbStepsPerBar) {
		this.nbStepsPerBar = nbStepsPerBar;
		this.patternStep = getStep();
	}

	public float getPatternStep() {
		return patternStep;
	}

	public int getBar() {
		return getStep() / nbStepsPerBar;
	}

	/** Position inside the bar, 64 ticks per bar. */
	public int getTickPosition() {
		return (getStep() % nbStepsPerBar) * 64 / nbStepsPerBar;
	}

	/** Playback speed of the sample for this note: the track's pitch plus the note's. */
	public float getfPitch() {
		int base = getTrack() == null ? OrTrack.DEFAULT_PITCH : getTrack().getPitch();
		return SampleUtils.convertIPitchtoFPitch(base + getPitch());
	}

	public String getDisplayName() {
		int p = getPitch() + (getTrack() == null ? OrTrack.DEFAULT_PITCH : getTrack().getPitch());
		return NOTE_NAMES[Math.floorMod(p, 12)] + Math.floorDiv(p + 60, 12);
	}
}
