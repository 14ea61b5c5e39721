/*
 * Starts the program on the Swing event thread and builds the main window. The constructor
 * restores the saved bounds, wires the desktop, icon bar and menu into PanelControlerMdi, and
 * loads the default song and drumkit. It then makes each view and wraps it in an internal frame
 * that is registered with the controller. Closing goes through QuitAction, which saves the
 * geometry. Once every frame exists, all are iconified, the current pattern is announced, and the
 * pattern editor is shown.
 */
package com.cydavio.gui;

import com.cydavio.core.control.Controler;
import com.cydavio.core.model.OrProperties;
import com.cydavio.desktop.gui.OrMenuForDesktop;
import com.cydavio.desktop.gui.action.QuitAction;
import com.cydavio.gui.controler.PanelControlerMdi;
import com.cydavio.gui.frames.OrJInternalFrame;
import com.cydavio.gui.panels.audioMixer.TrancheAffectationView;
import com.cydavio.gui.panels.drumkit.DrumkitView;
import com.cydavio.gui.panels.help.AboutPanel;
import com.cydavio.gui.panels.help.HelpPanel;
import com.cydavio.gui.panels.pattern.stepseq.PatternEditorView;
import com.cydavio.gui.panels.patternSequencer.PatSeqView;
import com.cydavio.gui.panels.pianoroll.MelodicPolyView;
import com.cydavio.gui.panels.settings.SoundSettingsView;
import com.cydavio.gui.panels.softsynth.SoftSynthInstRack;
import com.cydavio.gui.panels.song.ScaleEditorView;
import com.cydavio.gui.panels.song.SongInfosView;
import com.cydavio.gui.widgets.OrXScrollPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The program's start: the main window with the menu bar, the icon bar and the desktop holding one
 * internal frame per view.
 */
public class OrdbMdiMain extends JFrame {

	private static final long serialVersionUID = 1L;
	public static final String CYDAVIO_NAME = "Cydavio";
	public static final String VERSION = "0.9.07";
	/**
	 * Set first thing in the constructor, so code run while the window is built already sees it.
	 */
	private static OrdbMdiMain instance = null;
	private final JDesktopPane jDesktopPane = new JDesktopPane();

	public static void main(String[] args) {
		// The window is built on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeLater(() -> new OrdbMdiMain().setVisible(true));
	}

	/** The main window, null until it is made. */
	public static OrdbMdiMain getInstance() {
		return instance;
	}

