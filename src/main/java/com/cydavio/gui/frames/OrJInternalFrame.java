package com.cydavio.gui.frames;

import com.cydavio.gui.controler.PanelControlerMdi;

import java.awt.Component;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Internal frame of the desktop holding one view. Closing hides it; activating it lights its tab
 * (tab 0 lights none).
 */
public class OrJInternalFrame extends JInternalFrame {

	private static final long serialVersionUID = 1L;
	private final int tabId;

	public OrJInternalFrame(String title, int tabId, Component view) {
		super(title, true, true, true, true);
		this.tabId = tabId;
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		add(new JScrollPane(view));
		pack();
		addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameActivated(InternalFrameEvent e) {
				PanelControlerMdi.getInstance().synchronizeLights(OrJInternalFrame.this);
			}
		});
	}

	public int getTabId() {
		return tabId;
	}

}
