package com.cydavio.core.description;

import java.io.Serializable;

/**
 * A note of a track: its step in the pattern, its type, pitch (semitones from the track's pitch),
 * velocity (percent) and pan (-8 to 8).
 */
public class Note implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_LOOP_POINT = 10;
	public static final int TYPE_NEXT_SCALE = 30;
	public static final int TYPE_FANTOM = 40;
	/** Width of the pan range: pan goes from -8 to 8; LiveNote plays 8 on the left channel only. */
	private static final int LARGEUR_PANO = 16;
	private OrTrack track;
	private int step;
	private int type;
	private int pitch;
	private int velo;
	private int pano;

	public Note(OrTrack track, int step, int type, int pitch, int velo) {
		this.track = track;
		this.step = step;
		this.type = type;
		this.pitch = pitch;
		this.velo = velo;
	}

	public static int getLargeurpano() {
		return LARGEUR_PANO;
	}

	public OrTrack getTrack() {
		return track;
	}

	void setTrack(OrTrack track) {
		this.track = track;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPitch() {
		return pitch;
	}

	public void setPitch(int pitch) {
		this.pitch = pitch;
	}

	public int getVelo() {
		return velo;
	}

	public void setVelo(int velo) {
		this.velo = velo;
	}

	public int getPano() {
		return pano;
	}

	public void setPano(int pano) {
		this.pano = pano;
	}
}
