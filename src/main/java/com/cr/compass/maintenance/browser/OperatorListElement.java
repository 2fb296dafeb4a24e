package com.cr.compass.maintenance.browser;

/**
 * List entry of the parameter list: a line of text about an argument of the selected operator.
 */
public class OperatorListElement extends ListElement {
	private String text;

	public OperatorListElement(String text) {
		this.text = text;
	}

	/**
	 * The list's default renderer shows this text as the entry.
	 */
	public String toString() {
		return text;
	}

}
