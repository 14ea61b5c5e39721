/*
 * Pairs a pattern with a repeat count. OrSong.getInfos sums nbSteps times repeat over the entries,
 * so a 16-step pattern repeated 4 times counts 64 steps.
 */
package com.cydavio.core.description;

import java.io.Serializable;

/**
 * An entry of the song's pattern sequence: a pattern played repeat times.
 */
public class Patternsequencer implements Serializable {

	private static final long serialVersionUID = 1L;
	private OrPattern orPattern;
	private int repeat;

	public Patternsequencer(OrPattern orPattern, int repeat) {
		this.orPattern = orPattern;
		this.repeat = repeat;
	}

	public OrPattern getOrPattern() {
		return orPattern;
	}

	/**
	 * Reads the pattern's current id, so it follows any renumbering by fillStepLocator.
	 */
	public int getPatternId() {
		return orPattern.getId();
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	@Override
	public String toString() {
		return orPattern.getName() + " x" + repeat;
	}
}
