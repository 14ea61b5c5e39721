package com.cydavio.core.orsnd.soundgenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cydavio.core.description.GeneratedSound;
import com.cydavio.core.sample.NormSample;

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
		assertEquals(8820, s.getNbFrames());
		assertEquals(0.9f, s.getMaxLevel(), 0.01f);

		File f = new File(tmp.getRoot(), "gen.wav");
		gs.getSoundGenerator().toFile(f.getPath());
		try (AudioInputStream in = AudioSystem.getAudioInputStream(f)) {
			assertEquals(8820, in.getFrameLength());
			assertEquals(2, in.getFormat().getChannels());
		}
	}

	@Test
	public void envelopeSilencesTheEnds() {
		GeneratedSound gs = new GeneratedSound(100);
		gs.setMainFrequencyLevel(1f);
		gs.setMixOscMode(GeneratedSound.MIX_OSC_MODE_ADD);
		gs.getEnveloppe().setReleasePoint(0.5f);
		NormSample s = SoundGenerator.getInstance().generateInnerSample(gs);
		float[] l = s.getLeftDatas();
		assertEquals(0f, l[0], 0.001f);
		assertEquals(0f, l[l.length - 1], 0.01f);
		assertTrue(s.getMaxLevel() > 0.5f);
	}
}
