package com.cydavio.desktop.gui.action;

import com.cydavio.gui.controler.PanelControlerMdi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * View menu check box: shows or hides the drumkit frame.
 */
public class ViewInstrumentListAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		PanelControlerMdi.getInstance().tsbDrumkitViewActionPerformed(e, false);
		ActionUtil.showState(e, PanelControlerMdi.getInstance().getFrameDrumkit());
	}
}
