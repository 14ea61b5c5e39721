package com.cydavio.gui.widgets.controls;

import com.cydavio.gui.widgets.OrWidget;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Multi-state selector: every item in a row of cells, the selected one lit. A click on a cell
 * selects it and fires the listeners.
 */
public class OrMsb extends OrWidget {

	private static final long serialVersionUID = 1L;
	protected final List<String> items;
	protected int selectedId;

	public OrMsb(List<String> items, String tooltip) {
		super(tooltip);
		this.items = new ArrayList<>(items);
		setPreferredSize(new Dimension(Math.max(1, items.size()) * 34, 14));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				int id = idAfterClick(e.getX());
				if (id >= 0 && id < OrMsb.this.items.size() && id != selectedId) {
					selectedId = id;
					repaint();
					fireAction();
				}
			}
		});
	}

	/**
	 * @return the id a click at x selects: the cell under the mouse
	 */
	protected int idAfterClick(int x) {
		return items.isEmpty() ? -1 : x * items.size() / Math.max(1, getWidth());
	}

	public int getSelectedId() {
		return selectedId;
	}

	public void setSelectedId(int id) {
		if (id >= 0 && id < items.size()) {
			selectedId = id;
			repaint();
		}
	}

	public String getSelectedItem() {
		return items.isEmpty() ? null : items.get(selectedId);
	}

	public void setSelectedItem(String item) {
		setSelectedId(items.indexOf(item));
	}

	/**
	 * Paints one item in a cell, lit when selected.
	 */
	protected void paintCell(Graphics g, String item, boolean lit, int x, int w) {
		int h = getHeight() - 1;
		g.setColor(lit ? COLOR_NOTE_SELECTION : COLOR_HIBACK_RACK);
		g.fillRect(x, 0, w, h);
		g.setColor(COLOR_BORDER_RACK);
		g.drawRect(x, 0, w, h);
		g.setColor(lit ? COLOR_BORDER_RACK : getForeground());
		g.setFont(getFont());
		g.drawString(item, x + (w - g.getFontMetrics().stringWidth(item)) / 2,
				(h + g.getFontMetrics().getAscent()) / 2);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		paintCells(g);
	}

	protected void paintCells(Graphics g) {
		for (int i = 0; i < items.size(); i++) {
			int x = i * (getWidth() - 1) / items.size();
			paintCell(g, items.get(i), i == selectedId, x, (i + 1) * (getWidth() - 1) / items.size() - x);
		}
	}

}
