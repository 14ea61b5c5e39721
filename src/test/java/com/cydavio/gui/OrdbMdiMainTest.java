/*
 * Starts the real main window once for the whole class and runs each test body on the event thread
 * through edt, which hands the body's failure back to the test thread. Helpers search the
 * component tree depth-first by predicate, dispatch synthetic mouse events straight to a
 * component, and make a new song with one track by pressing the pattern editor's add track button.
 * The window, its frames and the controller singletons persist from test to test. So most tests
 * start a new song, and the tests that change a song name or a saved setting restore it
 * afterwards.
 */
package com.cydavio.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cydavio.core.control.Controler;
import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.drumkit.Drumkit;
import com.cydavio.core.model.OrProperties;
import com.cydavio.core.orsnd.player.Player;
import com.cydavio.desktop.gui.swing.widget.OrJPanelMiniLevel;
import com.cydavio.gui.controler.PanelControlerMdi;
import com.cydavio.gui.frames.OrJInternalFrame;
import com.cydavio.gui.panels.pianoroll.MelodicPolyView;
import com.cydavio.gui.widgets.OrOsb;
import com.cydavio.gui.widgets.controls.OrMsb;
import com.cydavio.gui.widgets.levels.OrRotativeButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The main window as the program starts it, driven on the event thread. Run under xvfb-run. */
public class OrdbMdiMainTest {

	/**
	 * Built once in start and used by every test.
	 */
	private static OrdbMdiMain main;
	/**
	 * The controller singleton that holds the window's frames and views.
	 */
	private static final PanelControlerMdi p = PanelControlerMdi.getInstance();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Unlike Runnable, it lets a test body throw checked exceptions.
	 */
	interface Body {
		void run() throws Exception;
	}

