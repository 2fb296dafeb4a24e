/*
 * Pairs a persistent object ID with a name; the constructor goes through the setters, which store
 * both values unchanged, null included.
 */
package com.cr.compass.database;

public class DBEntryName {

	private String name;

	private int persObjID;

	public DBEntryName(final int pPersObjID, final String pName) {
		super();
		setName(pName);
		setPersObjID(pPersObjID);
	}

	public String getName() {
		return name;
	}

	public int getPersObjID() {
		return persObjID;
	}

	public void setName(final String pString) {
		name = pString;
	}

	public void setPersObjID(final int pID) {
		persObjID = pID;
	}

}
