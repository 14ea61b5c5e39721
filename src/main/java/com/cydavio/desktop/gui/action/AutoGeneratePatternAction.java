package com.cydavio.desktop.gui.action;

import com.cydavio.core.control.Command;
import com.cydavio.core.control.Controler;
import com.cydavio.core.description.Defaults;
import com.cydavio.core.description.Note;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.drumkit.OrInstrument;
import com.cydavio.core.lgNat.InstrumentType;
import com.cydavio.core.songgeneration.Gnr;
import com.cydavio.core.songgeneration.TrackVariations;
import com.cydavio.gui.controler.PanelControlerMdi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Tools menu: a new pattern with one track per instrument type that the kit has and that
 * TrackVariations does not mute, opened in the pattern editor. A fantom type gets a major chord
 * (Gnr) on the first beat and a minor one on the third; the n-th other type gets a note on every
 * beat, shifted by n sixteenths within the beat. The whole action is one undo step.
 */
public class AutoGeneratePatternAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		Command command = Controler.getInstance().getCommand();
		command.executeAsOne(() -> generate(command));
	}

	private void generate(Command command) {
		Defaults defaults = Controler.getInstance().getSong().getDefaults();
		OrPattern pattern = new OrPattern("auto " + (Controler.getInstance().getSong().getPatterns().size() + 1));
		int n = 0;
		for (InstrumentType type : Controler.getInstrumentTypes()) {
			OrInstrument instrument = Controler.getInstance().getDrumkit().getInstrumentByType(type);
			if (instrument == null || TrackVariations.isMute(type)) {
				continue;
			}
			OrTrack track = new OrTrack(pattern, type.toString(), instrument.getId(), 100, 0, instrument,
					defaults.getFirstFantomfill(), defaults.getFirstScale(), false, false, false, 0);
			track.setInstrumentType(type);
			command.addTrack(pattern, track);
			if (TrackVariations.isFantom(type)) {
				Gnr.addChord(Gnr.CHORD_MAJOR, track, 0, 0);
				Gnr.addChord(Gnr.CHORD_MINOR, track, 0, pattern.getNbSteps() / 2);
			} else {
				for (int step = n % 4; step < pattern.getNbSteps(); step += 4) {
					command.addNote(track, new Note(track, step, Note.TYPE_NORMAL, 0, 99));
				}
				n++;
			}
		}
		if (pattern.getTracks().isEmpty()) {
			ActionUtil.message.accept("The kit has no instrument to generate a pattern with.");
			return;
		}
		PanelControlerMdi.getInstance().openPatternPanelAndImport(pattern);
	}
}
