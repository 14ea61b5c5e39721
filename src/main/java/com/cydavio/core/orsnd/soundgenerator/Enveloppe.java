/*
 * Holds an ADSR envelope's frame length, stage points and on/off flag, and copies it, reads it
 * from an XML element and writes it back. gainAt maps a position in the sound to a gain: linear
 * rise to 1 over the attack, linear fall to the sustain level over the decay, a hold, then a
 * linear fall to 0 at the end.
 */
package com.cydavio.core.orsnd.soundgenerator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.cydavio.core.description.GeneratedSound;
import com.cydavio.core.description.OrSong;

/**
 * ADSR envelope over a frame length. Attack, decay and release points are fractions (0..1) of the
 * length where attack ends, decay ends and release starts; the sustain point is the sustain level.
 */
public class Enveloppe {

	private float frameLength;
	private float attackPoint = 0.05f;
	private float decayPoint = 0.2f;
	private float sustainPoint = 0.6f;
	private float releasePoint = 0.8f;
	private boolean active = true;

	public Enveloppe(float frameLength) {
		this.frameLength = frameLength;
	}

	public Enveloppe(Enveloppe e) {
		this.frameLength = e.frameLength;
		this.attackPoint = e.attackPoint;
		this.decayPoint = e.decayPoint;
		this.sustainPoint = e.sustainPoint;
		this.releasePoint = e.releasePoint;
		this.active = e.active;
	}

	public Enveloppe(OrSong orSong, Element e) {
		frameLength = attr(e, "frame_length", 0);
		attackPoint = attr(e, "attack", attackPoint);
		decayPoint = attr(e, "decay", decayPoint);
		sustainPoint = attr(e, "sustain", sustainPoint);
		releasePoint = attr(e, "release", releasePoint);
		// Only the exact text false turns the envelope off; an absent attribute reads as empty and
		// leaves it active.
		active = !"false".equals(e.getAttribute("active"));
	}

	/**
	 * An absent attribute reads as empty text, which fails to parse and yields the default, as
	 * does any non-numeric text; the frame length defaults to 0.
	 */
	private static float attr(Element e, String name, float def) {
		try {
			return Float.parseFloat(e.getAttribute(name).trim());
		} catch (NumberFormatException ex) {
			return def;
		}
	}

	public Element toXml(Document doc) {
		Element e = doc.createElement(GeneratedSound.XMLKEY_ENVELOPPE);
		e.setAttribute("frame_length", Float.toString(frameLength));
		e.setAttribute("attack", Float.toString(attackPoint));
		e.setAttribute("decay", Float.toString(decayPoint));
		e.setAttribute("sustain", Float.toString(sustainPoint));
		e.setAttribute("release", Float.toString(releasePoint));
		e.setAttribute("active", Boolean.toString(active));
		return e;
	}

	/** gain 0..1 at a position given as a fraction 0..1 of the length */
	public float gainAt(float pos) {
		// An inactive envelope passes the sound through unchanged.
		if (!active)
			return 1f;
		// Clamping orders the points as 0 ≤ a ≤ d ≤ r ≤ 1, whatever the setters stored.
		float a = Math.max(0, Math.min(1, attackPoint));
		float d = Math.max(a, Math.min(1, decayPoint));
		float r = Math.max(d, Math.min(1, releasePoint));
		float s = Math.max(0, Math.min(1, sustainPoint));
		// With the defaults a 0.05, d 0.2, s 0.6, r 0.8: position 0.025 gives 0.5, 0.125 gives
		// 0.8, 0.5 gives 0.6 and 0.9 gives 0.3.
		if (pos < a)
			return pos / a;
		if (pos < d)
			return 1 - (1 - s) * (pos - a) / (d - a);
		if (pos < r)
			return s;
		// When release reaches the end there is no release stage, which also avoids dividing by
		// zero, and the sustain level holds to the end.
		return r >= 1 ? s : s * Math.max(0, 1 - (pos - r) / (1 - r));
	}

	public float getFrameLength() {
		return frameLength;
	}

	public void setFrameLength(int frameLength) {
		this.frameLength = frameLength;
	}

	public float getAttackPoint() {
		return attackPoint;
	}

	public void setAttackPoint(float attackPoint) {
		this.attackPoint = attackPoint;
	}

	public float getDecayPoint() {
		return decayPoint;
	}

	public void setDecayPoint(float decayPoint) {
		this.decayPoint = decayPoint;
	}

	public float getSustainPoint() {
		return sustainPoint;
	}

	public void setSustainPoint(float sustainPoint) {
		this.sustainPoint = sustainPoint;
	}

	public float getReleasePoint() {
		return releasePoint;
	}

	public void setReleasePoint(float releasePoint) {
		this.releasePoint = releasePoint;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
