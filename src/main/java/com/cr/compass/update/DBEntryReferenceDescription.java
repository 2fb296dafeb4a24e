/*
 * Describes a database entry that lives in a group found through another description, dBDescRef,
 * and resolves or creates it by the entry's id within that group. Both locate and create resolve
 * the group first, so that description must resolve to a ManagedGroup.
 */
package com.cr.compass.update;

import com.cr.compass.pool.LocaleValueTuple;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;
import java.util.Locale;

public class DBEntryReferenceDescription extends ObjectReferenceDescription {
	Persistent entry;
	ObjectReferenceDescription dBDescRef = null;

	public DBEntryReferenceDescription(Persistent e,
			ObjectReferenceDescription dbRef,
			UpdateAnalyser analyser) {
		entry = e;
		dBDescRef = dbRef;
		prio = 20000;
	}

	public Persistent create(UpdateApplier applier,
			TransactionObjectManager toManager, boolean create) {
		// The flag acts as the create permission: when false nothing is made, a warning is printed
		// and null is returned. When true the group is located with forced creation, and the new
		// entry gets the described micro attributes and one name per locale.
		Persistent intEntry = null;
		int id = getId();
		if (create) {
			intEntry = toManager.createPersistentObject((ManagedGroup) dBDescRef
					.locate(applier, toManager, true, create), id);
			intEntry.setMicroAttributes(getMicroAttributes());
			
			for (Iterator iterator = getLocaleNameTuples(); iterator.hasNext();) {
				LocaleValueTuple nameTuple = (LocaleValueTuple) iterator.next();
				Locale loc = nameTuple.getLocaleValue();
				intEntry.setName(nameTuple.getValue(), loc);			
			}
			applier.noteObjectForReference(this, intEntry);
			applier.createdObjects++;
			System.out.println("applyer created POC " + getGroupId());
			System.out.println("created Entry " + intEntry.toInternalString(false) + (create ? "" : " Warning no createCall"));

		} else
			System.out.println("Warning Entry " + getPersistentObject().toInternalString(true) + " was not found and not created");
		return intEntry;
	}

	/**
	 * The group id is taken from the described entry's group.
	 */
	public int getGroupId() {
		return entry.getGroup().getIdInt();
	}

	public Persistent getPersistentObject() {
		return entry;
	}

	public Persistent locate(UpdateApplier applier,
			TransactionObjectManager toManager, 
			boolean forceCreation, boolean createcall) {
		// if already in the reflist
		Persistent intEntry = applier.getObjectForReference(this, false,
				createcall);
		if (intEntry == null) {
			int groupid = getGroupId();
			int iD = getId();
			ManagedGroup group = null;
			group = (ManagedGroup) dBDescRef.locate(applier, toManager,	forceCreation, createcall);
			if (group != null) {
				// A missing entry is created only when forceCreation is set, and create then also
				// requires createcall to be true.
				intEntry = toManager.selectId(group, iD);
				if (intEntry != null) {
					applier.noteObjectForReference(this, intEntry);
					applier.referencedObjects=applier.referencedObjects+1;
				} else if (forceCreation)
					intEntry = create(applier, toManager, createcall);
			} else
				System.out.println("could not locate Group " + groupid);
		}
		return intEntry;
	}
}
