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
	 * Adds the component to the container (which has a GridBagLayout) at the given row and column.
	 */
	public static void addGridBagComposant(Component component, int row, int column, Container container) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = column;
		c.gridy = row;
		c.fill = GridBagConstraints.BOTH;
		container.add(component, c);
	}

}
