package com.cydavio.core.marks;

/**
 * A position in the current pattern, handed to the step-position listeners while it plays.
 */
public class Mark {

	private final int patternStep;

	public Mark(int patternStep) {
		this.patternStep = patternStep;
	}

	public int getPatternStep() {
		return patternStep;
	}
}
