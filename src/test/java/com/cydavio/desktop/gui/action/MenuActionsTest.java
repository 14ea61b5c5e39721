/*
 * Drives the desktop menu's actions by calling actionPerformed directly, with ActionUtil's static
 * chooser, message and confirm seams replaced. File dialogs then return the field chosen, messages
 * are collected, and every confirmation accepts. The song manager, drumkit manager, command
 * history and properties are shared singletons. So setUp registers a fresh menu and icon bar,
 * installs an empty kit and starts a new song before each test. Tests then check the song,
 * patterns, kit, recent items and undo state that the actions leave behind.
 */
package com.cydavio.desktop.gui.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cydavio.core.control.Controler;
import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.Defaults;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.description.Patternsequencer;
import com.cydavio.core.drumkit.Drumkit;
import com.cydavio.core.drumkit.OrInstrument;
import com.cydavio.core.model.OrProperties;
import com.cydavio.core.sample.ExportSample;
import com.cydavio.core.sample.NormSample;
import com.cydavio.desktop.gui.OrMenuForDesktop;
import com.cydavio.desktop.gui.action.drumkit.AddNewInstrumentAction;
import com.cydavio.desktop.gui.action.drumkit.CleanKitAction;
import com.cydavio.gui.OrJPanelIconBar;
import com.cydavio.gui.controler.PanelControlerMdi;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import javax.swing.JMenuItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The menu's actions as the menu joins them; dialogs go through ActionUtil's seams. Run under xvfb-run. */
public class MenuActionsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Collects every text passed to ActionUtil.message; an empty list means no action reported a
	 * failure, and a failed load is expected to add exactly one.
	 */
	private final List<String> messages = new ArrayList<String>();
	/**
	 * The file the chooser seam hands back, read at each call, so a test sets it just before the
	 * action that asks for a file.
	 */
	private File chosen;
	private OrMenuForDesktop menu;

	@Before
	public void setUp() {
		// The extension and save flag are ignored, and the lambda returns the field's value at
		// call time rather than at setUp.
		ActionUtil.chooser = (ext, save) -> chosen;
		ActionUtil.message = messages::add;
		ActionUtil.confirm = text -> true;
		menu = new OrMenuForDesktop();
		// Actions update menu items such as the recent songs and undo/redo through the controller
		// singleton, so this menu and an icon bar must be registered with it.
		PanelControlerMdi.getInstance().setOrMenuForDesktop(menu);
		PanelControlerMdi.getInstance().setOrJPanelIconBar(new OrJPanelIconBar());
		// A kit named test kit is installed for each test, so instrument counts and kit actions
		// start from it and not from an earlier test.
		Controler.getInstance().getDrumkitManager().setDrumkit(new Drumkit("test kit"));
		// Every test starts from a new song, which holds one empty current pattern.
		new NewSongAction().actionPerformed(null);
	}

	private static SongManager songs() {
		return Controler.getInstance().getSongManager();
	}

	/**
	 * Wraps a component as the event source, as a click on that menu item would send it.
	 */
	private static ActionEvent from(Object source) {
		return new ActionEvent(source, ActionEvent.ACTION_PERFORMED, "");
	}

	/**
	 * Writes a 441-frame sound whose first frame alone is 0.5, with the same array for both
	 * channels; TemporaryFolder.newFile refuses an existing name, so a test can call this only
	 * once.
	 */
	private File wav() throws IOException {
		File file = tmp.newFile("beep.wav");
		float[] data = new float[441];
		data[0] = 0.5f;
		ExportSample.writeWav(new NormSample("beep", data, data), file);
		return file;
	}

	@Test
	public void newSongHasOneEmptyCurrentPattern() {
		OrSong before = songs().getSong();
		new NewSongAction().actionPerformed(null);
		// A second new song must replace the song object, not clear the old one.
		assertNotSame(before, songs().getSong());
		assertEquals(1, songs().getSong().getPatterns().size());
		assertSame(songs().getSong().getPatterns().get(0), songs().getCurrentPattern());
		assertTrue(songs().getCurrentPattern().getTracks().isEmpty());
	}

	@Test
	public void saveAsSaveAndLoadFromTheRecentItemAndTheOpenItem() throws Exception {
		chosen = new File(tmp.getRoot(), "a.orsg");
		songs().getSong().setName("first");
		new SaveSongAsAction().actionPerformed(null);
		new NewSongAction().actionPerformed(null);
		JMenuItem recent = null;
		// Scans the four recent items for one whose text is the saved file's absolute path; a
		// missing item fails the test.
		for (JMenuItem item : Arrays.asList(menu.getJMenuItemRecentSong0(), menu.getJMenuItemRecentSong1(),
				menu.getJMenuItemRecentSong2(), menu.getJMenuItemRecentSong3())) {
			if (chosen.getAbsolutePath().equals(item.getText())) {
				recent = item;
			}
		}
		if (recent == null) {
			fail("saved song not in the recent items");
		}
		// With the chooser giving null, the name read back can only come from the file named by
		// the recent item.
		chosen = null;
		new LoadSongAction().actionPerformed(from(recent));
		assertEquals("first", songs().getSong().getName());
		songs().getSong().setName("second");
		// chosen is still null here, so reading second back below shows the save went to the file
		// the song was loaded from.
		new SaveSongAction().actionPerformed(null);
		chosen = new File(tmp.getRoot(), "a.orsg");
		new LoadSongAction().actionPerformed(null);
		assertEquals("second", songs().getSong().getName());
		// No message means none of the saves or loads reported an error.
		assertTrue(messages.isEmpty());
	}

	@Test
	public void aRecentItemFilledDuringTheSessionLoadsItsSong() throws Exception {
		OrProperties properties = OrProperties.getInstance();
		// The history and the LATEST_SONG0 to LATEST_SONG3 properties are cleared before a new
		// menu is built, so its recent items start empty and item 0 can only be filled by the save
		// during this session.
		properties.getSongHistory().clear();
		for (int i = 0; i < 4; i++) {
			properties.getProperties().remove(properties.LATEST_SONG + i);
		}
		menu = new OrMenuForDesktop();
		// The new menu replaces the one registered in setUp, so the save updates this one.
		PanelControlerMdi.getInstance().setOrMenuForDesktop(menu);
		chosen = new File(tmp.getRoot(), "b.orsg");
		songs().getSong().setName("saved");
		new SaveSongAsAction().actionPerformed(null);
		new NewSongAction().actionPerformed(null);
		// doClick goes through the listener the menu attached itself, unlike the direct
		// actionPerformed calls elsewhere.
		menu.getJMenuItemRecentSong0().doClick();
		assertEquals("saved", songs().getSong().getName());
	}

	@Test
	public void afterNewSongThereIsNothingToUndo() {
		new CopyAction().actionPerformed(null);
		// Copy and paste leave an undoable step, which the new song must discard along with
		// enabling the undo item.
		new PasteAction().actionPerformed(null);
		new NewSongAction().actionPerformed(null);
		assertFalse(menu.getJMenuItemUndo().isEnabled());
		assertFalse(Controler.getInstance().getCommand().canUndo());
	}

	@Test
	public void loadingAFileThatIsNotASongChangesNothing() throws Exception {
		OrSong before = songs().getSong();
		chosen = tmp.newFile("bad.orsg");
		// The file exists with the song extension but its content is not a song.
		Files.write(chosen.toPath(), "not a song".getBytes());
		new LoadSongAction().actionPerformed(null);
		// A failed load keeps the same song object, reports one message and does not add the path
		// to the song history.
		assertSame(before, songs().getSong());
		assertEquals(1, messages.size());
		assertFalse(OrProperties.getInstance().getSongHistory().contains(chosen.getAbsolutePath()));
	}

	@Test
	public void importMidiPutsNotesOnTheStepsOfTheirTicks() throws Exception {
		// At 4 ticks per quarter note, ticks 0, 8 and 20 are expected on steps 0, 8 and 20 of a
		// 32-step pattern; the two channel 9 notes should land on the first track and the channel
		// 0 note on the second.
		Sequence sequence = new Sequence(Sequence.PPQ, 4);
		Track track = sequence.createTrack();
		track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 9, 36, 100), 0));
		track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 9, 36, 100), 8));
		track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 64, 100), 20));
		chosen = tmp.newFile("in.mid");
		// File type 0 writes the sequence as a single MIDI track.
		MidiSystem.write(sequence, 0, chosen);
		new ImportMidiAction().actionPerformed(null);
		OrPattern pattern = songs().getCurrentPattern();
		assertTrue(songs().getSong().getPatterns().contains(pattern));
		assertEquals(2, pattern.getTracks().size());
		assertEquals(32, pattern.getNbSteps());
		List<Integer> steps = new ArrayList<Integer>();
		for (OrNote note : pattern.getTracks().get(0).getNotes()) {
			steps.add(note.getStep());
		}
		assertEquals(Arrays.asList(0, 8), steps);
		OrNote melodic = pattern.getTracks().get(1).getNotes().get(0);
		assertEquals(20, melodic.getStep());
		assertEquals(4, melodic.getPitch());
	}

	@Test
	public void renderSongAndPatternWriteWavFiles() throws Exception {
		File song = new File(tmp.getRoot(), "song.wav");
		File pattern = new File(tmp.getRoot(), "pattern.wav");
		OrInstrument beep = Controler.getInstance().getDrumkitManager().addInstrumentFromWav(wav());
		OrPattern current = songs().getCurrentPattern();
		Defaults defaults = songs().getSong().getDefaults();
		// A track of the current pattern playing the wav instrument, with one note at step 0 and
		// the pattern added to the song's sequencers, so both the song render and the pattern
		// render have sound to write.
		OrTrack track = new OrTrack(current, "t", beep.getId(), 60, 0, beep, defaults.getFirstFantomfill(),
				defaults.getFirstScale(), false, false, false, 0);
		track.getNotes().add(new OrNote(track, 0, 0, 0, 90));
		current.getTracks().add(track);
		songs().getSong().getPatternSequencers().add(new Patternsequencer(current, 1));
		chosen = song;
		new RenderSongAction().actionPerformed(null);
		chosen = pattern;
		new RenderPatternAction().actionPerformed(null);
		assertTrue(messages.isEmpty());
		// 44 bytes is the size of a canonical WAV header, so longer files hold audio data.
		assertTrue(song.length() > 44);
		assertTrue(pattern.length() > 44);
	}

	@Test
	public void kitAddSampleSaveCleanAndLoad() throws Exception {
		int before = Controler.getInstance().getDrumkit().getInstruments().size();
		chosen = wav();
		// The chooser hands the wav to the add-instrument action.
		new AddNewInstrumentAction().actionPerformed(null);
		assertEquals(before + 1, Controler.getInstance().getDrumkit().getInstruments().size());
		// The same kit file is used by the save-as here and by the load below.
		chosen = new File(tmp.getRoot(), "kit.ordk");
		new SaveAsKitAction().actionPerformed(null);
		new CleanKitAction().actionPerformed(null);
		assertTrue(Controler.getInstance().getDrumkit().getInstruments().isEmpty());
		new LoadKitAction().actionPerformed(null);
		assertEquals(before + 1, Controler.getInstance().getDrumkit().getInstruments().size());
		// Loading the kit is expected to record its path in the drumkit history.
		assertTrue(OrProperties.getInstance().getDrumkitHistory().contains(chosen.getAbsolutePath()));
	}

	@Test
	public void pasteAddsACopyOfTheCurrentPattern() {
		new CopyAction().actionPerformed(null);
		new PasteAction().actionPerformed(null);
		List<OrPattern> patterns = songs().getSong().getPatterns();
		assertEquals(2, patterns.size());
		// The pasted pattern is a separate object from the one copied.
		assertNotSame(patterns.get(0), patterns.get(1));
	}

	@Test
	public void undoRedoFollowTheCommandAndEnableTheirItems() {
		new CopyAction().actionPerformed(null);
		new PasteAction().actionPerformed(null);
		assertTrue(menu.getJMenuItemUndo().isEnabled());
		assertFalse(menu.getJMenuItemRedo().isEnabled());
		// Undo removes the pasted pattern and enables redo; the redo after it restores the pattern
		// and leaves nothing more to redo.
		new UndoAction().actionPerformed(from(menu.getJMenuItemUndo()));
		assertEquals(1, songs().getSong().getPatterns().size());
		assertTrue(menu.getJMenuItemRedo().isEnabled());
		new RedoAction().actionPerformed(from(menu.getJMenuItemRedo()));
		assertEquals(2, songs().getSong().getPatterns().size());
		assertFalse(menu.getJMenuItemRedo().isEnabled());
	}

	@Test
	public void autoGenerateOpensANewPatternWithNotes() throws Exception {
		// The kit gets an instrument before generating; the generated pattern becomes current and
		// its first track is expected to hold notes.
		Controler.getInstance().getDrumkitManager().addInstrumentFromWav(wav());
		new AutoGeneratePatternAction().actionPerformed(null);
		OrPattern pattern = songs().getCurrentPattern();
		assertEquals(2, songs().getSong().getPatterns().size());
		assertFalse(pattern.getTracks().get(0).getNotes().isEmpty());
	}

	@Test
	public void oneUndoTakesBackAWholeGeneratedPattern() throws Exception {
		Controler.getInstance().getDrumkitManager().addInstrumentFromWav(wav());
		new AutoGeneratePatternAction().actionPerformed(null);
		// A single undo must remove the whole generated pattern, restore the first pattern as
		// current and leave the command history with nothing to undo.
		new UndoAction().actionPerformed(null);
		assertEquals(1, songs().getSong().getPatterns().size());
		assertSame(songs().getSong().getPatterns().get(0), songs().getCurrentPattern());
		assertFalse(Controler.getInstance().getCommand().canUndo());
	}

	@Test
	public void autoAssignGivesEachTrackTheKitInstrumentOfItsType() throws Exception {
		OrInstrument added = Controler.getInstance().getDrumkitManager().addInstrumentFromWav(wav());
		OrPattern pattern = songs().getCurrentPattern();
		Defaults defaults = songs().getSong().getDefaults();
		// The track starts with a null instrument and only an instrument type, so the assignment
		// can only come from the kit's instrument of that type.
		OrTrack track = new OrTrack(pattern, "t", 0, 0, 0, null, defaults.getFirstFantomfill(),
				defaults.getFirstScale(), false, false, false, 0);
		track.setInstrumentType(added.getInstrumentType());
		pattern.getTracks().add(track);
		new AutoAssignTracksAction().actionPerformed(null);
		Drumkit kit = Controler.getInstance().getDrumkit();
		assertSame(kit.getInstrumentByType(added.getInstrumentType()), track.getOrInstrument());
	}
}
