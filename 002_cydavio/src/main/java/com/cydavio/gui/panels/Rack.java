package com.cydavio.gui.panels;

import com.cydavio.gui.widgets.OrWidget;

import javax.swing.JPanel;

/**
 * Panel in the rack style; the title is kept as the component name.
 */
public class Rack extends JPanel {

	private static final long serialVersionUID = 1L;

	public Rack(String title) {
		setName(title);
		setBackground(OrWidget.BACKCOLOR_RACK);
		setBorder(OrWidget.BORDER_RACK);
	}

}
