/*
 * Builds the header row for the track area: a fixed-width light gray panel on the left and the
 * shared step cursor view filling the rest of the width.
 */
package com.cydavio.desktop.gui.swing.widget.pattern.cursor;

import com.cydavio.desktop.gui.control.SongControlerGui;
import com.cydavio.desktop.gui.swing.View;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class TrackViewHeader extends JPanel {

    public static final int TRACK_PROPERTIES_WIDTH = 260;
    /**
     * Same 5-pixel value as CursorCaseView.CURSOR_HEIGHT, so the left panel matches the height of
     * the cursor strip.
     */
    private static final int CURSOR_HEIGHT = 5;
    private static final long serialVersionUID = 1L;

    public TrackViewHeader() {
        super();
        initComponents();
    }

    public void initComponents() {
        this.setDoubleBuffered(true);
        this.setLayout(new BorderLayout());
        this.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
        // tracks headers
        JPanel trackPropertiesContainerPanel = new JPanel();
        trackPropertiesContainerPanel.setBackground(Color.LIGHT_GRAY);
        trackPropertiesContainerPanel.setPreferredSize(new Dimension(TRACK_PROPERTIES_WIDTH, CURSOR_HEIGHT));
        trackPropertiesContainerPanel.setMaximumSize(new Dimension(TRACK_PROPERTIES_WIDTH, CURSOR_HEIGHT));
        trackPropertiesContainerPanel.setBorder(SongControlerGui.NOMARGIN_EMPTY_BORDER);
        trackPropertiesContainerPanel.setLayout(new BoxLayout(trackPropertiesContainerPanel, BoxLayout.Y_AXIS));
        this.add(trackPropertiesContainerPanel, BorderLayout.WEST);
        // The cursor view comes from the View singleton. Because a Swing component can have only
        // one parent, adding it here detaches it from any earlier container.
        this.add(View.getInstance().getCursorView(), BorderLayout.CENTER);
    }

}
