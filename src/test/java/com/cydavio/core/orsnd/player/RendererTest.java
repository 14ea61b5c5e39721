package com.cydavio.core.orsnd.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cydavio.core.control.Controler;
import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.Note;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.description.Patternsequencer;
import com.cydavio.core.drumkit.Drumkit;
import com.cydavio.core.drumkit.DrumkitManager;
import com.cydavio.core.sample.ExportSample;
import com.cydavio.core.sample.NormSample;
import com.cydavio.core.sample.SampleUtils;

public class RendererTest {

	private static final int SAMPLE_FRAMES = 200;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private OrSong song;
	private int framesPerStep;

	@Before
	public void setUp() throws IOException {
		DrumkitManager.getInstance().setDrumkit(new Drumkit("render"));
		for (String name : new String[] { "kick.wav", "snare.wav" }) {
			float[] frames = new float[SAMPLE_FRAMES];
			java.util.Arrays.fill(frames, 0.5f);
			File wav = tmp.newFile(name);
			ExportSample.writeWav(new NormSample(name, frames, frames), wav);
			DrumkitManager.getInstance().addInstrumentFromWav(wav);
		}
		song = SongManager.createSong("render");
		song.setTempo(120);
		SongManager.getInstance().setSong(song);
		// 120 bpm, 4 steps a beat: an eighth of a second a step
		framesPerStep = (int) (ExportSample.getSampleRate() / 8);
	}

	private OrTrack track(OrPattern pattern, int instrumentId, int... steps) {
		OrTrack track = new OrTrack(pattern, "t" + instrumentId, instrumentId, 100, 0, null, null, null, false, false,
				false, 0);
		for (int step : steps) {
			track.getNotes().add(new OrNote(track, step, 0, 0, 100));
		}
		pattern.getTracks().add(track);
		return track;
	}

	private float[] render(OrPattern pattern) throws IOException {
		File out = tmp.newFile();
		Renderer.renderPattern(pattern, out);
		return SampleUtils.readWav(out).getLeftDatas();
	}

	private static boolean soundIn(float[] frames, int from, int to) {
		for (int i = from; i < to; i++) {
			if (Math.abs(frames[i]) > 0.01f) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void patternSoundsOnlyAtItsNoteSteps() throws IOException {
		OrPattern pattern = song.getPatterns().get(0);
		track(pattern, 0, 0);
		track(pattern, 1, 4, 9);

		float[] frames = render(pattern);

		assertEquals(16 * framesPerStep, frames.length);
		for (int step = 0; step < 16; step++) {
			int start = step * framesPerStep;
			boolean expected = step == 0 || step == 4 || step == 9;
			assertEquals("step " + step, expected, soundIn(frames, start, start + SAMPLE_FRAMES));
			assertTrue("after step " + step, !soundIn(frames, start + SAMPLE_FRAMES, start + framesPerStep));
		}
	}

	@Test
	public void afterCleanKitATrackOfTheLastInstrumentRendersItsSound() throws IOException {
		float[] quiet = new float[SAMPLE_FRAMES];
		java.util.Arrays.fill(quiet, 0.25f);
		File wav = tmp.newFile("hihat.wav");
		ExportSample.writeWav(new NormSample("hihat", quiet, quiet), wav);
		int hihat = DrumkitManager.getInstance().addInstrumentFromWav(wav).getId();
		OrPattern pattern = song.getPatterns().get(0);
		track(pattern, 0, 0);
		track(pattern, hihat, 4);

		DrumkitManager.getInstance().cleanKit(song);
		float[] frames = render(pattern);

		assertEquals(0.5f, frames[10], 0.01f);
		assertEquals(0.25f, frames[4 * framesPerStep + 10], 0.01f);
	}

	@Test
	public void mutedTrackRendersSilent() throws IOException {
		OrPattern pattern = song.getPatterns().get(0);
		track(pattern, 0, 0, 8).setMute(true);

		float[] frames = render(pattern);

		assertTrue(!soundIn(frames, 0, frames.length));
	}

	@Test
	public void aTrackPannedToOneSideRendersLouderOnThatSide() throws IOException {
		OrPattern pattern = song.getPatterns().get(0);
		// pan 8 is the side LiveNote gives the left gain
		track(pattern, 0, 0).setPano(8);
		File out = tmp.newFile();
		Renderer.renderPattern(pattern, out);
		NormSample rendered = SampleUtils.readWav(out);
		assertTrue(soundIn(rendered.getLeftDatas(), 0, SAMPLE_FRAMES));
		assertTrue(!soundIn(rendered.getRightDatas(), 0, SAMPLE_FRAMES));
	}

	@Test
	public void afterDisableAllTheWholeRingTakesNotesAgain() throws Exception {
		OrPattern pattern = song.getPatterns().get(0);
		OrTrack track = track(pattern, 0, 0);
		LiveNotes notes = new LiveNotes();
		for (int i = 0; i < 3; i++) {
			notes.enable(track, track.getNotes().get(0), 0, 0, 0, pattern, 0, 10);
		}
		notes.disableAll();
		for (int i = 0; i < LiveNotesManager.MAX_NOTES_IN_SONG; i++) {
			assertTrue("note " + i, notes.enable(track, track.getNotes().get(0), 0, 0, 0, pattern, 0, 10));
		}
	}

	@Test(timeout = 10000)
	public void aTrackThatNeverPlaysWithItsLoopPointAtTheStartIsComputed() {
		OrPattern pattern = song.getPatterns().get(0);
		OrTrack track = track(pattern, 0, 4);
		track.getNotes().add(new OrNote(track, 0, Note.TYPE_LOOP_POINT, 0, 100));
		track.setFreq(0);
		SongManager.getInstance().setCurrentPattern(pattern);

		Controler.getInstance().getPl2Command().computePlVar();
	}

	@Test
	public void songModeLiveNotesFollowThePatternSequence() {
		OrPattern first = song.getPatterns().get(0);
		track(first, 0, 2);
		OrPattern second = new OrPattern("second");
		track(second, 1, 5);
		song.getPatterns().add(second);
		song.getPatternSequencers().add(new Patternsequencer(second, 2));
		song.getPatternSequencers().add(new Patternsequencer(first, 1));
		song.setSongMode(true);
		song.fillStepLocator();

		LiveNotesManager.getInstance().recomputeSong();

		List<Integer> starts = new ArrayList<Integer>();
		for (LiveNote note : LiveNotesManager.getInstance().getLiveNotes().getList()) {
			if (note.isEnabled()) {
				starts.add(note.getStartSFrame() / framesPerStep);
			}
		}
		java.util.Collections.sort(starts);
		assertEquals(java.util.Arrays.asList(5, 21, 34), starts);
		assertEquals(48L * framesPerStep, LiveNotesManager.getInstance().getRightLocatorFrame());
	}
}
