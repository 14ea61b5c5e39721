package com.cydavio.desktop.gui.action;

import com.cydavio.gui.controler.PanelControlerMdi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * View menu check box: shows or hides the scale frame.
 */
public class ViewScaleListAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		PanelControlerMdi.getInstance().tsbScaleListViewActionPerformed(e, false);
		ActionUtil.showState(e, PanelControlerMdi.getInstance().getFrameScaleEditor());
	}
}
