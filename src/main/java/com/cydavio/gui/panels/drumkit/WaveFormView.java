/*
 * Draws a loaded sample as two waveform traces on a black panel, with the left channel centred at
 * a quarter of the height and the right at three quarters, then overlays the scroll bar and a
 * 2-pixel play cursor. Each screen column maps to one sample index through the inherited zoom and
 * start values, so the view scrolls and zooms without resampling. sampleChanged supplies the
 * sample and repaints at once; setPosCursor only stores the cursor fraction. lastX and lastY carry
 * the previous point from column to column and from one trace to the next.
 */
package com.cydavio.gui.panels.drumkit;

import com.cydavio.core.sample.NormSample;
import com.cydavio.core.sample.interfaces.INormSample;
import com.cydavio.gui.widgets.OrWidget;
import com.cydavio.gui.widgets.OrXScrollPanel;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Class to display a sample as a wave form
 */
public class WaveFormView extends OrXScrollPanel {

	private static final long serialVersionUID = 1L;
	private NormSample normSample;
	/**
	 * Last plotted point; both trace methods share it, and it keeps its value between paints.
	 */
	private int lastX;
	private int lastY;
	/**
	 * Play position as a fraction of the sample length, from 0 to 1.
	 */
	private float posCursor = 0;

	public WaveFormView() {
	}

	/**
	 * Paint the wave
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		clearWaveDisplay(g);
		// With no sample, only the black background is painted, without scroll bar or cursor; a
		// disabled view skips the traces but still draws the scroll bar and cursor.
		if (normSample == null) {
			return;
		} else if (isEnabled()) {
			// The right trace is drawn first, so lastX ends near the right edge before the left
			// trace starts at column 0.
			displayWavRight(g);
			displayWavLeft(g);
			displayName(g);
		}
		displayOrScrollBar(g);
		paintCursor(g);
	}

	private void displayName(Graphics g) {
		g.setColor(Color.RED);
		String infoSample = normSample.getDisplayName() + "g: "
				+ normSample.getMaxLevel();
		g.setFont(OrWidget.NORMAL_FONT);
	}

	private void displayGrid(Graphics g) {
		g.setColor(Color.RED);
		for (int i = 0; i < normSample.getLeftDatas().length; i += 441) {
			int x1 = i * getWidth() / normSample.getLeftDatas().length;
			int x2 = x1;
			int y1 = 0;
			int y2 = y1 + getHeight();
			g.drawLine(x1, y1, x2, y2);
		}

	}

	private void clearWaveDisplay(Graphics g) {
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	private void displayWavRight(Graphics g) {
		g.setColor(OrWidget.BORDER_RACK_COLOR);
		// Horizontal
		g.drawLine(0, 3 * getHeight() / 4, getWidth(), 3 * getHeight() / 4);
		g.drawLine(0, getHeight() - 2, getWidth(), getHeight() - 2);
		g.drawLine(0, 2, getWidth(), 2);

		g.setColor(Color.GREEN);
		for (int i = 0; i < getWidth(); i++) {
			// Maps a column to a sample index: with width 400, 44100 samples, zoom 1 and start 0,
			// column 200 reads sample 200*44100/400 = 22050.
			int j = (int) ((i * zoom + start)
					* normSample.getLeftDatas().length) / getWidth();
			// Columns that map past the end of the data are skipped and leave lastX and lastY
			// unchanged.
			if (j < normSample.getLeftDatas().length) {
				double val = normSample.getRightDatas()[j];
				int x1 = i;
				int y1 = getHeight() / 4;
				// Amplitude is scaled by height / 33554432: on a 200-pixel panel a value of
				// 8388608 rises 50 pixels, and negative values fall below the centre line.
				int y2 = y1 - (int) (val * getHeight() / (1024 * 1024 * 32f));

				// Moves the point from the quarter line down to the three-quarter line drawn
				// above, the right trace's centre.
				y1 += getHeight() / 2;
				y2 += getHeight() / 2;
				// ligne verticale si le point est relativement prêt du point
				// d'avant
				if (lastX - x1 < 5) {
					// The test fails only on a backward jump of 5 or more pixels, as at column 0
					// after the previous trace ended near the right edge, so no line is drawn
					// across the panel.
					g.drawLine(lastX, lastY, x1, y2);
				}
				lastX = x1;
				lastY = y2;
			}
		}
	}

	private void displayWavLeft(Graphics g) {
		g.setColor(OrWidget.BORDER_RACK_COLOR);
		// Horizontal
		g.drawLine(0, getHeight() / 4, getWidth(), getHeight() / 4);
		// Line just above the scroll bar strip, whose height comes from OrXScrollPanel.
		g.drawLine(0, getHeight() - OrXScrollPanel.STRIP_HEIGHT - 1, getWidth(),
				getHeight() - OrXScrollPanel.STRIP_HEIGHT - 1);
		g.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2);

		g.setColor(Color.GREEN);

		for (int i = 0; i < getWidth(); i++) {
			int j = (int) ((i * zoom + start)
					* normSample.getLeftDatas().length) / getWidth();
			if (j < normSample.getLeftDatas().length) {
				double val = normSample.getLeftDatas()[j];
				int x1 = i;
				int y1 = getHeight() / 4;
				// Same scaling as the right trace, but the point stays around the quarter line.
				int y2 = y1 - (int) (val * getHeight() / (1024 * 1024 * 32f));
				// ligne verticale si le point est relativement prêt du point
				// d'avant
				if (lastX - x1 < 5) {
					g.drawLine(lastX, lastY, x1, y2);
				}
				lastX = x1;
				lastY = y2;
			}
		}
	}

	private void displayInfos(Graphics g) {
		g.setColor(Color.BLACK);
		g.fillRect(20, 10, 100, 20);

		g.setColor(Color.RED);
		if (normSample.getInfos() != null) {
			g.drawString(normSample.getInfos(), 20, 25);
		}
	}

	// ---------------------------------------------------------------
	// called when the sample to display changes
	// ---------------------------------------------------------------
	public void sampleChanged(INormSample normSample) {
		// The cast needs the concrete NormSample type; any other INormSample implementation throws
		// ClassCastException here.
		this.normSample = (NormSample) normSample;
		this.repaint();
	}

	/**
	 * set cursor position when playing sample
	 */
	public void setPosCursor(float posCursor) {
		// Values outside 0 to 1 are ignored and the previous position is kept; nothing is
		// repainted here.
		if (posCursor >= 0 && posCursor <= 1) {
			this.posCursor = posCursor;
		}
	}

	/**
	 * 
	 * paint the play cursor in the current color
	 */
	private void paintCursor(Graphics g) {
		// No color is set, so the cursor takes whatever color the previous drawing step left on g;
		// x = (posCursor*width - start)/zoom, the inverse of the trace mapping, e.g. 0.5 on a
		// 400-pixel view at zoom 1 and start 0 gives x 200.
		g.fillRect(((int) ((this.posCursor * this.getWidth() - this.start) / this.zoom)), 0, 2, this.getHeight());
	}

}
