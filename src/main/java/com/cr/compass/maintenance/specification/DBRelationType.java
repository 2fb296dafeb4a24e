/*
 * Defines a relation type between a starting and an ending DBDescription, with from/to
 * cardinalities and a link-to-template flag. The ints sit in micro-attribute slots 0 to 3 and the
 * flag in boolean slot 0; initFields loads them and the setters write them back. createDBRelation
 * creates a DBRelation and its three relations inside one transaction. isLocked decides from an
 * entry's super entry and template entry whether relations of this type may still be edited.
 */
package com.cr.compass.maintenance.specification;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.general.RelationType;
import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.plausi.IErrorObject;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;

/**
 * A database relation type links two DBDescriptions logically.
 */
public class DBRelationType extends RelationType implements IErrorObject {

	private DBDescription lnkLogicalDBType;

	private boolean linkToTemplate;
	/**
	 * Stored out of declaration order: slot 0 maxFrom, 1 maxTo, 2 minFrom, 3 minTo.
	 */
	private int minFromCardinality;
	private int maxFromCardinality;
	private int minToCardinality;
	private int maxToCardinality;

	public DBRelation createDBRelation(
		DBEntry dBEntry,
		DBEntry source,
		TransactionObjectManager transactionObjectManager) {

		// The new relation is tied to this type, linked to source via DBREL_LINKTO_DBENTRY, and
		// dBEntry is linked from it via DBENTRY_LINKFROM_DBREL; all three use the same transaction
		// manager.
		DBRelation dbRel =
			(DBRelation) transactionObjectManager.createPersistentObject(POC.DBREL);
		transactionObjectManager.createPersistentRelation(
			dbRel,
			PRC.DBREL_HAS_DBRELTY,
			this);
		transactionObjectManager.createPersistentRelation(
			dbRel,
			PRC.DBREL_LINKTO_DBENTRY,
			source);
		transactionObjectManager.createPersistentRelation(
			dBEntry,
			PRC.DBENTRY_LINKFROM_DBREL,
			dbRel);

		return dbRel;

	}

	public DBDescription getEndingDBDescription(ObjectManager objectManager) {
		return (DBDescription) objectManager.selectRelatedObject(
			this,
			PRC.DBRELTY_LINKTO_DBDESC);
	}

	public int getMaxFromCardinality() {
		return maxFromCardinality;
	}

	public int getMaxToCardinality() {
		return maxToCardinality;
	}

	public int getMinFromCardinality() {
		return minFromCardinality;
	}

	public int getMinToCardinality() {
		return minToCardinality;
	}

	public DBDescription getStartingDBDescription(ObjectManager objectManager) {
		// PartnerFrom.singleton() reads PRC.DBDESC_LINKFROM_DBRELTY from the description's side,
		// finding the description that owns this type.
		return (DBDescription) objectManager.selectRelatedObject(
			this,
			PRC.DBDESC_LINKFROM_DBRELTY,
			PartnerFrom.singleton());
	}

	/**
	 * <b>ONLY FOR INTERNAL USE (object manager)</b><br>
	 */
	public void initFields(MicroAttributesContainer microAttributeContainer) {
		setMicroAttributes(microAttributeContainer);
		// These indices must match the ones used by the four cardinality setters.
		maxFromCardinality =
			microAttributeContainer.getInt(0);
		maxToCardinality =
			microAttributeContainer.getInt(1);
		minFromCardinality =
			microAttributeContainer.getInt(2);
		minToCardinality =
			microAttributeContainer.getInt(3);
		linkToTemplate =
			microAttributeContainer.getBoolean(0);
	}

	public boolean isLinkToTemplate() {
		return linkToTemplate;
	}

	public boolean isLocked(ObjectManager objectManager, DBEntry fromSide) {
		boolean rVal = false;

		DBDescription dbd = (DBDescription) fromSide.getGroup();
		DBEntry superDBEntry = fromSide.getTopSuperEntry(objectManager);
		DBEntry templateDBEntry = fromSide.getTemplateEntry(objectManager);

		//Locked if superEntry exists...
		if (superDBEntry != null) {
			// Any super entry locks the relation; the template is then not consulted.
			rVal = true;
		}

		//Locked if the template entry already has relations of the template relation type...
		if (rVal == false && templateDBEntry != null) {
			// The template relation type is this type's forward DBRELTY_HASTEMPLATE_DBRELTY
			// partner. The entry is locked only if its template entry already starts at least one
			// relation of that type; hasNext() checks only that one exists.
			DBRelationType superRelationType =
				(DBRelationType) objectManager.selectRelatedObject(
					this,
					PRC.DBRELTY_HASTEMPLATE_DBRELTY);
			rVal = templateDBEntry.getStartingDBRelations(
					superRelationType,
					objectManager).hasNext();
		}

		return rVal;
	}

