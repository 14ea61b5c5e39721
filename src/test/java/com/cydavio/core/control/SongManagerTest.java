/*
 * Round-trip tests of song files. One test builds a song with a tempo and a track with name,
 * instrument, volume, pitch, mute and one note. It also adds a second pattern and a sequence
 * entry, saves the song to a temporary XML file, and checks that loading gives back each value.
 * The other test checks that loadSong throws IOException when the file's root element is a drum
 * kit rather than a song.
 */
package com.cydavio.core.control;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.description.Patternsequencer;

public class SongManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void savedSongLoadsBackWithPatternsTracksNotesAndSequence() throws IOException {
		OrSong song = SongManager.createSong("saved");
		song.setTempo(97);
		OrPattern p = song.getPatterns().get(0);
		OrTrack t = new OrTrack(p, "kick", 2, 80, -3, null, song.getDefaults().getFirstFantomfill(),
				song.getDefaults().getFirstScale(), true, false, false, 5);
		// The pitch is changed after construction, and the test expects the saved value -2, not
		// the one given to the constructor.
		t.setPitch(-2);
		p.getTracks().add(t);
		// A note at step 6, type 0, pitch 3 and velocity 77; the asserts below read these three
		// back.
		t.getNotes().add(new OrNote(t, 6, 0, 3, 77));
		OrPattern p2 = new OrPattern("second");
		song.getPatterns().add(p2);
		// p2 is played 3 times in the sequence; after loading, the entry names it as pattern id 1,
		// the second pattern.
		song.getPatternSequencers().add(new Patternsequencer(p2, 3));
		File file = tmp.newFile("s.xml");

		SongManager.getInstance().saveSong(song, file);
		OrSong loaded = SongManager.getInstance().loadSong(file);

		assertEquals("saved", loaded.getName());
		assertEquals(97, loaded.getTempo());
		assertEquals(2, loaded.getPatterns().size());
		OrTrack lt = loaded.getPatterns().get(0).getTracks().get(0);
		assertEquals("kick", lt.getName());
		assertEquals(2, lt.getInstrumentId());
		assertEquals(80, lt.getVolume());
		assertEquals(-2, lt.getPitch());
		assertEquals(true, lt.isMute());
		OrNote n = lt.getNotes().get(0);
		assertEquals(6, n.getStep());
		assertEquals(3, n.getPitch());
		assertEquals(77, n.getVelo());
		Patternsequencer seq = loaded.getPatternSequencers().get(0);
		assertEquals(1, seq.getPatternId());
		assertEquals(3, seq.getRepeat());
	}

	/**
	 * A file holding a drum kit root element must be refused, not read as an empty song.
	 */
	@Test(expected = IOException.class)
	public void loadingANonSongFileFails() throws IOException {
		File f = tmp.newFile("kit.ordk");
		java.nio.file.Files.write(f.toPath(), "<drumkit name='x'/>".getBytes());
		SongManager.getInstance().loadSong(f);
	}
}
