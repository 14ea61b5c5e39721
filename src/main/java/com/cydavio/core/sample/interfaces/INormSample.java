package com.cydavio.core.sample.interfaces;

/**
 * A sample held in memory as normalized float frames.
 */
public interface INormSample {
	String getDisplayName();

	float[] getLeftDatas();

	float[] getRightDatas();
}
