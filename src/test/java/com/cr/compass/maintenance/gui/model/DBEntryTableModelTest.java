package com.cr.compass.maintenance.gui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.cr.compass.maintenance.modification.DBEntry;

/**
 * The row lookup of the maintenance program's table of DB entries, with two rows and entries that
 * are not stored (they compare by identity).
 */
public class DBEntryTableModelTest
{
	/**
	 * The model starts with no rows and one column named "key".
	 */
	private final DBEntryTableModel model = new DBEntryTableModel(null, new Object[0][1], new Object[] { "key" });

	/**
	 * Field initializers run in order after model is set, so first is row 0 and second is row 1.
	 */
	private final GenericObjectWrapper<DBEntry> first = add();

	private final GenericObjectWrapper<DBEntry> second = add();

	private GenericObjectWrapper<DBEntry> add()
	{
		// A new, unstored entry each time; entries compare only by identity.
		GenericObjectWrapper<DBEntry> wrapper = new GenericObjectWrapper<DBEntry>(null, new DBEntry());
		model.addElement(wrapper);
		// One row per element, so the element index and the row count stay in step.
		model.addRow(new Object[] { "row" });
		return wrapper;
	}

	@Test
	public void anEntryNotInTheTableHasNoRowAndRemovesNone()
	{
		GenericObjectWrapper<DBEntry> other = new GenericObjectWrapper<DBEntry>(null, new DBEntry());
		assertEquals(-1, model.getIndexForElement(other));
		assertFalse(model.removeElement(other));
		assertEquals(2, model.getRowCount());
		assertEquals(0, model.getIndexForElement(first));
		assertEquals(1, model.getIndexForElement(second));
	}
}
