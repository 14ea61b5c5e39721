/*
 * Loads the instrument types once, when the lazily created shared instance is first asked for, and
 * serves them by id or name. The constructor builds one type per instrument element of the XML
 * that open() finds, taking each type from the element's attributes. Whatever the outcome, the
 * list ends with at least one entry for lookups to fall back on.
 */
package com.cydavio.core.lgNat;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.cydavio.core.model.OrProperties;

/**
 * Singleton holding the instrument types of Instruments.xml (file from OrProperties, else class-path resource).
 */
public class InstrumentTypeManager {

	private static InstrumentTypeManager instance;
	private final List<InstrumentType> types = new ArrayList<InstrumentType>();

	public static synchronized InstrumentTypeManager getInstance() {
		if (instance == null)
			instance = new InstrumentTypeManager();
		return instance;
	}

	private InstrumentTypeManager() {
		try (InputStream in = open()) {
			if (in != null) {
				NodeList nl = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
						.getElementsByTagName("instrument");
				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);
					types.add(new InstrumentType(e.getAttribute("id"), e.getAttribute("name"),
							Boolean.parseBoolean(e.getAttribute("autoPano")), Boolean.parseBoolean(e.getAttribute("mute")),
							Boolean.parseBoolean(e.getAttribute("fantom"))));
				}
			}
		} catch (Exception e) {
			// All or nothing: a failure partway through leaves no half-read list.
			types.clear();
		}
		// Keeps the list non-empty, so the types.get(0) fallback in getTypeFromName cannot fail.
		if (types.isEmpty())
			types.add(new InstrumentType("KICK", "kick", false, false, false));
	}

	private InputStream open() throws Exception {
		String path = null;
		try {
			path = OrProperties.getInstance().getInstrumentsXmlPathname();
		} catch (Exception e) {
			path = null;
		}
		// A path that is unset, that the properties fail to give, or that is not a regular file
		// falls back to the class-path resource; if that is absent too, the null stream is skipped
		// by the constructor.
		if (path != null && new File(path).isFile())
			return new FileInputStream(path);
		return InstrumentTypeManager.class.getClassLoader().getResourceAsStream("Instruments.xml");
	}

	/** type whose id or name matches, ignoring case; unknown gives the first type */
	public InstrumentType getTypeFromName(String name) {
		for (InstrumentType t : types) {
			if (t.getInstrumentIdString().equalsIgnoreCase(name) || t.getName().equalsIgnoreCase(name))
				return t;
		}
		return types.get(0);
	}

	public List<InstrumentType> getTypes() {
		return Collections.unmodifiableList(types);
	}
}
