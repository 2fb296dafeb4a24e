/*
 * Represents a maintenance description that groups MaintDBEntry objects and looks them up by id.
 * Static helpers fetch descriptions with fixed ids, such as icons, texts and error codes. It also
 * derives a hex authorisation code from a name or id plus the group id. A date-and-author flag is
 * held in boolean slot 0.
 */
package com.cr.compass.maintenance.specification;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.maintenance.modification.MaintDBEntry;
import com.cr.compass.maintenance.util.HelperGroup;
import com.cr.compass.maintenance.util.IHelperGroup;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

public class MaintDBDescription extends PersistentObject implements ManagedGroup {

	/**
	 * Prefixed to the id by groupString: id 7 gives "M7".
	 */
	public final static String GROUP_PREFIX = "M";

	/**ID used to identify the DBDescription which contains all icons */
	public static final int ICON_DB_DESC = 1000;

	/**ID used to identify the DBDescription which contains all text entries */
	public static final int TEXT_DB_DESC = ICON_DB_DESC + 2;

	/**ID used to identify the DBDescription which contains all MicroAttributeText entries */
	public static final int MICRO_ATT_TXT_DB_DESC = TEXT_DB_DESC + 3;

	/**ID used to identify the DBDescription which contains the maintenance help texts*/
	public static final int MAINT_HELP_TXT_DB_DESC = MICRO_ATT_TXT_DB_DESC + 7;
	
	/**ID used to identify the DBDescription which contains the result texts*/
	public static final int RESULT_TXT_DB_DESC = MAINT_HELP_TXT_DB_DESC + 2;
	
	/**ID used to identify the DBDescription which contains the error code texts*/
	public static final int COMPASS_ERROR_CODES = RESULT_TXT_DB_DESC + 1;

	private boolean dateAndAuthorAreRelevant = false;
	
	/**
	 * The group id comes from this description, so the same name gives different codes in
	 * different groups.
	 */
	public boolean checkAuthorisationCode(
		int id,
		String name,
		String authorisationCode) {
		String referenceAuthCode =
			getAuthorisation(id, this.getIdInt(), name);
		// Case-insensitive, so upper-case hex also matches; a null authorisationCode gives false.
		return (referenceAuthCode.equalsIgnoreCase(authorisationCode));
	}

	public static String getAuthorisation(
		int id,
		int groupId,
		String name) {
		// The name is trimmed; a null, empty or blank name falls back to the numeric id on both
		// sides of the lock.
		String useName = name;
		StringBuilder check = new StringBuilder();
		if (useName != null) {
			useName = useName.trim();
		}
		if (useName == null || useName.length() <= 0) {
			check.append(id);
		} else {
			check.append(useName);
		}
		//lock is something like "<name or id>+<groupId>-<name or id>"
		check.append("+");
		check.append(groupId);
		check.append("-");
		if (useName == null || useName.length() <= 0) {
			check.append(id);
		} else {
			check.append(useName);
		}
		// Overflow wraps as in String.hashCode(), and a negative hash becomes eight hex digits.
		// Example: null name, id 5, groupId 7 give "5+7-5", hash 50281929, result "2ff3dc9".
		int h = 0;
		int off = 0;
		//hash the lock string the same way as String.hashCode()
		char val[] = new char[check.length()];
		check.getChars(0, val.length, val, 0);
		for (int i = 0; i < val.length; i++) {
			h = 31 * h + val[off++];
		}
		return Integer.toHexString(h);
	}

	public static MaintDBDescription getErrorCodeTextDBDescription(ObjectManager objectManager) {
		// COMPASS_ERROR_CODES works out to 1015 (1000+2+3+7+2+1).
		return (MaintDBDescription) objectManager.selectId(POC.MAINTDBDESC, 
				COMPASS_ERROR_CODES);
		
	}

	public IHelperGroup getGroupHelperGroup() {
		return POC.MAINTDBDESC;
	}

	public String getGroupName() {
		return getName();
	}

	public int getGroupType() {
		// A fixed constant, independent of stored data.
		return 3;
	}

	public static MaintDBDescription getIconMaintDBDescription(ObjectManager objectManager) {
		// Each fixed-id getter uses the same selectId call; the other ids resolve to 1002 (text),
		// 1005 (micro-attribute text), 1012 (help text) and 1014 (result text).
		return (MaintDBDescription) objectManager.selectId(POC.MAINTDBDESC, 
				ICON_DB_DESC);
		
	}

	public IHelperGroup getInstanceHelperGroup() {
		return HelperGroup.MAINT_DBENTRY;
	}

	public MaintDBEntry getMaintDBEntry(
		ObjectManager objectManager,
		int id) {
		// Selects within this description as the group, so the id is only unique inside this
		// group.
		return (MaintDBEntry) objectManager.selectId(this, id);
	}

	public static MaintDBDescription getMaintHelpTextDBDescription(ObjectManager objectManager) {
		return (MaintDBDescription) objectManager.selectId(POC.MAINTDBDESC, 
				MAINT_HELP_TXT_DB_DESC);
		
	}

	public static MaintDBDescription getMicroAttributeTextMaintDBDescription(ObjectManager objectManager) {
		return (MaintDBDescription) objectManager.selectId(POC.MAINTDBDESC, 
				MICRO_ATT_TXT_DB_DESC);
		
	}

	public static MaintDBDescription getResultTextMaintDBDescription(ObjectManager objectManager) {
		return (MaintDBDescription) objectManager.selectId(POC.MAINTDBDESC, 
				RESULT_TXT_DB_DESC);
		
	}

	public static MaintDBDescription getTextMaintDBDescription(ObjectManager objectManager) {
		return (MaintDBDescription) objectManager.selectId(POC.MAINTDBDESC, 
				TEXT_DB_DESC);
		
	}

	public String groupString() {
		return MaintDBDescription.GROUP_PREFIX + getId();
	}

	public void initFields(MicroAttributesContainer microAttributeContainer) {
		setMicroAttributes(microAttributeContainer);
		dateAndAuthorAreRelevant =
			microAttributeContainer.getBoolean(0);
	}

	public boolean isDateAndAuthorRelevant() {
		return dateAndAuthorAreRelevant;
	}

	public void setDateAndAuthorAreRelevant(boolean dateAndAuthorAreRelevant) {
		// Writes without an isPersistent check, so a container must already have been set by
		// initFields.
		getMicroAttributes().setBoolean(
			0,
			dateAndAuthorAreRelevant);
		this.dateAndAuthorAreRelevant = dateAndAuthorAreRelevant;
	}

	public String toString() {
		return getNameOrId();
	}

	public static IIterableIterator<MaintDBDescription> maintDBDescriptions(ObjectManager objectManager) {
		return objectManager.selectGroup(POC.MAINTDBDESC);
	}

	public static MaintDBDescription maintDBDescription(
		ObjectManager objectManager,
		int persistentId) {
		return (MaintDBDescription) objectManager.selectId(POC.MAINTDBDESC, persistentId);
	}

}
