/*
 * Describes a key attribute type of a database description. Such a type is always required and
 * carries one stored flag, hierarchicKey, held in boolean slot 0 of its micro-attribute container.
 * initFields loads that flag and setHierarchicKey writes it back. Static and instance lookups go
 * through an ObjectManager.
 */
package com.cr.compass.maintenance.specification;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.general.DataType;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

public class DBKeyAttributeType extends DBAttributeType {

	/**
	 * Cached copy of boolean slot 0; initFields and setHierarchicKey keep it equal to the
	 * container.
	 */
	private boolean hierarchicKey;

	/**
	 * <b>ONLY FOR INTERNAL USE (object manager)</b><br>
	 */
	public void initFields(MicroAttributesContainer microAttributeContainer) {
		// The container is stored before reading so that later setters write into this same
		// container.
		setMicroAttributes(microAttributeContainer);
		hierarchicKey =
				microAttributeContainer.getBoolean(0);
	}

	public boolean isHierarchicKey() {
		return hierarchicKey;
	}

	public boolean isRequired() {
		// Fixed at true, whatever is stored, so a key attribute can never be optional.
		return true;
	}

	public void setHierarchicKey(boolean aBoolean) {
		hierarchicKey = aBoolean;
		// Writes the container without an isPersistent check, so initFields must already have
		// supplied a container.
		getMicroAttributes().setBoolean(0, aBoolean);
	}

	//static access methods

	public static IIterableIterator<DBKeyAttributeType> dBKeyAttributeTypes(
			ObjectManager objectManager) {
		return objectManager.selectGroup(
				POC.DBKEYATTRTY);
	}

	public static DBKeyAttributeType dBKeyAttributeType(ObjectManager objectManager, int persistentId) {
		return (DBKeyAttributeType) objectManager.selectId(POC.DBKEYATTRTY, persistentId);
	}

	public IIterableIterator<ValueDescription> getValueDescriptions(ObjectManager ctx) {
		return ctx.selectRelatedObjects(this,
				PRC.DBATTRTY_HAS_EXCLUDED_VALS);
	}

	public ValueDescription getValueDescription(ObjectManager ctx) {
		return (ValueDescription) ctx.selectRelatedObject(this,
				PRC.ATTRTY_HAS_DEFAULT);
	}

	public DataType getDataType(ObjectManager ctx) {
		return (DataType) ctx.selectRelatedObject(this,
				PRC.DBATTRTY_ISFROM_DATATY);
	}

	public IIterableIterator<DBDescription> getUsingDBDescriptions(ObjectManager objManager) {
		// PartnerFrom.singleton() follows the relation backwards, giving the descriptions that
		// point at this key type.
		return objManager.selectRelatedObjects(
				this, PRC.DBDESC_CANHAVE_DBKEYATTRTY, PartnerFrom.singleton());
	}
}
