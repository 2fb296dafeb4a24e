/*
 * Base for browser list entries: stores an integer renderer code and forces each subclass to
 * supply the text the list displays.
 */
package com.cr.compass.maintenance.browser;

public abstract class ListElement {
	private int renderer;

	public int getRenderer() {
		return renderer;
	}

	public void setRenderer(int renderer) {
		this.renderer = renderer;
	}

	public abstract String toString();
}