	public boolean isMultipleRelation(
		ObjectManager objectManager,
		boolean toSide) {
		// Multiple means a maximum above 1: maxTo 1 gives false, maxTo 2 gives true, and 0 also
		// gives false.
		if (toSide) {
			if (getMaxToCardinality() > 1)
				return true;
			else
				return false;
		} else {
			if (getMaxFromCardinality() > 1)
				return true;
			else
				return false;
		}
	}

	public void setLinkToTemplate(boolean aBoolean) {
		// Only a persistent object writes the container; a non-persistent one keeps the value only
		// in the field.
		if (this.isPersistent()) {
			getMicroAttributes().setBoolean(
				0,
				aBoolean);
		}
		linkToTemplate = aBoolean;
	}

	public void setMaxFromCardinality(int value) {
		if (this.isPersistent()) {
			getMicroAttributes().setInt(
				0,
				value);
		}
		this.maxFromCardinality = value;
	}

	public void setMaxToCardinality(int value) {
		if (this.isPersistent()) {
			getMicroAttributes().setInt(
				1,
				value);
		}
		this.maxToCardinality = value;
	}

	public void setMinFromCardinality(int value) {
		if (this.isPersistent()) {
			getMicroAttributes().setInt(
				2,
				value);
		}
		this.minFromCardinality = value;
	}

	public void setMinToCardinality(int value) {
		if (this.isPersistent()) {
			getMicroAttributes().setInt(
				3,
				value);
		}
		this.minToCardinality = value;
	}

	//Standard methods
	public String toString() {
		return getName();
	}

	//static access methods

	public static IIterableIterator<DBRelationType> dBRelationTypes(
			ObjectManager objectManager) {
		return objectManager.selectGroup(POC.DBRELTY);
	}

	public static DBRelationType dBRelationType(ObjectManager objectManager, int persistentId) {
		return (DBRelationType) objectManager.selectId(POC.DBRELTY, persistentId);
	}

	/**
	 * Forward direction of DBRELTY_HASTEMPLATE_DBRELTY: this type's own template type.
	 */
	public DBRelationType getDBRelationType(ObjectManager ctx) {
		return (DBRelationType) ctx.selectRelatedObject(this,
				PRC.DBRELTY_HASTEMPLATE_DBRELTY);
	}

	public DBDescription getDBDescription(ObjectManager ctx) {
		// Same relation as getEndingDBDescription.
		return (DBDescription) ctx.selectRelatedObject(this,
				PRC.DBRELTY_LINKTO_DBDESC);
	}

	public REXSystem getUsingREXSystem(ObjectManager objectManager) {
		return (REXSystem) objectManager.selectRelatedObject(
			this,
			PRC.SYSTEM_HAS_DBRELTY_BENEVENTTY,
			PartnerFrom.singleton());
	}

	/**
	 * Reverse direction: the type that uses this one as its template.
	 */
	public DBRelationType getUsingDBRelationType(ObjectManager objectManager) {
		return (DBRelationType) objectManager.selectRelatedObject(
			this,
			PRC.DBRELTY_HASTEMPLATE_DBRELTY,
			PartnerFrom.singleton());
	}

	public DBDescription getUsingDBDescription(ObjectManager objectManager) {
		return (DBDescription) objectManager.selectRelatedObject(
			this,
			PRC.DBDESC_LINKFROM_DBRELTY,
			PartnerFrom.singleton());
	}

	public IIterableIterator<DBRelation> getUsingDBRelations(ObjectManager objectManager) {
		// Reverse lookup over DBREL_HAS_DBRELTY, giving every DBRelation created with this type.
		return objectManager.selectRelatedObjects(
			this,
			PRC.DBREL_HAS_DBRELTY,
			PartnerFrom.singleton());
	}

}
