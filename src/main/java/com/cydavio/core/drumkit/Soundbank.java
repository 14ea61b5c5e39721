package com.cydavio.core.drumkit;

/**
 * Named group of instruments inside a drumkit.
 */
public class Soundbank {

	private String displayName;

	public Soundbank(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	@Override
	public String toString() {
		return displayName;
	}
}
