/*
 * Holds the settings of a synthesized sound (envelope, two oscillators plus an LFO oscillator,
 * noise, filter, oscillator mix mode, frequencies and levels) and turns them into, and back from,
 * a "generated_sound" XML element whose scalar settings are attributes and whose oscillators,
 * envelope, noise and filter are child elements. Instances come from XML, from a length in
 * milliseconds, or as a copy of another instance. generate() hands the whole object to the shared
 * SoundGenerator and keeps the returned NormSample. toXml needs the oscillators and instrument
 * type to be set first, which every constructor path except the copy of an incomplete source
 * guarantees.
 */
package com.cydavio.core.description;

import com.cydavio.core.drumkit.OrInstrument;
import com.cydavio.core.lgNat.InstrumentType;
import com.cydavio.core.lgNat.InstrumentTypeManager;
import com.cydavio.core.orsnd.soundgenerator.Enveloppe;
import com.cydavio.core.orsnd.soundgenerator.Oscillator;
import com.cydavio.core.orsnd.soundgenerator.SoundGenerator;
import com.cydavio.core.sample.ExportSample;
import com.cydavio.core.sample.NormSample;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GeneratedSound extends Common {

	private static final long serialVersionUID = 1L;
	// filter tag
	private static final String XMLKEY_FILTER = "filter";
	// noise tag
	private static final String XMLKEY_NOISE = "noise";
	// lfo oscillator tag
	private static final String XMLKEY_OSCILLATOR_LFO = "oscillatorLfo";
	// osc2 tags, oscilator 2
	private static final String XMLKEY_OSCILLATOR2 = "oscillator2";
	// osc1 tags
	private static final String XMLKEY_OSCILLATOR1 = "oscillator1";
	/**
	 * Tag name searched for in fromXML to find the envelope child element.
	 */
	public static final String XMLKEY_ENVELOPPE = "enveloppe";
	private static final String XMLKEY_LGR_MS = "lgr_Ms";
	private static final String XMLKEY_MAINFREQ_LEVEL = "mainfreq_level";
	private static final String XMLKEY_INSTRUMENTID = "instrument_id";
	private static final String XMLKEY_NORMALIZE_LEVEL = "normalize_level";
	private static final String XMLKEY_OSC_MIX_MODE = "osc_mix_mode";
	private static final String XMLKEY_CUTOFF = "cutoff";
	private static final String XMLKEY_REZ = "rez";
	/**
	 * Same string as the filter element's tag, so the on/off flag is written as a "filter"
	 * attribute inside the <filter> element.
	 */
	private static final String XMLKEY_USEFILTER = "filter";
	private static final String XMLKEY_NOISE_LGR = "noise_lgr";
	private static final String XMLKEY_NOISE_LEVEL = "noise_level";
	private static final String XMLKEY_MAINFREQ = "mainfreq";
	private static final String XMLKEY_SQUARE = "square";
	private static final String XMLKEY_F2_LEVEL = "f2_level";
	private static final String XMLKEY_F2_SQUARE = "f2_square";
	private static final String XMLKEY_F2_LFO = "f2_lfo";
	private static final String XMLKEY_F2_LFO_LEVEL = "f2_lfo_level";
	private static final String XMLKEY_F2_LFO_FREQ = "f2_lfo_freq";
	private static final String XMLKEY_LFO_LEVEL = "lfo_level";
	private static final String XMLKEY_LFO_FREQ = "lfo_freq";
	/**
	 * Values stored in mixOscMode and written as osc_mix_mode; fromXML passes any integer through
	 * without a range check and defaults to MIX_OSC_MODE_MULTP.
	 */
	public static final int MIX_OSC_MODE_MULTP = 0;
	public static final int MIX_OSC_MODE_ADD = 1;
	public static final int MIX_OSC_MODE_FM = 2;
	public static final int MIX_OSC_MODE_FM2 = 3;
	/**
	 * Package-visible so code in the same package can reach the oscillators and envelope without
	 * the getters.
	 */
	Enveloppe enveloppe;
	Oscillator oscillator1;
	Oscillator oscillator2;
	Oscillator oscillatorLfo;
	/**
	 * Held only in memory: neither toXml nor fromXML touches sourceSample, orSourceSampleLevel,
	 * levelSample or lgrF2.
	 */
	private OrInstrument sourceSample;
	private float orSourceSampleLevel;
	private int mainFrequencyInHz;
	private int lengthInMilliSeconds;
	private float mainFrequencyLevel;
	private boolean square;
	private boolean squareF2;
	private float normalizeLevel;
	private int mixOscMode = MIX_OSC_MODE_MULTP;
	private float levelF2;
	private int lgrF2;
	private int freqLfoF2;
	private float levelLfoF2;
	private int cutOffInHz;
	private int rezonanceInHz;
	private boolean filterActive;
	private boolean lfoF2;
	private float levelNoise;
	private int lgrNoise;
	private float levelSample;
	private float levelLFO;
	private int freqLFO;
	private InstrumentType instrumentType;
	/**
	 * Result of the last generate() call; stays null until then because its setter is private.
	 */
	private NormSample innerSample;

	// Constructors

	public GeneratedSound(OrSong orSong, Element element) {
		// All settings, including the oscillators and envelope, come from the element; see fromXML
		// for the defaults used when parts are absent.
		super();
		fromXML(orSong, element);
	}

	public GeneratedSound(int lgrMilliSecond) {
		super();
		// Name is built from the length, e.g. 150 gives "Genrated_150".
		this.setDisplayName("Genrated_" + lgrMilliSecond);
		this.oscillator1 = new Oscillator("Oscillator1", 1, 3, 0, 0, Oscillator.WAVE_SINE, 0);
		this.oscillator2 = new Oscillator("Oscillator2", 1, 4, 0, 0, Oscillator.WAVE_SINE, 0);
		this.oscillatorLfo = new Oscillator("OscillatorLfo", 1, 4, -24, 0, Oscillator.WAVE_SINE, 0);
		// New sounds start as the type the manager returns for "KICK".
		this.setInstrumentType(InstrumentTypeManager.getInstance().getTypeFromName("KICK"));
		this.setLengthInMilliSeconds(lgrMilliSecond);
		// Envelope length is given in samples: milliseconds times the export sample rate divided
		// by 1000, e.g. 200 ms at a 44100 Hz rate gives 8820.0.
		this.setEnveloppe(new Enveloppe(lgrMilliSecond * ExportSample.getSampleRate() / 1000.0f));
		this.setNormalizeLevel(0.9f);
	}

	/**
	 * Only the fields set below are carried over; the rest, such as mainFrequencyInHz, levelF2,
	 * the LFO levels and frequencies, start at Java defaults, and innerSample is null until
	 * generate() runs. The envelope and oscillators are rebuilt through their copy constructors,
	 * so editing the copy does not change the source.
	 */
	public GeneratedSound(GeneratedSound source) {
		this.setDisplayName(source.getDisplayName());
		this.setLengthInMilliSeconds(source.getLengthInMilliSeconds());
		this.setInstrumentType(source.getInstrumentType());
		this.setMainFrequencyLevel(source.getMainFrequencyLevel());
		this.setNormalizeLevel(source.getNormalizeLevel());
		this.setMixOscMode(source.getMixOscMode());
		this.setEnveloppe(new Enveloppe(source.getEnveloppe()));
		this.setOscillator1(new Oscillator(source.getOscillator1()));
		this.setOscillator2(new Oscillator(source.getOscillator2()));
		this.setOscillatorLfo(new Oscillator(source.getOscillatorLfo()));
		this.setSquare(source.isSquare());
		this.setSquareF2(source.isSquareF2());
		this.setLevelNoise(source.getLevelNoise());
		this.setLgrNoise(source.getLgrNoise());
		this.setFilterActive(source.isFilterActive());
		this.setRezonanceInHz(source.getRezonanceInHz());
		this.setCutOffInHz(source.getCutOffInHz());
	}
	@Override
	public Element toXml(Document doc) {
		Element es = null;
		// Renames the three oscillators to their tag names before serializing, which changes this
		// object's oscillators as a side effect of saving.
		oscillator1.setDisplayName("oscillator1");
		oscillator2.setDisplayName("oscillator2");
		oscillatorLfo.setDisplayName("oscillatorLfo");
		Element eGeneratedSound = doc.createElement("generated_sound");
		eGeneratedSound.setAttribute("display_name", this.getDisplayName());

		// Written in the same order as the constants above; any key renamed here must be renamed
		// in fromXML or old files fall back to defaults.
		eGeneratedSound.setAttribute(XMLKEY_LGR_MS, new Integer(this.getLengthInMilliSeconds()).toString());

		// Throws NullPointerException if no instrument type is set.
		eGeneratedSound.setAttribute(XMLKEY_INSTRUMENTID, this.getInstrumentType().getInstrumentIdString());

		// The float is widened to double before printing, so 0.9f is written as
		// "0.8999999761581421", while the attributes below use Float.toString and write "0.9".
		eGeneratedSound.setAttribute(XMLKEY_MAINFREQ_LEVEL, new Double(this.getMainFrequencyLevel()).toString());

		eGeneratedSound.setAttribute(XMLKEY_NORMALIZE_LEVEL, new Double(this.getNormalizeLevel()).toString());
		
		eGeneratedSound.setAttribute(XMLKEY_OSC_MIX_MODE, new Integer(this.getMixOscMode()).toString());

		eGeneratedSound.setAttribute(XMLKEY_MAINFREQ, Integer.toString(this.getMainFrequencyInHz()));
		eGeneratedSound.setAttribute(XMLKEY_SQUARE, Boolean.toString(this.isSquare()));
		eGeneratedSound.setAttribute(XMLKEY_F2_LEVEL, Float.toString(this.getLevelF2()));
		eGeneratedSound.setAttribute(XMLKEY_F2_SQUARE, Boolean.toString(this.isSquareF2()));
		eGeneratedSound.setAttribute(XMLKEY_F2_LFO, Boolean.toString(this.isLfoF2()));
		eGeneratedSound.setAttribute(XMLKEY_F2_LFO_LEVEL, Float.toString(this.getLevelLfoF2()));
		eGeneratedSound.setAttribute(XMLKEY_F2_LFO_FREQ, Integer.toString(this.getFreqLfoF2()));
		eGeneratedSound.setAttribute(XMLKEY_LFO_LEVEL, Float.toString(this.getLevelLFO()));
		eGeneratedSound.setAttribute(XMLKEY_LFO_FREQ, Integer.toString(this.getFreqLFO()));
		
		// The three oscillators must be non-null or this throws NullPointerException; the envelope
		// is the only optional child.
		eGeneratedSound.appendChild(this.getOscillator1().toXml(doc));

		eGeneratedSound.appendChild(this.getOscillator2().toXml(doc));

		eGeneratedSound.appendChild(this.getOscillatorLfo().toXml(doc));

		// envelopppe
		if (this.getEnveloppe() != null) {
			es = this.getEnveloppe().toXml(doc);
			eGeneratedSound.appendChild(es);
		}
		// noise
		es = doc.createElement(XMLKEY_NOISE);
		es.setAttribute(XMLKEY_NOISE_LEVEL, new Double(this.getLevelNoise()).toString());
		es.setAttribute(XMLKEY_NOISE_LGR, new Integer(this.getLgrNoise()).toString());
		eGeneratedSound.appendChild(es);
		// filter
		es = doc.createElement(XMLKEY_FILTER);
		es.setAttribute(XMLKEY_USEFILTER, new Boolean(this.filterActive).toString());
		es.setAttribute(XMLKEY_CUTOFF, new Integer(this.getCutOffInHz()).toString());
		es.setAttribute(XMLKEY_REZ, new Integer(this.getRezonanceInHz()).toString());
		eGeneratedSound.appendChild(es);

		return eGeneratedSound;
	}
	
	protected void fromXML(OrSong orSong, Element element){
		// A name containing "noname", including the default "noname inst" used when display_name
		// is absent, triggers a second read from the "name" attribute, which is trimmed; a genuine
		// name containing "noname" is replaced the same way.
		this.setDisplayName(getXmlTagAsString(element, "display_name", "noname inst"));
		if(getDisplayName().contains("noname"))
			this.setDisplayName(getXmlTagAsString(element, "name", "nonname noname").trim());

		this.setLengthInMilliSeconds(getXmlTagAsInteger(element, XMLKEY_LGR_MS, 200));
		
		// Missing instrument_id falls back to the type named "bass".
		String insId = getXmlTagAsString(element, XMLKEY_INSTRUMENTID, "bass");
		this.setInstrumentType(InstrumentTypeManager.getInstance().getTypeFromName(insId));

		this.setMainFrequencyLevel(getXmlTagAsFloat(element, XMLKEY_MAINFREQ_LEVEL, 50));

		// Default of 50 applies only to files lacking the attribute; the length-based constructor
		// uses 0.9 instead.
		this.setNormalizeLevel(getXmlTagAsFloat(element, XMLKEY_NORMALIZE_LEVEL, 50));

		this.setMixOscMode(getXmlTagAsInteger(element, XMLKEY_OSC_MIX_MODE, MIX_OSC_MODE_MULTP));

		// A file without these attributes gets the values that the soft synth's faders are built with.
		this.setMainFrequencyInHz(getXmlTagAsInteger(element, XMLKEY_MAINFREQ, 440));
		this.setSquare(getXmlTagAsBoolean(element, XMLKEY_SQUARE, false));
		this.setLevelF2(getXmlTagAsFloat(element, XMLKEY_F2_LEVEL, 1));
		this.setSquareF2(getXmlTagAsBoolean(element, XMLKEY_F2_SQUARE, false));
		this.setLfoF2(getXmlTagAsBoolean(element, XMLKEY_F2_LFO, false));
		this.setLevelLfoF2(getXmlTagAsFloat(element, XMLKEY_F2_LFO_LEVEL, 0));
		this.setFreqLfoF2(getXmlTagAsInteger(element, XMLKEY_F2_LFO_FREQ, 1));
		this.setLevelLFO(getXmlTagAsFloat(element, XMLKEY_LFO_LEVEL, 0));
		this.setFreqLFO(getXmlTagAsInteger(element, XMLKEY_LFO_FREQ, 1));

		// getElementsByTagName searches every descendant, not just direct children, and item(0)
		// returns null when there is no match, which the checks below rely on.
		Element e = (Element) element.getElementsByTagName(XMLKEY_ENVELOPPE).item(0); //only one enveloppe expected
		// Without an envelope element the field keeps whatever it held before, which is null for a
		// new instance.
		if(e!=null)
			this.setEnveloppe(new Enveloppe(orSong, e));
		
		e = (Element) element.getElementsByTagName(XMLKEY_OSCILLATOR1).item(0); //only one oscillator1 expected
		if(e!=null){
			this.setOscillator1(new Oscillator(orSong, e));
			// Display name is reset to the tag name regardless of what the XML stored.
			this.getOscillator1().setDisplayName(XMLKEY_OSCILLATOR1);
		}
		else
			this.setOscillator1(new Oscillator(XMLKEY_OSCILLATOR1, 1, 3, 0, 0, Oscillator.WAVE_TRIANGLE, 0));
		
		e = (Element) element.getElementsByTagName(XMLKEY_OSCILLATOR2).item(0); //only one oscillator2 expected
		if(e!=null){
			this.setOscillator2(new Oscillator(orSong, e));
			this.getOscillator2().setDisplayName(XMLKEY_OSCILLATOR2);
		}
		else
			this.setOscillator2(new Oscillator(XMLKEY_OSCILLATOR2, 1, 4, 0, 0, Oscillator.WAVE_TRIANGLE, 0));

		e = (Element) element.getElementsByTagName(XMLKEY_OSCILLATOR_LFO).item(0); //only one lfo oscillator expected
		if(e!=null){
			this.setOscillatorLfo(new Oscillator(orSong, e));
			this.getOscillatorLfo().setDisplayName(XMLKEY_OSCILLATOR_LFO);
		}
		else
			this.setOscillatorLfo(new Oscillator(XMLKEY_OSCILLATOR_LFO, 1, 3, -24, 0, Oscillator.WAVE_TRIANGLE, 0));
		// noise
		e = (Element) element.getElementsByTagName(XMLKEY_NOISE).item(0);
		if (e != null) {
			this.setLevelNoise(getXmlTagAsFloat(e, XMLKEY_NOISE_LEVEL, 0));
			this.setLgrNoise(getXmlTagAsInteger(e, XMLKEY_NOISE_LGR, 0));
		} else {
			// Absent noise element means no noise: level and length both 0.
			this.setLevelNoise(0);
			this.setLgrNoise(0);
		}
		// filter
		e = (Element) element.getElementsByTagName(XMLKEY_FILTER).item(0);
		// Absent filter element gives an active filter with cutoff 1000 and resonance 50, the same
		// values used for missing attributes inside a present element.
		if (e == null) {
			this.setFilterActive(true);
			this.setRezonanceInHz(50);
			this.setCutOffInHz(1000);
		}
		else{
			this.setFilterActive(getXmlTagAsBoolean(e, XMLKEY_USEFILTER, true));
			this.setCutOffInHz(getXmlTagAsInteger(e, XMLKEY_CUTOFF, 1000));
			this.setRezonanceInHz(getXmlTagAsInteger(e, XMLKEY_REZ, 50));
		}
	}

	/**
	 * Rebuilds the sample from the current settings each call, replacing the previous one; change
	 * settings first, then call this.
	 */
	public void generate() {
		this.setInnerSample(SoundGenerator.getInstance().generateInnerSample(
				this));
	}

	// /////////////////////////////////////////////////////////////////////
	// Get/Set
	// /////////////////////////////////////////////////////////////////////

	// ////////////////// enveloppe

	public Enveloppe getEnveloppe() {
		return enveloppe;
	}

	public void setEnveloppe(Enveloppe enveloppe) {
		this.enveloppe = enveloppe;
	}

	public void setOscillator1(Oscillator oscillator1) {
		this.oscillator1 = oscillator1;
	}

	public void setOscillator2(Oscillator oscillator2) {
		this.oscillator2 = oscillator2;
	}

	public OrInstrument getSourceSample() {
		return sourceSample;
	}

	public void setSourceSample(OrInstrument orSample) {
		this.sourceSample = orSample;
	}

	public float getOrSourceSampleLevel() {
		return orSourceSampleLevel;
	}

	public void setOrSourceSampleLevel(float orSourceSampleLevel) {
		this.orSourceSampleLevel = orSourceSampleLevel;
	}

	public int getMainFrequencyInHz() {
		return mainFrequencyInHz;
	}

	public void setMainFrequencyInHz(int mainFrequencyInHz) {
		this.mainFrequencyInHz = mainFrequencyInHz;
	}

	public int getLengthInMilliSeconds() {
		return lengthInMilliSeconds;
	}

	public void setLengthInMilliSeconds(int lengthInMilliSeconds) {
		this.lengthInMilliSeconds = lengthInMilliSeconds;
	}

	public float getMainFrequencyLevel() {
		return mainFrequencyLevel;
	}

	public void setMainFrequencyLevel(float mainFrequencyLevel) {
		this.mainFrequencyLevel = mainFrequencyLevel;
	}

	public float getLevelF2() {
		return levelF2;
	}

	public void setLevelF2(float levelF2) {
		this.levelF2 = levelF2;
	}

	public int getLgrF2() {
		return lgrF2;
	}

	public void setLgrF2(int lgrF2) {
		this.lgrF2 = lgrF2;
	}

	public int getFreqLfoF2() {
		return freqLfoF2;
	}

	public void setFreqLfoF2(int freqLfoF2) {
		this.freqLfoF2 = freqLfoF2;
	}

	public float getLevelLfoF2() {
		return levelLfoF2;
	}

	public void setLevelLfoF2(float levelLfoF2) {
		this.levelLfoF2 = levelLfoF2;
	}

	public float getLevelNoise() {
		return levelNoise;
	}

	public void setLevelNoise(float levelNoise) {
		this.levelNoise = levelNoise;
	}

	public int getLgrNoise() {
		return lgrNoise;
	}

	public void setLgrNoise(int lgrNoise) {
		this.lgrNoise = lgrNoise;
	}

	public float getLevelSample() {
		return levelSample;
	}

	public void setLevelSample(float levelSample) {
		this.levelSample = levelSample;
	}

	public float getLevelLFO() {
		return levelLFO;
	}

	public void setLevelLFO(float levelLFO) {
		this.levelLFO = levelLFO;
	}

	public int getFreqLFO() {
		return freqLFO;
	}

	public void setFreqLFO(int freqLFO) {
		this.freqLFO = freqLFO;
	}

	public int getCutOffInHz() {
		return cutOffInHz;
	}

	public void setCutOffInHz(int cutOffInHz) {
		this.cutOffInHz = cutOffInHz;
	}

	public int getRezonanceInHz() {
		return rezonanceInHz;
	}

	public void setRezonanceInHz(int rezonanceInHz) {
		this.rezonanceInHz = rezonanceInHz;
	}

	private int filterType;

	private boolean lP;

	private boolean db12;

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	public void setLP(boolean lP) {
		this.lP = lP;
	}

	public void set12Db(boolean db12) {
		this.db12 = db12;
	}

	// filter code derived from the low-pass and 12 dB flags
	public int getFilterType() {
		// Maps the two flags to a code: low-pass with 12 dB gives 1, low-pass without gives 3, not
		// low-pass with 12 dB gives 17, neither gives 19. The filterType field set through
		// setFilterType is not read here.
		int ret = 33;
		if (lP == true && db12 == true)
			ret = 1;
		if (lP == true && db12 == false)
			ret = 3;
		if (lP == false && db12 == true)
			ret = 17;
		if (lP == false && db12 == false)
			ret = 19;

		return ret;
	}

	public boolean isSquare() {
		return square;
	}

	public void setSquare(boolean square) {
		this.square = square;
	}

	public boolean isSquareF2() {
		return squareF2;
	}

	public void setSquareF2(boolean squareF2) {
		this.squareF2 = squareF2;
	}

	public SoundGenerator getSoundGenerator() {
		// Same singleton instance that generate() uses.
		return SoundGenerator.getInstance();
	}

	public InstrumentType getInstrumentType() {
		return instrumentType;
	}

	public void setInstrumentType(InstrumentType instrumentType) {
		this.instrumentType = instrumentType;
	}

	public boolean isFilterActive() {
		return filterActive;
	}

	public void setFilterActive(boolean filterActive) {
		this.filterActive = filterActive;
	}

	public boolean isLfoF2() {
		return lfoF2;
	}

	public void setLfoF2(boolean lfoF2) {
		this.lfoF2 = lfoF2;
	}

	public NormSample getInnerSample() {
		return innerSample;
	}

	private void setInnerSample(NormSample orSample) {
		this.innerSample = orSample;
	}

	@Override
	public String getInfos() {
		// Fixed text; it does not depend on any setting.
		return "no infos generatedsounds";
	}

	public float getNormalizeLevel() {
		return normalizeLevel;
	}

	public void setNormalizeLevel(float normalize) {
		this.normalizeLevel = normalize;
	}

	public Oscillator getOscillator1() {
		return oscillator1;
	}

	public Oscillator getOscillator2() {
		return oscillator2;
	}

	public int getMixOscMode() {
		return mixOscMode;
	}

	public void setMixOscMode(int mixOscMode) {
		this.mixOscMode = mixOscMode;
	}

	public Oscillator getOscillatorLfo() {
		return oscillatorLfo;
	}

	public void setOscillatorLfo(Oscillator oscillatorLfo) {
		this.oscillatorLfo = oscillatorLfo;
	}
}
