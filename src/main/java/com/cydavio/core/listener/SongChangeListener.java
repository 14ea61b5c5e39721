package com.cydavio.core.listener;

import com.cydavio.core.description.OrSong;

/**
 * Told when a song becomes the current song (new, loaded or changed).
 */
public interface SongChangeListener {

	void onNewSong(OrSong orSong);
}
