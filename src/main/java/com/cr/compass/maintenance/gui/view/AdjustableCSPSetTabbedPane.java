/*
 * Tabbed pane whose tabs are keyed by CompanySpecificSetting. Each add or insert method titles the
 * tab with the setting's string form and records the setting with its component in cspSets.
 * Lookups go through indexOfComponent on the stored component. Every removal, including
 * remove(Component), goes through removeTabAt, so the map loses the entry for the tab being
 * dropped.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.general.CompanySpecificSetting;
import com.cr.compass.maintenance.widgets.multilang.AdjustableTabbedPane;
import com.cr.compass.maintenance.widgets.multilang.LanguageChangedListener;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.event.ChangeListener;

public class AdjustableCSPSetTabbedPane extends AdjustableTabbedPane implements LanguageChangedListener, ChangeListener {

	/**
	 * Adding the same setting again replaces its component here, so the lookups then find only the
	 * latest tab.
	 */
	private HashMap<CompanySpecificSetting, Component> cspSets = new HashMap<CompanySpecificSetting, Component>();

	public AdjustableCSPSetTabbedPane() {
		super();
	}

	public AdjustableCSPSetTabbedPane(int tabPlacement) {
		super(tabPlacement);
	}

	public Component add(CompanySpecificSetting cspSet, Component component) {
		// String concatenation gives "null" for a null setting and otherwise the setting's
		// toString.
		Component returnValue = super.add("" + cspSet, component);
		this.cspSets.put(cspSet, returnValue);
		return returnValue;
	}

	public void addTab(CompanySpecificSetting cspSet, Component component) {
		super.addTab("" + cspSet, component);
		this.cspSets.put(cspSet, component);
	}

	public void addTab(CompanySpecificSetting cspSet, Icon icon, Component component) {
		super.addTab("" + cspSet, icon, component);
		this.cspSets.put(cspSet, component);
	}

	public void addTab(CompanySpecificSetting cspSet, Icon icon, Component component, String tip) {
		super.addTab("" + cspSet, icon, component, tip);
		this.cspSets.put(cspSet, component);
	}

	/**
	 * Scans every map entry in turn. Returns null when no stored component sits at index, for
	 * example with an out-of-range index or with a tab added through the plain String methods.
	 */
	public CompanySpecificSetting getCSPSet4Index(int index) {
		Iterator<CompanySpecificSetting> iterator = this.cspSets.keySet().iterator();
		while (iterator.hasNext()) {
			CompanySpecificSetting key = iterator.next();
			if (this.indexOfComponent(this.cspSets.get(key)) == index) {
				return key;
			}
		}
		return null;
	}

	/**
	 * Returns -1 for a setting that was never added, because no tab then holds the looked-up
	 * component.
	 */
	public int getIndex4CSPSet(CompanySpecificSetting cspSet) {
		return this.indexOfComponent(this.cspSets.get(cspSet));
	}

	public boolean hasError() {
		return super.hasError();
	}

	public boolean hasError(IErrorComponent iEC) {
		return super.hasError(iEC);
	}

	public int indexOfTab(CompanySpecificSetting cspSet) {
		return this.getIndex4CSPSet(cspSet);
	}

	public void insertTab(CompanySpecificSetting cspSet, Icon icon, Component component, String tip, int index) {
		super.insertTab("" + cspSet, icon, component, tip, index);
		this.cspSets.put(cspSet, component);
	}

	public void remove(Component component) {
		int componentIndex = this.indexOfComponent(component);
		if (componentIndex != -1) {
			this.removeTabAt(componentIndex);
		}
	}

	public void removeTabAt(int index) {
		// The setting must be found before super.removeTabAt, because afterwards the component no
		// longer has an index and the scan would miss it.
		CompanySpecificSetting cspSet = this.getCSPSet4Index(index);
		this.cspSets.remove(cspSet);
		super.removeTabAt(index);
	}

	public void setTitleAt(int index, CompanySpecificSetting title) {
		super.setTitleAt(index, "" + title);
	}

}
