package com.cydavio.gui.widgets;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Panel with a horizontal scroll strip of height STRIP_HEIGHT at its bottom. Content x = screen x * zoom +
 * start, the content being as wide as the panel: zoom 1 shows all, smaller zooms in. Dragging the
 * strip moves start, the wheel over it changes zoom; listeners are told of each change.
 */
public class OrXScrollPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	public static int STRIP_HEIGHT = 10;
	protected float zoom = 1;
	protected float start = 0;
	private final List<OrXScrollListener> listeners = new ArrayList<>();
	private int lastX = -1;

	public OrXScrollPanel() {
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				lastX = e.getY() >= getHeight() - STRIP_HEIGHT ? e.getX() : -1;
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (lastX >= 0) {
					setStart(start + e.getX() - lastX);
					lastX = e.getX();
				}
			}

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				if (e.getY() >= getHeight() - STRIP_HEIGHT) {
					zoom = Math.max(0.01f, Math.min(1, zoom * (e.getWheelRotation() > 0 ? 1.25f : 0.8f)));
					for (OrXScrollListener l : listeners) {
						l.onNewZoom(zoom);
					}
					setStart(start);
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addMouseWheelListener(mouse);
	}

	public void addOrXScrollListener(OrXScrollListener listener) {
		listeners.add(listener);
	}

	private void setStart(float newStart) {
		start = Math.max(0, Math.min(getWidth() * (1 - zoom), newStart));
		for (OrXScrollListener l : listeners) {
			l.onNewStartX(start);
		}
		repaint();
	}

	/**
	 * Draws the strip, with the visible part of the content as the thumb.
	 */
	public void displayOrScrollBar(Graphics g) {
		int y = getHeight() - STRIP_HEIGHT;
		g.setColor(OrWidget.COLOR_BORDER_RACK);
		g.fillRect(0, y, getWidth(), STRIP_HEIGHT);
		g.setColor(OrWidget.COLOR_HIBACK_RACK);
		g.fillRect((int) start, y + 1, Math.max(4, (int) (getWidth() * zoom)), STRIP_HEIGHT - 2);
	}

}
