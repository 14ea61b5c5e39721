package com.cydavio.gui.widgets.controls;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.List;

/**
 * Compact selector: shows only the selected item; each click moves to the next one (wrapping).
 */
public class OrMsbCompact extends OrMsb {

	private static final long serialVersionUID = 1L;

	public OrMsbCompact(List<String> items, String tooltip) {
		super(items, tooltip);
		setPreferredSize(new Dimension(60, 14));
	}

	@Override
	protected int idAfterClick(int x) {
		return items.isEmpty() ? -1 : (selectedId + 1) % items.size();
	}

	@Override
	protected void paintCells(Graphics g) {
		if (!items.isEmpty()) {
			paintCell(g, items.get(selectedId), false, 0, getWidth() - 1);
		}
	}

}
