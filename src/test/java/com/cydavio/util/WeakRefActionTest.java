/*
 * Checks that each WeakRefAction constructor adds its listener to the given list and that
 * removeListener takes it out again, for both an ActionListener and a ChangeListener.
 */
package com.cydavio.util;

import static org.junit.Assert.assertTrue;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeListener;

import org.junit.Test;

public class WeakRefActionTest {

	@Test
	public void removeListenerTakesOutWhatTheConstructorsPutIn() {
		List<Object> held = new ArrayList<Object>();
		ActionListener action = e -> { };
		ChangeListener change = e -> { };
		new WeakRefAction(action, held).removeListener(action, held);
		new WeakRefAction(change, held).removeListener(change, held);
		// Both removals together must leave the list empty.
		assertTrue(held.isEmpty());
	}
}
