/*
 * Shows one numeric track parameter as a small vertical red bar with its value printed over it,
 * and lets the user set that value with the mouse. setOrTrack reads the current value from the
 * track for the parameter chosen by control and passes it to setLevel, which clamps it, updates
 * the label and converts it to a bar top in pixels. reCompute then clamps that top and resizes and
 * moves the child bar panel. Dragging only changes the display; releasing the mouse converts the
 * pointer height to a level and writes it to the track, so a track must be set first.
 */
package com.cydavio.applet.gui.panel.widget;

import com.cydavio.core.control.Controler;
import com.cydavio.core.description.Instrument;
import com.cydavio.core.description.OrTrack;
import com.cydavio.desktop.gui.control.SongControlerGui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class OrMiniLevelTrackControl extends JPanel implements MouseListener,MouseMotionListener {

	public static final int VOLUME = 0;
	public static final int PANO = 1;
	public static final int PITCH = 2;
	public static final int FREQ = 3;
	public static final int FF_STEP = 4;
	public static final int FF_LENGTH = 5;
	public static final int FF_IPITCH = 6;
	public static final int FF_IVELO = 7;
	public static final int FF_FREQ = 8;
	public static final int SCALE = 9;
	public static final int INSTRUMENT = 10;
	
	/**
	 * Tooltips indexed by the control code, in the same order as the constants above; a control
	 * outside 0 to 10 makes the constructor throw ArrayIndexOutOfBoundsException.
	 */
	public static String[] buttonToolTip = {
		"velocity","panoramic","pitch","freq","ff_step","ff_length","ff_ipitch","ff_ivelo","ff_freq","scale","instrument"
	};

	static final int BAR_WIDTH = 14;

	OrTrack orTrack;
	int control;

	int maxLevel = 100;
	int minLevel = 0;

	/**
	 * Current value, kept within minLevel and maxLevel by setLevel; it starts at the midpoint of
	 * the range.
	 */
	int level;

	int maxHeight = 20;

	JPanel jPanelLevel;

	JLabel jLabelValue;

	/**
	 * Pixel y of the bar's upper edge; the bar spans from here down to maxHeight, so a smaller
	 * value means a taller bar.
	 */
	private int barTop;

	/**
	 * Layout is null, so the label and the bar are placed by absolute bounds. A non-positive
	 * maxlevel becomes 10 before any use, which keeps the range nonzero when minlevel is 0.
	 */
	public OrMiniLevelTrackControl(int maxheight, int control, int minlevel, int maxlevel) {
		// no dbz
		if(maxlevel<=0)
			maxlevel = 10;
		this.maxHeight = maxheight;
		this.control = control;
		minLevel = minlevel;
		maxLevel = maxlevel;
		level = (maxlevel + minlevel) / 2;
		
        setLayout(null);
		setBackground(Color.pink);

		jPanelLevel = new JPanel();
		setBackground(Color.black);
		jPanelLevel.setBackground(Color.red);

		Dimension dim = new Dimension(BAR_WIDTH, maxheight);
		setPreferredSize(dim);
		setMinimumSize(dim);
		setMaximumSize(dim);
		setToolTipText(buttonToolTip[control]);
		// Until setLevel runs, the bar sits at 0,0 with the full height, so it shows full whatever
		// the midpoint level is.
		jPanelLevel.setSize(dim);
		jPanelLevel.setToolTipText(buttonToolTip[control]);
		
		jLabelValue = new JLabel("" + level);
		jLabelValue.setForeground(Color.white);
		jLabelValue.setFont(SongControlerGui.SMALL_FONT);
		jLabelValue.setBounds(0,maxheight/3,BAR_WIDTH,10);
		add(jLabelValue);
		// The label is added first, so it gets the lower z-order index and Swing paints it above
		// the bar.
		add(jPanelLevel);

		setCursor(new Cursor(Cursor.HAND_CURSOR));
		addMouseListener(this);
		addMouseMotionListener(this);

	}

	public void setLevel(int l) {
		// bounds
		if (l < minLevel)
			l = minLevel;
		if (l > maxLevel)
			l = maxLevel;
		// value
		level = l;
		jLabelValue.setText("" + l);

		// position
		double pixelsPerLevel = (double) maxHeight / (Math.abs(maxLevel - minLevel));
		// With maxHeight 20, range 0 to 100 and level 75: pixelsPerLevel is 0.2 and barTop is 20 -
		// 15 = 5, so the bar is 15 px tall.
		barTop = (int) ((double) (maxHeight) - ((level - minLevel) * pixelsPerLevel));
		reCompute();
	}

	public void reCompute() {
		// Keeps the bar between 2 and maxHeight - 2 pixels tall, so even the minimum level shows a
		// sliver; with maxHeight 20, level 0 gives barTop 20, which is clamped to 18.
		if ((barTop >= maxHeight - 2))
			barTop = maxHeight - 2;
		if (barTop <= 2)
			barTop = 2;
		Dimension dim = new Dimension(BAR_WIDTH, maxHeight - barTop);
		jPanelLevel.setSize(dim);
		jPanelLevel.setLocation(0,barTop);
	}

	private int getLevel() {
		return level;
	}

	public void mouseReleased(MouseEvent e) {

		if (getOrTrack() == null)
			return;
		
		// Inverts the mapping in setLevel: a release at y 5 in a 20 px panel over 0..100 gives 100
		// / 20 * 15 = 75. Releases below or above the panel give values outside the range, and
		// setLevel clamps them.
		setLevel((int) (((double) (Math.abs(maxLevel - minLevel)) / (double) (maxHeight) * (maxHeight - e.getY())))+minLevel);

		if (control == VOLUME) {
			getOrTrack().setVolume(getLevel());
		}
		if (control == PITCH) {
			getOrTrack().setPitch(getLevel());
		}
		if (control == PANO) {
			getOrTrack().setPano(getLevel());
		}
		if (control == FREQ) {
			getOrTrack().setFreq(getLevel());
		}
		// Fantomfill params
		if (control == FF_STEP) {
			getOrTrack().getFantomfill().setStep(getLevel());
		}
		if (control == FF_LENGTH) {
			getOrTrack().getFantomfill().setLength(getLevel());
		}
		if (control == FF_IPITCH) {
			getOrTrack().getFantomfill().setIncrPitch(getLevel());
		}
		if (control == FF_IVELO) {
			getOrTrack().getFantomfill().setIncrVelo(getLevel());
		}
		if (control == FF_FREQ) {
			getOrTrack().getFantomfill().setFreq(getLevel());
		}
		// For SCALE and INSTRUMENT the level is used as a list index, so the range given to the
		// constructor must stay within the list's size.
		if (control == SCALE) {
			getOrTrack().setScale(Controler.getInstance().getSong().getScales().get(getLevel()));
		}
		if (control == INSTRUMENT) {
			getOrTrack().setInstrument((Instrument) Controler.getInstance().getDrumkit().getInstruments().get(getLevel()));
		}

	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {		
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
		setLevel((int) (((double) (Math.abs(maxLevel - minLevel)) / (double) (maxHeight) * (maxHeight - e.getY())))+minLevel);
		jLabelValue.setText("" + level);
		// After setLevel, the bar top is replaced by the raw pointer y so the bar follows the
		// pointer pixel by pixel, and reCompute still clamps it. Nothing is written to the track
		// until release.
		barTop = e.getY();
		reCompute();
	}

	public void mouseMoved(MouseEvent e) {
	}

	private OrTrack getOrTrack() {
		return orTrack;
	}

	/**
	 * orTrack must be non-null, since the matching branch reads from it; only the branch for this
	 * control runs.
	 */
	public void setOrTrack(OrTrack orTrack) {

		this.orTrack = orTrack;
		if (control == VOLUME) {
			setLevel(orTrack.getVolume());
		}
		if (control == PITCH) {
			setLevel(orTrack.getPitch());
		}
		if (control == PANO) {
			setLevel(orTrack.getPano());
		}
		if (control == FREQ) {
			setLevel(orTrack.getFreq());
		}
		// Fantomfill params
		if (control == FF_STEP) {
			setLevel(orTrack.getFantomfill().getStep());
		}
		if (control == FF_LENGTH) {
			setLevel(orTrack.getFantomfill().getLength());
		}
		if (control == FF_IPITCH) {
			setLevel(orTrack.getFantomfill().getIncrPitch());
		}
		if (control == FF_IVELO) {
			setLevel(orTrack.getFantomfill().getIncrVelo());
		}
		if (control == FF_FREQ) {
			setLevel(orTrack.getFantomfill().getFreq());
		}
		if (control == SCALE) {
			// indexOf gives -1 when the track's scale is not in the song's list, and setLevel then
			// clamps that to minLevel.
			setLevel(Controler.getInstance().getSong().getScales().indexOf(orTrack.getScale()));
		}		
		if (control == INSTRUMENT) {
			setLevel(Controler.getInstance().getDrumkit().getInstruments().indexOf(orTrack.getInstrument()));
		}

	}

}
