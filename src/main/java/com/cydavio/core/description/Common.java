/*
 * Base of the named song elements: it keeps a display name that getInfos and toString return,
 * makes each subclass write itself as an XML element, and gives static readers that return a
 * default when an attribute is missing.
 */
package com.cydavio.core.description;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Superclass of the named song elements stored as XML: a display name, the infos shown to the
 * user and the helpers that read an attribute with a default value.
 */
public abstract class Common implements Serializable {

	private static final long serialVersionUID = 1L;
	private String displayName = "";

	public Common() {
		super();
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public abstract Element toXml(Document doc);

	public String getInfos() {
		return getDisplayName();
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	public static String getXmlTagAsString(Element element, String attr, String def) {
		return element.hasAttribute(attr) ? element.getAttribute(attr) : def;
	}

	public static int getXmlTagAsInteger(Element element, String attr, int def) {
		try {
			// The value is trimmed first; a value that does not parse, such as "12.5" or "abc",
			// also gives the default.
			return element.hasAttribute(attr) ? Integer.parseInt(element.getAttribute(attr).trim()) : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static float getXmlTagAsFloat(Element element, String attr, float def) {
		try {
			return element.hasAttribute(attr) ? Float.parseFloat(element.getAttribute(attr).trim()) : def;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static boolean getXmlTagAsBoolean(Element element, String attr, boolean def) {
		// Unlike the number readers, a present value never gives the default: only "true", in any
		// case, reads as true, so "yes" reads as false even when def is true.
		return element.hasAttribute(attr) ? Boolean.parseBoolean(element.getAttribute(attr).trim()) : def;
	}
}
