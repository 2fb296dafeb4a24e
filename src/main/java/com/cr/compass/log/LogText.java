package com.cr.compass.log;

/**
 * Wraps a number or string so it can be passed where a Loggable is needed; both names are the same
 * text.
 */
public class LogText implements Loggable {

	private String text;

	/**
	 * Implementierung von Loggable, die nur einen String beinhaltet.
	 * @param f double
	 **/
	public LogText(double f) {
		text = "" + f;
	}

	/**
	 * Implementierung von Loggable, die nur einen String beinhaltet.
	 * 
	 * @param i int
	 **/
	public LogText(int i) {
		text = "" + i;
	}

	/**
	 * Implementierung von Loggable, die nur einen String beinhaltet.
	 * @param s String
	 **/
	public LogText(final String s) {
		// A null string is kept, so getLogName and toString may return null.
		text = s;
	}

	@Override
	public String getLogName() {
		return text;
	}

	@Override
	public String getShortLogName() {
		return getLogName();
	}

	@Override
	public String toString() {
		return getLogName();
	}
}
