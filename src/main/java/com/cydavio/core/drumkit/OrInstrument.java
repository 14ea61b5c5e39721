/*
 * Binds a kit id to a display name, a loaded sample, an instrument type, an optional soundbank and
 * a wav path. It also carries a selection flag that Drumkit.deSelectAllInstrument clears.
 */
package com.cydavio.core.drumkit;

import com.cydavio.core.lgNat.InstrumentType;
import com.cydavio.core.sample.NormSample;

/**
 * One sample of a drumkit.
 */
public class OrInstrument {

	/**
	 * Tracks refer to the instrument by this id. OrTrack.getPlayedSample looks the kit up by list
	 * position, and cleanKit resets each id to the instrument's position.
	 */
	private int id;
	private String displayName;
	private NormSample normSample;
	private InstrumentType instrumentType;
	private boolean selected;
	private Soundbank orSoundbank;
	/**
	 * loadDrumkit sets this to the wav path resolved against the kit file's directory. saveDrumkit
	 * writes it out as an absolute path.
	 */
	private String fileName;

	public OrInstrument(int id, String displayName, NormSample normSample, InstrumentType instrumentType) {
		this.id = id;
		this.displayName = displayName;
		this.normSample = normSample;
		this.instrumentType = instrumentType;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public NormSample getNormSample() {
		return normSample;
	}

	public InstrumentType getInstrumentType() {
		return instrumentType;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public Soundbank getOrSoundbank() {
		return orSoundbank;
	}

	public void setOrSoundbank(Soundbank orSoundbank) {
		this.orSoundbank = orSoundbank;
	}

	/** path of the wav file */
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public String toString() {
		return displayName;
	}
}
