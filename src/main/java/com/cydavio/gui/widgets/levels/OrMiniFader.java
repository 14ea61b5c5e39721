/*
 * A horizontal fader that fills from the left in proportion to the level and writes the label and
 * integer level over the bar. Dragging and the wheel come from OrLevel, which fires the listeners.
 * The float setter here only replaces the range and level and fires nothing.
 */
package com.cydavio.gui.widgets.levels;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Small horizontal fader: a filled bar with the value written on it.
 */
public class OrMiniFader extends OrLevel {

	private static final long serialVersionUID = 1L;

	public OrMiniFader(String tooltip, String label, int min, int max, int init) {
		super(tooltip, label, "", min, max, init);
		setPreferredSize(new Dimension(60, 16));
	}

	public float getLevel() {
		return level;
	}

	/**
	 * Sets a new range, then the level within it.
	 */
	public void setLevel(float level, float min, float max) {
		// Floats are truncated toward zero, and a max given below min is raised to min so the
		// range is never reversed; setLevel then clamps into the new range, e.g. (7.9, 0, 5) gives
		// min 0, max 5, level 5.
		this.min = (int) min;
		this.max = (int) Math.max(min, max);
		setLevel((int) level);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int w = getWidth() - 1;
		int h = getHeight() - 1;
		g.setColor(COLOR_HIBACK_RACK);
		g.fillRect(0, 0, w, h);
		g.setColor(COLOR_LIGHTBLUE.darker());
		// The fill is the inner width times the level's fraction of the range: width 60 gives w
		// 59, and level 5 of 0..10 fills 29 pixels.
		g.fillRect(0, 0, (int) (w * ratio()), h);
		g.setColor(COLOR_BORDER_RACK);
		g.drawRect(0, 0, w, h);
		g.setColor(getForeground());
		g.setFont(getFont());
		// With an empty label only the number is shown, with no leading space.
		String text = label.isEmpty() ? String.valueOf(level) : label + " " + level;
		g.drawString(text, 3, (h + g.getFontMetrics().getAscent()) / 2);
	}

}
