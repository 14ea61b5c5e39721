package com.cydavio.gui.widgets.controls;

import com.cydavio.gui.widgets.OrOsb;

/**
 * Check box with the same behaviour as OrOsb: a click fires, the listener sets the state.
 */
public class OrCheck extends OrOsb {

	private static final long serialVersionUID = 1L;

	public OrCheck(String label, String tooltip) {
		super(label, tooltip);
	}

}
