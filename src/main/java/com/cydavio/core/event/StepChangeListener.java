package com.cydavio.core.event;

/**
 * Told each time the event looper moves to another step.
 */
public interface StepChangeListener {

	void stepChanged(int step);
}
