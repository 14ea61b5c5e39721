package com.cydavio.core2.pl2render;

import com.cydavio.core.drumkit.DrumkitManager;
import com.cydavio.core.drumkit.OrInstrument;
import com.cydavio.util.OrLog;

import java.util.ArrayList;
import java.util.List;

/**
 * A rendered track: the pool of notes to play for one instrument
 */

public class Pl2Track {
	
	// a Track is assign to one ORInstrument
	private OrInstrument orInstrument;
	/**
	 * -1 means free. A new track starts at 0 until raz is called, so raz must run before
	 * allocation.
	 */
	private int instrumentId;
	
	// this is the main container which contains the notes for one instrument
	// it is preallocated and its size is fixed
	// When we want to add new notes, we get the first notes available in this collection
	List<Pl2Note> pl2Notes = new ArrayList<Pl2Note>();
	
	/** parameters **/
	private boolean mute;
	private boolean solo;
	private boolean useFilter;
	/**
	 * Defaults only. computeTrack overwrites every parameter for each rendered pattern.
	 */
	private int cutoff = 800;
	private int resonance = 30;
	private int filterType;
	private boolean useEcho;
	private int delayTime;
	private float delayDepth;

	/**
	 * A roll uses 8 notes from this pool, and each ghost note uses more.
	 */
	private final static int MAX_NOTES = 5000;

	/**
	 * constructor
	 */
	public Pl2Track() {
		super();
		OrLog.print("new Pl2Track");
		// 5000 maximum of sample per track
		// it is important to create a pool of Pl2Note
		// allocating a new Pl2Note during audio playing will create PB
		for (int nNote = 0; nNote < MAX_NOTES ; nNote++) {
			Pl2Note pl2Note = new Pl2Note();
			pl2Notes.add(pl2Note);
		}
	}

	
	/**
	 * raz
	 */
	public void raz() {
		// Frees the track for another instrument. orInstrument keeps its old reference until
		// setInstrumentId is called.
		instrumentId = -1;
		for (Pl2Note pl2Note : pl2Notes) {
			pl2Note.raz();
		}
	}
	
	
	/**
	 * The track is tight to an OrInstrument
	 * This set the instrument parameter
	 * 
	 * @param instrumentId
	 */
	public void setInstrumentId(int instrumentId) {
		this.instrumentId = instrumentId;
		// orInstrument is resolved from the drumkit at assignment time, so it follows whichever
		// drumkit is current at that moment.
		this.orInstrument = DrumkitManager.getInstance().getDrumkit().getOrInstrumentFromId(instrumentId);
	}
	

	public OrInstrument getOrInstrument() {
		return orInstrument;
	}

	public int getInstrumentId() {
		return instrumentId;
	}

	public List<Pl2Note> getPl2Notes() {
		return pl2Notes;
	}

	/**
	 * According to the pool algo, we need to "allocate" a free Pl2Note
	 * 
	 * @return
	 */
	public Pl2Note getFirstFreePl2Note() {
		for (Pl2Note pl2Note : pl2Notes) {
			// A start frame of -1 marks a free note. The scan is linear, so each allocation costs
			// more as the pool fills.
			if (pl2Note.getStartFrame() == -1) {
				return pl2Note;
			}
		}
		OrLog.print("*** [FATAL] no more notes for " + getOrInstrument() + " size=" + pl2Notes.size());
		return null;
	}

	@Override
	public String toString() {
		String value = "Pl2Track start:" + "name=" + orInstrument.getDisplayName() + "\n";
		int noteCpt = 0;
		for (Pl2Note pl2Note : pl2Notes) {
			if (pl2Note.getStartTime() != -1) {
				value = value + "" + String.format("%03d",noteCpt) + "> " + pl2Note.toString() + "\n";
				noteCpt++;
			}
		}
		value = value + "Pl2Track end:";
		return value;
	}

	/**
	 * @return the mute
	 */
	public boolean isMute() {
		return mute;
	}

	/**
	 * @param mute
	 */
	public void setMute(boolean mute) {
		this.mute = mute;
	}

	/**
	 * @return the solo
	 */
	public boolean isSolo() {
		return solo;
	}

	/**
	 * @param solo
	 */
	public void setSolo(boolean solo) {
		this.solo = solo;
	}

	/**
	 * @return the useFilter
	 */
	public boolean isUseFilter() {
		return useFilter;
	}

	/**
	 * @param useFilter
	 */
	public void setUseFilter(boolean useFilter) {
		this.useFilter = useFilter;
	}

	/**
	 * @return the cutoff
	 */
	public int getCutoff() {
		return cutoff;
	}

	/**
	 * @param cutoff
	 */
	public void setCutoff(int cutoff) {
		this.cutoff = cutoff;
	}

	/**
	 * @return the resonance
	 */
	public int getResonance() {
		return resonance;
	}

	/**
	 * @param resonance
	 */
	public void setResonance(int resonance) {
		this.resonance = resonance;
	}

	/**
	 * @return the filterType
	 */
	public int getFilterType() {
		return filterType;
	}

	/**
	 * @param filterType
	 */
	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	/**
	 * @return the useEcho
	 */
	public boolean isUseEcho() {
		return useEcho;
	}

	/**
	 * @param useEcho
	 */
	public void setUseEcho(boolean useEcho) {
		this.useEcho = useEcho;
	}

	/**
	 * @return the delayTime
	 */
	public int getDelayTime() {
		return delayTime;
	}

	/**
	 * @param delayTime
	 */
	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	/**
	 * @return the delayDepth
	 */
	public float getDelayDepth() {
		return delayDepth;
	}

	/**
	 * @param delayDepth
	 */
	public void setDelayDepth(float delayDepth) {
		this.delayDepth = delayDepth;
	}

}
