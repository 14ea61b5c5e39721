package com.cydavio.gui.widgets;

/**
 * Checked exception holding only a message, so callers must catch or declare it.
 */
public class OrdbException extends Exception {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new ordb exception.
	 *
	 * @param msg the msg
	 */
	public OrdbException(String msg) { super(msg); }
	
}
