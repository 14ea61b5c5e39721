package com.cydavio.gui.widgets.levels;

import com.cydavio.gui.widgets.OrWidget;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * Base of the level widgets: an int level between min and max that the user changes by dragging
 * (right or up raises it, 100 pixels cover the whole range) or with the wheel (one unit a notch).
 * Only user changes fire the listeners; setLevel does not.
 */
public abstract class OrLevel extends OrWidget {

	private static final long serialVersionUID = 1L;
	protected final String label;
	protected final String unit;
	protected int min;
	protected int max;
	protected int level;
	private int pressX;
	private int pressY;
	private int pressLevel;

	protected OrLevel(String tooltip, String label, String unit, int min, int max, int init) {
		super(tooltip);
		this.label = label;
		this.unit = unit;
		this.min = min;
		this.max = max;
		this.level = clamp(init);
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				pressX = e.getX();
				pressY = e.getY();
				pressLevel = level;
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				int delta = e.getX() - pressX + pressY - e.getY();
				change(pressLevel + Math.round(delta * (OrLevel.this.max - OrLevel.this.min) / 100f));
			}

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				change(level - e.getWheelRotation());
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addMouseWheelListener(mouse);
	}

	private int clamp(int value) {
		return Math.max(min, Math.min(max, value));
	}

	private void change(int value) {
		value = clamp(value);
		if (value != level) {
			level = value;
			repaint();
			fireAction();
		}
	}

	public void setLevel(int level) {
		this.level = clamp(level);
		repaint();
	}

	/**
	 * @return the level as a fraction of the range, 0 to 1
	 */
	protected float ratio() {
		return max == min ? 0 : (level - min) / (float) (max - min);
	}

}
