package com.cr.compass.update;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.pool.LocaleValueTuple;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;

/**
* this abstract class defines the Version dependent description of an object in the old Model
*/
public abstract class ObjectReferenceDescription implements Comparable<ObjectReferenceDescription> {
	
	/**
	 * Prios are compared only by subtraction in compareTo; PRIO_BASE_* gives the order of the
	 * object kinds, lowest first.
	 */
	static final int PRIO_FACTOR=10000;
	
	static final int PRIO_BASE_CORE=1;
	static final int PRIO_BASE_DB=2;
	static final int PRIO_BASE_VALUE=3;
	static final int PRIO_BASE_CHAR_REL=4;
	static final int PRIO_BASE_COMPEXPR=5;

	public int prio;

	/**
	 * Lower prio sorts first, so kinds with a lower base are handled before kinds with a higher
	 * base.
	 */
	public int compareTo(ObjectReferenceDescription o) {
		return prio-o.prio;
	}
	
	abstract Persistent create(UpdateApplier rud,TransactionObjectManager manager, boolean considerId);
	
	/**
	 * When considerId is true the new object keeps the referenced object's id; otherwise the
	 * manager assigns one.
	 */
	Persistent createPersistentObject(TransactionObjectManager manager, boolean considerId) {
		Persistent erg=null;
		PersistentGroup groupidi = PersistentGroup.getGroup(getGroupId());
		if (groupidi==POC.REACT) {
		}
		int id = getId();
		if (considerId) {			
			erg = manager.createPersistentObject(groupidi,id);			
		} else {
			erg = manager.createPersistentObject(groupidi);			
		}
			
		// Micro attributes are set before the names are corrected, and they arrive as a copy made
		// by getMicroAttributes.
		erg.setMicroAttributes(getMicroAttributes());
		ObjectModificationDescription.correctNames(erg,getLocaleNameTuples());
		return erg;
	}
	
	public int getGroupId() {
		return getGroupId(getPersistentObject());
	} 
	
	public int getGroupId(Persistent po) {
		return po.getGroupId();
	}
	
	public int getId() {
		return getId(getPersistentObject());
	}
	
	public int getId(Persistent po) {
		return po.getIdInt();
	}
	
	public Iterator<LocaleValueTuple> getLocaleNameTuples() {
		return getLocaleNameTuples(getPersistentObject());
	}
	
	public Iterator<LocaleValueTuple> getLocaleNameTuples(Persistent po) {
		// Only the names returned by getNamesNotDB are used as name tuples.
		return po.getNamesNotDB();
	}
	
	public MicroAttributesContainer getMicroAttributes() {
		return getMicroAttributes(getPersistentObject());
	}
	
	public MicroAttributesContainer getMicroAttributes(Persistent po) {
		MicroAttributesContainer macon = po.getMicroAttributes();
		// Returns a new container so that changes to it do not write back into the reference
		// object's own container.
		return new MicroAttributesContainer(macon);
	}
	
	/**
	 * the returned po determines all properties except the relations
	 */
	public abstract Persistent getPersistentObject();
	
	/** implementations should always first check if the object was previously created and then check the Database
	 * last create it if no object was found but create is true
	 * @param manager
	 * @param create
	 * @param considerId if the id of the object should also be considered
	 */	
	public abstract Persistent locate(UpdateApplier appler,TransactionObjectManager manager,
									  boolean create,boolean considerId);

	public String toString() {
		return super.toString()+" "+getPersistentObject().toInternalString(true); 
	}
}
