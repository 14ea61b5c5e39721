package com.cydavio.desktop.gui.action.drumkit;

import com.cydavio.core.control.Controler;
import com.cydavio.desktop.gui.action.ActionUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Drumkit menu: a chosen WAV file becomes a new instrument of the current kit.
 */
public class AddNewInstrumentAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		File file = ActionUtil.chooser.apply(ActionUtil.WAV_EXT, false);
		if (file == null) {
			return;
		}
		try {
			Controler.getInstance().getDrumkitManager().addInstrumentFromWav(file);
		} catch (Exception ex) {
			ActionUtil.error("Cannot read the sample " + file, ex);
		}
	}
}
