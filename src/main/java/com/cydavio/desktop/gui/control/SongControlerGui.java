package com.cydavio.desktop.gui.control;

import com.cydavio.gui.widgets.OrWidget;

import java.awt.Font;

import javax.swing.border.Border;

/**
 * Style constants of the desktop views, taken from OrWidget.
 */
public class SongControlerGui {

	public static final Border NOMARGIN_EMPTY_BORDER = OrWidget.BORDER_EMPTY;
	public static final Font SMALL_FONT = OrWidget.FONT_SMALL;

	private SongControlerGui() {
	}

}
