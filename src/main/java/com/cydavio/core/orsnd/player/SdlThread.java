/*
 * Feeds the sound card from the player. start opens the line and launches a daemon thread whose
 * loop writes the buffer, has the player mix the next segment, copies its bytes into the buffer
 * and lets the player pick up edits. The blocking write paces the loop at the card's rate. stop
 * clears the running flag, waits for the loop to end, then stops and closes the line.
 */
package com.cydavio.core.orsnd.player;

import com.cydavio.core.model.OrProperties;
import com.cydavio.core.sample.ExportSample;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Sends the player's segments, one after the other and looping at the song's end, to a
 * SourceDataLine opened at the latency and frame size of OrProperties.
 */
public class SdlThread implements Runnable {

	/**
	 * Four bytes per frame: two channels of 16-bit samples.
	 */
	private byte[] bytes = new byte[Player.SDL_BUFFER_SIZE * 4];
	private volatile int segmentNum = 0;
	private volatile boolean running = false;
	private Thread thread;
	private SourceDataLine line;

	public synchronized void start() throws LineUnavailableException {
		int frameSize = OrProperties.getInstance().getRenderFrameSize();
		AudioFormat format = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, ExportSample.getSampleRate(), 16, 2,
				frameSize, ExportSample.getSampleRate(), false);
		line = AudioSystem.getSourceDataLine(format);
		line.open(format, OrProperties.getInstance().getLatency());
		line.start();
		segmentNum = 0;
		running = true;
		thread = new Thread(this, "SdlThread");
		thread.setDaemon(true);
		thread.start();
	}

	public void stop() {
		Thread t;
		synchronized (this) {
			running = false;
			t = thread;
			thread = null;
		}
		if (t != null) {
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// The line is closed only after the loop has been joined, so run does not write to a
		// closed line.
		if (line != null) {
			line.stop();
			line.close();
			line = null;
		}
	}

	public boolean isRunning() {
		return running;
	}

	public void run() {
		while (running) {
			line.write(bytes, 0, bytes.length);
			Player player = Player.getInstance();
			// Wraps at the player's segment count: with three segments the order runs 1, 2, 0, 1
			// and on.
			segmentNum = (segmentNum + 1) % player.getMaxSegment();
			player.computeSegment(segmentNum);
			update();
			byte[] segment = player.getExportSample().getBytes();
			System.arraycopy(segment, 0, bytes, 0, Math.min(segment.length, bytes.length));
			player.followEdits();
		}
	}

	/** Keeps the output buffer at one segment of 16-bit stereo frames. */
	public void update() {
		if (bytes.length != Player.SDL_BUFFER_SIZE * 4) {
			bytes = new byte[Player.SDL_BUFFER_SIZE * 4];
		}
	}

	public int getSegmentNum() {
		return segmentNum;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
