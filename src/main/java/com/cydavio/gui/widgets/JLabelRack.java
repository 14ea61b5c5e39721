/*
 * A JLabel whose font and text colour come from OrWidget's rack constants.
 */
package com.cydavio.gui.widgets;

import javax.swing.JLabel;

/**
 * Label in the rack style.
 */
public class JLabelRack extends JLabel {

	private static final long serialVersionUID = 1L;

	public JLabelRack(String text) {
		super(text);
		setFont(OrWidget.FONT_SMALL);
		setForeground(OrWidget.COLOR_FOREGROUND_RACK);
	}

}
