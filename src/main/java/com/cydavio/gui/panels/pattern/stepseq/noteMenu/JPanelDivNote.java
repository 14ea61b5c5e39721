/*
 * Lets the user pick a division of 1/1, 1/2, 1/3 or 1/4 for one note with a single multi-state
 * button. A selection goes through valueChanged, which maps the label to a number from 1 to 4 and
 * stores it on the note. It then flags the pattern as modified and asks for a recompute, and
 * reselects the label that matches the stored number. setOrNote must be called first; until then,
 * selections change nothing in the model.
 */
package com.cydavio.gui.panels.pattern.stepseq.noteMenu;

import com.cydavio.core.control.Controler;
import com.cydavio.core.description.OrNote;
import com.cydavio.gui.widgets.OrWidget;
import com.cydavio.gui.widgets.controls.OrMsb;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class JPanelDivNote extends JPanel {

	public static final String ONE_ON_ONE = "1/1";
	public static final String ONE_ON_TWO = "1/2";
	public static final String ONE_ON_THREE = "1/3";
	public static final String ONE_ON_FOUR = "1/4";
	private static final int W_LIG = 64;
	private static final int H_LIG = 16;
	private static final long serialVersionUID = 1L;

	OrNote orNote;

	OrMsb msbDiv;

	public JPanelDivNote() {
		super();
		this.setBackground(OrWidget.COLOR_BACK_RACK);
		// The panel is 64 wide and 4 * 16 + 4 = 68 high.
		this.setPreferredSize(new Dimension(W_LIG, 4 * H_LIG + 4));
		List<String> labels = new ArrayList<>();
		labels.add(ONE_ON_ONE);
		labels.add(ONE_ON_TWO);
		labels.add(ONE_ON_THREE);
		labels.add(ONE_ON_FOUR);
		msbDiv = new OrMsb(labels, "Choose Div");
		ActionListener aListener;
		aListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				valueChanged();
			}
		};
		msbDiv.addActionListener(aListener);
		this.add(msbDiv);
	}

	/**
	 * This does nothing while no note is set. The redraw snaps the button back to the label of the
	 * value actually stored.
	 */
	protected void valueChanged() {
		if (orNote != null) {
			orNote.setDiv(getDivFromLabel(msbDiv.getSelectedItem()));
			Controler.getInstance().notifyPatternModified();
			Controler.getInstance().getPl2Command().setMustCompute(true);
			redrawElements(orNote);
		}
	}

	public void setOrNote(OrNote orNote) {
		if (orNote != null) {
			this.orNote = orNote;
			redrawElements(orNote);
		}
	}

	/**
	 * The selection is refreshed only when the note has a roll note.
	 */
	private void redrawElements(OrNote orNote) {

		if (orNote.getRollNote() != null) {
			msbDiv.setSelectedItem(getLabelFromDiv(orNote.getDiv()));
			}
	}

	/**
	 * A number outside 1 to 4 falls back to the 1/1 label, so a div of 0 or 8 shows as 1/1.
	 */
	private String getLabelFromDiv(int div) {
		switch (div) {
		case 1:
			return ONE_ON_ONE;
		case 2:
			return ONE_ON_TWO;
		case 3:
			return ONE_ON_THREE;
		case 4:
			return ONE_ON_FOUR;
		default:
			return ONE_ON_ONE;
		}
	}

	/**
	 * An unknown label maps to 1. A null label makes the String switch throw NullPointerException.
	 */
	private int getDivFromLabel(String selectedItem) {
		switch (selectedItem) {
		case ONE_ON_ONE:
			return 1;
		case ONE_ON_TWO:
			return 2;
		case ONE_ON_THREE:
			return 3;
		case ONE_ON_FOUR:
			return 4;
		default:
			return 1;
		}
	}
}
