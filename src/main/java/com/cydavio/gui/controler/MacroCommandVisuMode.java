/*
 * Holds a display-mode number behind a lazily created shared instance, and steps a two-state cycle
 * of STATE_0 and STATE_1 each time doAction is called.
 */
package com.cydavio.gui.controler;

public class MacroCommandVisuMode {

    private final static int STATE_0 = 0;
    private final static int STATE_1 = 1;
    private final static int STATE_2 = 2;
    private static MacroCommandVisuMode instance = null;

    public static MacroCommandVisuMode getInstance() {
        if (instance == null) {
            instance = new MacroCommandVisuMode();
        }
        return instance;
    }

    /**
     * Starts at 0, and doAction returns it as it stands.
     */
    int visuMode = 0;

    public int doAction() {
        // computeState returns -1 for any argument, so nextState falls to its default branch and
        // state becomes STATE_0.
        int state = computeState(visuMode);
        state = nextState(state);
        switch (state) {
            case STATE_0:
                break;
            case STATE_1:
                break;
            case STATE_2:
                break;
            default:
                break;
        }
        return visuMode;
    }

    /**
     * STATE_0 leads to STATE_1; STATE_1 and every other value, STATE_2 included, lead back to
     * STATE_0.
     */
    private int nextState(int state) {
        switch (state) {
            case STATE_0:
                return STATE_1;
            case STATE_1:
                return STATE_0;
            default:
                return STATE_0;
        }
    }

    private int computeState(int visuMode) {
        return -1;
    }
}
