package com.cydavio.core.event;

import com.cydavio.core.description.OrPattern;

/**
 * Told when another pattern becomes the current pattern.
 */
public interface CurrentPatternChangeListener {

	void currentPatternChanged(OrPattern orPattern);
}
