/*
 * Declares the operations a list model of database entries offers: adding and removing elements,
 * finding an entry by index or by its wrapper, telling whether an entry counts as selected,
 * reloading one entry through an object manager, and reacting to a locale change.
 */
package com.cr.compass.maintenance.gui.model;

import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Locale;

/**
 * Interface for an entry list model.
 * 
 */
public interface AbstractEntryListModel
{
	public void addElement(Object p_o);

	public int getIndexForElement(GenericObjectWrapper<DBEntry> p_gowEntry);

	public boolean isEntrySelected(GenericObjectWrapper<DBEntry> p_goweEntry);

	public void languageChanged(Locale p_locale);

	public void removeAllElements();

	public boolean removeElement(Object p_o);

	public DBEntry getEntryAt(int p_index);

	public void reloadEntry(ObjectManager p_om, GenericObjectWrapper<DBEntry> p_dbEntryWrapper);

	public void removeSelectedEntry(
		TransactionObjectManager p_om,
		GenericObjectWrapper<DBEntry> p_goweEntry);
}
