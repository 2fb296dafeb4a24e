/*
 * Carries one object-level change (create, update or delete) against the persistent model and
 * applies it through an UpdateApplier and a TransactionObjectManager. handleModification
 * dispatches on modificationType to create, update or delete, each of which resolves the target
 * object through objectReferenceDescription.locate. Instances sort so that higher modification
 * types come first and, within one type, lower prio comes first. correctNames is also called by
 * ObjectReferenceDescription when it builds a new object, so both paths fill names the same way.
 */
package com.cr.compass.update;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.LocaleValueTuple;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.LeanSet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * the objectDescription describes a modification of an object.
 * the objectReferenceDescription is the criteria to find the object,
 * the updatedObjectDescription describes the object when updated
 */
public class ObjectModificationDescription implements IUpdateDescription, Comparable<ObjectModificationDescription> {

	/**
	 * Selects the action in handleModification: 1 creates, 0 updates, -1 deletes; any other value
	 * makes handleModification do nothing.
	 */
	int modificationType;
	ObjectReferenceDescription objectReferenceDescription=null;
	/**
	 * Set only by the four-argument constructor; update reads it, so update descriptions must be
	 * built with that constructor.
	 */
	private UpdatedObjectDescription updatedObjectDescription;
	/**
	 * Secondary sort key, compared only between descriptions of the same modification type.
	 */
	private int prio; 

	ObjectModificationDescription(int type,ObjectReferenceDescription objectReference, int prio) {
		super();
		this.modificationType=type;
		this.objectReferenceDescription = objectReference;
		this.prio=prio;
	}

	ObjectModificationDescription(int type,ObjectReferenceDescription objectReference, UpdatedObjectDescription updatedObject,int prio) {
		super();
		this.modificationType=type;
		this.objectReferenceDescription = objectReference;
		this.updatedObjectDescription = updatedObject;
		this.prio=prio;
		// Both descriptions must be non-null here, since their persistent objects are dereferenced
		// for this output.
		System.out.println("DEBUG old"+objectReferenceDescription.getPersistentObject().toInternalString(true)+" MAs:"+objectReferenceDescription.getPersistentObject().getMicroAttributes());
		System.out.println("DEBUG upd"+updatedObjectDescription.getPersistentObject().toInternalString(true)+" MAs:"+updatedObjectDescription.getPersistentObject().getMicroAttributes());
	}

	public int compareTo(ObjectModificationDescription o) {
		int erg=0;
		// Example: a create (1) compared with a delete (-1) gives -1-1 = -2, so creates sort
		// before updates and updates before deletes.
		erg=o.modificationType-modificationType; // higher modification type first
		
		if (erg==0) {
			// Ties sort ascending by prio: prio 3 against prio 7 gives -4, so the prio-3 entry
			// comes first.
			erg=prio-o.prio; // lowest prio first
		}
		
		return erg;
	}
 
