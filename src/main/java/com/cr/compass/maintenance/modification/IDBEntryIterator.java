package com.cr.compass.maintenance.modification;

import com.cr.compass.util.IterableIterator;

import java.util.Iterator;

/**
 * Hands out the entries of an Iterator over DBEntry (or any IDBEntry subtype) as IDBEntry.
 */
public class IDBEntryIterator extends IterableIterator<IDBEntry> {

	public IDBEntryIterator(Iterator<? extends IDBEntry> entries) {
		// The wildcard lets iterators of any IDBEntry subtype be passed without a cast.
		super(entries);
	}
}
