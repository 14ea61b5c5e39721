package com.cydavio.desktop.gui.action.generatedsound;

import com.cydavio.core.control.Controler;
import com.cydavio.core.description.GeneratedSound;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * Applies the edited generated sound: it replaces the song's sound of the same name, its sample is
 * recomputed and the notes to play are computed again.
 */
public class ModifyAction implements ActionListener {

	private GeneratedSound generatedSound;

	public void setGeneratedSound(GeneratedSound generatedSound) {
		this.generatedSound = generatedSound;
	}

	public void actionPerformed(ActionEvent e) {
		if (generatedSound == null) {
			return;
		}
		List<GeneratedSound> sounds = Controler.getInstance().getSong().getGeneratedSounds();
		for (int i = 0; i < sounds.size(); i++) {
			if (sounds.get(i).getDisplayName().equals(generatedSound.getDisplayName())) {
				sounds.set(i, generatedSound);
			}
		}
		generatedSound.generate();
		Controler.getInstance().getPl2Command().setMustCompute(true);
	}

}