	/**
	 * invokeAndWait blocks until the body has run. An AssertionError, being no Exception, passes
	 * the inner catch and is rethrown here as the cause unchanged. A checked exception instead
	 * arrives wrapped in a RuntimeException.
	 */
	private static void edt(Body body) throws Throwable {
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					body.run();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	@BeforeClass
	public static void start() throws Throwable {
		// MouseEvent's class initializer takes the toolkit lock, under which the toolkit thread makes
		// the window's first MouseEvent: initialized before any window shows, the two cannot deadlock.
		Class.forName(MouseEvent.class.getName());
		// The window is built and shown on the event thread, as Swing requires.
		edt(() -> {
			main = new OrdbMdiMain();
			main.setVisible(true);
		});
	}

	/** A new song whose pattern holds one track added through the pattern editor's button. */
	private static OrTrack newSongWithATrack() {
		Controler.getInstance().getSongManager().newSong();
		((JButton) find(p.getPatternEditorView(), c -> c instanceof JButton && "add track".equals(((JButton) c).getText()))).doClick();
		// validate lays out the components the new track added before tests click its cells.
		main.validate();
		return Controler.getInstance().getSongManager().getCurrentPattern().getTracks().get(0);
	}

	/**
	 * Depth-first, parent before children, returning the first match or null; a predicate that
	 * always answers false visits every component, which the soft synth test uses to act on each
	 * one.
	 */
	private static Component find(Container in, java.util.function.Predicate<Component> test) {
		for (Component c : in.getComponents()) {
			if (test.test(c)) {
				return c;
			}
			if (c instanceof Container) {
				Component found = find((Container) c, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void click(Component c, int x, int id) {
		// Sends one event with no modifiers at (x, 2) with click count 1, straight to the
		// component rather than through the event queue; id picks press, drag or click.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, 2, 1, false));
	}

	@Test
	public void startsWithItsMenuBarAndElevenFrames() throws Throwable {
		edt(() -> {
			assertTrue(main.getTitle().startsWith(OrdbMdiMain.CYDAVIO_NAME));
			assertSame(p.getOrMenuForDesktop(), main.getJMenuBar());
			List<OrJInternalFrame> frames = Arrays.asList(p.getFramePatternEditor(), p.getFramePatternList(),
					p.getFrameDrumkit(), p.getFrameSoftSynth(), p.getFramePianoRoll(), p.getFrameAudioMixerView(),
					p.getFrameScaleEditor(), p.getFrameSoundSettings(), p.getFrameSongInfosView(), p.getFrameHelp(),
					p.getFrameAbout());
			assertFalse(frames.contains(null));
			// Eleven distinct non-null frames means no two getters return the same frame.
			assertEquals(11, new HashSet<OrJInternalFrame>(frames).size());
			assertNotNull(p.getPatSeqView());
			assertTrue(p.getFramePatternEditor().isVisible());
		});
	}

	@Test
	public void aCellClickAddsANoteAndASecondClickRemovesIt() throws Throwable {
		edt(() -> {
			OrTrack track = newSongWithATrack();
			// Clicking cell 3 of the first track's row adds one note at step 3, and clicking it
			// again removes it.
			p.getPatternEditorView().getNotesViews().get(0).getCell(3).doClick();
			assertEquals(1, track.getNoteAtStep(3).size());
			p.getPatternEditorView().getNotesViews().get(0).getCell(3).doClick();
			assertTrue(track.getNotes().isEmpty());
		});
	}

	@Test
	public void theDivisionMenuChangesTheClickedNote() throws Throwable {
		edt(() -> {
			OrTrack track = newSongWithATrack();
			p.getPatternEditorView().getNotesViews().get(0).getCell(0).doClick();
			OrNote note = track.getNotes().get(0);
			OrMsb msb = (OrMsb) find(p.getPatternEditorView().getJPanelDivNote(), c -> c instanceof OrMsb);
			// Presses just right of the widget's middle, for example x 51 for a width of 100,
			// which is expected to set the note's division to 3.
			click(msb, msb.getWidth() * 2 / 4 + 1, MouseEvent.MOUSE_PRESSED);
			assertEquals(3, note.getDiv());
		});
	}

	@Test
	public void theArpeggiatorKnobsEditTheClickedNotesPreset() throws Throwable {
		edt(() -> {
			OrTrack track = newSongWithATrack();
			p.getPatternEditorView().getNotesViews().get(0).getCell(0).doClick();
			// The knob is found by its tooltip text exactly as the widget has it.
			OrRotativeButton length = (OrRotativeButton) find(p.getPatternEditorView(),
					c -> c instanceof OrRotativeButton && "Lenght of echo".equals(((OrRotativeButton) c).getToolTipText()));
			// A press at x 2 followed by a drag to x 40 should raise the level above 4, and the
			// note's fantomfill length must equal the level truncated to an int.
			click(length, 2, MouseEvent.MOUSE_PRESSED);
			click(length, 40, MouseEvent.MOUSE_DRAGGED);
			assertTrue(length.getLevel() > 4);
			assertEquals((int) length.getLevel(), track.getNotes().get(0).getFantomfill().getLength());
		});
	}

	private static void pressInSoftSynth(String button) {
		((JButton) find(p.getSoftSynthInstRack(), c -> c instanceof JButton && button.equals(((JButton) c).getText()))).doClick();
	}

	/** Presses the soft synth's apply and gives the frames of the current song's sound. */
	private static float[] appliedSound() {
		// Only after apply do the song's defaults hold the regenerated frames that are read back.
		pressInSoftSynth("apply");
		return Controler.getInstance().getSong().getDefaults().getFirstGeneratedSound().getInnerSample().getLeftDatas();
	}

	@Test
	public void theSoftSynthEditsTheCurrentSongsSoundWhichComesBackTheSameFromItsFile() throws Throwable {
		edt(() -> {
			SongManager songManager = Controler.getInstance().getSongManager();
			songManager.newSong();
			float[] fresh = appliedSound();
			// every box checked and every fader moved, to 53 where it goes that far: (int) (0.53f * 100) is 52
			find(p.getSoftSynthInstRack(), c -> {
				if (c instanceof OrJPanelMiniLevel) {
					((OrJPanelMiniLevel) c).setLevel(53);
				} else if (c instanceof JCheckBox) {
					((JCheckBox) c).setSelected(true);
				}
				// Answering false keeps the search going, so every fader and check box in the rack
				// is reached.
				return false;
			});
			// as the mixer does: the moved faders stay
			songManager.notifySongChanged();
			float[] edited = appliedSound();
			assertFalse(Arrays.equals(fresh, edited));
			File file = tmp.newFile();
			// The edited song is saved, a new song must give the fresh frames again, and loading
			// the file must give the edited frames exactly, with a tolerance of 0.
			songManager.saveSong(songManager.getSong(), file);

			songManager.newSong();
			assertArrayEquals(fresh, appliedSound(), 0);
			songManager.setSong(songManager.loadSong(file));
			assertArrayEquals(edited, appliedSound(), 0);
		});
	}

	@Test
	public void theSoftSynthTestPlaysTheGeneratedSoundWithAnEmptyKit() throws Throwable {
		edt(() -> {
			Controler.getInstance().getDrumkitManager().setDrumkit(new Drumkit("empty"));
			Controler.getInstance().getSongManager().newSong();
			pressInSoftSynth("test");
			// Computing the first segment gives a left level above 0 only if the test press queued
			// the generated sound despite the empty kit; stop leaves the player idle for later
			// tests.
			Player.getInstance().computeSegment(0);
			assertTrue(Player.getInstance().getLevelLeft() > 0);
			Player.getInstance().stop();
		});
	}

	@Test
	public void theMixerMuteButtonMutesItsTrack() throws Throwable {
		edt(() -> {
			OrTrack track = newSongWithATrack();
			Component mute = find(p.getTrancheAffectationView(), c -> c instanceof OrOsb && "mute".equals(((OrOsb) c).getToolTipText()));
			// The mute toggle is found by its tooltip and reacts to a click event, not to a press.
			click(mute, 2, MouseEvent.MOUSE_CLICKED);
			assertTrue(track.isMute());
		});
	}

	@Test
	public void theIconBarButtonsShowTheirFrames() throws Throwable {
		edt(() -> {
			OrJInternalFrame[] frames = { p.getFrameDrumkit(), p.getFrameAudioMixerView(), p.getFramePatternList(),
					p.getFramePianoRoll(), p.getFramePatternEditor(), p.getFrameSoftSynth(), p.getFrameScaleEditor(),
					p.getFrameSoundSettings() };
			// Everything is iconized first, so each tab button must itself bring its frame back;
			// tabs 1 to 8 follow the order of the frames array.
			p.iconizeAllActionPerformed(null, false);
			OrJPanelIconBar bar = (OrJPanelIconBar) find(main.getContentPane(), c -> c instanceof OrJPanelIconBar);
			for (int tab = 1; tab <= 8; tab++) {
				bar.getTabButton(tab).doClick();
				assertTrue(frames[tab - 1].isVisible() && !frames[tab - 1].isIcon());
				assertEquals(tab, frames[tab - 1].getTabId());
				assertTrue(bar.getTabButton(tab).isSelected());
			}
		});
	}

	@Test
	public void theSongInfosFrameShowsTheTempoWholeWhateverTheSongsName() throws Throwable {
		edt(() -> {
			String name = Controler.getInstance().getSong().getName();
			// The long name is set only while the frame opens and is then restored; the tempo
			// spinner's bounds, converted to viewport coordinates, must fit inside the viewport.
			Controler.getInstance().getSong().setName("My first groove for the band");
			p.openSongInfos(Controler.getInstance().getSong());
			Controler.getInstance().getSong().setName(name);
			main.validate();
			JScrollPane scroll = (JScrollPane) p.getFrameSongInfosView().getContentPane().getComponent(0);
			Component tempo = find(scroll.getViewport(), c -> c instanceof JSpinner);
			Rectangle shown = SwingUtilities.convertRectangle(tempo.getParent(), tempo.getBounds(), scroll.getViewport());
			assertTrue(shown + " in " + scroll.getViewport().getSize(),
					new Rectangle(scroll.getViewport().getSize()).contains(shown));
		});
	}

	@Test
	public void aKeypadDigitInThePianoRollOnlyChoosesTheOctave() throws Throwable {
		edt(() -> {
			OrTrack track = newSongWithATrack();
			Controler.getInstance().getDrumkitManager().setDrumkit(new Drumkit("empty"));
			// The piano roll edits the current track, so the new track is made current first.
			Controler.getInstance().getSongManager().setCurrentTrack(track);
			// as the focused roll receives them
			MelodicPolyView roll = (MelodicPolyView) find(p.getFramePianoRoll().getContentPane(), c -> c instanceof MelodicPolyView);
			// Keys go to keyPressed directly, as the focused roll would get them; the keypad digit
			// must add no note, and the C that follows adds the note whose pitch is checked.
			roll.keyPressed(new KeyEvent(roll, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_NUMPAD3, '3'));
			assertTrue(track.getNotes().isEmpty());
			roll.keyPressed(new KeyEvent(roll, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_C, 'c'));
			assertEquals(12, track.getNotes().get(0).getPitch());
		});
	}

	@Test
	public void theSoundSettingsSavedAreReadAgainAtTheNextStart() throws Throwable {
		edt(() -> {
			OrProperties properties = OrProperties.getInstance();
			int undoLevel = properties.getUndoLevel();
			JScrollPane scroll = (JScrollPane) p.getFrameSoundSettings().getContentPane().getComponent(0);
			Component settings = scroll.getViewport().getView();
			((JSpinner) ((Container) settings).getComponent(5)).setValue(undoLevel + 1);
			((JButton) find((Container) settings, c -> c instanceof JButton && "save".equals(((JButton) c).getText()))).doClick();
			// the next start reads the settings anew
			Field loaded = OrProperties.class.getDeclaredField("properties");
			loaded.setAccessible(true);
			// Nulling the private field through reflection drops the settings already loaded, so
			// the assertion checks what was saved.
			loaded.set(properties, null);
			assertEquals(undoLevel + 1, properties.getUndoLevel());
			// Puts back and saves the original undo level, so later runs start from the same
			// setting.
			properties.setUndoLevel(undoLevel);
			properties.save();
		});
	}
}
