/*
 * Tests of audio rendering and live-note computation. Before each test, a drum kit of two
 * 200-frame instruments holding 0.5 in every sample is set up, and a new 120 bpm song is made
 * current, so a step lasts framesPerStep frames. The track helper adds a track with a
 * full-velocity note at each given step. render writes a pattern to a temporary WAV and returns
 * its left channel. hits turns that channel into runs of equal non-zero values, so the sounding
 * hits can be compared as text.
 */
package com.cydavio.core.orsnd.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.cydavio.core.control.Controler;
import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.Fantomfill;
import com.cydavio.core.description.Note;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.description.Patternsequencer;
import com.cydavio.core.description.RollNote;
import com.cydavio.core.drumkit.Drumkit;
import com.cydavio.core.drumkit.DrumkitManager;
import com.cydavio.core.sample.ExportSample;
import com.cydavio.core.sample.NormSample;
import com.cydavio.core.sample.SampleUtils;

public class RendererTest {

	/**
	 * Each instrument is shorter than a step, so one hit ends before the next step begins.
	 */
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
			// The tests refer to these two instruments as ids 0 and 1, in the order added here.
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
			// Each note has type 0, pitch 0 and velocity 100, which plays the 0.5 sample at 0.5.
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

	/**
	 * True when any frame in [from, to) exceeds 0.01 in magnitude.
	 */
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

