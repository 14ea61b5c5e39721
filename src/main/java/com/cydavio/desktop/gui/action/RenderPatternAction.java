/*
 * Renders the song manager's current pattern to a WAV file the user picks. The pattern is checked
 * before any chooser opens, and render failures are shown in a dialog rather than ending the
 * action.
 */
package com.cydavio.desktop.gui.action;

import com.cydavio.core.control.Controler;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.orsnd.player.Renderer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

/**
 * Tools menu: renders the current pattern offline to a chosen WAV file.
 */
public class RenderPatternAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		OrPattern pattern = Controler.getInstance().getSongManager().getCurrentPattern();
		if (pattern == null) {
			ActionUtil.message.accept("There is no pattern to render.");
			return;
		}
		File file = ActionUtil.chooser.apply(ActionUtil.WAV_EXT, true);
		// A null file, as from a cancelled chooser, ends the action before anything is rendered.
		if (file == null) {
			return;
		}
		try {
			Renderer.renderPattern(pattern, file);
		} catch (IOException | IllegalArgumentException ex) {
			ActionUtil.error("Cannot render the pattern to " + file, ex);
		}
	}
}
