package com.cydavio.desktop.gui.swing;

import com.cydavio.desktop.gui.swing.widget.pattern.cursor.CursorView;

/**
 * Holds the pattern editor's step cursor, shared by the track header.
 */
public class View {

	private static View instance = null;
	private CursorView cursorView;

	public static synchronized View getInstance() {
		if (instance == null) {
			instance = new View();
		}
		return instance;
	}

	public synchronized CursorView getCursorView() {
		if (cursorView == null) {
			cursorView = new CursorView();
		}
		return cursorView;
	}

}
