/*
 * Draws and edits the current track's notes as a piano roll: a column of piano keys on the left,
 * one row per semitone and one column per step. Mouse moves record the hovered step and pitch, and
 * clicks, popup menus and typed letters then use that shared state to add, toggle or delete notes
 * through the Controler commands. Every edit recomputes the player variables before notifying that
 * the pattern changed. Zoom and scroll arrive as OrXScrollListener callbacks, and the play
 * position arrives as Marks from MarksManager; each one triggers a repaint. Rows map to pitch as
 * row = NB_SEMITONES/2 - pitch - 1, so pitch 0 is row 23 and higher pitches sit above it.
 */
package com.cydavio.gui.panels.pianoroll;

import com.cydavio.core.control.Controler;
import com.cydavio.core.control.SongManager;
import com.cydavio.core.description.Note;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.drumkit.OrInstrument;
import com.cydavio.core.listener.PatternStepPositionListener;
import com.cydavio.core.marks.Mark;
import com.cydavio.core.marks.MarksManager;
import com.cydavio.core.sample.SampleUtils;
import com.cydavio.core.songgeneration.Gnr;
import com.cydavio.gui.controler.MacroCommandNoteViewClick;
import com.cydavio.gui.panels.pattern.stepseq.OrJpNotesView;
import com.cydavio.gui.widgets.OrWidget;
import com.cydavio.gui.widgets.OrXScrollListener;
import com.cydavio.util.OrLog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.sound.sampled.LineUnavailableException;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Display a view of polynotes of a track
 */
