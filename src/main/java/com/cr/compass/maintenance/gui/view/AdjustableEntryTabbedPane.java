/*
 * Tabbed pane that maps each DBEntry wrapper to its tab component and titles the tab with the
 * wrapper's string form. Index lookups scan the map through indexOfComponent. removeTab and
 * removeTabAt drop the map entry together with the tab.
 */
package com.cr.compass.maintenance.gui.view;

import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.widgets.multilang.AdjustableTabbedPane;
import com.cr.compass.maintenance.widgets.multilang.LanguageChangedListener;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.event.ChangeListener;

public class AdjustableEntryTabbedPane extends AdjustableTabbedPane implements LanguageChangedListener, ChangeListener {

	private HashMap<GenericObjectWrapper<DBEntry>, Component> entryWrappers = new HashMap<GenericObjectWrapper<DBEntry>, Component>();

	public AdjustableEntryTabbedPane() {
		super();
	}

	public AdjustableEntryTabbedPane(int tabPlacement) {
		super(tabPlacement);
	}

	public void addTab(GenericObjectWrapper<DBEntry> objectWrapper, Component component) {
		super.addTab("" + objectWrapper, component);
		this.entryWrappers.put(objectWrapper, component);
	}

	/**
	 * Returns null when no mapped component sits at index, for example for a tab added through the
	 * inherited String-titled methods.
	 */
	public GenericObjectWrapper<DBEntry> getDBEntry4Index(int index) {
		Iterator<GenericObjectWrapper<DBEntry>> iterator = this.entryWrappers.keySet().iterator();
		while (iterator.hasNext()) {
			GenericObjectWrapper<DBEntry> key = iterator.next();
			if (this.indexOfComponent(this.entryWrappers.get(key)) == index) {
				return key;
			}
		}
		return null;
	}

	public int getIndex4Entry(GenericObjectWrapper<DBEntry> dbEntry) {
		return this.indexOfComponent(this.entryWrappers.get(dbEntry));
	}

	/**
	 * Returns the index the tab had, or -1 when the wrapper has no tab; in that case nothing is
	 * removed.
	 */
	public int removeTab(GenericObjectWrapper<DBEntry> objectWrapper) {
		int index = this.getIndex4Entry(objectWrapper);
		if (index != -1) {
			this.removeTabAt(index);
		}
		return index;
	}

	public void removeTabAt(int index) {
		// The wrapper is resolved before the superclass removal, while the component still holds
		// this index.
		GenericObjectWrapper<DBEntry> objectWrapper = this.getDBEntry4Index(index);
		this.entryWrappers.remove(objectWrapper);
		super.removeTabAt(index);
	}

}
