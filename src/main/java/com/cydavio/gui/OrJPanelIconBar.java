/*
 * Builds the bar above the desktop: one toggle per TAB_NAMES entry, with tab ids counted from 1,
 * that opens or toggles its view through PanelControlerMdi, then play, stop and a two-channel VU
 * meter. While playing, a Swing timer polls Player's levels and hands them to PanelControlerMdi,
 * which calls back onNewLevel because this bar registers as a listener. synchronizeLights records
 * the current tab, and gotoNextTab moves on from it.
 */
package com.cydavio.gui;

import com.cydavio.core.model.OrProperties;
import com.cydavio.core.orsnd.player.Player;
import com.cydavio.gui.controler.PanelControlerMdi;
import com.cydavio.gui.widgets.OrWidget;
import com.cydavio.gui.widgets.VuMetterLevelListener;
import com.cydavio.util.OrLog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;

import javax.sound.sampled.LineUnavailableException;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.Timer;

/**
 * The bar above the desktop: one button per tab, lit for the shown tab, play and stop, and the VU
 * meter.
 */
public class OrJPanelIconBar extends JPanel implements VuMetterLevelListener {

	private static final long serialVersionUID = 1L;
	public static final String[] TAB_NAMES = { "drumkit", "mixer", "patterns", "piano roll", "pattern editor",
			"soft synth", "scales", "sound settings" };
	/**
	 * Button index i holds tab id i + 1.
	 */
	private final JToggleButton[] tabButtons = new JToggleButton[TAB_NAMES.length];
	private final Timer vuTimer;
	/**
	 * Last id passed to synchronizeLights; it starts at 0, so gotoNextTab first opens tab 1.
	 */
	private int currentTab = 0;
	private int leftLevel;
	private int rightLevel;

	public OrJPanelIconBar() {
		setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
		setBackground(OrWidget.COLOR_BACK_RACK);
		for (int i = 0; i < tabButtons.length; i++) {
			final int tabId = i + 1;
			tabButtons[i] = new JToggleButton(tabId + " " + TAB_NAMES[i]);
			tabButtons[i].setFont(OrWidget.NORMAL_FONT);
			tabButtons[i].setMargin(new Insets(2, 4, 2, 4));
			tabButtons[i].addActionListener(e -> openTab(tabId, false));
			add(tabButtons[i]);
		}
		JButton play = new JButton("play");
		play.addActionListener(e -> play());
		add(play);
		JButton stop = new JButton("stop");
		stop.addActionListener(e -> stop());
		add(stop);
		JPanel vuMeter = new JPanel() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				g.setColor(Color.GREEN);
				// Levels are read as percentages: 50 on a 100-pixel meter fills 50 pixels. The top
				// half shows the left channel and the bottom half the right.
				g.fillRect(0, 1, getWidth() * leftLevel / 100, getHeight() / 2 - 1);
				g.fillRect(0, getHeight() / 2 + 1, getWidth() * rightLevel / 100, getHeight() / 2 - 1);
			}
		};
		vuMeter.setBackground(OrWidget.COLOR_BORDER_RACK);
		vuMeter.setPreferredSize(new Dimension(100, 20));
		add(vuMeter);
		PanelControlerMdi.getInstance().addVuMetterListener(this);
		vuTimer = new Timer(OrProperties.getInstance().getVuMetterDelay(), e -> PanelControlerMdi.getInstance()
				.notifyVuMetter(Player.getInstance().getLevelLeft(), Player.getInstance().getLevelRight()));
	}

	/** Calls the handler of that tab; with force the frame is always shown, else it is toggled. */
	public void openTab(int tabId, boolean force) {
		PanelControlerMdi p = PanelControlerMdi.getInstance();
		// Ids 1 to 7 pick their own view; any other id, 8 included, falls through to the sound
		// settings.
		switch (tabId) {
		case 1:
			p.tsbDrumkitViewActionPerformed(null, force);
			break;
		case 2:
			p.tsbAudioMixerViewActionPerformed(null, force);
			break;
		case 3:
			p.tsbPatternListActionPerformed(null, force);
			break;
		case 4:
			p.tsbPianoRollViewActionPerformed(null, force);
			break;
		case 5:
			p.tsbPatternViewActionPerformed(null, force);
			break;
		case 6:
			p.tsbSoundGenerationViewActionPerformed(null, force);
			break;
		case 7:
			p.tsbScaleEditorActionPerformed(null, force);
			break;
		default:
			p.tsbSoundSettingActionPerformed(null, force);
			break;
		}
	}

	public void gotoNextTab() {
		// Wraps around: from tab 8, 8 % 8 + 1 gives 1. Force makes the next view show rather than
		// toggle.
		openTab(currentTab % tabButtons.length + 1, true);
	}

	/** Lights the button of that tab only. */
	public void synchronizeLights(int tabId) {
		currentTab = tabId;
		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i].setSelected(i + 1 == tabId);
		}
	}

	private void play() {
		try {
			Player.getInstance().play();
			vuTimer.start();
		} catch (LineUnavailableException e) {
			OrLog.print("no audio line: " + e.getMessage());
			JOptionPane.showMessageDialog(this, "No audio line: " + e.getMessage());
		}
	}

	private void stop() {
		Player.getInstance().stop();
		vuTimer.stop();
		// Zero levels clear the meter, so the last reading does not stay drawn after the timer
		// stops.
		PanelControlerMdi.getInstance().notifyVuMetter(0, 0);
	}

	public void onNewLevel(int leftLevel, int rightLevel) {
		this.leftLevel = leftLevel;
		this.rightLevel = rightLevel;
		repaint();
	}

	/**
	 * tabId must be 1 to 8; any other value is outside the array.
	 */
	public JToggleButton getTabButton(int tabId) {
		return tabButtons[tabId - 1];
	}

}
