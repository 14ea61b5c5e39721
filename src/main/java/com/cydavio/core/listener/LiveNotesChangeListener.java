package com.cydavio.core.listener;

import java.util.Set;

import com.cydavio.core.orsnd.player.LiveNotes;
import com.cydavio.core2.pl2render.Pl2Track;

/**
 * Told when the notes to play have been recomputed: by the old player (LiveNotes) or by the pl2
 * renderer (its tracks).
 */
public interface LiveNotesChangeListener {

	void liveNotesChanged(LiveNotes liveNotes, long nb_SFramesPerStep, int nbSongStep);

	void liveNotesChanged(Set<Pl2Track> pl2Tracks);
}
