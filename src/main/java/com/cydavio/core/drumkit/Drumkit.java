/*
 * Keeps a kit's instruments in list order, together with the kit file's path. Each lookup scans
 * the list and returns the first match, or null when nothing matches.
 */
package com.cydavio.core.drumkit;

import java.util.ArrayList;
import java.util.List;

import com.cydavio.core.lgNat.InstrumentType;

/**
 * A named set of instruments, stored as an XML kit file.
 */
public class Drumkit {

	private String displayName;
	/**
	 * Null until loadDrumkit or saveDrumkit sets it.
	 */
	private String fileName;
	private final List<OrInstrument> instruments = new ArrayList<OrInstrument>();

	public Drumkit(String displayName) {
		this.displayName = displayName;
	}

	public List<OrInstrument> getInstruments() {
		return instruments;
	}

	/**
	 * Looks up by list position, not by id. The two agree once cleanKit has renumbered the kit.
	 */
	public OrInstrument getOrInstrument(int index) {
		return instruments.get(index);
	}

	/** instrument with this id, or null */
	public OrInstrument getOrInstrumentFromId(int id) {
		for (OrInstrument i : instruments) {
			if (i.getId() == id)
				return i;
		}
		return null;
	}

	public OrInstrument getInstrumentByType(InstrumentType type) {
		for (OrInstrument i : instruments) {
			// A null type matches no instrument, so the result is null.
			if (type != null && type.equals(i.getInstrumentType()))
				return i;
		}
		return null;
	}

	public void deSelectAllInstrument() {
		for (OrInstrument i : instruments)
			i.setSelected(false);
	}

	/** distinct soundbanks of the instruments, in order */
	public List<Soundbank> getSoundbanks() {
		List<Soundbank> l = new ArrayList<Soundbank>();
		for (OrInstrument i : instruments) {
			// Soundbank does not override equals, so contains compares identity. loadDrumkit
			// shares one Soundbank object per bank name, which makes instruments of the same bank
			// count once.
			if (i.getOrSoundbank() != null && !l.contains(i.getOrSoundbank()))
				l.add(i.getOrSoundbank());
		}
		return l;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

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
