package com.cydavio.desktop.gui.action;

import com.cydavio.core.control.Controler;
import com.cydavio.core.drumkit.DrumkitManager;
import com.cydavio.core.model.OrProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Drumkit menu: loads a kit, from the Load item with a file chooser, from a recent-drumkit item by
 * the path that is its text, makes it current and adds it to the recent drumkits.
 */
public class LoadKitAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		File file = ActionUtil.fileToOpen(e, "jMenuItemLoadKit", ActionUtil.KIT_EXT);
		if (file == null) {
			return;
		}
		DrumkitManager drumkitManager = Controler.getInstance().getDrumkitManager();
		try {
			drumkitManager.setDrumkit(drumkitManager.loadDrumkit(file));
		} catch (Exception ex) {
			ActionUtil.error("Cannot load the drumkit " + file, ex);
			return;
		}
		OrProperties.getInstance().addDrumkitToHistory(file.getAbsolutePath());
		ActionUtil.refreshRecent();
	}
}
