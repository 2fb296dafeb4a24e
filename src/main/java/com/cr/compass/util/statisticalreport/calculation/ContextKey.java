package com.cr.compass.util.statisticalreport.calculation;

/**
 * Class to get unique keys for hashtable context.
 * 
 * 
 */
public class ContextKey {

	/**
	 * A slot left at "" contributes nothing to toString, unlike "*".
	 */
	protected String[] key = { "", "", "", "" };// one key consists of: Benefit-ID, Event-ID, AP-ID, PH-ID
	// String can contain either an id or "*", if nothing was found therefor.

	public String get(int i) {
		return key[i];
	}

	public void set(int i, String value) {
		key[i] = value;
	}

	/**
	 * Concatenates the four parts separated by "|", e.g. "5", "*", "27", "*" gives "5|*|27|*".
	 */
	public String toString() {
		StringBuilder keyString = new StringBuilder();

		for (int i = 0; i < key.length; i++) {
			if (i > 0) {
				keyString.append('|');
			}
			keyString.append(key[i]);
		}
		return keyString.toString();

	}

}
