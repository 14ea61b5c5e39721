/*
 * Two columns side by side. The left one lists the song's patterns above a new-pattern button. The
 * right one lists the pattern sequence above a repeat spinner, add and remove buttons and a
 * song-mode check box. Edits go to the controller's command object or pattern sequencer manager,
 * and the lists are filled only by refresh. refresh runs at construction, for new songs and on
 * pattern-modified notifications. The refreshing flag keeps refresh's own selection of the current
 * pattern from opening it again; a user's click opens the pattern through PanelControlerMdi.
 */
package com.cydavio.gui.panels.patternSequencer;

import com.cydavio.core.control.Controler;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.description.Patternsequencer;
import com.cydavio.core.listener.SongChangeListener;
import com.cydavio.gui.controler.PanelControlerMdi;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The song's patterns (a click opens one, a button adds one) and its pattern sequence (the current
 * pattern added with a repeat count, an entry removed, song mode on or off).
 */
public class PatSeqView extends JPanel implements SongChangeListener {

	private static final long serialVersionUID = 1L;
	private final DefaultListModel<OrPattern> patternsModel = new DefaultListModel<OrPattern>();
	private final JList<OrPattern> patterns = new JList<OrPattern>(patternsModel);
	private final DefaultListModel<Patternsequencer> sequenceModel = new DefaultListModel<Patternsequencer>();
	private final JList<Patternsequencer> sequence = new JList<Patternsequencer>(sequenceModel);
	/**
	 * Repeat count from 1 to 64, default 1, step 1; the model holds Integer values, which the add
	 * button casts.
	 */
	private final JSpinner repeat = new JSpinner(new SpinnerNumberModel(1, 1, 64, 1));
	private final JCheckBox songMode = new JCheckBox("song mode");
	private boolean refreshing;

	public PatSeqView() {
		setLayout(new GridLayout(1, 2, 4, 4));
		JPanel left = new JPanel(new BorderLayout());
		left.add(new JScrollPane(patterns), BorderLayout.CENTER);
		JButton newPattern = new JButton("new pattern");
		newPattern.addActionListener(e -> Controler.getInstance().getCommand()
				.addPattern(new OrPattern("pattern " + (Controler.getInstance().getSong().getPatterns().size() + 1))));
		left.add(newPattern, BorderLayout.SOUTH);
		patterns.addListSelectionListener(e -> {
			// Acts only on a settled, user-made selection; the selection refresh makes comes while
			// refreshing is true.
			if (!e.getValueIsAdjusting() && !refreshing && patterns.getSelectedValue() != null) {
				PanelControlerMdi.getInstance().openPattern(patterns.getSelectedValue());
			}
		});
		add(left);

		JPanel right = new JPanel(new BorderLayout());
		right.add(new JScrollPane(sequence), BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		JButton add = new JButton("add");
		add.addActionListener(e -> {
			// Adds the current pattern, which need not be the one selected in the list; with no
			// current pattern nothing is added.
			OrPattern current = Controler.getInstance().getSongManager().getCurrentPattern();
			if (current != null) {
				Controler.getInstance().getCommand().addPatternSequencer(new Patternsequencer(current, (Integer) repeat.getValue()));
			}
		});
		JButton remove = new JButton("remove");
		remove.addActionListener(e -> {
			// Nothing happens unless a sequence entry is selected.
			if (sequence.getSelectedValue() != null) {
				Controler.getInstance().getCommand().removePatternSequencer(sequence.getSelectedValue());
			}
		});
		songMode.addActionListener(e -> {
			// The check box only sets the play mode on the manager; refresh reads the mode back
			// from the song.
			if (songMode.isSelected()) {
				Controler.getInstance().getPatternSequencerManager().setSongPlayMode();
			} else {
				Controler.getInstance().getPatternSequencerManager().setPatternPlayMode();
			}
		});
		buttons.add(repeat);
		buttons.add(add);
		buttons.add(remove);
		buttons.add(songMode);
		right.add(buttons, BorderLayout.SOUTH);
		add(right);
		Controler.getInstance().getSongManager().addSongChangeListener(this);
		Controler.getInstance().addPatternModifiedListener(this::refresh);
		refresh();
	}

	/** Lists the song's patterns and sequence again. */
	public void refresh() {
		refreshing = true;
		OrSong song = Controler.getInstance().getSong();
		patternsModel.clear();
		for (OrPattern pattern : song.getPatterns()) {
			patternsModel.addElement(pattern);
		}
		// Under refreshing, so re-selecting the current pattern does not open it again; false
		// means the list is not scrolled to it.
		patterns.setSelectedValue(Controler.getInstance().getSongManager().getCurrentPattern(), false);
		sequenceModel.clear();
		for (Patternsequencer entry : song.getPatternSequencers()) {
			sequenceModel.addElement(entry);
		}
		// setSelected fires no action event, so showing the song's mode does not run the play-mode
		// listener.
		songMode.setSelected(song.isSongMode());
		refreshing = false;
	}

	public void onNewSong(OrSong orSong) {
		refresh();
	}

}
