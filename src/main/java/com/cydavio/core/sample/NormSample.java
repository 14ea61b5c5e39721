/*
 * Holds a named stereo sample as two float arrays; it keeps the given arrays rather than copies,
 * and a null right channel shares the left array.
 */
package com.cydavio.core.sample;

import com.cydavio.core.sample.interfaces.INormSample;

/**
 * Stereo sample, frames as floats in -1..1.
 */
public class NormSample implements INormSample {

	private String displayName;
	private float[] leftDatas;
	private float[] rightDatas;

	public NormSample(String name, float[] left, float[] right) {
		this.displayName = name;
		this.leftDatas = left;
		this.rightDatas = right == null ? left : right;
	}

	public String getDisplayName() {
		return displayName;
	}

	public float[] getLeftDatas() {
		return leftDatas;
	}

	public float[] getRightDatas() {
		return rightDatas;
	}

	public int getNbFrames() {
		return leftDatas.length;
	}

	/** highest absolute value of both channels */
	public float getMaxLevel() {
		// Starting at 0 means an empty sample reports 0.
		float max = 0;
		for (int i = 0; i < leftDatas.length; i++) {
			max = Math.max(max, Math.max(Math.abs(leftDatas[i]), Math.abs(rightDatas[i])));
		}
		return max;
	}

	public String getInfos() {
		// Long division truncates, so 44100 frames give 1000 ms and 22049 give 499 ms.
		return getNbFrames() + " frames, " + (getNbFrames() * 1000L / (long) ExportSample.getSampleRate()) + " ms";
	}

	@Override
	public String toString() {
		return displayName;
	}
}
