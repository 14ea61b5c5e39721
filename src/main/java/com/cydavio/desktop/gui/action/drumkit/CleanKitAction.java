package com.cydavio.desktop.gui.action.drumkit;

import com.cydavio.core.control.Controler;
import com.cydavio.desktop.gui.action.ActionUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Drumkit menu: after a confirmation, removes the instruments of the kit that no track of the
 * song uses.
 */
public class CleanKitAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		if (ActionUtil.confirm.test("Remove the instruments that no track of the song uses?")) {
			Controler.getInstance().getDrumkitManager().cleanKit(Controler.getInstance().getSong());
		}
	}
}
