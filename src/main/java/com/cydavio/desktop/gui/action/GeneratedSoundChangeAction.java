/*
 * Keeps one static list of listeners shared by all callers and calls each one, in the order added,
 * with the sound given to notifyGeneratedSoundChanged.
 */
package com.cydavio.desktop.gui.action;

import com.cydavio.core.description.GeneratedSound;
import com.cydavio.core.listener.GeneratedSoundChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the listeners which generated sound is now edited.
 */
public class GeneratedSoundChangeAction {

	/**
	 * The copy-on-write list lets listeners be added during a notification, which goes on over the
	 * earlier snapshot.
	 */
	private static final List<GeneratedSoundChangeListener> listeners = new CopyOnWriteArrayList<GeneratedSoundChangeListener>();

	public static void addChangeGeneratedSoundListener(GeneratedSoundChangeListener listener) {
		// Duplicates are kept, so a listener added twice is called twice.
		listeners.add(listener);
	}

	public static void notifyGeneratedSoundChanged(GeneratedSound generatedSound) {
		for (GeneratedSoundChangeListener listener : listeners) {
			listener.generatedSoundChanged(generatedSound);
		}
	}

}
