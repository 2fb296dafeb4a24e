/*
 * List entry naming a pool group: it holds the displayed name, the ManagedGroup and a
 * dbDescription flag that starts as false.
 */
package com.cr.compass.maintenance.browser;

import com.cr.compass.pool.ManagedGroup;

/**
 * POC List element.
 *  
 */
public class POCListElement extends ListElement {
	private String pocName;
	private com.cr.compass.pool.ManagedGroup group;
	private boolean dbDescription = false;

	/**
	 *  konstruktor
	 */
	public POCListElement(String name, ManagedGroup origGroup) {
		super();
		setGroup(origGroup);
		setPocName(name);
	}

	/**
	 * Two entries are equal when their groups' getGroupId() results compare equal with ==,
	 * whatever their names.
	 */
	public boolean equals(Object obj) {
		POCListElement other = (POCListElement) obj;
		return other.getGroup().getGroupId() == getGroup().getGroupId();
	}

	public ManagedGroup getGroup() {
		return group;
	}

	public String getPocName() {
		return pocName;
	}

	public boolean isDbDescription() {
		return dbDescription;
	}

	public void setDbDescription(boolean b) {
		dbDescription = b;
	}

	public void setGroup(com.cr.compass.pool.ManagedGroup origGroup) {
		group = origGroup;
	}

	public void setPocName(String string) {
		pocName = string;
	}

	public String toString() {
		return pocName;
	}

}
