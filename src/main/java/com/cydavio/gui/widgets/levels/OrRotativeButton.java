/*
 * A round knob showing an OrLevel value, with the label centred above the circle and the value
 * plus its unit centred below. The circle, 30 pixels unless a size is given, is centred in the
 * component. A two-pixel pointer from its centre shows the level's fraction of the range. Dragging
 * and the wheel are handled by OrLevel.
 */
package com.cydavio.gui.widgets.levels;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Knob: the pointer turns from -135 to +135 degrees over the range; label above, value below.
 */
public class OrRotativeButton extends OrLevel {

	private static final long serialVersionUID = 1L;
	private final int size;

	public OrRotativeButton(int size, String tooltip, String label, String unit, int min, int max, int init) {
		super(tooltip, label, unit, min, max, init);
		this.size = size;
		// The extra 30 by 28 pixels around the circle leave room for the label line above and the
		// value line below.
		setPreferredSize(new Dimension(size + 30, size + 28));
	}

	public OrRotativeButton(String tooltip, String label, String unit, int min, int max, int init) {
		this(30, tooltip, label, unit, min, max, init);
	}

	public float getLevel() {
		return level;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setFont(getFont());
		int h = g2.getFontMetrics().getHeight();
		int x = (getWidth() - size) / 2;
		int y = (getHeight() - size) / 2;
		g2.setColor(getForeground());
		// The label's baseline sits 2 pixels above the circle's top; the value below is placed one
		// font height under the circle's bottom.
		g2.drawString(label, (getWidth() - g2.getFontMetrics().stringWidth(label)) / 2, y - 2);
		String value = level + unit;
		g2.drawString(value, (getWidth() - g2.getFontMetrics().stringWidth(value)) / 2, y + size + h);
		g2.setColor(COLOR_HIBACK_RACK);
		g2.fillOval(x, y, size, size);
		g2.setColor(COLOR_BORDER_RACK);
		g2.drawOval(x, y, size, size);
		// Ratio 0 gives 225 degrees (lower left), 0.5 gives 90 (straight up) and 1 gives -45
		// (lower right), a 270-degree sweep.
		double angle = Math.toRadians(225 - 270 * ratio());
		int cx = x + size / 2;
		int cy = y + size / 2;
		g2.setColor(COLOR_NOTE_SELECTION);
		g2.setStroke(new BasicStroke(2));
		// The sine term is subtracted because screen y grows downward, so positive angles point
		// up.
		g2.drawLine(cx, cy, cx + (int) (Math.cos(angle) * size / 2), cy - (int) (Math.sin(angle) * size / 2));
	}

}
