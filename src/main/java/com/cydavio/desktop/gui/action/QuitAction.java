package com.cydavio.desktop.gui.action;

import com.cydavio.core.model.OrProperties;
import com.cydavio.gui.OrdbMdiMain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Song menu: saves the settings (window geometry; the recent lists are already in them) and exits.
 */
public class QuitAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		OrProperties properties = OrProperties.getInstance();
		OrdbMdiMain main = OrdbMdiMain.getInstance();
		if (main != null) {
			properties.setMdiMainX(main.getX());
			properties.setMdiMainY(main.getY());
			properties.setMdiMainW(main.getWidth());
			properties.setMdiMainH(main.getHeight());
		}
		properties.save();
		System.exit(0);
	}
}
