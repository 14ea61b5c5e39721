/*
 * A single clickable cell of the step cursor: a small black strip that turns red when highlighted
 * and, when clicked, passes its own step index to EventLooper.setStep.
 */
package com.cydavio.desktop.gui.swing.widget.pattern.cursor;

import com.cydavio.core.orsnd.EventLooper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

public class CursorCaseView extends JPanel implements MouseListener {

    private static final long serialVersionUID = 1L;
    public static final int CURSOR_HEIGHT = 5;
    /**
     * Zero-based index of the step this cell stands for, fixed at construction.
     */
    private int numStep;

    public CursorCaseView(int numStep) {
        super();
        this.setDoubleBuffered(true);
        this.numStep = numStep;
        setMinimumSize(new Dimension(32, CURSOR_HEIGHT));
        setPreferredSize(new Dimension(32, CURSOR_HEIGHT));
        setBackground(Color.BLACK);
        // The cell listens to its own mouse events; only clicks act, and the other four callbacks
        // are empty.
        this.addMouseListener(this);
    }

    public void setHighlighted(boolean highlighted) {
        if (highlighted) {
            setBackground(Color.RED);
        } else {
            setBackground(Color.BLACK);
        }
    }

    public void mouseClicked(MouseEvent event) {
        EventLooper.setStep(numStep);
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    public void mousePressed(MouseEvent event) {
    }

    public void mouseReleased(MouseEvent event) {
    }
}