public class MelodicPolyView extends JPanel implements OrXScrollListener,
	MouseListener, PatternStepPositionListener, MouseMotionListener,
	KeyListener, FocusListener {

    private static final long serialVersionUID = 1L;
    // Zoom on time axis
    private float zoom = 1.0f;
    // Zoom on pitch axis
    private float hzoom = 1.0f;
    // Horizontal shift
    private float startX;
    // Rectangle for painting
    private Rectangle rect = new Rectangle();
    // current step selected
    private int sel_step;
    // current note under mouse
    private OrNote sel_note = null;
    // current pitch selected
    private int sel_semitone;
    // height of one note row
    public static int PolyNote_H = 24;
    // number of semitones
    public static final int NB_SEMITONES = 48;
    // width of left piano keys bar
    public static final int PIANO_KEYS_WIDTH = 64;
    // width of one step
    private float polyNote_W = PolyNote_H;
    // menu
    private JPopupMenu chordMenu = new JPopupMenu("Popup");
    /**
     * Shown instead of chordMenu when a note exists at the hovered step.
     */
    private JPopupMenu deleteMenu = new JPopupMenu("Popup");
    // selected octave for keyboard keys
    private int sel_octave;
    // current step
    private Mark mark;
    /**
     * Pattern step of the latest Mark. Keyboard entry inserts notes here while the player runs,
     * and the loop cursor is drawn from it.
     */
    private int currentPatternStep;

    /**
     * Registers this panel for mouse, motion, key and focus events and with MarksManager for step
     * positions, then adds a PopupTriggerListener for the context menus. The preferred height is
     * 48 rows × 24 px = 1152 px, while the preferred width is whatever getWidth() returns during
     * construction.
     */
    public MelodicPolyView() {
	OrLog.print("*** new MelodicPolyView");
	setBackground(OrWidget.COLOR_BACK_RACK);
	addMouseListener(this);
	addMouseMotionListener(this);
	MarksManager.addPatternStepPositionListener(this);
	this.addMouseListener(new PopupTriggerListener());
	addKeyListener(this);
	addFocusListener(this);
	setPreferredSize(new Dimension(getWidth(), NB_SEMITONES * PolyNote_H));

	JMenuItem mMajor = new JMenuItem("Add Major CHord");
	mMajor.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// Each chord item uses sel_semitone as the chord root and sel_step as its step, both taken
		// from the last mouseMoved or key press. The five chord items differ only in their chord
		// constant.
		Gnr.addChord(Gnr.CHORD_MAJOR, SongManager.getInstance().getCurrentTrack(), sel_semitone,
		    sel_step);
		// Player variables are recomputed before listeners are notified, the same order used after
		// every edit in this class.
		Controler.getInstance().getPl2Command().computePlVar();
		Controler.getInstance().notifyPatternModified();
	    }
	});
	chordMenu.add(mMajor);
	JMenuItem mMinor = new JMenuItem("Add Minor Chord");
	mMinor.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		Gnr.addChord(Gnr.CHORD_MINOR, SongManager.getInstance().getCurrentTrack(), sel_semitone,
		    sel_step);
		Controler.getInstance().getPl2Command().computePlVar();
		Controler.getInstance().notifyPatternModified();
	    }
	});
	chordMenu.add(mMinor);
	JMenuItem mm7 = new JMenuItem("Add m7 Chord");
	mm7.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		Gnr.addChord(Gnr.CHORD_MINOR_SEVEN, SongManager.getInstance().getCurrentTrack(), sel_semitone,
		    sel_step);
		Controler.getInstance().getPl2Command().computePlVar();
		Controler.getInstance().notifyPatternModified();
	    }
	});
	chordMenu.add(mm7);
	JMenuItem mMajor7 = new JMenuItem("Add M7 Chord");
	mMajor7.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		Gnr.addChord(Gnr.CHORD_MAJOR_SEVEN, SongManager.getInstance().getCurrentTrack(), sel_semitone,
		    sel_step);
		Controler.getInstance().getPl2Command().computePlVar();
		Controler.getInstance().notifyPatternModified();
	    }
	});
	chordMenu.add(mMajor7);
	JMenuItem mSeven = new JMenuItem("Add Seven Chord");
	mSeven.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		Gnr.addChord(Gnr.CHORD_SEVEN, SongManager.getInstance().getCurrentTrack(), sel_semitone,
		    sel_step);
		Controler.getInstance().getPl2Command().computePlVar();
		Controler.getInstance().notifyPatternModified();
	    }
	});
	chordMenu.add(mSeven);

	JMenuItem mDelete = new JMenuItem("Delete Note");
	mDelete.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		// sel_note is the first note found at the hovered step by mouseMoved, whatever its pitch,
		// so this deletes that note and not necessarily the one in the hovered row.
		Controler.getInstance().getCommand()
		    .deleteNote(SongManager.getInstance().getCurrentTrack(), sel_note);
		Controler.getInstance().getPl2Command().computePlVar();
		Controler.getInstance().notifyPatternModified();
	    }
	});
	deleteMenu.add(mDelete);
    }

    @Override
    protected void paintComponent(final Graphics g) {
	// Painting goes background, black-key stripes, notes, grid, cursor, piano keys, then
	// selection, so each later layer draws over the earlier ones.
	super.paintComponent(g);
	OrLog.print(" new MelodicPolyView::paintComponent");

	// Compute polynote_W
	polyNote_W = (float) (getWidth() - PIANO_KEYS_WIDTH)
	    / SongManager.getInstance().getCurrentTrack().getNbSteps();

	// Paint background
	g.setColor(OrWidget.COLOR_HIBACK_RACK);
	// Step width was just set to the grid width over the step count, e.g. (576 - 64) / 16 = 32 px.
	// This fill starts at x = 64 and is getWidth() wide, so its right side is clipped.
	g.fillRect(PIANO_KEYS_WIDTH, 0, getWidth(), getHeight());
	for (int semitone = 0; semitone < NB_SEMITONES; semitone++) {
	    // These are the same rows that paintPianoKeys draws as black keys. Each stripe is inset 1
	    // px at the top and is 2 px shorter than a row, e.g. y = 25, height 22 for row 1 at hzoom
	    // 1.
	    if (semitone == 1 || semitone == 3 || semitone == 5 || semitone == 8
		|| semitone == 10 || semitone == 13 || semitone == 15
		|| semitone == 17 || semitone == 20 || semitone == 22
		|| semitone == 25 || semitone == 27 || semitone == 29
		|| semitone == 32 || semitone == 34 || semitone == 37
		|| semitone == 39 || semitone == 41 || semitone == 44
		|| semitone == 46) {
		g.setColor(OrWidget.COLOR_BACK_RACK);
		g.fillRect(PIANO_KEYS_WIDTH, (int) (semitone * PolyNote_H / hzoom + 1),
		    getWidth(), (int) (PolyNote_H / hzoom) - 2);
	    }
	}
	// Paint notes
	for (final OrNote note : SongManager.getInstance().getCurrentTrack().getOrNotes()) {
	    // Notes come before the grid so grid lines stay visible over note blocks.
	    paintNote(g, note);
	}
	for (final OrNote note : SongManager.getInstance().getCurrentTrack().getFantomNotes()) {
	    paintNote(g, note);
	}
	// Paint grid
	paintGrid(g);
	// Selected bars
	OrTrack track = SongManager.getInstance().getCurrentTrack();
	// mark stays null until the first onNewPatternStep, so no cursor is drawn before a step
	// position is reported.
	if (mark != null) {
	    drawCursor(g, track, polyNote_W);
	}
	paintPianoKeys(g);

	// selected pitch
	drawSelection(g);
    }

    /**
     * The first bar converts the Mark's step with integer math before scaling by the step width,
     * e.g. step 12 with 16 steps per bar gives 12*16/8 = 24. The second bar, drawn only when the
     * track has a positive loop point, wraps currentPatternStep into the loop: step 20 with loop
     * point 16 lands on column 4.
     */
    private void drawCursor(final Graphics g, final OrTrack track, float polywidth) {
	g.setColor(OrWidget.COLOR_CURSOR);
	g.fillRect(
	    (int) (((mark.getPatternStep() * track.getNbStepsPerBar()) / 8 * polyNote_W - startX)
		/ zoom + PIANO_KEYS_WIDTH), 0, (int) (polyNote_W / zoom),
	    getHeight());
	if (track.getLoopPointStep() > 0) {
	    g.fillRect(
		(int) (((currentPatternStep % track.getLoopPointStep()) * polyNote_W - startX)
		    / zoom + PIANO_KEYS_WIDTH), 0,
		(int) (polyNote_W / zoom), getHeight());
	}

    }

    /**
     * Draws one horizontal line per row, then vertical lines for steps 1 to nbSteps-1. A step that
     * starts a bar, where l % stepsPerBar == 0, gets light blue. With a 32 px step, zoom 1 and
     * startX 0, step 16 is at x = 16*32 + 64 = 576.
     */
    private void paintGrid(Graphics g) {
	// Paint polynote horiz lines
	for (int l = 0; l < NB_SEMITONES; l++) {
	    g.setColor(OrWidget.COLOR_BORDER_RACK);
	    g.drawLine(PIANO_KEYS_WIDTH, (int) ((l * PolyNote_H) / hzoom), getWidth(), (int) ((PolyNote_H
		* l) / hzoom));
	}
	// Paint polynote vertical lines
	for (int l = 1; l < SongManager.getInstance().getCurrentTrack().getNbSteps(); l++) {
	    if ((l % SongManager.getInstance().getCurrentTrack().getNbStepsPerBar()) == 0) {
		g.setColor(OrWidget.COLOR_LIGHTBLUE);
	    } else {
		g.setColor(OrWidget.COLOR_BORDER_RACK);
	    }
	    int x = (int) ((l * polyNote_W - startX) / zoom + PIANO_KEYS_WIDTH);
	    g.drawLine(x, 0, x, getHeight());
	}

    }

    private void paintNote(final Graphics g, final OrNote note) {
	// Pitch 0 lands on row 23, pitch 5 on row 18 and pitch -24 on row 47. Pitches outside -24..23
	// fall outside the 48 drawn rows.
	int semitone = NB_SEMITONES / 2 - note.getPitch() - 1;
	// choose color depending on velocity
	Color backColor = OrJpNotesView.computeVeloColor(SongManager.getInstance().getCurrentTrack(),
	    note);
	// compute location
	int windowX1 = (int) (((note.getPatternStep() * polyNote_W) - startX) / zoom + PIANO_KEYS_WIDTH);
	switch (note.getType()) {
	// Loop points are drawn as a full-height 2 px white bar, with no name and no pitch row.
	case Note.TYPE_LOOP_POINT:
	    g.setColor(Color.white);
	    g.fillRect(windowX1, 0, 2, (int) ((NB_SEMITONES * PolyNote_H) / hzoom));
	    break;
	// A normal note is one step wide and one row high. rect is reused as a scratch box so the name
	// can be centred inside the block.
	default:
	    g.setColor(backColor);
	    g.fillRect(windowX1, (int) ((PolyNote_H * semitone) / hzoom),
		(int) (polyNote_W / zoom), (int) (PolyNote_H / hzoom));
	    rect.setBounds(windowX1, (int) ((PolyNote_H * semitone) / hzoom),
		(int) (polyNote_W / zoom), (int) (PolyNote_H / hzoom));
	    // paint note name
	    g.setColor(Color.white);
	    g.setFont(OrWidget.FONT_MIDDLE_MONO);
	    drawCenterText(g, note.getDisplayName(), rect);

	}
    }

    /**
     * Centres text both ways inside rect. For a 32 px rect and a 20 px string, x is rect.x + 6.
     * Text wider than the rect is skipped entirely, so names vanish when zoomed-out steps become
     * narrow.
     */
    protected void drawCenterText(Graphics g, String text, Rectangle rect) {
	// Get the FontMetrics
	FontMetrics metrics = getFontMetrics(g.getFont());
	// Determine the X coordinate for the text
	Rectangle2D bounds = metrics.getStringBounds(text, g);
	int x = rect.x + (int) ((rect.width - bounds.getWidth()) / 2);
	// Determine the Y coordinate for the text (note we add the ascent, as in
	// java2d 0 is top of the screen)
	int y = rect.y
	    + (int) (((rect.height - bounds.getHeight()) / 2) + metrics.getAscent());
	if (bounds.getBounds().getWidth() < rect.width) {
	    g.drawString(text, x, y);
	}
    }

    /**
     * Paints a white column across all 48 rows, then draws the black-key rows as blocks over the
     * right two-thirds, from x = 21 for 43 px. A line runs through the middle of each black block.
     * Of the other rows, only those listed in the inner test get a full-width line at their top
     * edge.
     */
    protected void paintPianoKeys(Graphics g) {
	g.setColor(Color.white);
	g.fillRect(0, 0, PIANO_KEYS_WIDTH, (int) ((NB_SEMITONES * PolyNote_H) / hzoom));
	g.setColor(Color.black);
	// color chromatic scale
	for (int semitone = 0; semitone < NB_SEMITONES; semitone++) {
	    if (semitone == 1 || semitone == 3 || semitone == 5 || semitone == 8
		|| semitone == 10 || semitone == 13 || semitone == 15
		|| semitone == 17 || semitone == 20 || semitone == 22
		|| semitone == 25 || semitone == 27 || semitone == 29
		|| semitone == 32 || semitone == 34 || semitone == 37
		|| semitone == 39 || semitone == 41 || semitone == 44
		|| semitone == 46) {
		g.fillRect(PIANO_KEYS_WIDTH / 3, (int) (semitone * PolyNote_H / hzoom) + 1,
		    PIANO_KEYS_WIDTH - PIANO_KEYS_WIDTH / 3, (int) (PolyNote_H / hzoom) - 2);
		// draw center line
		g.drawLine(0, (int) (semitone * PolyNote_H / hzoom)
		    + (int) (PolyNote_H / (2.0f * hzoom)), PIANO_KEYS_WIDTH,
		    (int) (semitone * PolyNote_H / hzoom)
			+ (int) (PolyNote_H / (2.0f * hzoom)));
	    } else {
		if (semitone == 7 || semitone == 12 || semitone == 19
		    || semitone == 24 || semitone == 31 || semitone == 36
		    || semitone == 43 || semitone == 48) {
		    // draw horiz limit
		    g.drawLine(0, (int) (semitone * PolyNote_H / hzoom),
			PIANO_KEYS_WIDTH, (int) (semitone * PolyNote_H / hzoom));
		}
	    }
	}
    }

    private void drawSelection(final Graphics g) {
	// sel_step is negative only when the pointer was last left of the grid far enough, e.g. x = 32
	// gives (32-64)*16/512 = -1; near values like x = 60 truncate to 0 and still show a selection.
	if (sel_step >= 0) {
	    int semitone = NB_SEMITONES / 2 - sel_semitone - 1;
	    g.setColor(Color.white);
	    // paint selected
	    int xNote = (int) (((sel_step * polyNote_W) - startX) / zoom + PIANO_KEYS_WIDTH);
	    g.setColor(OrWidget.COLOR_NOTE_SELECTION);
	    // The inset grows with step width, e.g. 32/16 + 1 = 3 px on each side.
	    float delta = (polyNote_W / 16) + 1;
	    g.fillRect((int) (xNote + delta),
		(int) (PolyNote_H * semitone / hzoom + delta), (int) (polyNote_W
		    / zoom - 2 * delta), (int) (PolyNote_H / hzoom - 2 * delta));
	    g.setColor(Color.red);
	    g.drawRect((int) (xNote + delta),
		(int) (PolyNote_H * semitone / hzoom + delta), (int) (polyNote_W
		    / zoom - 2 * delta), (int) (PolyNote_H / hzoom - 2 * delta));
	    // Paint name
	    g.setColor(Color.red);
	    rect.setBounds((int) (xNote + delta),
		(int) (PolyNote_H * semitone / hzoom + delta), (int) (polyNote_W
		    / zoom - 2 * delta), (int) (PolyNote_H / hzoom - 2 * delta));
	    // paint step number in bar
	    g.setFont(OrWidget.FONT_MIDDLE_MONO);
	    // Shows the 1-based step within its bar, e.g. sel_step 18 with 16 steps per bar shows "3".
	    drawCenterText(g,
		"" + (1 + (sel_step % SongManager.getInstance().getCurrentTrack().getNbStepsPerBar())),
		rect);
	}
    }

    /**
     * The width set here lasts only until the next paintComponent, which recomputes it from
     * getNbSteps().
     */
    public void trackModified() {
	polyNote_W = (int) Math.floor((double) (getWidth() - PIANO_KEYS_WIDTH)
	    / (SongManager.getInstance().getCurrentTrack().getNbSteps() - 1));
	revalidate();
	repaint();
    }

    /**
     * Called by MarksManager because the constructor registered this panel.
     */
    public void onNewPatternStep(Mark mark) {
	this.mark = mark;
	currentPatternStep = mark.getPatternStep();
	this.repaint();
    }

    public void mouseClicked(MouseEvent e) {
	boolean notestart = false;
	// Row height is cast to int before dividing, e.g. y = 100 at hzoom 1 gives 100/24 = 4 and
	// pitch 24 - 4 - 1 = 19.
	int semitone = NB_SEMITONES / 2 - e.getY() / (int) (PolyNote_H / hzoom) - 1;
	// The step comes from the last mouseMoved, not from this event. A click in the grid on a valid
	// step edits notes; a click on the piano keys, or past the last step, plays the pitch as a
	// preview instead.
	if (e.getX() >= PIANO_KEYS_WIDTH
	    && sel_step < SongManager.getInstance().getCurrentTrack().getNbSteps()) {
	    // select current note
	    OrNote noteUnderMouse = null;
	    // When several notes at the step share the pitch, the last one wins. noteUnderMouse stays
	    // null when none match, which MacroCommandNoteViewClick receives as is.
	    for (OrNote note : SongManager.getInstance().getCurrentTrack().getNoteOrLoopAtStep(sel_step)) {
		if (note.getPitch() == semitone) {
		    noteUnderMouse = note;
		}
	    }
	    MacroCommandNoteViewClick.getInstance().doAction(
		SongManager.getInstance().getCurrentPattern(), SongManager.getInstance().getCurrentTrack(),
		noteUnderMouse, sel_step, semitone, notestart);
	    Controler.getInstance().getPl2Command().computePlVar();
	    Controler.getInstance().notifyPatternModified();

	} else {
	    // Test note
	    OrInstrument instrument = SongManager.getInstance().getCurrentTrack().getOrInstrument();
	    if (null != instrument) {
		try {
		    // The preview pitch is the track's base pitch plus the clicked semitone. Nothing plays
		    // when the track has no instrument, and a line failure is only printed.
		    Controler.getPlayNote().play(
			instrument,
			SampleUtils.convertIPitchtoFPitch((SongManager.getInstance().getCurrentTrack().getPitch() + semitone)));
		} catch (LineUnavailableException e1) {
		    e1.printStackTrace();
		}
	    }
	}
    }

    public void mouseMoved(MouseEvent e) {

	// Row height stays a float here, e.g. y = 100 at hzoom 1 gives row 4 and pitch 19.
	sel_semitone = (int) (e.getY() / (PolyNote_H / hzoom));
	sel_semitone = NB_SEMITONES / 2 - sel_semitone - 1;
	// Inverts the paint mapping x = (step*W - startX)/zoom + 64. For x = 300, zoom 1, startX 0, 16
	// steps and width 576, this gives 236*16/512 = 7.375, so step 7.
	sel_step = (int) ((((e.getX() - PIANO_KEYS_WIDTH) * zoom) + startX)
	    * SongManager.getInstance().getCurrentTrack().getNbSteps() / (getWidth() - PIANO_KEYS_WIDTH));

	List<OrNote> noteList = SongManager.getInstance().getCurrentTrack().getNoteAtStep(sel_step);
	// sel_note decides which popup menu appears: the chord menu when the step is empty, the delete
	// menu otherwise.
	if (noteList.size() == 0) {
	    sel_note = null;
	} else {
	    sel_note = noteList.get(0);
	}
	this.repaint();
    }

    @Override
    public void onNewZoom(float zoom) {
	this.zoom = zoom;
	this.repaint();
    }

    @Override
    public void onNewStartX(float startX) {
	this.startX = startX;
	this.repaint();
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
	// Taking focus on entry lets key input work without a click, and the focus handlers then
	// switch the border colour.
	this.requestFocusInWindow();
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public float getPolyNote_W() {
	return polyNote_W;
    }

    /**
     * Adds a velocity-30 normal note at the given pitch. While the player runs it goes at the
     * playback step, otherwise at the hovered step.
     */
    private void addKbNote(int semitone) {
	OrTrack track = SongManager.getInstance().getCurrentTrack();
	OrPattern pattern = SongManager.getInstance().getCurrentPattern();
	if (Controler.getInstance().getPl2Command().getPlayer().isRunning()) {
	    this.createNote(pattern, track, currentPatternStep, 30, Note.TYPE_NORMAL, semitone, false);
	} else {
	    this.createNote(pattern, track, sel_step, 30, Note.TYPE_NORMAL, semitone, false);
	}

	Controler.getInstance().getPl2Command().computePlVar();
	Controler.getInstance().notifyPatternModified();
    }

    /**
     * createNewNote builds a default note for the step. Velocity and pitch are overwritten before
     * addNote, so the stored note carries the requested values.
     */
    private OrNote createNote(OrPattern pattern, OrTrack track, int patternStep,
	    int newVelo, int type, int newPitch, boolean first) {
	// create new default note
	OrNote newNote = Controler.getInstance().getCommand().createNewNote(track.getNbStepsPerBar(), track,
	    patternStep, type, first);
	newNote.setVelo(newVelo);
	newNote.setPitch(newPitch);
	Controler.getInstance().getCommand().addNote(track, newNote);
	return newNote;
    }

    private void handleKey(KeyEvent e) {
	OrLog.print("*** key:" + e.getKeyCode() + " - " + e.getKeyChar() + " - "
	    + e.isShiftDown());
	// Only Shift is allowed as a modifier; any other modifier ignores the key. Shift raises the
	// note by one semitone.
	if (e.isAltDown() == false && e.isControlDown() == false
	    && e.isAltGraphDown() == false && e.isMetaDown() == false) {
	    int sharp = 0;
	    if (e.isShiftDown()) {
		sharp = 1;
	    }

	    // The digits 0 to 5 set an octave offset from -24 to +36 semitones. The offset stays in
	    // force for later letters and starts at 0.
	    if (e.getKeyChar() == '0') {
		sel_octave = -24;
	    }
	    if (e.getKeyChar() == '1') {
		sel_octave = -12;
	    }
	    if (e.getKeyChar() == '2') {
		sel_octave = 0;
	    }
	    if (e.getKeyChar() == '3') {
		sel_octave = 12;
	    }
	    if (e.getKeyChar() == '4') {
		sel_octave = 24;
	    }
	    if (e.getKeyChar() == '5') {
		sel_octave = 36;
	    }
	    OrLog.print("*** sel_oct=" + sel_octave);

	    // Each letter from A to G maps to its natural note with C as 0.
	    if (e.getKeyChar() == 'c' || e.getKeyCode() == KeyEvent.VK_C) {
		sel_semitone = 0;
		sel_semitone += sel_octave;
		sel_semitone += sharp;
		addKbNote(sel_semitone);
	    }
	    if (e.getKeyChar() == 'd' || e.getKeyCode() == KeyEvent.VK_D) {
		sel_semitone = 2;
		sel_semitone += sharp;
		sel_semitone += sel_octave;
		addKbNote(sel_semitone);
	    }
	    // E and B add no sharp offset, so Shift changes nothing for them.
	    if (e.getKeyChar() == 'e' || e.getKeyCode() == KeyEvent.VK_E) {
		sel_semitone = 4;
		sel_semitone += sel_octave;
		addKbNote(sel_semitone);
	    }
	    if (e.getKeyChar() == 'f' || e.getKeyCode() == KeyEvent.VK_F) {
		sel_semitone = 5;
		sel_semitone += sharp;
		sel_semitone += sel_octave;
		addKbNote(sel_semitone);
	    }
	    if (e.getKeyChar() == 'g' || e.getKeyCode() == KeyEvent.VK_G) {
		sel_semitone = 7;
		sel_semitone += sharp;
		sel_semitone += sel_octave;
		addKbNote(sel_semitone);
	    }
	    if (e.getKeyChar() == 'a' || e.getKeyCode() == KeyEvent.VK_A) {
		sel_semitone = 9;
		sel_semitone += sharp;
		sel_semitone += sel_octave;
		addKbNote(sel_semitone);
	    }
	    if (e.getKeyChar() == 'b' || e.getKeyCode() == KeyEvent.VK_B) {
		sel_semitone = 11;
		sel_semitone += sel_octave;
		addKbNote(sel_semitone);
	    }
	}
    }

    public void keyPressed(KeyEvent e) {
	handleKey(e);
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    public void focusGained(FocusEvent e) {
	this.setBorder(OrWidget.BORDER_LINE_WHITE);
    }

    public void focusLost(FocusEvent e) {
	this.setBorder(OrWidget.BORDER_LINE_BLACK);
    }

    /**
     * Both press and release are checked because platforms differ on which one reports
     * isPopupTrigger.
     */
    class PopupTriggerListener extends MouseAdapter {

	public void mousePressed(MouseEvent e) {
	    if (e.isPopupTrigger()) {
		if (sel_note == null) {
		    chordMenu.show(e.getComponent(), e.getX(), e.getY());
		} else {
		    deleteMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	    }
	}

	public void mouseReleased(MouseEvent e) {
	    if (e.isPopupTrigger()) {
		if (sel_note == null) {
		    chordMenu.show(e.getComponent(), e.getX(), e.getY());
		} else {
		    deleteMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	    }
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}
    }

    /**
     * Shows deleteMenu on a popup trigger without checking sel_note.
     */
    class PopupTriggerListener2 extends MouseAdapter {
	public void mousePressed(MouseEvent e) {
	    if (e.isPopupTrigger()) {
		deleteMenu.show(e.getComponent(), e.getX(), e.getY());
	    }
	}

	public void mouseReleased(MouseEvent e) {
	    if (e.isPopupTrigger()) {
		deleteMenu.show(e.getComponent(), e.getX(), e.getY());
	    }
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}
    }

}
