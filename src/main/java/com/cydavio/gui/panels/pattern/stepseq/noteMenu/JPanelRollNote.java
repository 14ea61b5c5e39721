/*
 * Edits the roll settings of one note with an on/off box and faders for step, length and fade. Any
 * change runs valueChanged. That writes all four values into the note's roll note, flags the
 * pattern as modified and asks for a recompute. It then redraws the controls from what was stored.
 * setOrNote must supply a note first; until then, input is ignored.
 */
package com.cydavio.gui.panels.pattern.stepseq.noteMenu;

import com.cydavio.core.control.Controler;
import com.cydavio.core.description.OrNote;
import com.cydavio.gui.widgets.JLabelRack;
import com.cydavio.gui.widgets.OrWidget;
import com.cydavio.gui.widgets.controls.OrCheck;
import com.cydavio.gui.widgets.levels.OrMiniFader;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class JPanelRollNote extends JPanel {

	private static final int W_LIG = 64;
	private static final int H_LIG = 24;
	private static final long serialVersionUID = 1L;

	OrNote orNote;

	OrCheck orcOnOff;
	OrMiniFader ormfStep;
	OrMiniFader ormfLgr;
	OrMiniFader ormfFade;
	private Dimension dimensionLabel;

	/**
	 * this panel is used to edit the roll of a note
	 */
	public JPanelRollNote() {
		super();
		// Labels are 64 - 16 = 48 wide and 24 high. This must be set before createFaderRow runs,
		// because each row label takes this size.
		dimensionLabel = new Dimension(W_LIG - 16, H_LIG);
		this.setBackground(OrWidget.COLOR_BACK_RACK);
		this.setForeground(OrWidget.COLOR_FOREGROUND_RACK);
		this.setBorder(OrWidget.BORDER_LINE_LIGHTGRAY);
		// The height is 4 * 24 + 8 = 104, room for the on/off row and three fader rows.
		this.setPreferredSize(new Dimension(W_LIG, 4 * H_LIG + 8));
		ormfStep = new OrMiniFader("", "", 0, 16, 5);
		ActionListener aListener;
		aListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				valueChanged();
			}
		};
		ormfStep.addActionListener(aListener);
		ormfLgr = new OrMiniFader("", "", 0, 16, 8);
		aListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				valueChanged();
			}
		};
		ormfLgr.addActionListener(aListener);
		ormfFade = new OrMiniFader("", "", -5, 5, 0);
		aListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				valueChanged();
			}
		};
		ormfFade.addActionListener(aListener);

		orcOnOff = new OrCheck("Roll", "roll on/off");
		aListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onOffChanged();
			}
		};
		orcOnOff.addActionListener(aListener);

		JPanel jpStep = createFaderRow("step", ormfStep);
		JPanel jpLgr = createFaderRow("length", ormfLgr);
		JPanel jpFade = createFaderRow("fade", ormfFade);
		JPanel jpOnOff = new JPanel();
		jpOnOff.setOpaque(false);
		jpOnOff.add(orcOnOff);
		this.add(jpOnOff);
		this.add(jpStep);
		this.add(jpLgr);
		this.add(jpFade);
		// The vertical BoxLayout stacks the four rows in the order they were added.
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

	}

	private JPanel createFaderRow(String label, OrMiniFader orMiniFader) {
		JPanel jp = new JPanel();
		jp.setOpaque(false);
		JLabelRack jlr = new JLabelRack(label);
		jlr.setPreferredSize(dimensionLabel);
		jp.add(jlr);
		jp.add(orMiniFader);
		return jp;
	}

	// only the roll check box toggles its own state
	protected void onOffChanged() {
		// With no note set, a click is ignored and the box keeps its state.
		if (orNote != null) {
			orcOnOff.setState(!orcOnOff.isState());
			valueChanged();
		}
	}

	/**
	 * All four values are written together, even when only one control changed. The note's roll
	 * note must be non-null here. Fader levels are truncated, so a step of 5.6 is stored as 5, and
	 * the redraw then shows 5.
	 */
	protected void valueChanged() {
		if (orNote != null) {
			orNote.getRollNote().setUse(orcOnOff.isState());
			orNote.getRollNote().setStep((int) ormfStep.getLevel());
			orNote.getRollNote().setLength((int) ormfLgr.getLevel());
			orNote.getRollNote().setFade((int) ormfFade.getLevel());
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
	 * The controls are refreshed only when the note has a roll note; otherwise they keep their
	 * previous values.
	 */
	private void redrawElements(OrNote orNote) {

		if (orNote.getRollNote() != null) {
			orcOnOff.setState(orNote.getRollNote().isUse());
			ormfStep.setLevel(orNote.getRollNote().getStep());
			ormfLgr.setLevel(orNote.getRollNote().getLength());
			ormfFade.setLevel(orNote.getRollNote().getFade());
			}

	}
}
