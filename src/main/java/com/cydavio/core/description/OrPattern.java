/*
 * Holds a pattern's name, id, length in steps and its tracks. OrSong.fillStepLocator sets the id
 * to the pattern's place in the song, and Patternsequencer reads it from there. isSolo scans the
 * tracks so that each track's soloRule can be told whether some track of the pattern is solo.
 */
package com.cydavio.core.description;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A pattern of the song: its tracks over nbSteps steps (16 to a bar).
 */
public class OrPattern implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private int id;
	/**
	 * A new pattern is one bar long, 16 steps.
	 */
	private int nbSteps = OrTrack.DEFAULT_NB_STEPS_PER_BAR;
	private final List<OrTrack> tracks = new ArrayList<OrTrack>();

	public OrPattern(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNbSteps() {
		return nbSteps;
	}

	public void setNbSteps(int nbSteps) {
		this.nbSteps = nbSteps;
	}

	/**
	 * The float division keeps part bars: 24 steps gives 1.5 bars.
	 */
	public float getNbBars() {
		return (float) nbSteps / OrTrack.DEFAULT_NB_STEPS_PER_BAR;
	}

	public List<OrTrack> getTracks() {
		return tracks;
	}

	/**
	 * Returns the same list as getTracks, typed as an Iterable.
	 */
	public Iterable<OrTrack> getOrTracks() {
		return tracks;
	}

	/** Whether some track of the pattern is solo. */
	public boolean isSolo() {
		for (OrTrack track : tracks) {
			if (track.isSolo()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return name;
	}
}
