package com.cydavio.core2.pl2render;

import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.sample.SampleUtils;

/**
 * One note to play in a Pl2Track. The notes are pooled: raz frees a note (start frame -1) and
 * enableNote fills it. Notes sort by start frame.
 */
public class Pl2Note implements Comparable<Pl2Note> {

	private OrTrack orTrack;
	private OrNote orNote;
	// start in ms from the song start, as Pl2Song computes it
	private long startTime = -1;
	// start in sample frames from the song start; -1 means free
	private long startFrame = -1;
	private long durationFrames;
	private int basePatternStep;
	private float fPitch;
	private int velo;
	private int pano;

	public Pl2Note() {
		super();
	}

	public void raz() {
		orTrack = null;
		orNote = null;
		startTime = -1;
		startFrame = -1;
		durationFrames = 0;
		basePatternStep = 0;
	}

	/**
	 * @param startTime start in ms from the song start (Pl2Song passes its time position)
	 * @param durationFrames length in sample frames
	 * @param basePatternStep step of the pattern start counted from the song start
	 */
	public void enableNote(OrTrack orTrack, OrNote orNote, long startTime, long durationFrames, int basePatternStep) {
		this.orTrack = orTrack;
		this.orNote = orNote;
		this.startTime = startTime;
		this.startFrame = SampleUtils.computeFrameFromTime(startTime);
		this.durationFrames = durationFrames;
		this.basePatternStep = basePatternStep;
		this.fPitch = orNote.getfPitch();
		this.velo = orNote.getVelo();
		this.pano = orNote.getPano();
	}

	public OrTrack getOrTrack() {
		return orTrack;
	}

	public OrNote getOrNote() {
		return orNote;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getStartFrame() {
		return startFrame;
	}

	public long getDurationFrames() {
		return durationFrames;
	}

	public int getBasePatternStep() {
		return basePatternStep;
	}

	public float getfPitch() {
		return fPitch;
	}

	public void setfPitch(float fPitch) {
		this.fPitch = fPitch;
	}

	public int getVelo() {
		return velo;
	}

	public void setVelo(int velo) {
		this.velo = velo;
	}

	public int getPano() {
		return pano;
	}

	/**
	 * free notes (-1) go after the used ones
	 */
	public int compareTo(Pl2Note other) {
		long a = startFrame < 0 ? Long.MAX_VALUE : startFrame;
		long b = other.startFrame < 0 ? Long.MAX_VALUE : other.startFrame;
		return Long.compare(a, b);
	}

	@Override
	public String toString() {
		return "start=" + startFrame + " (" + startTime + " ms) duration=" + durationFrames
				+ " pitch=" + fPitch + " velo=" + velo + " basePatternStep=" + basePatternStep;
	}
}
