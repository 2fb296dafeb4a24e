/*
 * Wraps either a database entry or a bare string for the selection dialog. The name is the value
 * that is shown, returned as the object and used for sorting, and the entry, when there is one,
 * only enriches the tool tip.
 */
package com.cr.compass.maintenance.gui.pos.dialog.model;

import com.cr.compass.maintenance.gui.tree.dialog.data.ObjectsSelectionDialogElementWrapper;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.transaction.TransactionObjectManager;

public class SelectionTypeElementWrapper implements ObjectsSelectionDialogElementWrapper<Object> {
	private DBEntry  entry = null;
	private String  name  = null;

	public SelectionTypeElementWrapper (DBEntry entry) {
		this.entry = entry;
		// The entry must be non-null here, since its toString is read at once to fix the name, and
		// a later setEntry does not refresh the name.
		this.name = this.entry.toString();
	}

	public SelectionTypeElementWrapper (String name) {
		this.entry = null;
		this.name = name;
	}

	@Override
	public int compareTo(ObjectsSelectionDialogElementWrapper<Object> osdew) {
		// getObject returns the name, so a null name sorts first, even against another null, where
		// both calls return -1. Otherwise names are ordered by a locale-aware string comparison.
		if (this.getObject()==null) return -1;
		if (osdew.getObject()==null) return +1;
		return CP.compareLocaleStrings ( this.toString() , osdew.toString() );
	}

	/**
	 * @return the entry
	 */
	public DBEntry getEntry() {
		return entry;
	}

	/**
	 * @param entry the entry to set
	 */
	public void setEntry(DBEntry entry) {
		this.entry = entry;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	@Override
	public Object getObject() {
		return name;
	}

	@Override
	public TransactionObjectManager getTom() {
		return null;
	}

	@Override
	public String getToolTip() {
		if (entry == null) return name;
		else               return CP.getNameAndAuthorAndDateOfDBEntry( this.entry );
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return name;
	}
}
