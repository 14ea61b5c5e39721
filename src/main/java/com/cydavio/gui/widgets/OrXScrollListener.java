package com.cydavio.gui.widgets;

/**
 * Told when an OrXScrollPanel's horizontal zoom or start changes.
 */
public interface OrXScrollListener {

	void onNewZoom(float zoom);

	void onNewStartX(float startX);

}
