/*
 * A pool-stored attribute whose attribute type and value description are relations held by an
 * ObjectManager, not Java fields. The two copy methods create the new object and rebuild those
 * relations: copy works inside one transaction, and deepcopy moves between a source and a
 * destination manager. unlinkStartingDBEntry removes one entry's link and deletes the attribute
 * once no entry points to it. The static helpers read the DBATTR group, either whole or by id.
 */
package com.cr.compass.maintenance.modification;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;


public class DBAttribute extends PersistentObject {

    private DBAttributeType lnkDBAttributeType;
    private ValueDescription lnkValueDescription;

    /**
     * With isDeepCopy false the copy gets no value description. With it true, the copy is linked
     * to the very value description the source uses, which is not duplicated. The attribute type
     * link is added in both cases.
     */
    public DBAttribute copy(TransactionObjectManager OM, boolean isDeepCopy) {
    	DBAttribute toReturn = (DBAttribute) OM.copyPersistentObject(this);
		
		if (isDeepCopy) {
			ValueDescription valueDescriptionCopy = this.getValueDescription(OM);
			if (valueDescriptionCopy != null) {
				OM.createPersistentRelation(toReturn, PRC.DBATTR_HAS_VALDESC, valueDescriptionCopy);
			}
		}

		OM.createPersistentRelation(toReturn, PRC.DBATTR_HAS_DBATTRTY, this.getDBAttributeType(OM));
		return toReturn;
    }
    
    /**
     * Copies across object managers. The value description, if any, is deep-copied into the
     * destination; the attribute type is always relinked.
     */
    public DBAttribute deepcopy(CopyConfiguration copyConfiguration) {
    	ObjectManager OMSource = copyConfiguration.getSrcObjectManager();
    	TransactionObjectManager OMDestination = copyConfiguration.getDestObjectManager();
    	
    	DBAttribute toReturn = (DBAttribute) OMDestination.copyPersistentObject(this);
		
    	// The value description is read from the source manager, deep-copied through the same
    	// configuration, and only then linked in the destination.
    	ValueDescription valueDescription = (ValueDescription) OMSource.selectRelatedObject(this, PRC.DBATTR_HAS_VALDESC);
    	if (valueDescription != null) {
    		ValueDescription destValueDescription = (ValueDescription) valueDescription.deepCopy(copyConfiguration);
    		OMDestination.createPersistentRelation(toReturn, PRC.DBATTR_HAS_VALDESC, destValueDescription);
    	}
    	OMDestination.copyRelationsByTypeLocateOrCopyRemoteDestination(copyConfiguration,
    			this, toReturn, PRC.DBATTR_HAS_DBATTRTY);
    	
    	return toReturn;
    }

    @Override
	public String toString() {
		String desc = null;
		// Fallback chain: the name in the main locale, then the superclass string, then the id, so
		// an object with no name and id 42 prints "[ID:]42".
		if (((desc = getName(LanguageManager.getMainLocale())) == null) || desc.equals("")) {
			if (((desc = super.toString()) == null) || desc.equals(""))
				desc = "[ID:]" + getId();
		}
		return desc;
	}


    public DBAttributeType getDBAttributeType(ObjectManager OM)
	{
    	return (DBAttributeType)OM.selectRelatedObject(this, PRC.DBATTR_HAS_DBATTRTY);
    }
 
    public ValueDescription getValueDescription (ObjectManager OM)
	{
		return (ValueDescription)OM.selectRelatedObject(this, PRC.DBATTR_HAS_VALDESC);
	}
 
    // Removes the link from the entry and deletes this attribute once no entry uses it anymore.
    public void unlinkStartingDBEntry (DBEntry dbe,
			  TransactionObjectManager OM)
		throws PersistentObjectIsLockedException
    {
    	// The entry is the source of DBENTRY_CANHAVE_DBATTR, so the entry is passed first.
    	OM.deletePersistentRelation(dbe, PRC.DBENTRY_CANHAVE_DBATTR, this);

		// PartnerFrom.singleton() walks the relation in reverse and finds any entry still pointing
		// to this attribute.
		DBEntry pe = (DBEntry)OM.selectRelatedObject(this, PRC.DBENTRY_CANHAVE_DBATTR, PartnerFrom.singleton());
		if (pe == null) {
			OM.deletePersistentObjectAndItsRelations(this);
		}
    }

    /**
     * Shows the attribute type's text when a type is linked; otherwise it falls back to this
     * object's own toString.
     */
    public String getInfoString(ObjectManager om){
    	String infoString = null;
    	DBAttributeType attributeType = this.getDBAttributeType(om);
    	if (attributeType != null) {
    		infoString = attributeType.toString();
    	} else {
    		infoString = this.toString();
    	}
    	return infoString;
    }
    
    public static IIterableIterator<DBAttribute> dBAttributes(ObjectManager om) {
    	return (om.selectGroup(POC.DBATTR));
    }

    public static DBAttribute dBAttribute(ObjectManager om, int id) {
    	return (DBAttribute) (om.selectId(POC.DBATTR, id));
    }

   public IIterableIterator<DBEntry> getUsingDBEntrys(ObjectManager om){
	   return (om.selectRelatedObjects(this, PRC.DBENTRY_CANHAVE_DBATTR, PartnerFrom.singleton()));
	}
	
}
