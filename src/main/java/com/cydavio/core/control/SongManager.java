/*
 * Holds the one current song with its current pattern and track, and moves songs to and from XML
 * files. setSong is the only place where the song field is set. It resets the track, picks the
 * first pattern through setCurrentPattern, which tells Controler, then tells the song listeners
 * and empties Command's undo history. saveSong writes the scales, fantomfills, generated sounds,
 * patterns with their tracks and notes, and the sequence entries as children of one song element,
 * with references stored as indexes into the song's lists. loadSong reads them back in the same
 * order and turns the indexes into objects again, with defaults for missing attributes.
 */
package com.cydavio.core.control;

import com.cydavio.core.description.Common;
import com.cydavio.core.description.Fantomfill;
import com.cydavio.core.description.GeneratedSound;
import com.cydavio.core.description.Note;
import com.cydavio.core.description.OrNote;
import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.description.Patternsequencer;
import com.cydavio.core.description.Scale;
import com.cydavio.core.lgNat.InstrumentTypeManager;
import com.cydavio.core.listener.SongChangeListener;
import com.cydavio.core.model.OrProperties;
import com.cydavio.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the current song, pattern and track; creates a new song and saves and loads songs as XML
 * files.
 */
public class SongManager {

	private static SongManager instance = null;
	private final List<SongChangeListener> songChangeListeners = new CopyOnWriteArrayList<SongChangeListener>();
	private OrSong song;
	/**
	 * Written only in setSong, together with song, so it is the same object as song.
	 */
	private OrSong firstSong;
	private OrPattern currentPattern;
	private OrTrack currentTrack;

	/**
	 * The first call also makes a new song current, so getSong is not null right after it.
	 */
	public static synchronized SongManager getInstance() {
		if (instance == null) {
			instance = new SongManager();
			instance.newSong();
		}
		return instance;
	}

	public OrSong getSong() {
		return song;
	}

	public OrSong getCurrentSong() {
		return song;
	}

	/** The song of the session; the player takes its patterns from it. It follows the current song. */
	public OrSong getFirstSong() {
		return firstSong;
	}

	/** A song with the default scale, fantomfill and generated sound, and one empty pattern. */
	public static OrSong createSong(String name) {
		OrSong s = new OrSong(name);
		s.getScales().add(Scale.createMajor());
		s.getFantomfills().add(new Fantomfill("default"));
		s.getGeneratedSounds().add(createGeneratedSound());
		s.getPatterns().add(new OrPattern("pattern 1"));
		s.fillStepLocator();
		return s;
	}

	/** A sound with the values that the soft synth's faders are built with, and its filter on. */
	private static GeneratedSound createGeneratedSound() {
		GeneratedSound g = new GeneratedSound(200);
		g.setMainFrequencyLevel(0.4f);
		g.setMainFrequencyInHz(Util.getFreqHzFromOctaveNum(4));
		g.setLevelF2(1f);
		g.setCutOffInHz(Util.getFreqHzFromOctaveNum(7));
		g.setRezonanceInHz(Util.getFreqHzFromOctaveNum(3));
		g.setFilterActive(true);
		return g;
	}

	/** Makes a new song with one empty pattern the current song. */
	public OrSong newSong() {
		OrSong s = createSong("new song");
		setSong(s);
		return s;
	}

	/** Makes the song current, its first pattern the current pattern, tells the listeners and forgets the undo steps. */
	public void setSong(OrSong song) {
		// The song must not be null, because its patterns are read below.
		this.song = song;
		this.firstSong = song;
		// Cleared so that setCurrentPattern picks the first track of the new song's first pattern,
		// instead of keeping a track of the old song.
		this.currentTrack = null;
		song.fillStepLocator();
		setCurrentPattern(song.getPatterns().isEmpty() ? null : song.getPatterns().get(0));
		notifySongChanged();
		// Done last: the old song's undo steps point into its lists and must not run on the new
		// song.
		Controler.getInstance().getCommand().clear();
	}

	public void addSongChangeListener(SongChangeListener listener) {
		songChangeListeners.add(listener);
	}

	public void notifySongChanged() {
		for (SongChangeListener listener : songChangeListeners) {
			listener.onNewSong(song);
		}
	}

	public OrPattern getCurrentPattern() {
		return currentPattern;
	}