		// The default pattern has 16 steps, so the render lasts exactly 16 steps.
		assertEquals(16 * framesPerStep, frames.length);
		for (int step = 0; step < 16; step++) {
			int start = step * framesPerStep;
			boolean expected = step == 0 || step == 4 || step == 9;
			// Each step must sound in its first SAMPLE_FRAMES frames exactly when a note is there,
			// and be silent for the rest of the step.
			assertEquals("step " + step, expected, soundIn(frames, start, start + SAMPLE_FRAMES));
			assertTrue("after step " + step, !soundIn(frames, start + SAMPLE_FRAMES, start + framesPerStep));
		}
	}

	/** The hits of the rendered pattern, each as its start in ms, its length in frames and its velocity. */
	private String hits(OrPattern pattern) throws IOException {
		float[] frames = render(pattern);
		List<String> hits = new ArrayList<String>();
		// start marks where the current run began; i goes up to frames.length so the last run is
		// closed too. A non-zero run is written as start in ms, length in frames and value times
		// 200, so a 0.5 sample at velocity 100 reads 0:200:100.
		for (int start = 0, i = 1; i <= frames.length; i++) {
			if (i == frames.length || frames[i] != frames[start]) {
				if (frames[start] != 0) {
					hits.add(Math.round(start * 1000 / ExportSample.getSampleRate()) + ":" + (i - start) + ":"
							+ Math.round(frames[start] * 200));
				}
				start = i;
			}
		}
		return String.join(" ", hits);
	}

	@Test
	public void aDividedNoteSoundsEvenlyWithinItsStep() throws IOException {
		OrPattern pattern = song.getPatterns().get(0);
		OrTrack track = track(pattern, 0, 0, 1);
		track.getNotes().get(0).setDiv(3);
		// Divided by 3, the step-0 note hits at 0, 41.7 and 83.3 ms (a 125 ms step split in three,
		// rounded), and the step-1 note at 125.
		assertEquals("0:200:100 42:200:100 83:200:100 125:200:100", hits(pattern));

		// a sample that outlasts them: each hit ends at the next, the last at the next note
		track.setPitch(-48);
		track.getNotes().get(0).setVelo(50);
		// At velocity 50 the three divided hits form one run lasting one step, 5511 or 5512 frames
		// depending on rounding. The next note's 3200 frames are sixteen times the 200-frame
		// sample, four octaves down.
		assertTrue(hits(pattern), hits(pattern).matches("0:551[12]:50 125:3200:100"));
	}

	@Test
	public void aRollAddsItsHitsAfterTheNote() throws IOException {
		OrPattern pattern = song.getPatterns().get(0);
		OrNote note = track(pattern, 0, 0).getNotes().get(0);
		RollNote roll = note.getRollNote();
		roll.setStep(3);
		roll.setLength(2);
		roll.setFade(-5);
		// The roll is set but not in use, so only the note sounds.
		assertEquals("0:200:100", hits(pattern));
		roll.setUse(true);
		// Roll step 3 spaces two extra hits 94 and 187 ms after the note, three quarters of a step
		// apart, and fade -5 lowers each by 5.
		assertEquals("0:200:100 94:200:95 187:200:90", hits(pattern));
		roll.setFade(5);
		note.setDiv(2);
		// With the note divided in two, the roll hits follow its last hit at 62 ms, and fade +5
		// raises them to 105 and 110.
		assertEquals("0:200:100 62:200:100 156:200:105 250:200:110", hits(pattern));
		roll.setStep(0);
		// A roll step of 0 adds no hits.
		assertEquals("0:200:100 62:200:100", hits(pattern));
	}

	@Test
	public void onlyTheNoteWhoseArpeggiatorIsOnEchoesAsItsPresetSays() throws IOException {
		OrPattern pattern = song.getPatterns().get(0);
		OrTrack track = track(pattern, 0, 0, 8);
		Fantomfill preset = song.getDefaults().getFirstFantomfill();
		track.setFantomfill(preset);
		track.getNotes().get(0).setFantom(true);
		preset.setLength(2);
		preset.setStep(2);
		preset.setNb_octaves(2);
		// an octave up halves the first echo; the second is back on the note's pitch
		assertEquals("0:200:100 250:100:90 500:200:80 1000:200:100", hits(pattern));
		preset.setStepMode(Fantomfill.STEPMODE_NOT_FOLLOW);
		preset.setOrder(Fantomfill.ORDER_PINGPONG);
		// With this step mode and order, the echoes come one step apart, at 125 and 250 ms, and
		// are one and two octaves up (100 and 50 frames).
		assertEquals("0:200:100 125:100:90 250:50:80 1000:200:100", hits(pattern));
		preset.setFreq(0);
		// Frequency 0 turns the echoes off, leaving only the two notes.
		assertEquals("0:200:100 1000:200:100", hits(pattern));
	}

	@Test
	public void thePlayerTakesUpAnEditAtItsNextSegment() throws Exception {
		OrPattern pattern = song.getPatterns().get(0);
		OrNote note = track(pattern, 0, 0).getNotes().get(0);
		// The live notes are computed with the note undivided; the division then makes three hits
		// that the player must pick up.
		LiveNotesManager.getInstance().recomputeSong();
		note.setDiv(3);
		Controler.getInstance().notifyPatternModified();

		Player.getInstance().followEdits();

		// invokeAndWait runs the check on the event dispatch thread after the events already
		// queued there.
		SwingUtilities.invokeAndWait(() -> assertEquals(3, LiveNotesManager.getInstance().getNbNotes()));
	}

	@Test
	public void afterCleanKitATrackOfTheLastInstrumentRendersItsSound() throws IOException {
		float[] quiet = new float[SAMPLE_FRAMES];
		java.util.Arrays.fill(quiet, 0.25f);
		File wav = tmp.newFile("hihat.wav");
		ExportSample.writeWav(new NormSample("hihat", quiet, quiet), wav);
		// A third instrument holds 0.25, so its hits can be told apart from the 0.5 of instrument
		// 0.
		int hihat = DrumkitManager.getInstance().addInstrumentFromWav(wav).getId();
		OrPattern pattern = song.getPatterns().get(0);
		track(pattern, 0, 0);
		track(pattern, hihat, 4);

		// Instrument 1 is used by no track, so cleanKit removes it and keeps the two in use.
		DrumkitManager.getInstance().cleanKit(song);
		float[] frames = render(pattern);

		// Frame 10 lies in the step-0 kick hit and 4 * framesPerStep + 10 lies in the step-4 hihat
		// hit; each must carry its own instrument's value.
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
		// At this pan the right channel is silent while the left sounds.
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
			// After disableAll, every one of the MAX_NOTES_IN_SONG slots must accept a note again,
			// including the three used before.
			assertTrue("note " + i, notes.enable(track, track.getNotes().get(0), 0, 0, 0, pattern, 0, 10));
		}
	}

	/**
	 * The timeout fails the test if computePlVar does not return within 10 seconds for a track
	 * with frequency 0 whose loop point is at step 0.
	 */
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
		// The step locator is filled once the sequence is complete and before the live notes are
		// recomputed.
		song.fillStepLocator();

		LiveNotesManager.getInstance().recomputeSong();

		List<Integer> starts = new ArrayList<Integer>();
		for (LiveNote note : LiveNotesManager.getInstance().getLiveNotes().getList()) {
			if (note.isEnabled()) {
				// Dividing a note's start frame by framesPerStep gives its step from the start of
				// the song.
				starts.add(note.getStartSFrame() / framesPerStep);
			}
		}
		java.util.Collections.sort(starts);
		// The second pattern plays twice, then the first once: its step-5 note sounds at 5 and 21,
		// the first's step-2 note at 32 + 2 = 34, and the song ends at 3 × 16 = 48 steps.
		assertEquals(java.util.Arrays.asList(5, 21, 34), starts);
		assertEquals(48L * framesPerStep, LiveNotesManager.getInstance().getRightLocatorFrame());
	}
}
