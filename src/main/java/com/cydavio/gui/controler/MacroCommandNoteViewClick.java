package com.cydavio.gui.controler;

import com.cydavio.core.control.Controler;
import com.cydavio.core.description.Note;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.description.RollNote;

/**
 * Command for groovebox unit cycle:
 * empty, velo 30, velo 60, velo 90, empty
 */
public class MacroCommandNoteViewClick {

    private final static int STATE_0 = 0;
    private final static int STATE_1 = 1;
    private final static int STATE_2 = 2;
    private final static int STATE_3 = 3;
    private final static int STATE_4 = 4;
    private final static int STATE_5 = 5;
    private final static int STATE_6 = 6;
    private static MacroCommandNoteViewClick instance = null;

    public static MacroCommandNoteViewClick getInstance() {
        if (instance == null) {
            instance = new MacroCommandNoteViewClick();
        }
        return instance;
    }

    /**
     * Toggles one cell: an empty cell gets a new normal note at velocity 90; an existing note is
     * deleted. Returns the created note, or null when a note was deleted.
     */
    public OrNote doAction(OrPattern orPattern, OrTrack orTrack, OrNote orNote, int step, int pitch, RollNote rollNote) {
        OrNote newNote = null;
        if (orNote == null) {
            newNote = createNote(orPattern, orTrack, step, 90, Note.TYPE_NORMAL, pitch, rollNote);
        } else {
            deleteNote(orTrack, orNote);
        }
        return newNote;
    }

    /** The piano roll's click: toggles the cell as above, with a plain (unused) roll note. */
    public OrNote doAction(OrPattern orPattern, OrTrack orTrack, OrNote orNote, int step, int pitch, boolean first) {
        return doAction(orPattern, orTrack, orNote, step, pitch, new RollNote());
    }

    /**
     * Cycles a cell through velocity levels. Empty cell: creates a note at 30. Velocity below 60:
     * set to 60. Velocity 60 to 89: set to 90. Velocity 90 or more: deleted. Only a created note
     * is returned; every other case returns null.
     */
    public OrNote doActionOld(OrPattern orPattern, OrTrack orTrack, OrNote orNote, int step, int pitch, RollNote rollNote) {
        int state = computeState(orNote);
        state = nextState(state);
        OrNote newNote = null;
        switch (state) {
            case STATE_0:
                break;
            case STATE_1:
                newNote = createNote(orPattern, orTrack, step, 30, Note.TYPE_NORMAL, pitch, rollNote);
                break;
            case STATE_2:
                orNote.setVelo(60);
                break;
            case STATE_3:
                orNote.setVelo(90);
                break;
            case STATE_4:
                deleteNote(orTrack, orNote);
                break;
            default:
                break;
        }
        return newNote;
    }

    /**
     * Velocity and pitch are set before addNote, so the note is added with its final values.
     */
    private OrNote createNote(OrPattern orPattern, OrTrack orTrack, int step, int velo, int type, int pitch, RollNote rollNote) {
        OrNote orNote = Controler.getInstance().getCommand().createNewNote(orTrack.getNbStepsPerBar(), orTrack, step, type, rollNote);
        orNote.setVelo(velo);
        orNote.setPitch(pitch);
        Controler.getInstance().getCommand().addNote(orTrack, orNote);
        return orNote;
    }

    private OrNote deleteNote(OrTrack orTrack, OrNote orNote) {
        Controler.getInstance().getCommand().deleteNote(orTrack, orNote);
        return null;
    }

    /**
     * Any unknown state restarts the cycle at STATE_0.
     */
    private int nextState(int state) {
        switch (state) {
            case STATE_0:
                return STATE_1;
            case STATE_1:
                return STATE_2;
            case STATE_2:
                return STATE_3;
            case STATE_3:
                return STATE_4;
            case STATE_4:
                return STATE_0;
            default:
                return STATE_0;
        }
    }

    /**
     * Thresholds are tested in ascending order and each match overwrites the previous one.
     * Example: velocity 75 passes 60 but not 90, giving state 2. STATE_4 is never returned here.
     */
    private int computeState(OrNote orNote) {
        // compute state depending of velocity
        if (orNote == null) {
            return STATE_0;
        }
        int state = STATE_1;
        if (orNote.getVelo() >= 60) {
            state = STATE_2;
        }
        if (orNote.getVelo() >= 90) {
            state = STATE_3;
        }
        return state;
    }
}
