/*
 * Shows the current song's name, tempo and info text. The fields are filled from the song by
 * onNewSong, at construction and when the song manager reports a song. They are written back only
 * by apply, which also sets mustCompute on Pl2Command and calls notifySongChanged. Pattern edits
 * refresh only the info label.
 */
package com.cydavio.gui.panels.song;

import com.cydavio.core.control.Controler;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.listener.SongChangeListener;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * The current song's name and tempo, written to the song with apply, and its infos.
 */
public class SongInfosView extends JPanel implements SongChangeListener {

	private static final long serialVersionUID = 1L;
	private final JTextField name = new JTextField(20);
	/**
	 * Tempo from 20 to 400, default 120, step 1; the model holds Integer values, which apply
	 * casts.
	 */
	private final JSpinner tempo = new JSpinner(new SpinnerNumberModel(120, 20, 400, 1));
	private final JLabel infos = new JLabel();

	public SongInfosView() {
		super(new BorderLayout(4, 4));
		JPanel grid = new JPanel(new GridLayout(0, 2, 4, 4));
		grid.add(new JLabel("name"));
		grid.add(name);
		grid.add(new JLabel("tempo"));
		grid.add(tempo);
		JButton apply = new JButton("apply");
		apply.addActionListener(e -> apply());
		grid.add(apply);
		add(grid, BorderLayout.WEST);
		add(infos, BorderLayout.SOUTH);
		Controler.getInstance().getSongManager().addSongChangeListener(this);
		// Pattern edits update only the info text, leaving any unapplied name or tempo typed in
		// the fields untouched.
		Controler.getInstance().addPatternModifiedListener(() -> infos.setText(Controler.getInstance().getSong().getInfos()));
		onNewSong(Controler.getInstance().getSong());
	}

	private void apply() {
		OrSong song = Controler.getInstance().getSong();
		song.setName(name.getText());
		song.setTempo((Integer) tempo.getValue());
		// Set after the name and tempo are written, so the next computation sees the new tempo.
		Controler.getInstance().getPl2Command().setMustCompute(true);
		Controler.getInstance().getSongManager().notifySongChanged();
	}

	public void onNewSong(OrSong orSong) {
		name.setText(orSong.getName());
		tempo.setValue(orSong.getTempo());
		infos.setText(orSong.getInfos());
	}

}
