/*
 * Holds one instrument type's id, display name and its autoPano, mute and fantom flags, all fixed
 * at construction; the type prints as its name, while equality and hashing go by the id alone.
 */
package com.cydavio.core.lgNat;

/**
 * Kind of instrument (kick, snare...) read from Instruments.xml.
 */
public class InstrumentType {

	private String instrumentIdString;
	private String name;
	private boolean autoPano;
	private boolean mute;
	private boolean fantom;

	public InstrumentType(String id, String name, boolean autoPano, boolean mute, boolean fantom) {
		this.instrumentIdString = id;
		this.name = name;
		this.autoPano = autoPano;
		this.mute = mute;
		this.fantom = fantom;
	}

	public String getInstrumentIdString() {
		return instrumentIdString;
	}

	public String getName() {
		return name;
	}

	public boolean isAutoPano() {
		return autoPano;
	}

	public boolean isMute() {
		return mute;
	}

	public boolean isFantom() {
		return fantom;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public boolean equals(Object o) {
		// Case-sensitive id match only: two types with the same id but different names or flags
		// are equal, which matches hashCode.
		return o instanceof InstrumentType && instrumentIdString.equals(((InstrumentType) o).instrumentIdString);
	}

	@Override
	public int hashCode() {
		return instrumentIdString.hashCode();
	}
}
