/*
 * Attribute type whose required flag is read from the micro attributes the object manager passes
 * in at load time. isLocked decides whether an entry's attribute of this type is locked. It is
 * locked when the entry has a top super entry. Otherwise it is locked when the entry's template
 * entry holds an attribute of this type that already has a value description. The static lookup
 * and the relation getters all go through the object manager with relation constants; the last one
 * follows the relation from the partner side.
 */
package com.cr.compass.maintenance.specification;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.general.AttributeType;
import com.cr.compass.general.DataType;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.plausi.IErrorObject;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

/**
 * The type of an attribute of the entries of a DBDescription.
 */
public class DBAttributeType extends AttributeType implements IErrorObject {

	/**
	 * Set only in initFields from the container's first boolean, and false until then.
	 */
	private boolean required;

	/**
	 * <b>ONLY FOR INTERNAL USE (object manager)</b><br>
	 */
	public void initFields(MicroAttributesContainer microAttributeContainer) {
		// Handed to the base class before the flag is read from slot 0.
		setMicroAttributes(microAttributeContainer);
		required =
			microAttributeContainer.getBoolean(0);
	}

	public boolean isRequired() {
		return required;
	}

	public boolean isLocked(ObjectManager objectManager, DBEntry fromSide) {
		boolean rVal = false;

		DBEntry superDBEntry = fromSide.getTopSuperEntry(objectManager);
		DBEntry templateDBEntry = fromSide.getTemplateEntry(objectManager);

		//Locked if superEntry exists...
		if (superDBEntry != null) {
			rVal = true;
		}

		//Locked if the template entry's attribute already has a value description...
		if (rVal == false && templateDBEntry != null) {
			DBAttribute templateDBAttribute =
				templateDBEntry.getDBAttribute(this, objectManager);
			if (templateDBAttribute != null) {
				Object valueDescription =
					objectManager.selectRelatedObject(
						templateDBAttribute,
						PRC.DBATTR_HAS_VALDESC);
				if (valueDescription != null) {
					rVal = true;
				}
			}
		}

		return rVal;
	}

	//static access methods

	public static DBAttributeType dBAttributeType(ObjectManager objectManager, int persistentId) {
		return (DBAttributeType) objectManager.selectId(POC.DBATTRTY, persistentId);
	}

	public IIterableIterator<ValueDescription> getExcludedValues(ObjectManager ctx) {
		return ctx.selectRelatedObjects(this,
				PRC.DBATTRTY_HAS_EXCLUDED_VALS);
	}

	public DataType getDataType(ObjectManager ctx) {
		return (DataType) ctx.selectRelatedObject(this,
				PRC.DBATTRTY_ISFROM_DATATY);
	}

	public IIterableIterator<DBAttribute> getUsingDBAttributes(ObjectManager objectManager) {
		// PartnerFrom reads the relation from the attribute side, so the result is the attributes
		// that point to this type.
		return objectManager.selectRelatedObjects(
			this,
			PRC.DBATTR_HAS_DBATTRTY,
			PartnerFrom.singleton());
	}
}
