package com.cydavio.core.description;

import java.io.Serializable;

/**
 * The roll of a note: when used, the note is followed by length more hits, step ticks apart (64
 * ticks a bar), each with the velocity of the one before plus fade. A step or length of 0 adds no
 * hit.
 */
public class RollNote implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean use;
	private int step = 1;
	private int length = 4;
	private int fade;

	public boolean isUse() {
		return use;
	}

	public void setUse(boolean use) {
		this.use = use;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getFade() {
		return fade;
	}

	public void setFade(int fade) {
		this.fade = fade;
	}
}