	/**
	 * Copies the given names onto po, but only for locales LanguageManager knows. Then, if po has
	 * a non-empty name in the main locale, every other known locale whose name is null or empty
	 * gets '#' plus that locale's technical name plus the main-locale name. Non-empty names in
	 * other locales are kept.
	 */
	static void correctNames(Persistent po,Iterator<LocaleValueTuple> newNamesi ) {
		// set the names of the known locales
		LeanSet<Locale> allLocales=new LeanSet<Locale>(LanguageManager.getAllLocales());
		while(newNamesi.hasNext()) {
			LocaleValueTuple nameLocaleTuple = newNamesi.next();
			Locale lang = nameLocaleTuple.getLocaleValue();
			if (allLocales.contains(lang)) {
				po.setName(nameLocaleTuple.getValue(), lang);
			} // else do not set because not defined
		}
// check if default name was set and fill up the tech names
		if (new LeanSet<>(po.getNames()).size()>0) {
			Locale refLang=LanguageManager.getMainLocale();
			
			String refValue=po.getName(refLang);
			
			if (refValue!=null && refValue.length()>0) {
				for (Locale actLang : allLocales) {
					System.out.println("try locale "+actLang);
					if (! actLang.equals(refLang)) {
						String actName = po.getName(actLang);
						if (actName!=null && actName.length()!=0) {
							// do not change
						} else {
							// Example: main name "Pump" and a technical locale name "X" give
							// "#XPump".
							String s = '#'+LanguageManager.getTechnicalName(actLang)+refValue;
							System.out.println(s);
							po.setName(s, actLang);
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * A reference that already maps to an object is only reported, not created again. Otherwise
	 * locate is called with true for both the create flag and the fourth flag, which
	 * ObjectReferenceDescription.locate names considerId.
	 */
	private void create(UpdateApplier updateApplier,TransactionObjectManager manager) {
		Persistent refPo = updateApplier.getObjectForReference(objectReferenceDescription, false, false);
		if (refPo!=null) {
			System.out.println("Warning: "+objectReferenceDescription+" should be created but is mapped to "+refPo.toInternalString(true));
		} else {
			locate(updateApplier, manager,true,true);
		}
	}
	
	/**
	 * Deletion goes ahead only if the object is found and passes four checks in order:
	 * inverted-reference list, isReferenced, isDeletable, then the relation check. Each failure,
	 * and a lock, is only logged.
	 */
	private void delete(final UpdateApplier updateApplier,TransactionObjectManager manager) {
		// the object is only deleted if it has no usages and no relations
		Persistent po = objectReferenceDescription.locate(updateApplier, manager,false,false);
		if (po==null) {
			System.out.println(this+"could not delete "+
					           objectReferenceDescription.getPersistentObject().toInternalString(false)+
					           " because it was not found");
		} else {
			try {
			// first it is checked whether the PO is used
				ArrayList list = updateApplier.invertedReferenceObjectMap.get(po);
				// Two or more entries for this object in the inverted map block deletion; one
				// entry or none lets it pass.
				if (list!=null && list.size()>1) {
					System.out.println(po.toInternalString(false)+"Warning!: could not be deleted because it has multiple References");
				} else if (po.isReferenced(manager)) {
					System.out.println(po.toInternalString(false)+"Warning!: could not be deleted because it is referenced");
					((PersistentObject) po).showUsages(manager,null,true);
				} else if (!updateApplier.isDeletable(po)) {
					System.out.println(po.toInternalString(false)+"Warning!: could not be deleted because it is undeletable");
				} else {
					if (po.isReferenced(manager,null,true)) {
						System.out.println(po.toInternalString(false)+"Warning!: could not be deleted because it is in relations");
						((PersistentObject) po).showUsages(manager,null,true);
					} else {
						((PersistentObject) po).showUsages(manager,null,true);
						manager.deletePersistentObject(po);
						// After deletion, the reference is also removed from referenceObjectMap,
						// so later lookups through this description cannot return the deleted
						// object.
						updateApplier.deletedObjects++;
						// the po is deleted, so it cannot be referenced again
						System.out.println(po.toInternalString(false)+" successfully deleted");
						// remove the reference from the map
						updateApplier.referenceObjectMap.remove(objectReferenceDescription);
					}
				}
			} catch (PersistentObjectIsLockedException pex) {
				System.out.println(po.toInternalString(false)+"Warning!: could not be deleted because it is locked");				
			}
		}
	}
	
	void handleModification(UpdateApplier updateApplier,TransactionObjectManager manager) {
		switch (modificationType) {
		case 1:
			create(updateApplier, manager);
			break;
		case 0:
			update(updateApplier, manager);
			break;
		case -1:
			delete(updateApplier, manager);
			break;
		}
	}
	
	/**
	 * determines the persistent object found by the objectReferenceDescription
	 * @param manager
	 * @param create
	 * @param checkExistence
	 */
	private void locate(UpdateApplier rud,TransactionObjectManager manager,boolean create,boolean checkExistence) {		
		// The located object is discarded; callers depend only on what
		// ObjectReferenceDescription.locate does as a side effect.
		objectReferenceDescription.locate(rud, manager, create, checkExistence);
	}

	/**
	 * updates all MA's at once
	 * correct names
	 */
	private void update(UpdateApplier applier,TransactionObjectManager manager) {
		// Because the create flag is true, an old object missing from the model is created first
		// and then overwritten.
		Persistent oldPo = objectReferenceDescription.locate(applier, manager,true, false);
		Persistent newPo = updatedObjectDescription.getPersistentObject();
		try {							
			System.out.println(oldPo.toInternalString(true)+" to update with"+newPo.toInternalString(true));  
			// Later steps use the instance returned here. A lock aborts the update before
			// modifiedObjects is counted.
			oldPo = manager.modifyPersistentObject(oldPo);
			correctNames(oldPo,newPo.getNames());
			// The new object's micro attributes are copied into a fresh container before
			// initFields.
			oldPo.initFields(new MicroAttributesContainer(newPo.getMicroAttributes()));
			System.out.println(oldPo.toInternalString(true)+" updated ");
			applier.modifiedObjects++;
		} catch (PersistentObjectIsLockedException efll) {
			System.out.println(oldPo.toInternalString(false)+"is locked for update");
		}					
	}
}
