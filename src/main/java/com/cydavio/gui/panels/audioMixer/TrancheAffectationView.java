/*
 * Shows one volume and pan strip per track of the current pattern, in a left-aligned flow. New
 * songs, changes of current pattern and pattern edits all call refresh. refresh compares the
 * pattern's track list with the copy it last showed. Only a difference rebuilds the strips;
 * otherwise each strip is just handed its track again so that changed values appear. shownTracks
 * and strips stay the same length, and strip i shows track i.
 */
package com.cydavio.gui.panels.audioMixer;

import com.cydavio.core.control.Controler;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.event.CurrentPatternChangeListener;
import com.cydavio.core.listener.SongChangeListener;
import com.cydavio.gui.widgets.OrWidget;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * The audio mixer: one strip per track of the current pattern, rebuilt when the tracks change.
 */
public class TrancheAffectationView extends JPanel implements SongChangeListener, CurrentPatternChangeListener {

	private static final long serialVersionUID = 1L;
	/**
	 * The tracks are copied into this list, so a later change to the pattern's own list shows up
	 * as a difference in refresh.
	 */
	private final List<OrTrack> shownTracks = new ArrayList<OrTrack>();
	private final List<TrancheVolPanView> strips = new ArrayList<TrancheVolPanView>();

	public TrancheAffectationView() {
		setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
		setBackground(OrWidget.COLOR_BORDER_RACK);
		Controler.getInstance().getSongManager().addSongChangeListener(this);
		Controler.getInstance().addChangeCurrentPatternListener(this);
		Controler.getInstance().addPatternModifiedListener(this::refresh);
		refresh();
	}

	/** Rebuilds the strips when the tracks differ from those shown, else shows their values again. */
	public void refresh() {
		OrPattern pattern = Controler.getInstance().getSongManager().getCurrentPattern();
		// With no current pattern there are no tracks, so every strip is removed.
		List<OrTrack> tracks = pattern == null ? new ArrayList<OrTrack>() : pattern.getTracks();
		// List equals compares the elements in order, so reordering the tracks also rebuilds the
		// strips.
		if (!tracks.equals(shownTracks)) {
			removeAll();
			strips.clear();
			shownTracks.clear();
			shownTracks.addAll(tracks);
			for (OrTrack track : tracks) {
				strips.add(new TrancheVolPanView());
				add(strips.get(strips.size() - 1));
			}
			revalidate();
			repaint();
		}
		// This also runs right after a rebuild, which is how the new strips get their tracks.
		for (int i = 0; i < strips.size(); i++) {
			strips.get(i).setTrack(shownTracks.get(i));
		}
	}

	public void onNewSong(OrSong orSong) {
		refresh();
	}

	public void currentPatternChanged(OrPattern currentPattern) {
		refresh();
	}

}
