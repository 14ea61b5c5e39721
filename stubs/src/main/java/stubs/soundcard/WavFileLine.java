/*
 * Stand-in for a sound card's output line: what is written to it goes to the stand-in mixer's WAV
 * file, and write blocks as long as the bytes would take to play.
 */
package stubs.soundcard;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Sends the whole frames of each write straight to the shared WAV file through
 * WavFileMixer.append, then sleeps until those frames would have played. Unlike a hardware line,
 * write never waits for start or for a full buffer, available always reports the whole buffer, and
 * drain and flush do nothing.
 */
public class WavFileLine extends NoControlLine implements SourceDataLine {

	private final DataLine.Info info;
	private AudioFormat format;
	private int bufferSize;
	private boolean open;
	private boolean running;
	private long framesWritten;
	private long startNanos;

	WavFileLine(DataLine.Info info) {
		this.info = info;
	}

	public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
		if (!AudioFormat.Encoding.PCM_SIGNED.equals(format.getEncoding()) || format.getFrameSize() < 1) {
			throw new LineUnavailableException("only signed PCM: " + format);
		}
		this.format = format;
		this.bufferSize = bufferSize > 0 ? bufferSize : (int) format.getFrameRate() * format.getFrameSize() / 2;
		this.open = true;
	}

	public void open(AudioFormat format) throws LineUnavailableException {
		open(format, AudioSystem.NOT_SPECIFIED);
	}

	public void open() throws LineUnavailableException {
		open(new AudioFormat(44100f, 16, 2, true, false));
	}

	public int write(byte[] b, int off, int len) {
		if (!open) {
			return 0;
		}
		len -= len % format.getFrameSize();
		try {
			WavFileMixer.append(format, b, off, len);
		} catch (IOException e) {
			throw new IllegalStateException("cannot write the WAV file", e);
		}
		if (startNanos == 0) {
			startNanos = System.nanoTime();
		}
		framesWritten += len / format.getFrameSize();
		long dueNanos = startNanos + (long) (framesWritten * 1e9 / format.getFrameRate());
		long waitMillis = (dueNanos - System.nanoTime()) / 1000000;
		if (waitMillis > 0) {
			try {
				Thread.sleep(waitMillis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return len;
	}

	public void drain() {
	}

	public void flush() {
	}

	public void start() {
		running = true;
	}

	public void stop() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isActive() {
		return running;
	}

	public AudioFormat getFormat() {
		return format;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public int available() {
		return bufferSize;
	}

	public int getFramePosition() {
		return (int) framesWritten;
	}

	public long getLongFramePosition() {
		return framesWritten;
	}

	public long getMicrosecondPosition() {
		return format == null ? 0 : (long) (framesWritten * 1e6 / format.getFrameRate());
	}

	public float getLevel() {
		return AudioSystem.NOT_SPECIFIED;
	}

	public Line.Info getLineInfo() {
		return info;
	}

	public void close() {
		open = false;
		running = false;
	}

	public boolean isOpen() {
		return open;
	}
}
