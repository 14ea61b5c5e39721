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

	private final Random rnd = new Random();

	public Pl2Fantom() {
		super();
	}

	/**
	 * Adds to pl2Track one note every fantomfill step after the note, length times, each shifted in
	 * pitch (within nb_octaves, in the fantomfill order) and in velocity.
	 */
	public void computeFantom(OrTrack track, OrNote note, int nLoopPointCpt, float loopTime, Pl2Track pl2Track, int basePatternStep) {
		Fantomfill fantomfill = note.getFantomfill() != null ? note.getFantomfill() : track.getFantomfill();
		if (fantomfill == null || fantomfill.getLength() <= 0) {
			return;
		}
		float timeForStep = SampleUtils.computeTimeForBar(SongManager.getInstance().getSong().getTempo())
				/ track.getNbStepsPerBar();
		float noteTime = note.getPatternStep() * timeForStep + nLoopPointCpt * loopTime;
		float patternStart = basePatternStep * timeForStep;
		long durationFrames = (long) (track.getPlayedSample().getLeftDatas().length * note.getfPitch());
		for (int n = 1; n <= fantomfill.getLength(); n++) {
			float time = noteTime + n * Math.max(1, fantomfill.getStep()) * timeForStep;
			// following the pattern: no echo past the loop end
			if (fantomfill.getStepMode() == Fantomfill.STEPMODE_FOLLOW && loopTime > 0 && time >= loopTime * (nLoopPointCpt + 1)) {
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
			int semitones = fantomfill.computeShift(n, rnd);
			pl2Note.setfPitch(note.getfPitch() * (float) Math.pow(2, semitones / 12.0));
			pl2Note.setVelo(Math.max(0, Math.min(127, note.getVelo() + n * fantomfill.getIncrVelo())));
		}
	}
}
