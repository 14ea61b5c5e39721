package com.cydavio.core.listener;

import com.cydavio.core.marks.Mark;

/**
 * Told each time the player reaches a new step of the pattern.
 */
public interface PatternStepPositionListener {

	void onNewPatternStep(Mark mark);
}
