package com.cydavio.core2.pl2render;

import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.Fantomfill;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.sample.SampleUtils;

import java.util.Random;

/**
 * Ghost notes: the echoes/arpeggio a fantomfill adds after a note. The fantomfill of the note is
 * used, else the one of its track.
 */
public class Pl2Fantom {

	private static final int ORDER_REVERSE = 20;
	private static final int ORDER_PINGPONG = 30;
	private static final int ORDER_RANDOM = 40;
	private static final int STEPMODE_FOLLOW = 10;

	private final Random rnd = new Random();

	public Pl2Fantom() {
		super();
	}

	/**
	 * Adds to pl2Track one note every fantomfill step after the note, length times, each shifted in
	 * pitch (within nb_octaves, in the fantomfill order) and in velocity.
	 */
	public void computeFantom(OrTrack track, OrNote note, int nLoopPointCpt, float nbFramesPerTrack, Pl2Track pl2Track, int basePatternStep) {
		Fantomfill fantomfill = note.getFantomfill() != null ? note.getFantomfill() : track.getFantomfill();
		if (fantomfill == null || fantomfill.getLength() <= 0) {
			return;
		}
		float timeForStep = SampleUtils.computeTimeForBar(SongManager.getInstance().getSong().getTempo())
				/ track.getNbStepsPerBar();
		float noteTime = note.getPatternStep() * timeForStep + nLoopPointCpt * nbFramesPerTrack;
		float patternStart = basePatternStep * timeForStep;
		int range = 12 * Math.max(1, fantomfill.getNb_octaves());
		long durationFrames = (long) (track.getPlayedSample().getLeftDatas().length * note.getfPitch());
		for (int n = 1; n <= fantomfill.getLength(); n++) {
			float time = noteTime + n * Math.max(1, fantomfill.getStep()) * timeForStep;
			// following the pattern: no echo past the loop end
			if (fantomfill.getStepMode() == STEPMODE_FOLLOW && nbFramesPerTrack > 0 && time >= nbFramesPerTrack * (nLoopPointCpt + 1)) {
				break;
			}
			if (rnd.nextInt(100) >= fantomfill.getFreq()) {
				continue;
			}
			Pl2Note pl2Note = pl2Track.getFirstFreePl2Note();
			if (pl2Note == null) {
				return;
			}
			pl2Note.enableNote(track, note, (long) (patternStart + time), durationFrames, basePatternStep);
			int semitones = computeShift(fantomfill, n, range);
			pl2Note.setfPitch(note.getfPitch() * (float) Math.pow(2, semitones / 12.0));
			pl2Note.setVelo(Math.max(0, Math.min(127, note.getVelo() + n * fantomfill.getIncrVelo())));
		}
	}

	private int computeShift(Fantomfill fantomfill, int n, int range) {
		int shift = Math.floorMod(n * fantomfill.getIncrPitch(), range);
		switch (fantomfill.getOrder()) {
		case ORDER_REVERSE:
			return -shift;
		case ORDER_PINGPONG:
			int period = 2 * range;
			int pos = Math.floorMod(n * fantomfill.getIncrPitch(), period);
			return pos <= range ? pos : period - pos;
		case ORDER_RANDOM:
			return rnd.nextInt(range);
		default:
			return shift;
		}
	}
}
