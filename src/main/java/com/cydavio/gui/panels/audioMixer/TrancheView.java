package com.cydavio.gui.panels.audioMixer;

import com.cydavio.core.description.OrTrack;
import com.cydavio.gui.widgets.JLabelRack;
import com.cydavio.gui.widgets.OrWidget;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * One strip of the mixer: the track's name on top; subclasses place their widgets below it. The
 * strip's component name is the track's name.
 */
public class TrancheView extends JPanel {

	private static final long serialVersionUID = 1L;
	protected int margin_left = 10;
	private JLabelRack label;

	public TrancheView() {
		initComponents();
	}

	protected void initComponents() {
		setLayout(null);
		setBackground(OrWidget.COLOR_BACK_RACK);
		setBorder(OrWidget.BORDER_RACK);
		setPreferredSize(new Dimension(130, 290));
		label = new JLabelRack("");
		add(label);
		label.setBounds(margin_left, 4, 110, 18);
	}

	public void setTrack(OrTrack track) {
		if (track != null) {
			setName(track.getName());
			label.setText(track.getName());
		}
	}

}
