/*
 * Contract for a component that supplies the title of its tab.
 */
package com.cr.compass.maintenance.gui.view;

public interface Tabable {
	public String getTabName();
}
