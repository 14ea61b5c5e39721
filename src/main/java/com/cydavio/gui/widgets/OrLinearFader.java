/*
 * Paints a vertical fader over OrLevel's level, label and unit: the label on top, the level
 * followed by its unit at the bottom, a 4-pixel slot between them, and a thumb as wide as size and
 * half as tall. The thumb's centre line sits at top + slot × (1 − ratio()), so ratio 1 puts it at
 * the top of the slot and ratio 0 at its bottom.
 */
package com.cydavio.gui.widgets;

import com.cydavio.gui.widgets.levels.OrLevel;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Vertical fader: a slot with a thumb of the given width, label on top, value at the bottom.
 */
public class OrLinearFader extends OrLevel {

	private static final long serialVersionUID = 1L;
	private final int size;

	public OrLinearFader(int size, String label, String unit, int min, int max, int init) {
		super(label, label, unit, min, max, init);
		this.size = size;
		// 40 pixels wider than the thumb and 120 tall.
		setPreferredSize(new Dimension(size + 40, 120));
	}

	public int getLevel() {
		return level;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.setFont(getFont());
		int fh = g.getFontMetrics().getHeight();
		int top = fh + size / 4;
		// Leaves one font line plus a quarter thumb at each end: with height 120, font height 15
		// and size 20, top is 20 and slot is 80, ending at 100 and leaving 20 below.
		int slot = getHeight() - 2 * fh - size / 2;
		int cx = getWidth() / 2;
		g.setColor(getForeground());
		g.drawString(label, cx - g.getFontMetrics().stringWidth(label) / 2, fh - 2);
		// The unit is appended with no space between it and the level.
		String value = level + unit;
		g.drawString(value, cx - g.getFontMetrics().stringWidth(value) / 2, getHeight() - 2);
		g.setColor(COLOR_BORDER_RACK);
		g.fillRect(cx - 2, top, 4, slot);
		int y = top + (int) (slot * (1 - ratio())) - size / 4;
		g.setColor(COLOR_HIBACK_RACK);
		g.fillRect(cx - size / 2, y, size, size / 2);
		g.setColor(COLOR_NOTE_SELECTION);
		g.drawLine(cx - size / 2, y + size / 4, cx + size / 2, y + size / 4);
	}

}
