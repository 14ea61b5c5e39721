package com.cydavio.gui.widgets;

/**
 * Told of the output level of each channel.
 */
public interface VuMetterLevelListener {

	void onNewLevel(int leftLevel, int rightLevel);

}
