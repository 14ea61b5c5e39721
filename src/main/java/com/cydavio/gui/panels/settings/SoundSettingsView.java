/*
 * Edits three values of the OrProperties singleton in a two-column grid of labels and spinners.
 * The spinners are filled from the properties once, at construction, so later changes made
 * elsewhere are not shown. Pressing save writes all three values back and then calls save. Nothing
 * is written before save is pressed.
 */
package com.cydavio.gui.panels.settings;

import com.cydavio.core.model.OrProperties;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The render latency, frame size and undo level, saved with the settings.
 */
public class SoundSettingsView extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Latency from 0 to 1 << 20 (1048576), in steps of 4.
	 */
	private final JSpinner latency = new JSpinner(new SpinnerNumberModel(0, 0, 1 << 20, 4));
	/**
	 * Frame size from 0 to 64, in steps of 4.
	 */
	private final JSpinner frameSize = new JSpinner(new SpinnerNumberModel(0, 0, 64, 4));
	/**
	 * Undo level from 1 to 10000.
	 */
	private final JSpinner undoLevel = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));

	public SoundSettingsView() {
		setLayout(new GridLayout(0, 2, 4, 4));
		OrProperties properties = OrProperties.getInstance();
		latency.setValue(properties.getLatency());
		frameSize.setValue(properties.getRenderFrameSize());
		undoLevel.setValue(properties.getUndoLevel());
		add(new JLabel("latency"));
		add(latency);
		add(new JLabel("frame size"));
		add(frameSize);
		add(new JLabel("undo level"));
		add(undoLevel);
		JButton save = new JButton("save");
		save.addActionListener(e -> {
			properties.setLatency((Integer) latency.getValue());
			properties.setRenderFrameSize((Integer) frameSize.getValue());
			properties.setUndoLevel((Integer) undoLevel.getValue());
			// save runs only after all three setters, so it stores the three new values together.
			properties.save();
		});
		// An empty label fills the left cell so that save sits in the right column.
		add(new JLabel());
		add(save);
	}

}
