/*
 * A typed, directed link between two DBEntry objects, kept as three pool relations. The starting
 * entry holds DBENTRY_LINKFROM_DBREL to this object, and this object holds DBREL_LINKTO_DBENTRY to
 * the ending entry and DBREL_HAS_DBRELTY to its type. createRelation builds all three links. copy
 * rebuilds only the ending-entry and type links. delete removes every link and then the object.
 * The unlink methods drop one side and delete the relation when that side has nothing left.
 */
package com.cr.compass.maintenance.modification;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;

import java.util.Iterator;


public class DBRelation extends PersistentObject {

    private DBRelationType lnkDBRelationType;
    private DBEntry lnkDBEntry;

    /**
     * The starting-entry link is not copied; the caller must attach the copy to its starting
     * entry.
     */
    public DBRelation copy(TransactionObjectManager OM) {
    	DBRelation toReturn = (DBRelation) OM.copyPersistentObject(this);

		OM.createPersistentRelation(toReturn, PRC.DBREL_LINKTO_DBENTRY, this.getEndingDBEntry(OM));
		OM.createPersistentRelation(toReturn, PRC.DBREL_HAS_DBRELTY, this.getDBRelationType(OM));
		return toReturn;
    }
 
    public static DBRelation createRelation (com.cr.compass.maintenance.modification.DBEntry f,
			 DBRelationType rt,
			 com.cr.compass.maintenance.modification.DBEntry t,
			 TransactionObjectManager OM)
    {
    	DBRelation neu = (DBRelation)OM.createPersistentObject(POC.DBREL);

		OM.createPersistentRelation(neu, PRC.DBREL_HAS_DBRELTY, rt);
		// The direction is reversed here: the starting entry is the owner of this link. That is
		// why the lookups for starting entries use PartnerFrom.singleton().
		OM.createPersistentRelation(f, PRC.DBENTRY_LINKFROM_DBREL, neu);
		OM.createPersistentRelation(neu, PRC.DBREL_LINKTO_DBENTRY, t);

		return neu;
    }
 
    public void delete(TransactionObjectManager OM)
    {
    	// All three kinds of links are removed before the object itself is deleted.
    	for (Iterator drt = OM.selectRelatedObjects(this, PRC.DBREL_HAS_DBRELTY); drt.hasNext();)
    	{
    		OM.deletePersistentRelation(this, PRC.DBREL_HAS_DBRELTY, (Persistent)drt.next());
	}

    	for (Iterator dbe = OM.selectRelatedObjects(this, PRC.DBENTRY_LINKFROM_DBREL, PartnerFrom.singleton()); dbe.hasNext();)
    	{
    		OM.deletePersistentRelation((Persistent)dbe.next(), PRC.DBENTRY_LINKFROM_DBREL, this);
	}

    	for (Iterator dbe = OM.selectRelatedObjects(this, PRC.DBREL_LINKTO_DBENTRY); dbe.hasNext();)
    	{
    		OM.deletePersistentRelation(this, PRC.DBREL_LINKTO_DBENTRY, (Persistent)dbe.next());
    	}

    	// A failure here is passed to FatalExceptionManager instead of being thrown to the caller.
    	try {
    		OM.deletePersistentObject(this);
    	} catch (Exception e) {
    		FatalExceptionManager.handle(new CompassFatalException(
    				"Error in delete Relation ", e));
    	}
    }
 
    /**
     * Walks DBRELTY_HASTEMPLATE_DBRELTY in reverse and returns the relation type that has this
     * relation's type as its template.
     */
    public DBRelationType getCorrespondingNonTemplateRelationType(TransactionObjectManager OM)
    {
    	return (DBRelationType)OM.selectRelatedObject(this.getDBRelationType(OM),
				    PRC.DBRELTY_HASTEMPLATE_DBRELTY, 
				    PartnerFrom.singleton());
    }
 
    public DBRelationType getDBRelationType(ObjectManager OM)
    {
    	return (DBRelationType)OM.selectRelatedObject(this, PRC.DBREL_HAS_DBRELTY);
    }
 
    public DBEntry getEndingDBEntry(ObjectManager OM)
    {
	return (DBEntry)OM.selectRelatedObject(this, PRC.DBREL_LINKTO_DBENTRY);
    }
 
    public IIterableIterator<DBEntry> getStartingDBEntries(ObjectManager OM)
    {
    	return OM.selectRelatedObjects(this, PRC.DBENTRY_LINKFROM_DBREL,PartnerFrom.singleton());
    }
 
	public DBEntry getStartingDBEntry(ObjectManager OM)
	{
		return (DBEntry)OM.selectRelatedObject(this, PRC.DBENTRY_LINKFROM_DBREL,PartnerFrom.singleton());
	}
 
    /**
     * True when a starting entry or an ending entry is still linked; both checks run even after
     * the first one succeeds.
     */
    public boolean isReferenced(TransactionObjectManager OM)
    {
    	boolean referenced = false;
		if (OM.selectRelatedObjects(this, PRC.DBENTRY_LINKFROM_DBREL, PartnerFrom.singleton()).hasNext()) {
    		referenced = true;
    	}
		if (OM.selectRelatedObjects(this, PRC.DBREL_LINKTO_DBENTRY).hasNext()) {
    		referenced = true;
    	}
    	return referenced;
    }

    @Override
	public String toString() {
		String desc = null;
		if (((desc = getName(LanguageManager.getMainLocale())) == null) || desc.equals("")) {
			if (((desc = super.toString()) == null) || desc.equals(""))
				desc = "[ID:]" + getId();
		}
		return desc;
	}

    
    public void unlinkEndingDBEntry (DBEntry pe,
				TransactionObjectManager OM)
		throws PersistentObjectIsLockedException
    {
	OM.deletePersistentRelation(this, PRC.DBREL_LINKTO_DBENTRY, pe);

	// The deletion below runs only when this reverse lookup over DBREL_LINKTO_DBENTRY finds no
	// entry.
	DBEntry de = (DBEntry)OM.selectRelatedObject(this, PRC.DBREL_LINKTO_DBENTRY, PartnerFrom.singleton());
	if (de == null) {
	    OM.deletePersistentObjectAndItsRelations(this);
	}
    }
 
    public void unlinkStartingDBEntry (DBEntry pe,
				TransactionObjectManager OM)
    	throws PersistentObjectIsLockedException
    {
    	OM.deletePersistentRelation(pe, PRC.DBENTRY_LINKFROM_DBREL, this);

		// Once no starting entry remains, the relation is deleted together with its remaining
		// links.
		DBEntry de = (DBEntry)OM.selectRelatedObject(this, PRC.DBENTRY_LINKFROM_DBREL, PartnerFrom.singleton());
		if (de == null) {
    		OM.deletePersistentObjectAndItsRelations(this);
    	}
    }

	public static IIterableIterator<DBRelation> dBRelations(ObjectManager om)
	{
		return (om.selectGroup(POC.DBREL));
	}


	public static DBRelation dBRelation(ObjectManager om, int id)
	{
		return (DBRelation) (om.selectId(POC.DBREL, id));
	}


	/**
	 * Follows the same relation as getEndingDBEntry.
	 */
	public DBEntry getDBEntry(ObjectManager om)
	{
		return (DBEntry)om.selectRelatedObject(this, PRC.DBREL_LINKTO_DBENTRY);
	}


	


}
