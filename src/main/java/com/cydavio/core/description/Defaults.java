package com.cydavio.core.description;

/**
 * The defaults a song gives to new tracks and sounds: its first scale, fantomfill and generated
 * sound.
 */
public class Defaults {

	private final OrSong song;

	public Defaults(OrSong song) {
		this.song = song;
	}

	public Scale getFirstScale() {
		return song.getScales().isEmpty() ? null : song.getScales().get(0);
	}

	public Fantomfill getFirstFantomfill() {
		return song.getFantomfills().isEmpty() ? null : song.getFantomfills().get(0);
	}

	public GeneratedSound getFirstGeneratedSound() {
		return song.getGeneratedSounds().isEmpty() ? null : song.getGeneratedSounds().get(0);
	}
}
