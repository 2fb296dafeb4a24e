/*
 * Describes an attribute type of tariff entries, tied to benefit types. It stores the required
 * flag in boolean slot 0 and the formula flag in slot 1; initFields loads both and the setters
 * write them back. isLocked decides, for one benefit type, whether an entry's attribute may still
 * be changed, by looking at its super entry and template entry. Other lookups go through an
 * ObjectManager.
 */
package com.cr.compass.maintenance.specification;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.general.DataType;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.TariffDBAttribute;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

import java.util.Iterator;

public class TariffDBAttributeType extends DBAttributeType {
	private BenefitType lnkBenefitType;

	private boolean required;
	private boolean formula;

	public Iterator<BenefitType> getBenefitTypes(ObjectManager objectManager) {
		return objectManager.selectRelatedObjects(
			this,
			PRC.TARDBATTRTY_HAS_BENTY);
	}

	public void initFields(MicroAttributesContainer microAttributeContainer) {
		setMicroAttributes(microAttributeContainer);
		required =
			microAttributeContainer.getBoolean(0);
		formula =
			microAttributeContainer.getBoolean(1);
	}

	public boolean isFormula() {
		return formula;
	}

	public boolean isLocked(
		ObjectManager objectManager,
		DBEntry fromSide,
		BenefitType forA) {
		boolean rVal = false;

		// Both are read before any check; a super entry alone is enough to lock.
		DBEntry superDBEntry = fromSide.getTopSuperEntry(objectManager);
		DBEntry templateDBEntry = fromSide.getTemplateEntry(objectManager);

		//Locked if superEntry exists...
		if (superDBEntry != null) {
			rVal = true;
		}

		//Locked if the template entry's attribute already has a value description...
		if (rVal == false && templateDBEntry != null) {
			// Looks up the template's attribute for this type and this benefit type; if there is
			// none, the entry stays unlocked.
			TariffDBAttribute templateDBAttribute =
				templateDBEntry.getTariffDBAttribute(
					this,
					forA,
					objectManager);
			if (templateDBAttribute != null) {
				// Locks only if the template attribute already has a value description.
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

	public boolean isRequired() {
		return required;
	}

	public void setFormula(boolean aBoolean) {
		formula = aBoolean;
		getMicroAttributes().setBoolean(
			1,
			aBoolean);
	}

	public void setRequired(boolean required) {
		this.required = required;
		getMicroAttributes().setBoolean(
			0,
			required);
	}

	public String toString() {
		String rValue = null;
		// Fallback chain: the main-locale name, then super.toString(), then an id label; an empty
		// string counts as missing, so id 42 with no names gives "[ID:]42".
		rValue =
			getName(
				LanguageManager.getMainLocale());
		if (rValue == null || rValue.equals(""))
			rValue = super.toString();
		if (rValue == null || rValue.equals(""))
			rValue = "[ID:]" + getId();
		return rValue;
	}

	public static IIterableIterator<TariffDBAttributeType> tariffDBAttributeTypes(ObjectManager objectManager) {
		return objectManager.selectGroup(
			POC.TARDBATTRTY);
	}

	public static TariffDBAttributeType tariffDBAttributeType(
		ObjectManager objectManager,
		int persistentId) {
		return (TariffDBAttributeType) objectManager.selectId(
			POC.TARDBATTRTY,
			persistentId);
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

	public IIterableIterator<DBEntry> getDBEntrys(ObjectManager ctx) {
		return ctx.selectRelatedObjects(this,
				PRC.TARDBATTRTY_HAS_BENTY);
	}

}
