package com.cydavio.core.orsnd.soundgenerator;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import com.cydavio.core.description.GeneratedSound;
import com.cydavio.core.sample.ExportSample;
import com.cydavio.core.sample.NormSample;

/**
 * Renders a GeneratedSound into a sample: two oscillators tuned to the main frequency and mixed by
 * the mix mode, LFO vibrato on the first, an LFO on the level of the second (both rates in Hz), noise
 * burst, ADSR envelope, one-pole low-pass filter with a peak at the resonance, and normalization.
 */
public class SoundGenerator {

	private static SoundGenerator instance;
	private int nbSFrames;
	private NormSample lastSample;

	public static synchronized SoundGenerator getInstance() {
		if (instance == null)
			instance = new SoundGenerator();
		return instance;
	}

	/** frame count used when the sound has no length in ms */
	public void setNbSFrames(int nbSFrames) {
		this.nbSFrames = nbSFrames;
	}

	public NormSample generateInnerSample(GeneratedSound gs) {
		float rate = ExportSample.getSampleRate();
		int n = gs.getLengthInMilliSeconds() > 0 ? (int) (gs.getLengthInMilliSeconds() * rate / 1000f) : nbSFrames;
		float[] out = new float[Math.max(n, 0)];
		Oscillator o1 = gs.getOscillator1();
		Oscillator o2 = gs.getOscillator2();
		Oscillator lfo = gs.getOscillatorLfo();
		// the first oscillator goes to the main frequency, if there is one; the second keeps its interval
		double tune = o1 == null || gs.getMainFrequencyInHz() <= 0 ? 1 : gs.getMainFrequencyInHz() / o1.getFrequency();
		double ph1 = 0, ph2 = 0;
		int noiseFrames = (int) (gs.getLgrNoise() * rate / 1000f);
		Random random = new Random(1);
		double cut = Math.max(1, gs.getCutOffInHz());
		double alpha = 1 - Math.exp(-2 * Math.PI * cut / rate);
		double rez = 2 * Math.sin(Math.PI * gs.getRezonanceInHz() / rate);
		double lp = 0, rezLow = 0, rezBand = 0;
		for (int i = 0; i < out.length; i++) {
			double time = (double) i / rate;
			double l = lfo == null ? 0 : lfo.valueAt(time * gs.getFreqLFO(), false);
			double levelF2 = gs.getLevelF2();
			if (gs.isLfoF2())
				levelF2 *= 1 - gs.getLevelLfoF2() * (1 - Math.cos(2 * Math.PI * time * gs.getFreqLfoF2())) / 2;
			double v2 = o2 == null ? 0 : levelF2 * o2.valueAt(ph2, gs.isSquareF2());
			double f1 = (o1 == null ? 0 : o1.getFrequency()) * tune * (1 + gs.getLevelLFO() * l);
			double v1;
			switch (gs.getMixOscMode()) {
			case GeneratedSound.MIX_OSC_MODE_ADD:
				v1 = (o1 == null ? 0 : o1.valueAt(ph1, gs.isSquare()) + v2) / 2;
				break;
			case GeneratedSound.MIX_OSC_MODE_FM:
				v1 = o1 == null ? 0 : o1.valueAt(ph1 + v2 / (2 * Math.PI), gs.isSquare());
				break;
			case GeneratedSound.MIX_OSC_MODE_FM2:
				f1 *= 1 + 0.5 * v2;
				v1 = o1 == null ? 0 : o1.valueAt(ph1, gs.isSquare());
				break;
			default:
				v1 = (o1 == null ? 0 : o1.valueAt(ph1, gs.isSquare())) * (1 - levelF2 + v2);
			}
			ph1 += f1 / rate;
			ph2 += (o2 == null ? 0 : o2.getFrequency()) * tune / rate;
			double v = v1 * gs.getMainFrequencyLevel();
			if (i < noiseFrames)
				v += gs.getLevelNoise() * (random.nextDouble() * 2 - 1) * (1 - (double) i / noiseFrames);
			if (gs.getEnveloppe() != null)
				v *= gs.getEnveloppe().gainAt((float) i / out.length);
			if (gs.isFilterActive()) {
				lp += alpha * (v - lp);
				// a band-pass around the resonance, added to what the low-pass lets through
				rezLow += rez * rezBand;
				rezBand += rez * (lp - rezLow - rezBand / 2);
				v = lp + rezBand;
			}
			out[i] = (float) v;
		}
		float max = 0;
		for (float f : out)
			max = Math.max(max, Math.abs(f));
		if (max > 0) {
			float k = Math.min(1f, gs.getNormalizeLevel()) / max;
			for (int i = 0; i < out.length; i++)
				out[i] *= k;
		}
		lastSample = new NormSample(gs.getDisplayName(), out, out.clone());
		return lastSample;
	}

	public NormSample getLastSample() {
		return lastSample;
	}

	/** writes the last generated sample as a wav file */
	public void toFile(String fileName) {
		if (lastSample == null)
			return;
		try {
			ExportSample.writeWav(lastSample, new File(fileName));
		} catch (IOException e) {
			throw new IllegalStateException("cannot write " + fileName, e);
		}
	}
}
