package com.cydavio.desktop.gui.action;

import com.cydavio.core.control.Controler;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.drumkit.OrInstrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Tools menu: gives each track of the current pattern the kit's instrument of the track's
 * instrument type; a track whose type the kit lacks keeps its instrument.
 */
public class AutoAssignTracksAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		OrPattern pattern = Controler.getInstance().getSongManager().getCurrentPattern();
		if (pattern == null) {
			return;
		}
		for (OrTrack track : pattern.getTracks()) {
			OrInstrument instrument = Controler.getInstance().getDrumkit().getInstrumentByType(track.getInstrumentType());
			if (instrument != null) {
				track.setInstrument(instrument);
			}
		}
		Controler.getInstance().notifyPatternModified();
	}
}
