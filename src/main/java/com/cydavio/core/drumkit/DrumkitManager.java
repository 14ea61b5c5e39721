/*
 * Keeps the one current Drumkit of the program and converts kit XML files to Drumkit objects and
 * back. Every setDrumkit runs the registered listeners, including when the kit is edited in place:
 * addInstrumentFromWav and cleanKit change the current kit's list, then pass that same kit to
 * setDrumkit. The XML has a drumkit root with a name attribute and one instrument element per
 * instrument, carrying id, name, type, wav and soundbank. loadDrumkit does not make the kit
 * current; its caller, as loadDefaultDrumkit does, has to call setDrumkit.
 */
package com.cydavio.core.drumkit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.cydavio.core.description.OrPattern;
import com.cydavio.core.description.OrSong;
import com.cydavio.core.description.OrTrack;
import com.cydavio.core.lgNat.InstrumentTypeManager;
import com.cydavio.core.model.OrProperties;
import com.cydavio.core.sample.SampleUtils;

/**
 * Singleton holding the current drumkit; loads and saves kit XML files.
 */
public class DrumkitManager {

	private static final String TAG_KIT = "drumkit";
	private static final String TAG_INSTRUMENT = "instrument";
	private static DrumkitManager instance;
	/**
	 * The empty kit gives getDrumkit a kit before any file is loaded.
	 */
	private Drumkit drumkit = new Drumkit("empty kit");
	private final List<Runnable> listeners = new ArrayList<Runnable>();

	/**
	 * Synchronized, so that concurrent first calls create a single instance.
	 */
	public static synchronized DrumkitManager getInstance() {
		if (instance == null)
			instance = new DrumkitManager();
		return instance;
	}

	public Drumkit getDrumkit() {
		return drumkit;
	}

	public void setDrumkit(Drumkit drumkit) {
		this.drumkit = drumkit;
		// Iterates over a copy, so a listener may register further listeners while it is being
		// notified.
		for (Runnable r : new ArrayList<Runnable>(listeners))
			r.run();
	}

	public void addDrumkitChangeListener(Runnable listener) {
		listeners.add(listener);
	}

