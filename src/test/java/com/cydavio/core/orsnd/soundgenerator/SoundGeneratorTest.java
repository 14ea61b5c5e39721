/*
 * Checks the sound generator through GeneratedSound: a 200 ms sound's frame count, peak and WAV
 * output; that every synth setting and both LFOs change the frames; that the main pitch sets the
 * frequency; and that the envelope silences both ends. The helpers build a new song's first
 * generated sound with both LFOs on, apply one edit, generate it and return the left channel. Each
 * comparison therefore differs by that one edit alone.
 */
package com.cydavio.core.orsnd.soundgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.GeneratedSound;
import com.cydavio.core.sample.NormSample;
import com.cydavio.util.Util;

public class SoundGeneratorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void generatedSoundIsAudibleAndWrittenAsWav() throws Exception {
		GeneratedSound gs = new GeneratedSound(200);
		gs.setMainFrequencyLevel(1f);
		gs.setMixOscMode(GeneratedSound.MIX_OSC_MODE_ADD);
		gs.generate();
		NormSample s = gs.getInnerSample();
		// 8820 frames in 200 ms is 44100 frames per second.
		assertEquals(8820, s.getNbFrames());
		assertEquals(0.9f, s.getMaxLevel(), 0.01f);

		File f = new File(tmp.getRoot(), "gen.wav");
		gs.getSoundGenerator().toFile(f.getPath());
		try (AudioInputStream in = AudioSystem.getAudioInputStream(f)) {
			// The written WAV keeps the sample's frame count and has two channels.
			assertEquals(8820, in.getFrameLength());
			assertEquals(2, in.getFormat().getChannels());
		}
	}

	/** The frames of a new song's sound, with both its LFOs on, after an edit. */
	private static float[] framesAfter(Consumer<GeneratedSound> edit) {
		GeneratedSound gs = SongManager.createSong("synth").getDefaults().getFirstGeneratedSound();
		gs.setLfoF2(true);
		gs.setLevelLfoF2(0.5f);
		gs.setFreqLfoF2(10);
		gs.setLevelLFO(0.1f);
		gs.setFreqLFO(10);
		edit.accept(gs);
		gs.generate();
		return gs.getInnerSample().getLeftDatas();
	}

	/** The frequency of the first oscillator alone: its rising zero crossings in the sound's 200 ms. */
	private static int hzAtPitch(int octave) {
		float[] frames = framesAfter(gs -> {
			// With the second oscillator's level at 0, only the first one is heard, so the zero
			// crossings measure its frequency alone.
			gs.setLevelF2(0);
			gs.setMainFrequencyInHz(Util.getFreqHzFromOctaveNum(octave));
		});
		// Rising crossings in 200 ms times 5 gives crossings per second, so 88 crossings make 440
		// Hz and each crossing counts as 5 Hz.
		return 5 * (int) IntStream.range(1, frames.length).filter(i -> frames[i - 1] <= 0 && frames[i] > 0).count();
	}

	@Test
	public void eachValueChangesTheSampleAndPitchSetsItsFrequency() {
		List<Consumer<GeneratedSound>> edits = List.of(gs -> gs.setLevelF2(0.5f), gs -> gs.setCutOffInHz(440),
				gs -> gs.setRezonanceInHz(880), gs -> gs.setFreqLfoF2(20), gs -> gs.setLevelLfoF2(1),
				gs -> gs.setLfoF2(false), gs -> gs.setLevelLFO(0.5f), gs -> gs.setFreqLFO(20));
		// Each edit is compared with these frames from the same setup, and the index in the
		// message names the edit that failed.
		float[] unedited = framesAfter(gs -> { });
		for (int i = 0; i < edits.size(); i++) {
			assertFalse("edit " + i, Arrays.equals(unedited, framesAfter(edits.get(i))));
		}
		// A tolerance of 10 Hz allows two crossings either way, since each crossing is worth 5 Hz.
		assertEquals(440, hzAtPitch(4), 10);
		assertEquals(880, hzAtPitch(5), 10);
	}

	@Test
	public void envelopeSilencesTheEnds() {
		GeneratedSound gs = new GeneratedSound(100);
		gs.setMainFrequencyLevel(1f);
		gs.setMixOscMode(GeneratedSound.MIX_OSC_MODE_ADD);
		gs.getEnveloppe().setReleasePoint(0.5f);
		// The shared generator is called directly here, and it returns the sample.
		NormSample s = SoundGenerator.getInstance().generateInnerSample(gs);
		float[] l = s.getLeftDatas();
		// The first frame must be silent and the last one nearly so, while the middle still peaks
		// above 0.5.
		assertEquals(0f, l[0], 0.001f);
		assertEquals(0f, l[l.length - 1], 0.01f);
		assertTrue(s.getMaxLevel() > 0.5f);
	}
}
