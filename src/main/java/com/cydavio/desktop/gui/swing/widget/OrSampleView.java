package com.cydavio.desktop.gui.swing.widget;

import com.cydavio.core.sample.NormSample;
import com.cydavio.gui.widgets.OrWidget;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Shows the left channel of a sample: for each column, a line from the lowest to the highest value
 * it covers, scaled so the sample's max level fills the height.
 */
public class OrSampleView extends JPanel {

	private static final long serialVersionUID = 1L;
	private NormSample normSample;

	public OrSampleView() {
		setBackground(OrWidget.COLOR_BORDER_RACK);
		setPreferredSize(new Dimension(200, 60));
	}

	public void sampleChanged(NormSample normSample) {
		this.normSample = normSample;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int mid = getHeight() / 2;
		g.setColor(OrWidget.BORDER_RACK_COLOR);
		g.drawLine(0, mid, getWidth(), mid);
		if (normSample == null || normSample.getLeftDatas() == null || normSample.getLeftDatas().length == 0) {
			return;
		}
		float[] datas = normSample.getLeftDatas();
		float scale = normSample.getMaxLevel() > 0 ? mid / normSample.getMaxLevel() : mid;
		g.setColor(OrWidget.COLOR_LIGHTBLUE);
		for (int x = 0; x < getWidth(); x++) {
			int from = (int) ((long) x * datas.length / getWidth());
			int to = Math.max(from + 1, (int) ((long) (x + 1) * datas.length / getWidth()));
			float lo = datas[from];
			float hi = lo;
			for (int i = from + 1; i < to && i < datas.length; i++) {
				lo = Math.min(lo, datas[i]);
				hi = Math.max(hi, datas[i]);
			}
			g.drawLine(x, mid - (int) (hi * scale), x, mid - (int) (lo * scale));
		}
	}

}
