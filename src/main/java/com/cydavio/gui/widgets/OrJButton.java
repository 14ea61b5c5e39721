/*
 * A button styled from OrWidget's constants: normal font, rack colours, no focus outline, and a
 * light-gray line around 2 pixels of padding above and below and 8 at the sides.
 */
package com.cydavio.gui.widgets;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * Button in the rack style.
 */
public class OrJButton extends JButton {

	private static final long serialVersionUID = 1L;

	public OrJButton() {
		setFont(OrWidget.NORMAL_FONT);
		setForeground(OrWidget.COLOR_FOREGROUND_RACK);
		setBackground(OrWidget.COLOR_HIBACK_RACK);
		setFocusPainted(false);
		setBorder(BorderFactory.createCompoundBorder(OrWidget.BORDER_LINE_LIGHTGRAY,
				BorderFactory.createEmptyBorder(2, 8, 2, 8)));
	}

}
