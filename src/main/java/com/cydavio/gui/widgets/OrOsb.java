/*
 * An on/off toggle drawn as a small square, followed by its label. A mouse click only calls
 * fireAction from OrWidget and leaves the state alone. The state changes only when a listener
 * calls setState, which also repaints. The square is filled with the note selection colour when
 * the state is true and with the dark border colour otherwise.
 */
package com.cydavio.gui.widgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * On/off button with a light. A click only fires the listeners; the listener decides the new state
 * and sets it with setState.
 */
public class OrOsb extends OrWidget {

	private static final long serialVersionUID = 1L;
	private final String label;
	private boolean state;

	public OrOsb(String label, String tooltip) {
		super(tooltip);
		this.label = label;
		setPreferredSize(new Dimension(60, 14));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				fireAction();
			}
		});
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The square is at most 8 pixels and leaves a pixel above and below on short widgets; at
		// the preferred height 14, d is 8 and y is 3, which centres it.
		int d = Math.min(8, getHeight() - 2);
		int y = (getHeight() - d) / 2;
		g.setColor(state ? COLOR_NOTE_SELECTION : COLOR_BORDER_RACK);
		g.fillRect(1, y, d, d);
		g.setColor(Color.LIGHT_GRAY);
		g.drawRect(1, y, d, d);
		g.setColor(getForeground());
		g.setFont(getFont());
		// The label starts 4 pixels right of the square's right edge; a baseline at half of height
		// plus ascent centres the text vertically.
		g.drawString(label, d + 5, (getHeight() + g.getFontMetrics().getAscent()) / 2 - 1);
	}

}
