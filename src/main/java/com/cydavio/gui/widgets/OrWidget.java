/*
 * Sets the shared look of the custom widgets and carries their listener plumbing. Each subclass
 * constructor runs this one, which makes the panel transparent, sets the small font and light
 * foreground, and sets the tooltip only when it is non-null and non-empty. After a user change a
 * subclass calls fireAction, which builds one ActionEvent with the widget as source and hands it
 * to each ActionListener given to addActionListener. The static colours, fonts and borders are
 * read directly by the widgets and views.
 */
package com.cydavio.gui.widgets;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Style constants (colours, fonts, borders) shared by the views, and base of the custom widgets:
 * a transparent panel that paints itself and tells its ActionListeners when the user changes it.
 */
public abstract class OrWidget extends JPanel {

	private static final long serialVersionUID = 1L;

	public static final Color COLOR_BACK_RACK = new Color(62, 64, 72);
	public static final Color COLOR_HIBACK_RACK = new Color(84, 87, 98);
	public static final Color COLOR_FOREGROUND_RACK = new Color(225, 225, 225);
	public static final Color COLOR_BORDER_RACK = new Color(36, 37, 42);
	public static final Color COLOR_CURSOR = new Color(255, 170, 0, 110);
	public static final Color COLOR_LIGHTBLUE = new Color(150, 190, 255);
	public static final Color COLOR_NOTE_SELECTION = new Color(255, 210, 0);
	/**
	 * These two are aliases: the same Color objects as COLOR_BACK_RACK and COLOR_FOREGROUND_RACK,
	 * so either name gives the same colour.
	 */
	public static final Color BACKCOLOR_RACK = COLOR_BACK_RACK;
	public static final Color FORECOLOR_RACK = COLOR_FOREGROUND_RACK;
	public static final Color BORDER_RACK_COLOR = new Color(90, 92, 100);

	public static final Font FONT_SMALL = new Font(Font.SANS_SERIF, Font.PLAIN, 9);
	public static final Font NORMAL_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
	public static final Font LARGE_FONT = new Font(Font.SANS_SERIF, Font.BOLD, 14);
	public static final Font FONT_MIDDLE_MONO = new Font(Font.MONOSPACED, Font.PLAIN, 10);

	public static final Border BORDER_EMPTY = BorderFactory.createEmptyBorder();
	public static final Border MARGIN_EMPTY_BORDER = BorderFactory.createEmptyBorder(6, 6, 6, 6);
	public static final Border BORDER_RACK = BorderFactory.createLineBorder(COLOR_BORDER_RACK, 2);
	public static final Border BORDER_LINE_LIGHTGRAY = BorderFactory.createLineBorder(Color.LIGHT_GRAY);
	public static final Border BORDER_LINE_WHITE = BorderFactory.createLineBorder(Color.WHITE);
	public static final Border BORDER_LINE_BLACK = BorderFactory.createLineBorder(Color.BLACK);

	protected OrWidget(String tooltip) {
		// Not opaque, so Swing paints the parent's background behind the widget and the subclass
		// paints only its own shapes.
		setOpaque(false);
		setFont(FONT_SMALL);
		setForeground(COLOR_FOREGROUND_RACK);
		// A null or empty tooltip is skipped, so the widget shows no tooltip rather than an empty
		// one.
		if (tooltip != null && !tooltip.isEmpty()) {
			setToolTipText(tooltip);
		}
	}

	public void addActionListener(ActionListener listener) {
		// Uses JComponent's own listenerList, so no extra field is needed and fireAction reads the
		// same list.
		listenerList.add(ActionListener.class, listener);
	}

	/**
	 * Tells every listener, with this widget as the event source.
	 */
	protected void fireAction() {
		// One event is shared by all listeners; its action command is whatever getName returns for
		// this component.
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getName());
		// getListeners returns a new array, so a listener that adds or removes listeners does not
		// disturb this loop.
		for (ActionListener listener : listenerList.getListeners(ActionListener.class)) {
			listener.actionPerformed(event);
		}
	}

}
