/*
 * Tests of DrumkitManager on a temporary folder. The wav helper writes a 100-frame stereo WAV with
 * one value in every sample, so a loaded instrument can be checked by its length and by any one
 * sample. One test saves a kit of two such instruments and loads it back. Another checks that
 * loadDrumkit rejects a file whose root element is a song. A third checks that cleanKit removes
 * only the instrument no track of the song uses and returns the count removed. Tests set a new
 * Drumkit first, since the manager is a singleton.
 */
package com.cydavio.core.drumkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.sample.ExportSample;
import com.cydavio.core.sample.NormSample;

public class DrumkitManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Both channels get the same array, so left and right data hold the same constant.
	 */
	private File wav(String name, float value) throws IOException {
		File f = tmp.newFile(name);
		float[] l = new float[100];
		java.util.Arrays.fill(l, value);
		ExportSample.writeWav(new NormSample(name, l, l), f);
		return f;
	}

	@Test
	public void savedKitLoadsBackWithInstrumentsFromWav() throws IOException {
		DrumkitManager dm = DrumkitManager.getInstance();
		// Starting from an empty kit keeps instruments from other tests out of the counts below.
		dm.setDrumkit(new Drumkit("test kit"));
		OrInstrument a = dm.addInstrumentFromWav(wav("kick.wav", 0.5f));
		OrInstrument b = dm.addInstrumentFromWav(wav("snare.wav", -0.25f));
		assertEquals(100, a.getNormSample().getNbFrames());
		// Any sample can be checked, since the file holds 0.5 throughout.
		assertEquals(0.5f, a.getNormSample().getLeftDatas()[10], 0.001f);
		File kitFile = tmp.newFile("k.ordk");
		dm.saveDrumkit(dm.getDrumkit(), kitFile);

		Drumkit loaded = dm.loadDrumkit(kitFile);
		assertEquals("test kit", loaded.getDisplayName());
		assertEquals(2, loaded.getInstruments().size());
		// The instrument is found again by the id it had before saving; its display name comes
		// back as the file name without the .wav extension.
		OrInstrument lb = loaded.getOrInstrumentFromId(b.getId());
		assertEquals("snare", lb.getDisplayName());
		assertEquals(-0.25f, lb.getNormSample().getRightDatas()[50], 0.001f);
	}

	@Test(expected = IOException.class)
	public void loadingANonKitFileFails() throws IOException {
		File f = tmp.newFile("song.xml");
		Files.write(f.toPath(), "<song name='x'/>".getBytes());
		DrumkitManager.getInstance().loadDrumkit(f);
	}

	@Test
	public void cleanKitDropsOnlyUnusedInstruments() throws IOException {
		DrumkitManager dm = DrumkitManager.getInstance();
		dm.setDrumkit(new Drumkit("clean"));
		OrInstrument used = dm.addInstrumentFromWav(wav("a.wav", 0.1f));
		OrInstrument unused = dm.addInstrumentFromWav(wav("b.wav", 0.1f));
		OrSong song = new OrSong("clean");
		OrPattern p = new OrPattern("p");
		// The track refers to the used instrument both by id and as an object; no track refers to
		// the other one.
		p.getTracks().add(new OrTrack(p, "t", used.getId(), 60, 0, used, null, null, false, false, false, 0));
		song.getPatterns().add(p);

		// One instrument, the unused one, is removed, and the count returned is 1.
		assertEquals(1, dm.cleanKit(song));
		assertNotNull(dm.getDrumkit().getOrInstrumentFromId(used.getId()));
		assertNull(dm.getDrumkit().getOrInstrumentFromId(unused.getId()));
	}
}
