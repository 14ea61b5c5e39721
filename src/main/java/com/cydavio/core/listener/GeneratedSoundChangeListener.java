package com.cydavio.core.listener;

import com.cydavio.core.description.GeneratedSound;

/**
 * Told when another generated sound is chosen for edition.
 */
public interface GeneratedSoundChangeListener {

	void generatedSoundChanged(GeneratedSound generatedSound);
}
