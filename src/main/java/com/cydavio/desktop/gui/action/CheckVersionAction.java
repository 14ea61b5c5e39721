package com.cydavio.desktop.gui.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help menu: opens the version page of the net.url site.
 */
public class CheckVersionAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		ActionUtil.openPage("/infosVersion.php");
	}
}
