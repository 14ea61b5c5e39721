package com.cydavio.gui.panels;

import com.cydavio.gui.widgets.OrWidget;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;

/**
 * Panel in the rack style; the title is kept as the component name. In a scroll pane it is as wide
 * as the view, so that a FlowLayout moves a part that does not fit to a new line, and as tall as
 * those lines.
 */
public class Rack extends JPanel implements Scrollable {

	private static final long serialVersionUID = 1L;

	public Rack(String title) {
		setName(title);
		setBackground(OrWidget.BACKCOLOR_RACK);
		setBorder(OrWidget.BORDER_RACK);
	}

	/** In a scroll pane, the lines that the FlowLayout makes at the view's width. */
	@Override
	public Dimension getPreferredSize() {
		if (!(getParent() instanceof JViewport) || getParent().getWidth() == 0 || !(getLayout() instanceof FlowLayout)) {
			return super.getPreferredSize();
		}
		return lines(getParent().getWidth());
	}

	/** One part a line: the size that shows every part without a scroll bar. */
	public Dimension getPreferredScrollableViewportSize() {
		return getLayout() instanceof FlowLayout ? lines(0) : super.getPreferredSize();
	}

	/** The size of the lines that the FlowLayout makes at this width, as its layoutContainer does. */
	private Dimension lines(int width) {
		FlowLayout flow = (FlowLayout) getLayout();
		Insets insets = getInsets();
		int margin = insets.left + insets.right + flow.getHgap() * 2;
		int x = 0;
		int widest = 0;
		int y = insets.top + flow.getVgap();
		int lineHeight = 0;
		for (Component c : getComponents()) {
			Dimension d = c.getPreferredSize();
			if (x > 0 && x + d.width > width - margin) {
				y += lineHeight + flow.getVgap();
				x = 0;
				lineHeight = 0;
			}
			x += (x > 0 ? flow.getHgap() : 0) + d.width;
			widest = Math.max(widest, x);
			lineHeight = Math.max(lineHeight, d.height);
		}
		return new Dimension(Math.max(width, widest + margin), y + lineHeight + flow.getVgap() + insets.bottom);
	}

	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 16;
	}

	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 64;
	}

	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

}
