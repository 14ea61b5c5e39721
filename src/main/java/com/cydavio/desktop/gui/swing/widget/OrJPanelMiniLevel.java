/*
 * A compact vertical level built on OrLevel. It draws its label at the top, the value with its
 * unit at the bottom, and between them a bar filled in proportion to ratio().
 */
package com.cydavio.desktop.gui.swing.widget;

import com.cydavio.gui.widgets.levels.OrLevel;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Small vertical level: label on top, a filled bar, value and unit at the bottom.
 */
public class OrJPanelMiniLevel extends OrLevel {

	private static final long serialVersionUID = 1L;

	public OrJPanelMiniLevel(String label, String unit, int min, int max, int init) {
		super(label, label, unit, min, max, init);
		setPreferredSize(new Dimension(40, 80));
	}

	public int getLevel() {
		return level;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setFont(getFont());
		int fh = g.getFontMetrics().getHeight();
		// The bar gets the height left after one font line at the top and one at the bottom, minus
		// 4 pixels; a height of 80 with a font height of 14 gives a 48-pixel bar starting at y 16.
		int bar = getHeight() - 2 * fh - 4;
		int x = getWidth() / 2 - 5;
		g.setColor(getForeground());
		g.drawString(label, (getWidth() - g.getFontMetrics().stringWidth(label)) / 2, fh - 2);
		String value = level + unit;
		g.drawString(value, (getWidth() - g.getFontMetrics().stringWidth(value)) / 2, getHeight() - 2);
		g.setColor(COLOR_BORDER_RACK);
		g.fillRect(x, fh + 2, 10, bar);
		int filled = (int) (bar * ratio());
		g.setColor(COLOR_LIGHTBLUE);
		g.fillRect(x, fh + 2 + bar - filled, 10, filled);
	}

}
