/*
 * Stand-in for the sound card: a mixer with no hardware behind it. Each SourceDataLine it gives
 * appends the PCM bytes written to it to the WAV file named by the system property
 * cydavio.stub.wav (default: cydavio-out.wav in the working directory), at the pace of real play.
 */
package stubs.soundcard;

import java.io.IOException;
import java.io.RandomAccessFile;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

/**
 * Has no hardware behind it: each getLine call returns a new WavFileLine, and all of them write to
 * one file through the static, synchronized append. That file's 44-byte header is rewritten after
 * every write, using the format of the first write. Unlike a real mixer, open and close do
 * nothing, isOpen always gives true, getSourceLines is always empty and synchronize always throws.
 */
public class WavFileMixer extends NoControlLine implements Mixer {

	static final Mixer.Info INFO = new Mixer.Info("WAV file sound card", "stubs", "writes to a WAV file", "1") {
	};
	private static final AudioFormat ANY_PCM = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
			AudioSystem.NOT_SPECIFIED, 16, 2, 4, AudioSystem.NOT_SPECIFIED, false);
	private static final DataLine.Info SOURCE_INFO = new DataLine.Info(SourceDataLine.class, ANY_PCM);

	private static RandomAccessFile file;
	private static AudioFormat fileFormat;
	private static long dataBytes;

	/** Appends PCM bytes to the WAV file, writing its header on the first call. */
	static synchronized void append(AudioFormat format, byte[] b, int off, int len) throws IOException {
		if (file == null) {
			file = new RandomAccessFile(System.getProperty("cydavio.stub.wav", "cydavio-out.wav"), "rw");
			file.setLength(0);
			fileFormat = format;
			file.write(new byte[44]);
		}
		file.seek(44 + dataBytes);
		file.write(b, off, len);
		dataBytes += len;
		writeHeader();
	}

	private static void writeHeader() throws IOException {
		int channels = fileFormat.getChannels();
		int rate = (int) fileFormat.getSampleRate();
		int bits = fileFormat.getSampleSizeInBits();
		file.seek(0);
		file.writeBytes("RIFF");
		file.writeInt(Integer.reverseBytes((int) (36 + dataBytes)));
		file.writeBytes("WAVEfmt ");
		file.writeInt(Integer.reverseBytes(16));
		file.writeShort(Short.reverseBytes((short) 1));
		file.writeShort(Short.reverseBytes((short) channels));
		file.writeInt(Integer.reverseBytes(rate));
		file.writeInt(Integer.reverseBytes(rate * channels * bits / 8));
		file.writeShort(Short.reverseBytes((short) (channels * bits / 8)));
		file.writeShort(Short.reverseBytes((short) bits));
		file.writeBytes("data");
		file.writeInt(Integer.reverseBytes((int) dataBytes));
	}

	public Mixer.Info getMixerInfo() {
		return INFO;
	}

	public Line.Info[] getSourceLineInfo() {
		return new Line.Info[] { SOURCE_INFO };
	}

	public Line.Info[] getTargetLineInfo() {
		return new Line.Info[0];
	}

	public Line.Info[] getSourceLineInfo(Line.Info info) {
		return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
	}

	public Line.Info[] getTargetLineInfo(Line.Info info) {
		return new Line.Info[0];
	}

	public boolean isLineSupported(Line.Info info) {
		if (!info.getLineClass().isAssignableFrom(SourceDataLine.class)) {
			return false;
		}
		if (info instanceof DataLine.Info) {
			for (AudioFormat format : ((DataLine.Info) info).getFormats()) {
				if (!AudioFormat.Encoding.PCM_SIGNED.equals(format.getEncoding())) {
					return false;
				}
			}
		}
		return true;
	}

	public Line getLine(Line.Info info) throws LineUnavailableException {
		if (!isLineSupported(info)) {
			throw new IllegalArgumentException("unsupported line: " + info);
		}
		return new WavFileLine(SOURCE_INFO);
	}

	public int getMaxLines(Line.Info info) {
		return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
	}

	public Line[] getSourceLines() {
		return new Line[0];
	}

	public Line[] getTargetLines() {
		return new Line[0];
	}

	public void synchronize(Line[] lines, boolean maintainSync) {
		throw new IllegalArgumentException("no synchronization");
	}

	public void unsynchronize(Line[] lines) {
	}

	public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
		return false;
	}

	public Line.Info getLineInfo() {
		return new Line.Info(Mixer.class);
	}

	public void open() {
	}

	public void close() {
	}

	public boolean isOpen() {
		return true;
	}
}