	public OrdbMdiMain() {
		super(CYDAVIO_NAME + " " + VERSION);
		instance = this;
		OrProperties properties = OrProperties.getInstance();
		setBounds(properties.getMdiMainX(), properties.getMdiMainY(), properties.getMdiMainW(), properties.getMdiMainH());
		// The listener below handles closing, so the window only goes away through QuitAction,
		// which saves the settings first.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				new QuitAction().actionPerformed(null);
			}
		});
		PanelControlerMdi p = PanelControlerMdi.getInstance();
		p.setjDesktopPane(jDesktopPane);
		OrJPanelIconBar iconBar = new OrJPanelIconBar();
		p.setOrJPanelIconBar(iconBar);
		OrMenuForDesktop menu = new OrMenuForDesktop();
		p.setOrMenuForDesktop(menu);
		setJMenuBar(menu);
		getContentPane().add(iconBar, BorderLayout.NORTH);
		getContentPane().add(jDesktopPane, BorderLayout.CENTER);

		// Loading happens before the views below are made, so each view is built over a loaded
		// song and kit.
		Controler.getInstance().getSongManager().loadDefaultSong();
		Controler.getInstance().getDrumkitManager().loadDefaultDrumkit();

		DrumkitView drumkitView = new DrumkitView();
		p.setDrumkitView(drumkitView);
		// The number is the frame's tab id, matching the icon bar's ids 1 to 8; frames given 0
		// match none of them.
		p.setFrameDrumkit(frame("drumkit", 1, drumkitView));
		TrancheAffectationView mixer = new TrancheAffectationView();
		p.setTrancheAffectationView(mixer);
		p.setFrameAudioMixerView(frame("audio mixer", 2, mixer));
		PatSeqView patSeqView = new PatSeqView();
		p.setPatSeqView(patSeqView);
		// The same view is registered under both roles the controller holds it for.
		p.setOrPatternListRack(patSeqView);
		p.setFramePatternList(frame("patterns and sequence", 3, patSeqView));
		p.setFramePianoRoll(frame("piano roll", 4, pianoRoll()));
		PatternEditorView patternEditorView = new PatternEditorView();
		p.setPatternEditorView(patternEditorView);
		p.setFramePatternEditor(frame("pattern editor", 5, patternEditorView));
		SoftSynthInstRack softSynthInstRack = new SoftSynthInstRack();
		p.setSoftSynthInstRack(softSynthInstRack);
		p.setFrameSoftSynth(frame("soft synth", 6, softSynthInstRack));
		p.setFrameScaleEditor(frame("scale editor", 7, new ScaleEditorView()));
		p.setFrameSoundSettings(frame("sound settings", 8, new SoundSettingsView()));
		SongInfosView songInfosView = new SongInfosView();
		p.setSongInfosView(songInfosView);
		p.setFrameSongInfosView(frame("song infos", 0, songInfosView));
		p.setFrameHelp(frame("help", 0, new HelpPanel("help")));
		p.setFrameAbout(frame("about", 0, new AboutPanel("about")));

		// Once the desktop has its size, and whenever it changes, every frame is placed and sized inside it,
		// moved towards the top left before it is narrowed, so that its whole view shows where there is room.
		jDesktopPane.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				for (JInternalFrame frame : jDesktopPane.getAllFrames()) {
					if (!frame.isMaximum()) {
						// Example: a 500-wide frame at x 400 on an 800-wide desktop moves to x 300
						// and keeps its width. On a 300-wide desktop it moves to x 0 and narrows
						// to 300.
						int x = Math.max(0, Math.min(frame.getX(), jDesktopPane.getWidth() - frame.getWidth()));
						int y = Math.max(0, Math.min(frame.getY(), jDesktopPane.getHeight() - frame.getHeight()));
						frame.setBounds(x, y, Math.min(frame.getWidth(), jDesktopPane.getWidth() - x),
								Math.min(frame.getHeight(), jDesktopPane.getHeight() - y));
					}
				}
			}
		});
		// Every frame starts iconified and hidden, so that its first toggle shows it.
		p.iconizeAllActionPerformed(null, false);
		// The views read the loaded song when made; the step cursor learns the pattern's length
		// only from the current-pattern listeners.
		Controler.getInstance().notifyCurrentPatternChanged(Controler.getInstance().getSongManager().getCurrentPattern());
		// Forced, so the pattern editor is shown rather than toggled off again.
		p.tsbPatternViewActionPerformed(null, true);
	}

	private OrJInternalFrame frame(String title, int tabId, Component view) {
		OrJInternalFrame frame = new OrJInternalFrame(title, tabId, view);
		// The size after construction is clamped to a width of 420 to 1000 and a height of 320 to
		// 650; a 300 by 200 frame becomes 420 by 320.
		frame.setSize(Math.min(Math.max(frame.getWidth(), 400) + 20, 1000), Math.min(Math.max(frame.getHeight(), 300) + 20, 650));
		// Each frame is offset 24 pixels per component already on the desktop, so the frames
		// cascade; the third lands at 48, 48.
		frame.setLocation(24 * jDesktopPane.getComponentCount(), 24 * jDesktopPane.getComponentCount());
		jDesktopPane.add(frame);
		frame.setVisible(true);
		return frame;
	}

	/** The piano roll of the current track, with the strip below it that zooms and scrolls it. */
	private Component pianoRoll() {
		MelodicPolyView melodicPolyView = new MelodicPolyView();
		// The strip paints its scroll bar over its normal painting and passes zoom and scroll to
		// the roll through the listener added below.
		OrXScrollPanel scroll = new OrXScrollPanel() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				displayOrScrollBar(g);
			}
		};
		scroll.setPreferredSize(new Dimension(600, OrXScrollPanel.STRIP_HEIGHT));
		scroll.addOrXScrollListener(melodicPolyView);
		// The roll shows the current track: it is hidden while there is none.
		Runnable follow = () -> {
			melodicPolyView.setVisible(Controler.getInstance().getSongManager().getCurrentTrack() != null);
			melodicPolyView.repaint();
		};
		// Both pattern edits and current-pattern changes rerun follow; the direct call sets
		// visibility for the song already loaded.
		Controler.getInstance().addPatternModifiedListener(follow);
		Controler.getInstance().addChangeCurrentPatternListener(pattern -> follow.run());
		follow.run();
		JPanel panel = new JPanel(new BorderLayout());
		// The roll scrolls in a 600 by 400 viewport, and the zoom strip stays fixed below it.
		JScrollPane pane = new JScrollPane(melodicPolyView);
		pane.setPreferredSize(new Dimension(600, 400));
		panel.add(pane, BorderLayout.CENTER);
		panel.add(scroll, BorderLayout.SOUTH);
		return panel;
	}

}