	public void setCurrentPattern(OrPattern pattern) {
		this.currentPattern = pattern;
		// The current track is kept only while it belongs to the new pattern; otherwise it becomes
		// that pattern's first track, or null if the pattern has none. A null pattern leaves the
		// track as it was, and the notification is sent in every case.
		if (pattern != null && (currentTrack == null || !pattern.getTracks().contains(currentTrack))) {
			currentTrack = pattern.getTracks().isEmpty() ? null : pattern.getTracks().get(0);
		}
		Controler.getInstance().notifyCurrentPatternChanged(pattern);
	}

	public OrTrack getCurrentTrack() {
		return currentTrack;
	}

	public void setCurrentTrack(OrTrack track) {
		this.currentTrack = track;
	}

	/** The song of OrProperties' default.song, or a new song when that file is missing or unreadable. */
	public OrSong loadDefaultSong() {
		// An IOException while reading is printed and a new song is made instead, so a song is set
		// and returned in both cases.
		String path = OrProperties.getInstance().getProperties().getProperty(OrProperties.getInstance().DEFAULT_SONG);
		if (path != null && new File(path).isFile()) {
			try {
				OrSong s = loadSong(new File(path));
				setSong(s);
				return s;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return newSong();
	}

	public void saveSong(OrSong s, File file) throws IOException {
		try {
			// Runs before the pattern ids are read below.
			s.fillStepLocator();
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("song");
			root.setAttribute("name", s.getName());
			root.setAttribute("tempo", Integer.toString(s.getTempo()));
			root.setAttribute("song_mode", Boolean.toString(s.isSongMode()));
			doc.appendChild(root);
			for (Scale scale : s.getScales()) {
				Element e = child(root, "scale");
				e.setAttribute("name", scale.getDisplayName());
				StringBuilder notes = new StringBuilder();
				// Joined with commas and no spaces: pitches 0, 4 and 7 give "0,4,7".
				for (int p : scale.getPitches()) {
					notes.append(notes.length() == 0 ? "" : ",").append(p);
				}
				e.setAttribute("notes", notes.toString());
			}
			for (Fantomfill f : s.getFantomfills()) {
				Element e = child(root, "fantomfill");
				e.setAttribute("name", f.getDisplayName());
				setInts(e, "nb_octaves", f.getNb_octaves(), "order", f.getOrder(), "step_mode", f.getStepMode(), "step",
						f.getStep(), "length", f.getLength(), "incr_pitch", f.getIncrPitch(), "incr_velo", f.getIncrVelo(),
						"freq", f.getFreq());
			}
			for (GeneratedSound g : s.getGeneratedSounds()) {
				// Each generated sound builds its own element, which is appended to the root.
				root.appendChild(g.toXml(doc));
			}
			for (OrPattern p : s.getPatterns()) {
				Element pe = child(root, "pattern");
				pe.setAttribute("name", p.getName());
				setInts(pe, "id", p.getId(), "nb_steps", p.getNbSteps());
				for (OrTrack t : p.getTracks()) {
					Element te = child(pe, "track");
					te.setAttribute("name", t.getName());
					// References become indexes into the song's lists: a track that uses the
					// second fantomfill gets fantomfill="1", and a value not found in its list
					// gets -1, which loadSong reads back as null.
					setInts(te, "instrument_id", t.getInstrumentId(), "pitch", t.getPitch(), "pano", t.getPano(), "volume",
							t.getVolume(), "freq", t.getFreq(), "humanize", t.getHumanize(), "fantomfill",
							s.getFantomfills().indexOf(t.getFantomfill()), "scale", s.getScales().indexOf(t.getScale()),
							"generated_sound", s.getGeneratedSounds().indexOf(t.getGeneratedSound()));
					te.setAttribute("mute", Boolean.toString(t.isMute()));
					te.setAttribute("solo", Boolean.toString(t.isSolo()));
					te.setAttribute("auto_pano", Boolean.toString(t.isAutoAssignPano()));
					te.setAttribute("fantom", Boolean.toString(t.isFantom()));
					if (t.getInstrumentType() != null) {
						// Written only when set; loadSong reads it only when the attribute is
						// present.
						te.setAttribute("instrument_type", t.getInstrumentType().getInstrumentIdString());
					}
					for (OrNote n : t.getNotes()) {
						Element ne = child(te, "note");
						setInts(ne, "step", n.getStep(), "type", n.getType(), "pitch", n.getPitch(), "velo", n.getVelo(),
								"pano", n.getPano(), "div", n.getDiv(), "fantomfill", s.getFantomfills().indexOf(n.getFantomfill()),
								"roll_step", n.getRollNote().getStep(), "roll_length", n.getRollNote().getLength(), "roll_fade",
								n.getRollNote().getFade());
						ne.setAttribute("fantom", Boolean.toString(n.isFantom()));
						ne.setAttribute("roll", Boolean.toString(n.getRollNote().isUse()));
					}
				}
			}
			for (Patternsequencer ps : s.getPatternSequencers()) {
				setInts(child(root, "sequence"), "pattern_id", ps.getPatternId(), "repeat", ps.getRepeat());
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(doc), new StreamResult(file));
		} catch (Exception e) {
			// Any failure while building or writing the document, including one in toXml, is
			// rethrown as an IOException that keeps the cause.
			throw new IOException("cannot save song " + file, e);
		}
		// The file name is set only after the write has worked.
		s.setFileName(file.getPath());
	}

	/** Reads a song file; the current song does not change. */
	public OrSong loadSong(File file) throws IOException {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		} catch (Exception e) {
			// Any failure to parse becomes an IOException.
			throw new IOException("not a song file: " + file, e);
		}
		if (!"song".equals(root.getTagName())) {
			throw new IOException("not a song file: " + file);
		}
		OrSong s = new OrSong(root.getAttribute("name"));
		// A missing or non-numeric tempo gives 120.
		s.setTempo(Common.getXmlTagAsInteger(root, "tempo", 120));
		s.setSongMode(Common.getXmlTagAsBoolean(root, "song_mode", false));
		for (Element e : children(root, "scale")) {
			Scale scale = new Scale(e.getAttribute("name"));
			for (String p : e.getAttribute("notes").split(",")) {
				if (!p.isBlank()) {
					// Blank pieces, as from a doubled or trailing comma, are skipped; each other
					// piece is trimmed and marked in the scale.
					scale.setNoteInScale(Integer.parseInt(p.trim()), true);
				}
			}
			s.getScales().add(scale);
		}
		for (Element e : children(root, "fantomfill")) {
			Fantomfill f = new Fantomfill(e.getAttribute("name"));
			f.setNb_octaves(Common.getXmlTagAsInteger(e, "nb_octaves", 1));
			f.setOrder(Common.getXmlTagAsInteger(e, "order", Fantomfill.ORDER_NORMAL));
			f.setStepMode(Common.getXmlTagAsInteger(e, "step_mode", Fantomfill.STEPMODE_FOLLOW));
			f.setStep(Common.getXmlTagAsInteger(e, "step", 1));
			f.setLength(Common.getXmlTagAsInteger(e, "length", 4));
			f.setIncrPitch(Common.getXmlTagAsInteger(e, "incr_pitch", 12));
			f.setIncrVelo(Common.getXmlTagAsInteger(e, "incr_velo", -10));
			f.setFreq(Common.getXmlTagAsInteger(e, "freq", 100));
			s.getFantomfills().add(f);
		}
		for (Element e : children(root, "generated_sound")) {
			s.getGeneratedSounds().add(new GeneratedSound(s, e));
		}
		for (Element pe : children(root, "pattern")) {
			OrPattern p = new OrPattern(pe.getAttribute("name"));
			// Without nb_steps, the pattern keeps the step count that its constructor gave it.
			p.setNbSteps(Common.getXmlTagAsInteger(pe, "nb_steps", p.getNbSteps()));
			for (Element te : children(pe, "track")) {
				// The fantomfills, scales and generated sounds are read before the patterns so
				// that the track's indexes can be turned back into objects; -1, or an index past
				// the end of the list, gives null.
				OrTrack t = new OrTrack(p, te.getAttribute("name"), Common.getXmlTagAsInteger(te, "instrument_id", 0),
						Common.getXmlTagAsInteger(te, "volume", 100), Common.getXmlTagAsInteger(te, "pano", 0),
						null, get(s.getFantomfills(), Common.getXmlTagAsInteger(te, "fantomfill", -1)),
						get(s.getScales(), Common.getXmlTagAsInteger(te, "scale", -1)),
						Common.getXmlTagAsBoolean(te, "mute", false), Common.getXmlTagAsBoolean(te, "solo", false),
						Common.getXmlTagAsBoolean(te, "auto_pano", false), Common.getXmlTagAsInteger(te, "humanize", 0));
				t.setPitch(Common.getXmlTagAsInteger(te, "pitch", OrTrack.DEFAULT_PITCH));
				t.setFreq(Common.getXmlTagAsInteger(te, "freq", 100));
				t.setFantom(Common.getXmlTagAsBoolean(te, "fantom", false));
				t.setGeneratedSound(get(s.getGeneratedSounds(), Common.getXmlTagAsInteger(te, "generated_sound", -1)));
				if (te.hasAttribute("instrument_type")) {
					t.setInstrumentType(InstrumentTypeManager.getInstance().getTypeFromName(te.getAttribute("instrument_type")));
				}
				for (Element ne : children(te, "note")) {
					OrNote n = new OrNote(t, Common.getXmlTagAsInteger(ne, "step", 0), Common.getXmlTagAsInteger(ne, "type", Note.TYPE_NORMAL),
							Common.getXmlTagAsInteger(ne, "pitch", 0), Common.getXmlTagAsInteger(ne, "velo", 90));
					n.setPano(Common.getXmlTagAsInteger(ne, "pano", 0));
					n.setDiv(Common.getXmlTagAsInteger(ne, "div", 1));
					n.setFantom(Common.getXmlTagAsBoolean(ne, "fantom", false));
					n.setFantomfill(get(s.getFantomfills(), Common.getXmlTagAsInteger(ne, "fantomfill", -1)));
					n.getRollNote().setUse(Common.getXmlTagAsBoolean(ne, "roll", false));
					n.getRollNote().setStep(Common.getXmlTagAsInteger(ne, "roll_step", 1));
					n.getRollNote().setLength(Common.getXmlTagAsInteger(ne, "roll_length", 4));
					n.getRollNote().setFade(Common.getXmlTagAsInteger(ne, "roll_fade", 0));
					t.getNotes().add(n);
				}
				p.getTracks().add(t);
			}
			s.getPatterns().add(p);
		}
		// Sequence entries are resolved only after fillStepLocator has run on all the loaded
		// patterns; an entry whose pattern_id finds no pattern is dropped.
		s.fillStepLocator();
		for (Element e : children(root, "sequence")) {
			OrPattern p = s.getPatternFromId(Common.getXmlTagAsInteger(e, "pattern_id", -1));
			if (p != null) {
				s.getPatternSequencers().add(new Patternsequencer(p, Common.getXmlTagAsInteger(e, "repeat", 1)));
			}
		}
		// A file with no pattern or no generated sound still gives a song with one of each, as
		// createSong does.
		if (s.getPatterns().isEmpty()) {
			s.getPatterns().add(new OrPattern("pattern 1"));
		}
		if (s.getGeneratedSounds().isEmpty()) {
			s.getGeneratedSounds().add(createGeneratedSound());
		}
		s.setFileName(file.getPath());
		return s;
	}

	private static <T> T get(List<T> list, int index) {
		// An index that is negative or past the end gives null instead of an exception.
		return index >= 0 && index < list.size() ? list.get(index) : null;
	}

	private static Element child(Element parent, String tag) {
		Element e = parent.getOwnerDocument().createElement(tag);
		parent.appendChild(e);
		return e;
	}

	private static void setInts(Element e, Object... namesAndValues) {
		// Names sit at even positions, each followed by its value; the value is written with
		// toString, so ints appear as decimal text, and the array must have an even length.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			e.setAttribute((String) namesAndValues[i], namesAndValues[i + 1].toString());
		}
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> result = new ArrayList<Element>();
		NodeList nl = parent.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			// Only direct children count, unlike getElementsByTagName, so reading a pattern's
			// tracks never picks up elements nested deeper; text nodes from the indentation fail
			// the instanceof test.
			if (n instanceof Element && tag.equals(((Element) n).getTagName())) {
				result.add((Element) n);
			}
		}
		return result;
	}
}
