/*
 * Shows one CursorCaseView per step of the current pattern and highlights the cell of the current
 * step. It registers with the event looper for step changes and with the controller for pattern
 * changes. A pattern change rebuilds the cells for the new step count. Each step change moves the
 * highlight from the previous cell to the new one.
 */
package com.cydavio.desktop.gui.swing.widget.pattern.cursor;

import com.cydavio.core.description.OrPattern;
import com.cydavio.core.event.CurrentPatternChangeListener;
import com.cydavio.core.event.StepChangeListener;
import com.cydavio.core.control.Controler;
import com.cydavio.desktop.gui.control.SongControlerGui;
import com.cydavio.desktop.gui.swing.widget.pattern.Util;
import com.cydavio.util.OrLog;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.logging.Level;

import javax.swing.JPanel;

public class CursorView extends JPanel implements StepChangeListener, CurrentPatternChangeListener {

    private static final long serialVersionUID = 1L;
    /**
     * Default cell count, used until a pattern supplies its own step count.
     */
    private int nbSteps = 4;
    private int step = 0;
    /**
     * Index of the cell highlighted last, so refresh can clear it without scanning every cell.
     */
    private int lastStep = 0;
    private ArrayList<CursorCaseView> cursorCaseViews = new ArrayList<CursorCaseView>();

    public CursorView() {
        this.setDoubleBuffered(true);
        setLayout(new GridBagLayout());
        this.setBorder(SongControlerGui.NOMARGIN_EMPTY_BORDER);
        setBackground(Color.LIGHT_GRAY);
        setForeground(Color.RED);
        initComponents();
        Controler.getEventLooper().addStepChangeListener(this);
        Controler.getInstance().addChangeCurrentPatternListener(this);
    }

    private void initComponents() {
        for (int i = 0; i < nbSteps; i++) {
            CursorCaseView caseCursor = new CursorCaseView(i);
            this.cursorCaseViews.add(caseCursor);
            Util.addGridBagComposant(caseCursor, 0, i, this);
        }
    }

    public void refresh() {

        int step = getStep();
        // initialize the step of cursor view (CursorCaseView)
        if (this.cursorCaseViews.size() > step) {
            // The old highlight is cleared before the new one is set, so when step equals lastStep
            // the cell still ends up red.
            this.cursorCaseViews.get(getLastStep()).setHighlighted(false);
            this.cursorCaseViews.get(step).setHighlighted(true);
            setLastStep(step);
        } else {
            OrLog.print(Level.SEVERE, "pb component for step " + getStep()
                    + " not found max=" + getComponentCount() + " " + this.cursorCaseViews.size() + " step="
                    + nbSteps);
        }
    }

    public int getLastStep() {
        return lastStep;
    }

    public void setLastStep(int lastStep) {
        this.lastStep = lastStep;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        // turn around
        if (step < 0) {
            // Negative steps wrap to the last cell: with 4 steps, -1 becomes 3. Steps above the
            // range pass through unchanged and are caught by the size check in refresh.
            step = nbSteps - 1;
        }
        this.step = step;
    }

    public void stepChanged(int step) {
        setStep(step);
        refresh();
    }

    public void nbStepsChanged(int nbSteps) {
        this.nbSteps = nbSteps;
        // Reset so that refresh never indexes past a smaller rebuilt list. The new cells stay
        // black until the next step change calls refresh.
        this.lastStep = 0;
        this.cursorCaseViews.clear();
        removeAll();
        initComponents();
    }

    public void currentPatternChanged(OrPattern currentPattern) {
        nbStepsChanged(currentPattern.getNbSteps());
    }
}
