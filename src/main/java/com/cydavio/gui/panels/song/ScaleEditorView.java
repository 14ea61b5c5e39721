/*
 * Lists the song's scales and, under them, twelve check boxes from C to B, one per pitch class,
 * showing which notes the selected scale holds. Selecting a scale redraws the boxes through
 * showNotes. Ticking a box writes that pitch class straight to the selected scale and sets
 * mustCompute on the controller's Pl2Command. onNewSong reloads the list and selects the first
 * scale; it also runs at construction.
 */
package com.cydavio.gui.panels.song;

import com.cydavio.core.control.Controler;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.description.Scale;
import com.cydavio.core.listener.SongChangeListener;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The song's scales, and the notes of the chosen scale: a check box per note of the octave.
 */
public class ScaleEditorView extends JPanel implements SongChangeListener {

	private static final long serialVersionUID = 1L;
	/**
	 * The index of a name is the pitch class, 0 to 11, passed to the scale; the array's length
	 * sets the number of boxes and columns.
	 */
	private static final String[] NOTE_NAMES = { "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B" };
	private final DefaultListModel<Scale> scalesModel = new DefaultListModel<Scale>();
	private final JList<Scale> scales = new JList<Scale>(scalesModel);
	private final JCheckBox[] notes = new JCheckBox[NOTE_NAMES.length];

	public ScaleEditorView() {
		setLayout(new BorderLayout());
		add(new JScrollPane(scales), BorderLayout.CENTER);
		JPanel notesPanel = new JPanel(new GridLayout(1, NOTE_NAMES.length));
		for (int i = 0; i < notes.length; i++) {
			// A final copy of the index, so that each box's listener writes its own pitch class.
			final int pitchClass = i;
			notes[i] = new JCheckBox(NOTE_NAMES[i]);
			notes[i].addActionListener(e -> {
				if (scales.getSelectedValue() != null) {
					// The scale is changed directly, and mustCompute is set so the change is taken
					// into account.
					scales.getSelectedValue().setNoteInScale(pitchClass, notes[pitchClass].isSelected());
					Controler.getInstance().getPl2Command().setMustCompute(true);
				}
			});
			notesPanel.add(notes[i]);
		}
		add(notesPanel, BorderLayout.SOUTH);
		scales.addListSelectionListener(e -> showNotes());
		Controler.getInstance().getSongManager().addSongChangeListener(this);
		onNewSong(Controler.getInstance().getSong());
	}

	private void showNotes() {
		Scale scale = scales.getSelectedValue();
		for (int i = 0; i < notes.length; i++) {
			// With no scale selected, every box is disabled and unticked, so ticks cannot be lost
			// on nothing.
			notes[i].setEnabled(scale != null);
			notes[i].setSelected(scale != null && scale.isNoteInScale(i));
		}
	}

	public void onNewSong(OrSong orSong) {
		scalesModel.clear();
		for (Scale scale : orSong.getScales()) {
			scalesModel.addElement(scale);
		}
		if (!scalesModel.isEmpty()) {
			// Selecting the first scale fires the selection listener; the call to showNotes below
			// also covers a song with no scales.
			scales.setSelectedIndex(0);
		}
		showNotes();
	}

}
