/*
 * Describes a persisted object identified by its group and id and resolves it in a transaction:
 * locate returns the applier's noted object, else selects the object by group id and id and notes
 * a hit. When neither finds it, locate creates it only if the create flag is set.
 */
package com.cr.compass.update;

import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

public class CoreObjectReferenceDescription extends ObjectReferenceDescription {
	Persistent coreObject = null;

	public CoreObjectReferenceDescription(Persistent cO,UpdateAnalyser analyser) {
		coreObject = cO;
		// Core descriptions get prio 10000, DBEntry descriptions 20000.
		prio=10000;
		test(cO);
	}

	public Persistent create(UpdateApplier applier,
			TransactionObjectManager toManager, boolean createcall) {
		// No relations are built here; the new object is noted so that later locate calls reuse
		// it.
		Persistent po = createPersistentObject(toManager, true);
		applier.noteObjectForReference(this, po);
		applier.createdObjects++;
		System.out.println("applyer created POC " + getGroupId());
		System.out.println("created CoreObject " + po.toInternalString(false) + (createcall ? "" : " Warning no createCall"));
		return po;
	}

	public Persistent getPersistentObject() {
		return coreObject;
	}

	public Persistent locate(UpdateApplier applier,
			TransactionObjectManager toManager, boolean create, boolean createcall) {
		Persistent po = applier.getObjectForReference(this,	false,createcall);
	
		if (po == null) {
			po = toManager.selectId(PersistentGroup.getGroup(getGroupId()), getId());
			if (po == null) {
				if (create)
					po = create(applier, toManager,createcall);
				else { System.out.println("could not locate core " + getPersistentObject().toInternalString(false));
				}
			} else {
				applier.noteObjectForReference(this, po);
				applier.referencedObjects=applier.referencedObjects+1 ;
			}
		}
		return po;

	}

	public void test(Persistent p) {
		if ((p.getGroup() == POC.CASEATTRTY) && (p.getIdInt() == 229)) {
			System.out.println("test");
		}
	}
}
