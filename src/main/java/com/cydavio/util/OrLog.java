package com.cydavio.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;

import com.cydavio.core.model.OrProperties;

/**
 * Console logger. Messages are printed when OrProperties trace.level is above 0; warnings and
 * errors (Level.WARNING and higher) are always printed.
 */
public class OrLog {

	/**
	 * Set while the trace level is read, so a message logged by OrProperties itself while it
	 * loads does not read the level again.
	 */
	private static boolean readingLevel = false;

	private OrLog() {
	}

	private static boolean isTraceOn() {
		if (readingLevel) {
			return false;
		}
		readingLevel = true;
		try {
			return OrProperties.getInstance().getTraceLevel() > 0;
		} finally {
			readingLevel = false;
		}
	}

	public static void print(String s) {
		if (isTraceOn()) {
			System.out.println(s);
		}
	}

	public static void print(Level level, String s) {
		if (level.intValue() >= Level.WARNING.intValue()) {
			System.err.println(level + ": " + s);
		} else if (isTraceOn()) {
			System.out.println(level + ": " + s);
		}
	}

	/**
	 * Prints the message prefixed with the current time (milliseconds shown).
	 */
	public static void printTime(String s) {
		if (isTraceOn()) {
			System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + s);
		}
	}
}
