package com.cydavio.core.description;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A song: its patterns, the pattern sequence played in song mode, the scales, fantomfills and
 * generated sounds its tracks use, its tempo and the file it was saved to.
 */
public class OrSong implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private int tempo = 120;
	private boolean songMode;
	private String fileName;
	private final List<OrPattern> patterns = new ArrayList<OrPattern>();
	private final List<Patternsequencer> patternSequencers = new ArrayList<Patternsequencer>();
	private final List<Scale> scales = new ArrayList<Scale>();
	private final List<Fantomfill> fantomfills = new ArrayList<Fantomfill>();
	private final List<GeneratedSound> generatedSounds = new ArrayList<GeneratedSound>();
	private final Defaults defaults = new Defaults(this);

	public OrSong(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return name;
	}

	public int getTempo() {
		return tempo;
	}

	public void setTempo(int tempo) {
		this.tempo = tempo;
	}

	public boolean isSongMode() {
		return songMode;
	}

	public void setSongMode(boolean songMode) {
		this.songMode = songMode;
	}

	/** The file the song was saved to or loaded from; null when it never was. */
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public List<OrPattern> getPatterns() {
		return patterns;
	}

	public List<Patternsequencer> getPatternSequencers() {
		return patternSequencers;
	}

	public List<Scale> getScales() {
		return scales;
	}

	public List<Fantomfill> getFantomfills() {
		return fantomfills;
	}

	public List<GeneratedSound> getGeneratedSounds() {
		return generatedSounds;
	}

	public Defaults getDefaults() {
		return defaults;
	}

	public OrPattern getPatternFromId(int id) {
		for (OrPattern pattern : patterns) {
			if (pattern.getId() == id) {
				return pattern;
			}
		}
		return null;
	}

	/** Numbers the patterns by their place in the song, as the pattern sequence refers to them. */
	public void fillStepLocator() {
		for (int i = 0; i < patterns.size(); i++) {
			patterns.get(i).setId(i);
		}
	}

	public String getInfos() {
		int nbSteps = 0;
		for (Patternsequencer ps : patternSequencers) {
			nbSteps += ps.getOrPattern().getNbSteps() * ps.getRepeat();
		}
		return name + ": " + patterns.size() + " patterns, " + patternSequencers.size() + " sequence entries ("
				+ nbSteps + " steps), tempo " + tempo;
	}

	@Override
	public String toString() {
		return name;
	}
}
