package com.cydavio.core.orsnd.midi;

import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.Note;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.orsnd.EventLooper;
import com.cydavio.util.OrLog;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;

/**
 * Sends the notes of the current pattern's step as MIDI note-on events, on the drum channel, to
 * the system's MIDI receiver.
 */
public class MidiEventGenerator {

	private static final int DRUM_CHANNEL = 9;
	private static MidiEventGenerator instance = null;
	private Receiver receiver;

	public static synchronized MidiEventGenerator getInstance() {
		if (instance == null) {
			instance = new MidiEventGenerator();
		}
		return instance;
	}

	/** Sends the notes of the event looper's step; frameRate is the rate of the live notes. */
	public synchronized void generate(float frameRate) {
		OrPattern pattern = SongManager.getInstance().getCurrentPattern();
		if (pattern == null || frameRate <= 0) {
			return;
		}
		int step = EventLooper.getInstance().getStep();
		try {
			if (receiver == null) {
				receiver = MidiSystem.getReceiver();
			}
			for (OrTrack track : pattern.getTracks()) {
				if (!track.soloRule(pattern.isSolo())) {
					continue;
				}
				for (Note note : track.getNoteAtStepLooped(step)) {
					int pitch = Math.max(0, Math.min(127, 60 + track.getPitch() + note.getPitch()));
					int velo = Math.max(1, Math.min(127, note.getVelo() * 127 / 100));
					receiver.send(new ShortMessage(ShortMessage.NOTE_ON, DRUM_CHANNEL, pitch, velo), -1);
				}
			}
		} catch (MidiUnavailableException | InvalidMidiDataException e) {
			OrLog.print("*** MidiEventGenerator::generate " + e.getMessage());
		}
	}
}
