/*
 * Holds one scheduled playback of a note: start and end frames, stereo gains, pitch, sample,
 * source positions and an enabled flag marking the slot as in use. init is the only method that
 * fills it, reading the note, track and pattern, looking up the instrument sample through the
 * drumkit manager and enabling the note. The ring buffer and the player then read it through the
 * accessors.
 */
package com.cydavio.core.orsnd.player;

import com.cydavio.core.description.Note;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.drumkit.DrumkitManager;
import com.cydavio.core.drumkit.OrInstrument;
import com.cydavio.core.lgNat.InstrumentType;
import com.cydavio.core.sample.NormSample;
import com.cydavio.core.sample.SampleUtils;
import com.cydavio.util.OrLog;
import com.cydavio.gui.widgets.OrdbException;

public class LiveNote{

	private int songStep;
	private int patternStep;
	private int songPos;

	/**
	 * Start and end positions in sample frames counted from the song start, as computed by
	 * LiveNotesManager.
	 */
	private int startSFrame;
	private int endSFrame;

	/**
	 * True while the slot holds a note to play; the ring buffer only reuses slots where this is
	 * false.
	 */
	private boolean enable;

	private int pitch;
	private float fpitch;
	private double volumeLeft;
	private double volumeRight;
	private InstrumentType instrumentType;
	
	// References
	private int trackNum;
	private boolean fantomed;
	private NormSample orSampleOfInstrument;

	public void init(OrPattern orPattern, OrTrack orTrack, Note note, int songStep, int patternStep, int songPos, int start_SFrames, int end_SFrames)
			throws OrdbException {
		setEnabled(true);
		// manage velocity
		double velo = (note.getVelo() / 100.0f) * orTrack.getVolume() / 100.0f;
		// manage left/right: the note's own pan plus its track's, kept within the pan width
		double pano = Math.max(0.0, Math.min(1.0, ((double) note.getPano() + orTrack.getPano() + (Note.getLargeurpano() / 2.0)) / Note.getLargeurpano()));

		// set velocity and pan
		setVolumeLeft(velo * 2.0 * pano);
		// Gain is the note velocity percent times the track volume percent, doubled and split by
		// pan. pano maps a note pan of minus half the pan width to 0 and plus half to 1. Example:
		// velo 80 and volume 50 give 0.4; a centered pan (pano 0.5) gives 0.4 on each side, and an
		// extreme pan gives 0.8 on one side and 0 on the other.
		setVolumeRight(velo * 2.0 * (1.0 - pano));

		setStartSFrame(start_SFrames);
		setEndSFrame(end_SFrames);

		// The sample lookup also stores instrumentType. trackNum is the track's index in the
		// pattern's track list, or -1 if the track is not in it.
		if (note != null) {
			// set sample
			this.orSampleOfInstrument = this.getOrSampleOfInstrument(orTrack);

			// set pitch ( + offset pour la gamme)
			int iPitch = orTrack.getPitch() + note.getPitch();
			// shift to the next pitch in the scale
			if (note.getType() == Note.TYPE_NEXT_SCALE) {
				iPitch += orTrack.getNextPitchInScale();
			}
			setPitch(iPitch);
			setFpitch(SampleUtils.getInstance().convertIPitchtoFPitch(iPitch));
			
			// set trackNum
			trackNum = orPattern.getTracks().indexOf(orTrack);
		}

		setSongStep(songStep);
		setPatternStep(patternStep);
		setSongPos(songPos);
		// Reset on every init because LiveNote objects are reused slots and would otherwise keep
		// the previous note's fantom flag.
		fantomed = false;
		if (note.getType() == Note.TYPE_FANTOM) {
			this.fantomed = true;
		}
	}

	private void setPitch(int pitch) {
		this.pitch = pitch;

	}
	
	public int getPitch() {
		return this.pitch;

	}
	
	private void setVolumeRight(double volumeRight) {
		this.volumeRight = volumeRight;

	}

	private void setVolumeLeft(double volumeLeft) {
		this.volumeLeft = volumeLeft;

	}
	
	public double getVolumeRight() {
		return this.volumeRight;

	}
	
	public double getVolumeLeft() {
		return this.volumeLeft;

	}

	public int getStartSFrame() {
		return startSFrame;
	}

	public void setStartSFrame(int start_SFrames) {
		this.startSFrame = start_SFrames;
	}

	public long getEndSFrame() {
		return endSFrame;
	}

	public void setEndSFrame(int end_SFrames) {
		this.endSFrame = end_SFrames;
	}

	public float getFpitch() {
		return fpitch;
	}

	private void setFpitch(float fpitch) {
		this.fpitch = fpitch;
	}

	public String toString() {

		StringBuffer stringBuffer = new StringBuffer();
		// Disabled slots render as an empty string, so dumping the whole ring buffer shows only
		// the notes in use.
		if (enable) {
			stringBuffer.append("\n:" + enable + " Start=" + getStartSFrame() + "\tend=" + getEndSFrame() + "\t");
			stringBuffer.append("songStep=" + songStep + " patternStep:" + patternStep + " songPos:" + songPos);
		}
		return stringBuffer.toString();
	}

	/**
	 * Finds the track's instrument in the current drumkit by instrument id, stores its instrument
	 * type on this note as a side effect and returns its normalized sample. A track that has a
	 * generated sound plays that sound's sample, as generate() made it.
	 */
	private NormSample getOrSampleOfInstrument(OrTrack orTrack) throws OrdbException {

		NormSample orSample = null;
		if (orTrack.getGeneratedSound() != null) {
			this.instrumentType = orTrack.getGeneratedSound().getInstrumentType();
			return orTrack.getGeneratedSound().getInnerSample();
		}

		OrInstrument instrument = DrumkitManager.getInstance().getDrumkit().getInstruments().get(orTrack.getInstrumentId());

		this.instrumentType = instrument.getInstrumentType();
		orSample = instrument.getNormSample();
		OrLog.print("LiveNote::getOrSampleOfInstrument  " + orSample.getDisplayName());
		return orSample;
	}

	// ---------------------------------------------------------------

	public int getSongStep() {
		return songStep;
	}

	public void setEnabled(boolean enable) {
		this.enable = enable;

	}
	
	public boolean isEnabled() {
		return this.enable;

	}

	public int getPatternStep() {
		return patternStep;
	}

	public void setPatternStep(int patternStep) {
		this.patternStep = patternStep;
	}

	public int getSongPos() {
		return songPos;
	}

	public void setSongPos(int songPos) {
		this.songPos = songPos;
	}

	public void setSongStep(int songStep) {
		this.songStep = songStep;
	}

	public NormSample getSample() {
		return orSampleOfInstrument;
	}

	public boolean isFantom() {
		return this.fantomed;
	}

	public int getTrackNum() {
		return this.trackNum;
		
	}

	public InstrumentType getInstrumentType() {
		return this.instrumentType;
		
	}


}
