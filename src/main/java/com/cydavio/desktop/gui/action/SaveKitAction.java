package com.cydavio.desktop.gui.action;

import com.cydavio.core.control.Controler;
import com.cydavio.core.model.OrProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

/**
 * Drumkit menu: saves the current kit to its file, asking for one when it has none yet.
 */
public class SaveKitAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		String fileName = Controler.getInstance().getDrumkit().getFileName();
		save(fileName == null ? null : new File(fileName));
	}

	/** Saves to file, or to a chosen one when file is null, and adds it to the recent drumkits. */
	static void save(File file) {
		if (file == null) {
			file = ActionUtil.chooser.apply(ActionUtil.KIT_EXT, true);
		}
		if (file == null) {
			ActionUtil.message.accept("No file chosen: the drumkit is not saved.");
			return;
		}
		try {
			Controler.getInstance().getDrumkitManager().saveDrumkit(Controler.getInstance().getDrumkit(), file);
		} catch (IOException ex) {
			ActionUtil.error("Cannot save the drumkit to " + file, ex);
			return;
		}
		OrProperties.getInstance().addDrumkitToHistory(file.getAbsolutePath());
		ActionUtil.refreshRecent();
	}
}
