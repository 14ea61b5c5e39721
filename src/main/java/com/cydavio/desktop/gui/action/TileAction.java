/*
 * Lays the desktop's shown internal frames out in an even grid. Invisible or iconified frames are
 * skipped, and the grid is as close to square as the frame count allows.
 */
package com.cydavio.desktop.gui.action;

import com.cydavio.gui.controler.PanelControlerMdi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * View menu: tiles the shown (visible, not iconified) frames in a grid over the desktop pane.
 */
public class TileAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		JDesktopPane pane = PanelControlerMdi.getInstance().getjDesktopPane();
		if (pane == null) {
			return;
		}
		List<JInternalFrame> shown = new ArrayList<JInternalFrame>();
		for (JInternalFrame frame : pane.getAllFrames()) {
			if (frame.isVisible() && !frame.isIcon()) {
				shown.add(frame);
			}
		}
		if (shown.isEmpty()) {
			return;
		}
		// Example: 5 frames give cols = ceil(sqrt 5) = 3 and rows = (5 + 2) / 3 = 2; frame index 4
		// lands at column 1, row 1, and the last cell stays empty.
		int cols = (int) Math.ceil(Math.sqrt(shown.size()));
		int rows = (shown.size() + cols - 1) / cols;
		int w = pane.getWidth() / cols;
		int h = pane.getHeight() / rows;
		for (int i = 0; i < shown.size(); i++) {
			shown.get(i).setBounds(i % cols * w, i / cols * h, w, h);
		}
	}
}
