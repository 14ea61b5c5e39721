/*
 * Mixer strip for one track: mute, solo and autopan toggles stacked in a one-column grid, a pano
 * knob and a volume fader, each placed with fixed bounds on the strip. Every widget action takes
 * the same path: a toggle first flips its own state, then the new value goes to the controller's
 * command, keyed by this panel's component name, then the live notes are recomputed and song
 * listeners are notified. setTrack works the other way, copying a track's stored values into the
 * widgets.
 */
package com.cydavio.gui.panels.audioMixer;

import com.cydavio.core.control.Controler;
import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.orsnd.player.LiveNotesManager;
import com.cydavio.gui.widgets.OrLinearFader;
import com.cydavio.gui.widgets.OrOsb;
import com.cydavio.gui.widgets.levels.OrRotativeButton;

import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * Panel that displays volume, pano, mute, solo and autopan of a track
 */
public class TrancheVolPanView extends TrancheView {
	private static final long serialVersionUID = 1L;

	// Widgets for track properties
	private OrRotativeButton rbPano;
	private OrOsb osbAutoPan;
	private OrOsb osbMute;
	private OrOsb osbSolo;
	private OrLinearFader lfVelo;
	private JPanel jpToggles;

	// ---------------------------------------------------------------
	// PUBLIC METHODS
	// ---------------------------------------------------------------

	public TrancheVolPanView() {
	}

	@Override
	protected void initComponents() {
		// The base class is set up first; margin_left, used for the bounds below, is inherited
		// from it.
		super.initComponents();
		// The pano knob spans -8 to 8 and shows 0 until setTrack loads a track's value.
		rbPano = new OrRotativeButton(30, "pano", "pano", "", -8, 8, 0);
		osbAutoPan = new OrOsb("apan", "autopan");
		osbMute = new OrOsb("mute", "mute");
		osbSolo = new OrOsb("solo", "solo");
		// The volume fader spans 0 to 99 and shows 0 until setTrack loads a track's value.
		lfVelo = new OrLinearFader(20, "Volume", "", 0, 99, 0);

		// ----------------------------
		// add listeners
		// ----------------------------
		osbMute.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				osbMuteActionPerformed(evt);
			}
		});
		osbSolo.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				osbSoloActionPerformed(evt);
			}
		});
		osbAutoPan.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				osbAutoPanActionPerformed(evt);
			}
		});
		lfVelo.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				lfVeloActionPerformed(evt);
			}
		});
		rbPano.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				rbPanoActionPerformed(evt);
			}
		});

		// ----------------------------
		// Put buttons in vertical column and line rotative button and fader
		// ----------------------------
		jpToggles = new JPanel();
		// Zero rows and one column: the grid adds a row for each button, so the three toggles
		// stack vertically with 2-pixel gaps.
		jpToggles.setLayout(new GridLayout(0, 1, 2, 2));
		jpToggles.setOpaque(false);
		jpToggles.setAlignmentY(TOP_ALIGNMENT);
		jpToggles.add(osbMute);
		jpToggles.add(osbSolo);
		jpToggles.add(osbAutoPan);

		// ----------------------------
		add(jpToggles);
		add(rbPano);
		add(lfVelo);
		// Fixed bounds stack the parts without overlap: toggles at y 26 to 74, knob at 78 to 151,
		// fader at 163 to 283.
		jpToggles.setBounds(margin_left, 26, 110, 48);
		rbPano.setBounds(18, 78, 73, 73);
		lfVelo.setBounds(margin_left, 163, 110, 120);
	}

	// ---------------------------------------------------------------
	// INTERNAL EVENTS
	// ---------------------------------------------------------------
	protected void rbPanoActionPerformed(java.awt.event.ActionEvent evt) {
		// The knob's current level is sent for the tracks keyed by this panel's component name.
		Controler.getInstance().getCommand().setPanoForTracks(rbPano.getLevel(),
				this.getName());
		// Live notes are rebuilt before song listeners are notified; every handler here ends with
		// these two calls in this order.
		LiveNotesManager.getInstance().recomputeSong();
		SongManager.getInstance().notifySongChanged();
	}

	protected void osbAutoPanActionPerformed(java.awt.event.ActionEvent evt) {
		// The handler flips the state itself before reading it back, so autopan shown off becomes
		// on and true is sent.
		osbAutoPan.setState(!osbAutoPan.isState());
		Controler
				.getInstance()
				.getCommand()
				.setAutopanForTracks(osbAutoPan.isState(), this.getName());
		LiveNotesManager.getInstance().recomputeSong();
		SongManager.getInstance().notifySongChanged();
	}

	protected void osbSoloActionPerformed(java.awt.event.ActionEvent evt) {
		// Solo follows the same flip-then-send rule: the command receives the new state, not the
		// one shown before the click.
		osbSolo.setState(!osbSolo.isState());
		Controler.getInstance().getCommand()
				.setSoloForTracks(osbSolo.isState(), this.getName());
		LiveNotesManager.getInstance().recomputeSong();
		SongManager.getInstance().notifySongChanged();
	}

	protected void lfVeloActionPerformed(java.awt.event.ActionEvent evt) {
		// The fader level, 0 to 99, goes to the command unchanged.
		Controler.getInstance().getCommand()
				.setVeloForTracks(lfVelo.getLevel(), this.getName());
		LiveNotesManager.getInstance().recomputeSong();
		SongManager.getInstance().notifySongChanged();
	}

	protected void osbMuteActionPerformed(java.awt.event.ActionEvent evt) {
		// Mute is flipped first and the flipped value is sent, as for solo and autopan.
		osbMute.setState(!osbMute.isState());
		Controler.getInstance().getCommand()
				.setMuteForTracks(osbMute.isState(), this.getName());
		LiveNotesManager.getInstance().recomputeSong();
		SongManager.getInstance().notifySongChanged();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.cydavio.gui.panels.audioMixer.TrancheView#setTrack(com.cydavio.core.description.OrTrack)
	 */
	@Override
	public void setTrack(OrTrack track) {
		super.setTrack(track);
		// A null track leaves every widget showing its previous values; only the base class
		// receives the null.
		if (track != null) {
			int vol = track.getVolume();
			int pan = track.getPano();
			boolean autopan = track.isAutoAssignPano();
			boolean mute = track.isMute();
			boolean solo = track.isSolo();

			// All five values are read from the track before any widget is updated.
			this.rbPano.setLevel(pan);
			this.osbAutoPan.setState(autopan);
			this.lfVelo.setLevel(vol);
			this.osbMute.setState(mute);
			this.osbSolo.setState(solo);
		}
	}

}
