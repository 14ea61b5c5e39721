package com.cydavio.core.description;

import java.io.Serializable;
import java.util.Random;

/**
 * An arpeggio preset (fantom notes): after a note, length notes, every step steps in follow mode
 * and else on each step, each moved by incrPitch semitones within nb_octaves octaves in the given
 * order, and by incrVelo in velocity, each played with freq percent probability.
 */
public class Fantomfill implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final int ORDER_NORMAL = 10;
	public static final int ORDER_REVERSE = 20;
	public static final int ORDER_PINGPONG = 30;
	public static final int ORDER_RANDOM = 40;
	public static final int STEPMODE_FOLLOW = 10;
	public static final int STEPMODE_NOT_FOLLOW = 20;
	private String displayName;
	private int nb_octaves = 1;
	private int order = ORDER_NORMAL;
	private int stepMode = STEPMODE_FOLLOW;
	private int step = 1;
	private int length = 4;
	private int incrPitch = 12;
	private int incrVelo = -10;
	private int freq = 100;

	public Fantomfill(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getNb_octaves() {
		return nb_octaves;
	}

	public void setNb_octaves(int nb_octaves) {
		this.nb_octaves = nb_octaves;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getStepMode() {
		return stepMode;
	}

	public void setStepMode(int stepMode) {
		this.stepMode = stepMode;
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

	public int getIncrPitch() {
		return incrPitch;
	}

	public void setIncrPitch(int incrPitch) {
		this.incrPitch = incrPitch;
	}

	public int getIncrVelo() {
		return incrVelo;
	}

	public void setIncrVelo(int incrVelo) {
		this.incrVelo = incrVelo;
	}

	public int getFreq() {
		return freq;
	}

	public void setFreq(int freq) {
		this.freq = freq;
	}

	/** Semitones from the note to its n-th echo, within nb_octaves and in this preset's order. */
	public int computeShift(int n, Random rnd) {
		int range = 12 * Math.max(1, nb_octaves);
		int shift = Math.floorMod(n * incrPitch, range);
		switch (order) {
		case ORDER_REVERSE:
			return -shift;
		case ORDER_PINGPONG:
			int period = 2 * range;
			int pos = Math.floorMod(n * incrPitch, period);
			return pos <= range ? pos : period - pos;
		case ORDER_RANDOM:
			return rnd.nextInt(range);
		default:
			return shift;
		}
	}

	@Override
	public String toString() {
		return displayName;
	}
}
