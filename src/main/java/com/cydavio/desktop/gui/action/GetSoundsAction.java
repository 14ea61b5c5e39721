package com.cydavio.desktop.gui.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Internet menu: opens the sounds page of the net.url site.
 */
public class GetSoundsAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		ActionUtil.openPage("/sounds.php");
	}
}
