/*
 * Builds one row of buttons for a track: a name button, then one cell per step of the pattern. A
 * cell with a note is coloured by that note's velocity. An empty cell gets COLOR_BORDER_RACK every
 * fourth step and the back colour otherwise. Colours are set once here, so the row shows the
 * pattern as it was when built. PatternEditorView rebuilds rows on pattern changes. Both kinds of
 * click make the track current and pass the track to the callback, with a null note for the name
 * and with the command's result for a cell.
 */
package com.cydavio.gui.panels.pattern.stepseq;

import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.description.RollNote;
import com.cydavio.core.control.Controler;
import com.cydavio.core.control.SongManager;
import com.cydavio.desktop.gui.swing.widget.pattern.cursor.TrackViewHeader;
import com.cydavio.gui.controler.MacroCommandNoteViewClick;
import com.cydavio.gui.widgets.OrWidget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * One track of the pattern editor: its name, then one cell per step. A click on a cell toggles its
 * note and hands the track and the clicked note on.
 */
public class OrJpNotesView extends JPanel {

	private static final long serialVersionUID = 1L;
	public static final int CELL_WIDTH = 32;
	public static final int CELL_HEIGHT = 20;
	private final JButton[] cells;

	/** The colour of a note: from the rack's back colour at velocity 0 to the selection colour at 99. */
	public static Color computeVeloColor(OrTrack orTrack, OrNote orNote) {
		// Velocity is clamped to 0..99 and scaled to a fraction f; a null note gives 0. For
		// example, velocity 150 clamps to 99 and gives f = 1, and velocity 50 gives f ≈ 0.505.
		float f = orNote == null ? 0 : Math.max(0, Math.min(99, orNote.getVelo())) / 99f;
		Color from = OrWidget.COLOR_HIBACK_RACK;
		Color to = orTrack != null && orTrack.isMute() ? Color.GRAY : OrWidget.COLOR_NOTE_SELECTION;
		// Each channel moves linearly from `from` toward `to`: with red 40 and 240, f ≈ 0.505
		// gives 40 + 0.505 × 200 ≈ 141, truncated to int.
		return new Color((int) (from.getRed() + f * (to.getRed() - from.getRed())),
				(int) (from.getGreen() + f * (to.getGreen() - from.getGreen())),
				(int) (from.getBlue() + f * (to.getBlue() - from.getBlue())));
	}

	public OrJpNotesView(final OrPattern orPattern, final OrTrack orTrack, final BiConsumer<OrTrack, OrNote> onClick) {
		setLayout(new FlowLayout(FlowLayout.LEFT, 0, 1));
		// Caps the row's height in the editor's vertical BoxLayout so rows do not stretch to fill
		// it; the width stays free.
		setMaximumSize(new Dimension(Integer.MAX_VALUE, CELL_HEIGHT + 2));
		setBackground(OrWidget.COLOR_BACK_RACK);
		JButton name = new JButton(orTrack.getName());
		name.setPreferredSize(new Dimension(TrackViewHeader.TRACK_PROPERTIES_WIDTH, CELL_HEIGHT));
		name.addActionListener(e -> {
			SongManager.getInstance().setCurrentTrack(orTrack);
			// Listeners of this notification, such as the editor's refresh, then rebuild the rows,
			// this one included.
			Controler.getInstance().notifyPatternModified();
			onClick.accept(orTrack, null);
		});
		add(name);
		// One cell per step; a pattern with 0 steps gives a row with only the name button.
		cells = new JButton[orPattern.getNbSteps()];
		for (int i = 0; i < cells.length; i++) {
			final int step = i;
			cells[i] = new JButton();
			cells[i].setPreferredSize(new Dimension(CELL_WIDTH, CELL_HEIGHT));
			cells[i].setFocusable(false);
			List<OrNote> notes = orTrack.getNoteAtStep(step);
			// Only the first note at a step is shown and handed to the command; the others at that
			// step do not affect the cell.
			OrNote note = notes.isEmpty() ? null : notes.get(0);
			cells[i].setBackground(note != null ? computeVeloColor(orTrack, note)
					: step % 4 == 0 ? OrWidget.COLOR_BORDER_RACK : OrWidget.COLOR_BACK_RACK);
			cells[i].addActionListener(e -> {
				SongManager.getInstance().setCurrentTrack(orTrack);
				// note is the one found when the row was built, or null for an empty cell; the
				// command's returned note goes to the callback.
				OrNote created = MacroCommandNoteViewClick.getInstance().doAction(orPattern, orTrack, note, step, 0, new RollNote());
				onClick.accept(orTrack, created);
			});
			add(cells[i]);
		}
	}

	/**
	 * step must be in 0..nbSteps-1, or the array access throws ArrayIndexOutOfBoundsException.
	 */
	public JButton getCell(int step) {
		return cells[step];
	}

}
