package com.cydavio.desktop.gui.swing.widget.pattern;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;

/**
 * Grid bag helper.
 */
public class Util {

	private Util() {
	}

	/**
	 * Adds the component to the container (which has a GridBagLayout) at cell (x, y).
	 */
	public static void addGridBagComposant(Component component, int x, int y, Container container) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		c.fill = GridBagConstraints.BOTH;
		container.add(component, c);
	}

}
