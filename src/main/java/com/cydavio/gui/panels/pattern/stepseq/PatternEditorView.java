/*
 * The step editor for the current pattern. The centre holds the step cursor header above a
 * vertical stack of OrJpNotesView rows and an add-track button. The east side stacks
 * JPanelRollNote, JPanelDivNote and JPanelFantom. Song changes, current-pattern changes and
 * pattern edits all call refresh. refresh throws every row away and builds new ones, so the cells
 * follow the pattern as of the last notification. A click in any row reaches noteClicked, which
 * points the menus at the track and note just clicked.
 */
package com.cydavio.gui.panels.pattern.stepseq;

import com.cydavio.core.control.Controler;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.drumkit.OrInstrument;
import com.cydavio.core.event.CurrentPatternChangeListener;
import com.cydavio.core.listener.SongChangeListener;
import com.cydavio.desktop.gui.swing.widget.pattern.cursor.TrackViewHeader;
import com.cydavio.gui.panels.pattern.stepseq.noteMenu.JPanelDivNote;
import com.cydavio.gui.panels.pattern.stepseq.noteMenu.JPanelFantom;
import com.cydavio.gui.panels.pattern.stepseq.noteMenu.JPanelRollNote;
import com.cydavio.gui.widgets.OrWidget;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The step editor of the current pattern: the step cursor above one row of cells per track, and
 * beside them the menus of the clicked note.
 */
public class PatternEditorView extends JPanel implements SongChangeListener, CurrentPatternChangeListener {

	private static final long serialVersionUID = 1L;
	private final JPanel rows = new JPanel();
	/**
	 * Holds the same views as rows, in track order, so index i is track i of the current pattern;
	 * the list is refilled on each refresh.
	 */
	private final List<OrJpNotesView> notesViews = new ArrayList<OrJpNotesView>();
	private final JPanelRollNote jPanelRollNote = new JPanelRollNote();
	private final JPanelDivNote jPanelDivNote = new JPanelDivNote();
	private final JPanelFantom jPanelFantom = new JPanelFantom();

	public PatternEditorView() {
		setLayout(new BorderLayout());
		setBackground(OrWidget.COLOR_BACK_RACK);
		JPanel grid = new JPanel(new BorderLayout());
		grid.add(new TrackViewHeader(), BorderLayout.NORTH);
		rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
		rows.setBackground(OrWidget.COLOR_BACK_RACK);
		grid.add(rows, BorderLayout.CENTER);
		JButton addTrack = new JButton("add track");
		addTrack.addActionListener(e -> addTrack());
		grid.add(addTrack, BorderLayout.SOUTH);
		add(grid, BorderLayout.CENTER);
		JPanel menus = new JPanel();
		menus.setLayout(new BoxLayout(menus, BoxLayout.Y_AXIS));
		menus.add(jPanelRollNote);
		menus.add(jPanelDivNote);
		menus.add(jPanelFantom);
		add(menus, BorderLayout.EAST);
		Controler.getInstance().getSongManager().addSongChangeListener(this);
		Controler.getInstance().addChangeCurrentPatternListener(this);
		Controler.getInstance().addPatternModifiedListener(this::refresh);
		refresh();
	}

	/** Rebuilds one row per track of the current pattern. */
	public void refresh() {
		// Every row is discarded, even when nothing changed; the menus keep the note last clicked.
		rows.removeAll();
		notesViews.clear();
		OrPattern pattern = Controler.getInstance().getSongManager().getCurrentPattern();
		if (pattern != null) {
			for (OrTrack track : pattern.getTracks()) {
				OrJpNotesView view = new OrJpNotesView(pattern, track, this::noteClicked);
				notesViews.add(view);
				rows.add(view);
			}
		}
		// The rows' contents changed after layout, so revalidate lays them out again and repaint
		// clears rows that were removed.
		rows.revalidate();
		rows.repaint();
	}

	private void noteClicked(OrTrack track, OrNote note) {
		// Only the JPanelFantom menu gets the track; a click on a track's name passes a null note
		// to all three menus.
		jPanelFantom.setTrack(track);
		jPanelRollNote.setOrNote(note);
		jPanelDivNote.setOrNote(note);
		jPanelFantom.setOrNote(note);
	}

	/** Adds a track to the current pattern, on the kit's next instrument. */
	private void addTrack() {
		OrPattern pattern = Controler.getInstance().getSongManager().getCurrentPattern();
		if (pattern == null) {
			return;
		}
		OrSong song = Controler.getInstance().getSong();
		List<OrInstrument> instruments = Controler.getInstance().getDrumkit().getInstruments();
		// Instruments are assigned in turn by track count: with 3 instruments and 4 tracks, n = 4
		// picks index 4 % 3 = 1, the second instrument, for "track 5".
		int n = pattern.getTracks().size();
		// An empty kit gives no instrument, and the id passed below is then 0.
		OrInstrument instrument = instruments.isEmpty() ? null : instruments.get(n % instruments.size());
		OrTrack track = new OrTrack(pattern, "track " + (n + 1),
				instrument == null ? 0 : instrument.getId(), 60, 0, instrument, song.getDefaults().getFirstFantomfill(),
				song.getDefaults().getFirstScale(), false, false, false, 0);
		// The track is added through the controller's command object, not on the pattern itself.
		Controler.getInstance().getCommand().addTrack(pattern, track);
	}

	public void onNewSong(OrSong orSong) {
		refresh();
	}

	public void currentPatternChanged(OrPattern currentPattern) {
		refresh();
	}

	/**
	 * Returns the live list, whose contents are replaced on every refresh, so views held by a
	 * caller go stale after the next one.
	 */
	public List<OrJpNotesView> getNotesViews() {
		return notesViews;
	}

	public JPanelDivNote getJPanelDivNote() {
		return jPanelDivNote;
	}

}
