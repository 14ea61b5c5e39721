/*
 * Forwards action and change events to a listener held only through a weak reference, so the event
 * source doesn't keep it reachable; adding it to the given collection supplies the strong
 * reference that decides its lifetime. Once the listener is collected, events stop.
 */
package com.cydavio.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WeakRefAction implements ActionListener, ChangeListener {

	/**
	 * Set to null when the referent is found collected, so later events return at once.
	 */
	Reference lRef;

	public WeakRefAction(ActionListener l, Collection v) {
		lRef = new WeakReference(l);
		if (v != null)
			v.add(l);
	}

	public WeakRefAction(ChangeListener l, Collection v) {
		lRef = new WeakReference(l);
		if (v != null)
			v.add(l);
	}

	public WeakRefAction(ActionListener l) {
		this(l, null);
	}

	public void actionPerformed(ActionEvent e) {
		if (lRef == null)
			return;
		ActionListener lis;

		if ((lis = (ActionListener) lRef.get()) != null)
			lis.actionPerformed(e);
		else
			lRef = null;
	}

	public void removeListener(ActionListener l, Collection v) {
		Iterator it = v.iterator();

		// Compares by identity and removes only the first match.
		while (it.hasNext())
			if (it.next() == l) {
				it.remove();
				break;
			}
	}

	public void removeListener(ChangeListener l,
			Collection v) {
		Iterator it = v.iterator();

		while (it.hasNext())
			if (it.next() == l) {
				it.remove();
				break;
			}
	}

	public void stateChanged(ChangeEvent e) {
		if (lRef == null)
			return;
		ChangeListener lis;

		if ((lis = (ChangeListener) lRef.get()) != null)
			lis.stateChanged(e);
		else
			lRef = null;
	}
}
