/*
 * Holds one oscillator's settings, copies them, and reads and writes them as an XML element whose
 * tag is the display name. getFrequency starts from C0 and goes up by octaves, semitones and
 * cents. valueAt adds the phase offset to a position in cycles and returns the chosen wave scaled
 * by level.
 */
package com.cydavio.core.orsnd.soundgenerator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.cydavio.core.description.OrSong;

/**
 * Oscillator settings: level, octave, semitone offset, fine tune in cents, wave form (0 sine, 1 square,
 * 2 triangle) and phase in degrees. Frequency = C0 * 2^octave * 2^((semitone + fine / 100) / 12).
 */
public class Oscillator {

	public static final int WAVE_SINE = 0;
	public static final int WAVE_SQUARE = 1;
	public static final int WAVE_TRIANGLE = 2;
	/**
	 * Frequency of C at octave 0, in Hz; octave 3 with no offsets gives 16.3516 × 8 ≈ 130.81 Hz.
	 */
	private static final double C0 = 16.3516;
	private String displayName;
	private int level;
	private int octave;
	private int semitone;
	private int fineTune;
	private int waveForm;
	private int phase;

	public Oscillator(String name, int level, int octave, int semitone, int fineTune, int waveForm, int phase) {
		this.displayName = name;
		this.level = level;
		this.octave = octave;
		this.semitone = semitone;
		this.fineTune = fineTune;
		this.waveForm = waveForm;
		this.phase = phase;
	}

	public Oscillator(Oscillator o) {
		this(o.displayName, o.level, o.octave, o.semitone, o.fineTune, o.waveForm, o.phase);
	}

	public Oscillator(OrSong orSong, Element e) {
		// Absent or non-integer attributes fall back to level 1, octave 3, sine and zeros.
		this(e.getTagName(), attr(e, "level", 1), attr(e, "octave", 3), attr(e, "semitone", 0), attr(e, "fine", 0),
				attr(e, "waveform", WAVE_SINE), attr(e, "phase", 0));
	}

	private static int attr(Element e, String name, int def) {
		try {
			return Integer.parseInt(e.getAttribute(name).trim());
		} catch (NumberFormatException ex) {
			return def;
		}
	}

	/** element named after the display name */
	public Element toXml(Document doc) {
		// The display name becomes the tag, so it must be a legal XML name or createElement throws
		// a DOMException.
		Element e = doc.createElement(displayName);
		e.setAttribute("level", Integer.toString(level));
		e.setAttribute("octave", Integer.toString(octave));
		e.setAttribute("semitone", Integer.toString(semitone));
		e.setAttribute("fine", Integer.toString(fineTune));
		e.setAttribute("waveform", Integer.toString(waveForm));
		e.setAttribute("phase", Integer.toString(phase));
		return e;
	}

	public double getFrequency() {
		// Fine tune is in hundredths of a semitone: semitone 12 doubles the frequency, and fine
		// 100 equals one semitone.
		return C0 * Math.pow(2, octave) * Math.pow(2, (semitone + fineTune / 100.0) / 12.0);
	}

	/** value in -1..1 (times level) at the given phase in cycles */
	public double valueAt(double cycles, boolean square) {
		double p = cycles + phase / 360.0;
		// Keeps only the fraction of a cycle, so p lies in 0..1 for any cycle count or phase,
		// negative ones included.
		p -= Math.floor(p);
		double v;
		// The square flag forces a square wave whatever waveForm says; any wave form other than
		// square or triangle gives a sine. The triangle runs from -1 at 0 to 1 at 0.5 and back.
		if (square || waveForm == WAVE_SQUARE)
			v = p < 0.5 ? 1 : -1;
		else if (waveForm == WAVE_TRIANGLE)
			v = p < 0.5 ? 4 * p - 1 : 3 - 4 * p;
		else
			v = Math.sin(2 * Math.PI * p);
		return v * level;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getOctave() {
		return octave;
	}

	public void setOctave(int octave) {
		this.octave = octave;
	}

	public int getSemitone() {
		return semitone;
	}

	public void setSemitone(int semitone) {
		this.semitone = semitone;
	}

	public int getFineTune() {
		return fineTune;
	}

	public void setFineTune(int fineTune) {
		this.fineTune = fineTune;
	}

	public int getWaveForm() {
		return waveForm;
	}

	public void setWaveForm(int waveForm) {
		this.waveForm = waveForm;
	}

	public int getPhase() {
		return phase;
	}

	public void setPhase(int phase) {
		this.phase = phase;
	}
}