	/** reads a kit file; its wav paths are relative to the kit file's directory unless absolute */
	public Drumkit loadDrumkit(File file) throws IOException {
		Element root;
		try {
			// Any parser setup or parse failure is rethrown as an IOException, with the cause
			// kept.
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("not a drumkit file: " + file, e);
		}
		if (!TAG_KIT.equals(root.getTagName()))
			throw new IOException("not a drumkit file: " + file);
		Drumkit kit = new Drumkit(root.getAttribute("name"));
		kit.setFileName(file.getPath());
		Map<String, Soundbank> banks = new HashMap<String, Soundbank>();
		// getElementsByTagName finds instrument elements at any depth below the root.
		NodeList nl = root.getElementsByTagName(TAG_INSTRUMENT);
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			String wav = e.getAttribute("wav");
			File wavFile = new File(wav);
			if (!wavFile.isAbsolute())
				wavFile = new File(file.getAbsoluteFile().getParentFile(), wav);
			// A missing or non-numeric id makes Integer.parseInt throw NumberFormatException
			// rather than IOException.
			OrInstrument ins = new OrInstrument(Integer.parseInt(e.getAttribute("id")), e.getAttribute("name"),
					SampleUtils.readWav(wavFile), InstrumentTypeManager.getInstance().getTypeFromName(e.getAttribute("type")));
			ins.setFileName(wavFile.getPath());
			String bank = e.getAttribute("soundbank");
			// DOM getAttribute returns an empty string for an absent attribute, so such an
			// instrument gets no soundbank. The map gives every instrument of the same bank name
			// one shared Soundbank object.
			if (!bank.isEmpty()) {
				banks.putIfAbsent(bank, new Soundbank(bank));
				ins.setOrSoundbank(banks.get(bank));
			}
			kit.getInstruments().add(ins);
		}
		return kit;
	}

	public void saveDrumkit(Drumkit kit, File file) throws IOException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement(TAG_KIT);
			root.setAttribute("name", kit.getDisplayName());
			doc.appendChild(root);
			for (OrInstrument ins : kit.getInstruments()) {
				Element e = doc.createElement(TAG_INSTRUMENT);
				e.setAttribute("id", Integer.toString(ins.getId()));
				e.setAttribute("name", ins.getDisplayName());
				e.setAttribute("type", ins.getInstrumentType() == null ? "" : ins.getInstrumentType().getInstrumentIdString());
				// The wav path is written absolute, so it still resolves when the kit file is
				// saved elsewhere.
				e.setAttribute("wav", ins.getFileName() == null ? "" : new File(ins.getFileName()).getAbsolutePath());
				e.setAttribute("soundbank", ins.getOrSoundbank() == null ? "" : ins.getOrSoundbank().getDisplayName());
				root.appendChild(e);
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(doc), new StreamResult(file));
		} catch (Exception e) {
			throw new IOException("cannot save drumkit " + file, e);
		}
		// Set only after the write has succeeded.
		kit.setFileName(file.getPath());
	}

	/** adds the wav to the current kit under a new id */
	public OrInstrument addInstrumentFromWav(File wav) throws IOException {
		// The new id is one more than the largest id in the kit: ids 0 and 3 give 4, and an empty
		// kit gives 0.
		int id = 0;
		for (OrInstrument i : drumkit.getInstruments())
			id = Math.max(id, i.getId() + 1);
		// Drops the last extension, so snare.wav becomes snare. The instrument type is looked up
		// from that name.
		String name = wav.getName().replaceFirst("\\.[^.]*$", "");
		OrInstrument ins = new OrInstrument(id, name, SampleUtils.readWav(wav),
				InstrumentTypeManager.getInstance().getTypeFromName(name));
		ins.setFileName(wav.getPath());
		drumkit.getInstruments().add(ins);
		setDrumkit(drumkit);
		return ins;
	}

	/** removes from the current kit the instruments no track of the song uses, keeping each track on its instrument; returns how many */
	public int cleanKit(OrSong song) {
		// Collects the instrument ids of every track in every pattern of the song.
		Set<Integer> used = new HashSet<Integer>();
		for (OrPattern p : song.getPatterns())
			for (OrTrack t : p.getTracks())
				used.add(t.getInstrumentId());
		int removed = 0;
		// Removes through the iterator, since the list is changed while it is walked.
		for (Iterator<OrInstrument> it = drumkit.getInstruments().iterator(); it.hasNext();) {
			if (!used.contains(it.next().getId())) {
				it.remove();
				removed++;
			}
		}
		if (removed > 0) {
			// the player finds an instrument at the kit position of its id: the kept ones are
			// numbered by position again, and the tracks follow their instrument
			Map<Integer, Integer> newIds = new HashMap<Integer, Integer>();
			// Example: ids 0, 2 and 5 with 2 unused leave 0 and 5, which become 0 and 1. The map
			// is then {0→0, 5→1}, and tracks on 5 move to 1.
			for (int i = 0; i < drumkit.getInstruments().size(); i++) {
				newIds.put(drumkit.getInstruments().get(i).getId(), i);
				drumkit.getInstruments().get(i).setId(i);
			}
			for (OrPattern p : song.getPatterns())
				for (OrTrack t : p.getTracks())
					t.setInstrumentId(newIds.getOrDefault(t.getInstrumentId(), t.getInstrumentId()));
			setDrumkit(drumkit);
		}
		return removed;
	}

	/** loads the kit of OrProperties default.drumkit, or an empty kit when that file is absent or unreadable */
	public Drumkit loadDefaultDrumkit() {
		Drumkit kit = null;
		String path = OrProperties.getInstance().getDefaultDrumkit();
		// A missing path or a path that is not a file skips loading. A load failure leaves kit
		// null, and the empty kit is used instead.
		if (path != null && new File(path).isFile()) {
			try {
				kit = loadDrumkit(new File(path));
			} catch (IOException e) {
				kit = null;
			}
		}
		setDrumkit(kit == null ? new Drumkit("empty kit") : kit);
		return drumkit;
	}
}
