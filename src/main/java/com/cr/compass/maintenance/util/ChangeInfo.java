/*
 * Records, for one database entry, which kinds of change it went through, as independent flags,
 * plus a sort key taken from the entry's key attribute string. Instances sort by that key. infoStr
 * renders the entry and all flags as one semicolon-separated row whose columns match excelHeader.
 * Every flag starts false and changes only through its setter.
 */
package com.cr.compass.maintenance.util;

import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.pool.ObjectManager;

public class ChangeInfo implements Comparable<ChangeInfo> {
	private DBEntry entry;
	private String key;
	private ObjectManager om;
	private boolean namesChanged;
	private boolean attributesChanged;
	private boolean relationsChanged;
	private boolean assessmentsChanged;
	private boolean compensationChanged;
	private boolean posModuleChanged;
	private boolean madeIndividual;
	private boolean madeAnalog;
	private boolean created;
	private boolean deleted;

	public ChangeInfo(DBEntry entry, ObjectManager om) {
		this.entry = entry;
		this.om = om;
		// A null entry leaves key null, and both compareTo and infoStr dereference it, so they
		// throw NullPointerException for such an instance.
		if(entry != null)
			this.key = entry.getDBKeyAttributeString(om);
	}

	@Override
	public int compareTo(ChangeInfo ci) {
		// Ordering is plain lexicographic String order, so "A10" sorts before "A9". Two different
		// entries with equal keys compare as 0.
		return key.compareTo(ci.key);
	}

	public DBEntry getEntry() {
		return entry;
	}

	public String getKey() {
		return key;
	}

	public ObjectManager getOm() {
		return om;
	}

	/**
	 * The header names twelve columns: key and entry, then the ten flags. infoStr writes the entry
	 * text followed by the ten flags in this exact order, so adding or reordering a flag means
	 * changing both places together.
	 */
	public static final String excelHeader = "key;entry;namesChanged;attributesChanged;relationsChanged;" +
												"assessmentsChanged;compensationChanged;posModuleChanged;" +
												"madeIndividual;madeAnalog;created;deleted";
	public String infoStr() {
		StringBuilder infoStringBuffer = new StringBuilder();
		infoStringBuffer.append(entry.toStringWithKey(om));
		infoStringBuffer.append(';');
		// Booleans append as the text "true" or "false". For example, a row for an entry with only
		// deleted set ends in ";false;true".
		infoStringBuffer.append(namesChanged);
		infoStringBuffer.append(';');
		infoStringBuffer.append(attributesChanged);
		infoStringBuffer.append(';');
		infoStringBuffer.append(relationsChanged);
		infoStringBuffer.append(';');
		infoStringBuffer.append(assessmentsChanged);
		infoStringBuffer.append(';');
		infoStringBuffer.append(compensationChanged);
		infoStringBuffer.append(';');
		infoStringBuffer.append(posModuleChanged);
		infoStringBuffer.append(';');
		infoStringBuffer.append(madeIndividual);
		infoStringBuffer.append(';');
		infoStringBuffer.append(madeAnalog);
		infoStringBuffer.append(';');
		infoStringBuffer.append(created);
		infoStringBuffer.append(';');
		infoStringBuffer.append(deleted);
		return infoStringBuffer.toString();
	}

	public boolean isAssessmentsChanged() {
		return assessmentsChanged;
	}

	public boolean isAttributesChanged() {
		return attributesChanged;
	}

	public boolean isCompensationChanged() {
		return compensationChanged;
	}

	public boolean isCreated() {
		return created;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public boolean isMadeAnalog() {
		return madeAnalog;
	}

	public boolean isMadeIndividual() {
		return madeIndividual;
	}

	public boolean isNamesChanged() {
		return namesChanged;
	}

	public boolean isPosModuleChanged() {
		return posModuleChanged;
	}

	public boolean isRelationsChanged() {
		return relationsChanged;
	}

	public void setAssessmentsChanged(boolean assessmentsChanged) {
		this.assessmentsChanged = assessmentsChanged;
	}

	public void setAttributesChanged(boolean attributesChanged) {
		this.attributesChanged = attributesChanged;
	}

	public void setCompensationChanged(boolean compensationChanged) {
		this.compensationChanged = compensationChanged;
	}

	public void setCreated(boolean created) {
		this.created = created;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public void setMadeAnalog(boolean madeAnalog) {
		this.madeAnalog = madeAnalog;
	}

	public void setMadeIndividual(boolean madeIndividual) {
		this.madeIndividual = madeIndividual;
	}

	public void setNamesChanged(boolean namesChanged) {
		this.namesChanged = namesChanged;
	}

	public void setPosModuleChanged(boolean posModuleChanged) {
		this.posModuleChanged = posModuleChanged;
	}

	public void setRelationsChanged(boolean relationsChanged) {
		this.relationsChanged = relationsChanged;
	}

}
