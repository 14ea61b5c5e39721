package com.cydavio.gui.widgets.controls;

import com.cydavio.gui.widgets.OrWidget;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

/**
 * Text shown as a label; a click makes it editable, Enter fires the listeners (source: this
 * component) with the new text and shows it as a label again. Leaving without Enter restores the text.
 */
public class OrjEditableLabel extends JTextField {

	private static final long serialVersionUID = 1L;
	private String shownText = "";

	public OrjEditableLabel(String tooltip) {
		setToolTipText(tooltip);
		setFont(OrWidget.NORMAL_FONT);
		setCaretColor(OrWidget.COLOR_FOREGROUND_RACK);
		showAsLabel();
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (!isEditable()) {
					setEditable(true);
					setOpaque(true);
					setBackground(OrWidget.COLOR_HIBACK_RACK);
					setBorder(OrWidget.BORDER_LINE_LIGHTGRAY);
					requestFocusInWindow();
				}
			}
		});
		addActionListener(e -> {
			shownText = getText();
			showAsLabel();
		});
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (isEditable()) {
					setText(shownText);
					showAsLabel();
				}
			}
		});
	}

	@Override
	public void setText(String text) {
		shownText = text;
		super.setText(text);
	}

	private void showAsLabel() {
		setEditable(false);
		setOpaque(false);
		setBorder(OrWidget.BORDER_EMPTY);
		setForeground(OrWidget.COLOR_FOREGROUND_RACK);
		repaint();
	}

}
