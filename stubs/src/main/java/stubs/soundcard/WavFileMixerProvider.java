/*
 * Stand-in for the sound card: offers the one WavFileMixer to javax.sound.sampled.AudioSystem.
 */
package stubs.soundcard;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Offers one shared WavFileMixer, which it returns for a null info too.
 */
public class WavFileMixerProvider extends MixerProvider {

	private static final WavFileMixer MIXER = new WavFileMixer();

	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { WavFileMixer.INFO };
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		if (info == null || info.equals(WavFileMixer.INFO)) {
			return MIXER;
		}
		throw new IllegalArgumentException("not this provider's mixer: " + info);
	}
}
