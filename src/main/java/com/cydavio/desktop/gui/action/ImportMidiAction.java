package com.cydavio.desktop.gui.action;

import com.cydavio.core.control.Command;
import com.cydavio.core.control.Controler;
import com.cydavio.core.description.Defaults;
import com.cydavio.core.description.Note;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrTrack;
import com.cydavio.gui.controler.PanelControlerMdi;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * Song menu: reads a standard MIDI file into a new pattern, opened in the pattern editor, as one undo step.
 */
public class ImportMidiAction implements ActionListener {

	/** The General MIDI drum channel (channel 10), whose notes are instruments rather than pitches. */
	private static final int DRUM_CHANNEL = 9;

	public void actionPerformed(ActionEvent e) {
		File file = ActionUtil.chooser.apply(ActionUtil.MIDI_EXT, false);
		if (file == null) {
			return;
		}
		Controler.getInstance().getCommand().executeAsOne(() -> importFile(file));
	}

	private static void importFile(File file) {
		OrPattern pattern;
		try {
			pattern = toPattern(MidiSystem.getSequence(file), file.getName());
		} catch (InvalidMidiDataException | IOException ex) {
			ActionUtil.error("Cannot read the MIDI file " + file, ex);
			return;
		}
		PanelControlerMdi.getInstance().openPatternPanelAndImport(pattern);
	}

	/**
	 * One track per channel, or per note on the drum channel; each note-on lands on the sixteenth
	 * step its tick falls on (at the song tempo for SMPTE timing), with a pitch relative to middle C
	 * and its velocity scaled to 0..99. The pattern gets as many whole bars as the notes need.
	 */
	private static OrPattern toPattern(Sequence sequence, String name) {
		Command command = Controler.getInstance().getCommand();
		Defaults defaults = Controler.getInstance().getSong().getDefaults();
		float ticksPerStep = sequence.getDivisionType() == Sequence.PPQ ? sequence.getResolution() / 4f
				: sequence.getDivisionType() * sequence.getResolution() * 15f / Controler.getInstance().getSong().getTempo();
		OrPattern pattern = new OrPattern(name);
		Map<String, OrTrack> tracks = new LinkedHashMap<String, OrTrack>();
		int lastStep = 0;
		for (Track midiTrack : sequence.getTracks()) {
			for (int i = 0; i < midiTrack.size(); i++) {
				MidiEvent event = midiTrack.get(i);
				if (!(event.getMessage() instanceof ShortMessage)) {
					continue;
				}
				ShortMessage message = (ShortMessage) event.getMessage();
				if (message.getCommand() != ShortMessage.NOTE_ON || message.getData2() == 0) {
					continue;
				}
				boolean drum = message.getChannel() == DRUM_CHANNEL;
				String trackName = drum ? "note " + message.getData1() : "channel " + (message.getChannel() + 1);
				OrTrack track = tracks.get(trackName);
				if (track == null) {
					track = new OrTrack(pattern, trackName, 0, 100, 0, null, defaults.getFirstFantomfill(),
							defaults.getFirstScale(), false, false, false, 0);
					tracks.put(trackName, track);
					command.addTrack(pattern, track);
				}
				int step = Math.round(event.getTick() / ticksPerStep);
				lastStep = Math.max(lastStep, step);
				command.addNote(track, new Note(track, step, Note.TYPE_NORMAL, drum ? 0 : message.getData1() - 60,
						message.getData2() * 99 / 127));
			}
		}
		pattern.setNbSteps((lastStep / OrTrack.DEFAULT_NB_STEPS_PER_BAR + 1) * OrTrack.DEFAULT_NB_STEPS_PER_BAR);
		return pattern;
	}
}
