package com.cydavio.gui.panels.softsynth;

import com.cydavio.applet.gui.panel.editor.SoundGenerationControlsView;
import com.cydavio.core.control.Controler;
import com.cydavio.core.description.GeneratedSound;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.listener.SongChangeListener;
import com.cydavio.desktop.gui.action.GeneratedSoundChangeAction;
import com.cydavio.desktop.gui.swing.widget.OrSampleView;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The soft synth: the controls of the edited generated sound above its wave.
 */
public class SoftSynthInstRack extends JPanel implements SongChangeListener {

	private static final long serialVersionUID = 1L;
	private OrSong song = Controler.getInstance().getSong();

	public SoftSynthInstRack() {
		setLayout(new BorderLayout());
		OrSampleView orSampleView = new OrSampleView();
		add(new SoundGenerationControlsView(orSampleView,
				Controler.getInstance().getSong().getDefaults().getFirstGeneratedSound()), BorderLayout.CENTER);
		add(orSampleView, BorderLayout.SOUTH);
		Controler.getInstance().getSongManager().addSongChangeListener(this);
	}

	/** Also called for edits within the same song: those leave the faders as they were moved. */
	public void onNewSong(OrSong orSong) {
		if (orSong != song) {
			song = orSong;
			setEditedSoftSynthSound(song.getDefaults().getFirstGeneratedSound());
		}
	}

	/** The controls now edit this sound. */
	public void setEditedSoftSynthSound(GeneratedSound softSynthSound) {
		GeneratedSoundChangeAction.notifyGeneratedSoundChanged(softSynthSound);
	}

}
