package com.cydavio.core.orsnd.player;

import com.cydavio.core.control.Controler;
import com.cydavio.core.model.OrProperties;
import com.cydavio.core.orsnd.EventLooper;
import com.cydavio.core.sample.ExportSample;
import com.cydavio.core.sample.NormSample;
import com.cydavio.core2.pl2render.Pl2Command;

import javax.sound.sampled.LineUnavailableException;
import javax.swing.SwingUtilities;

/**
 * Plays the song: the live notes of LiveNotesManager are mixed, one segment of SDL_BUFFER_SIZE
 * frames at a time, into the export sample that the SdlThread sends to the sound card.
 */
public class Player {

	public static final int SDL_BUFFER_SIZE = OrProperties.getInstance().getSdlBufferSizeInFrame();

	private static Player instance = null;
	private final SdlThread sdlThread = new SdlThread();
	private final ExportSample exportSample = new ExportSample(SDL_BUFFER_SIZE);
	private int maxSegment = 1;
	private volatile float levelLeft;
	private volatile float levelRight;

	public static synchronized Player getInstance() {
		if (instance == null) {
			instance = new Player();
		}
		return instance;
	}

	public boolean isRunning() {
		return sdlThread.isRunning();
	}

	/** Computes the live notes from the start and sends them to the sound card, with the step clock. */
	public synchronized void play() throws LineUnavailableException {
		if (isRunning()) {
			return;
		}
		Controler.getInstance().getPl2Command().setMustCompute(false);
		LiveNotesManager.getInstance().restartSong();
		LiveNotesManager.getInstance().recomputeSong();
		sdlThread.start();
		EventLooper.getInstance().start();
	}

	/** After an edit while playing: computes the live notes anew, on the event thread, where the song is edited. */
	void followEdits() {
		Pl2Command pl2Command = Controler.getInstance().getPl2Command();
		if (pl2Command.isMustCompute()) {
			pl2Command.setMustCompute(false);
			SwingUtilities.invokeLater(() -> {
				synchronized (this) {
					LiveNotesManager.getInstance().recomputeSong();
				}
			});
		}
	}

	/** Not synchronized: the SdlThread may be waiting for computeSegment while it is joined. */
	public void stop() {
		sdlThread.stop();
		EventLooper.getInstance().stop();
		levelLeft = 0;
		levelRight = 0;
	}

	/** The number of segments that the song's live notes fill, at least one. */
	public void computeMaxAllSegment() {
		long frames = LiveNotesManager.getInstance().getRightLocatorFrame();
		maxSegment = (int) Math.max(1, (frames + SDL_BUFFER_SIZE - 1) / SDL_BUFFER_SIZE);
	}

	public int getMaxSegment() {
		return maxSegment;
	}

	/** Mixes the segment segmentNum into the export sample. */
	public synchronized void computeSegment(int segmentNum) {
		float[] left = new float[SDL_BUFFER_SIZE];
		float[] right = new float[SDL_BUFFER_SIZE];
		mix((long) segmentNum * SDL_BUFFER_SIZE, left, right);
		exportSample.setFrames(left, right);
		levelLeft = peak(left);
		levelRight = peak(right);
	}

	/**
	 * Adds to left and right the enabled live notes sounding from frame 'from' on: each note's
	 * sample read at its pitch, with its left and right gains (velocity, track volume and pan).
	 */
	static void mix(long from, float[] left, float[] right) {
		long to = from + left.length;
		for (LiveNote liveNote : LiveNotesManager.getInstance().getLiveNotes().getList()) {
			NormSample sample = liveNote.getSample();
			if (!liveNote.isEnabled() || sample == null || liveNote.getStartSFrame() >= to
					|| liveNote.getEndSFrame() <= from) {
				continue;
			}
			float[] sl = sample.getLeftDatas();
			float[] sr = sample.getRightDatas() == null ? sl : sample.getRightDatas();
			long end = Math.min(to, liveNote.getEndSFrame());
			for (long f = Math.max(from, liveNote.getStartSFrame()); f < end; f++) {
				int pos = (int) ((f - liveNote.getStartSFrame()) * liveNote.getFpitch());
				if (pos >= sl.length) {
					break;
				}
				left[(int) (f - from)] += sl[pos] * liveNote.getVolumeLeft();
				right[(int) (f - from)] += sr[pos] * liveNote.getVolumeRight();
			}
		}
	}

	private static float peak(float[] frames) {
		float max = 0;
		for (float v : frames) {
			max = Math.max(max, Math.abs(v));
		}
		return Math.min(1f, max);
	}

	/** Peak levels of the last segment, 0 to 100. */
	public int getLevelLeft() {
		return (int) (levelLeft * 100);
	}

	public int getLevelRight() {
		return (int) (levelRight * 100);
	}

	public SdlThread getSdlThread() {
		return sdlThread;
	}

	public ExportSample getExportSample() {
		return exportSample;
	}
}
