/*
 * Checks that EventLooper reports each step to its listeners and wraps at the current pattern's
 * step count.
 */
package com.cydavio.core.orsnd;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.OrPattern;

public class EventLooperTest {

	@Test
	public void stepsThroughTheCurrentPatternAndWraps() {
		SongManager.getInstance().newSong();
		OrPattern pattern = SongManager.getInstance().getCurrentPattern();
		pattern.setNbSteps(4);
		List<Integer> steps = new ArrayList<Integer>();
		EventLooper looper = EventLooper.getInstance();
		looper.addStepChangeListener(steps::add);
		EventLooper.setStep(2);
		looper.advance();
		looper.advance();
		looper.advance();
		// Starting at 2 in a 4-step pattern, setStep reports 2 and three advances report 3, then 0
		// after the wrap, then 1.
		assertEquals(java.util.Arrays.asList(2, 3, 0, 1), steps);
	}
}
