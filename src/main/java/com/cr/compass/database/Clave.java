package com.cr.compass.database;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;

/**
 * Clave -> The representation of an clave <br>
 */
public class Clave extends PersistentObject {
	/**
	 * Both fields are mirrored into the micro attributes container at index 0, one in the int slot
	 * and one in the string slot.
	 */
	private int lnkVers;
	private String codedPW;

	public final static int ID = 42;
	/**
	 * sets the attribute lnkVers to pActual
	 * 
	 * @param pActual
	 *            version
	 */
	public void setLnkVers(int pActual) {
		lnkVers = pActual;
		getMicroAttributes().setInt(0, pActual);
	}
	/**
	 * @return Returns the lnkVers.
	 */
	public int getLnkVers() {
		return lnkVers;
	}
	
	/** 
	 * @return Returns the codedPW
	 */
	public String getCodedPW() {
		return codedPW;
	}
	/**
	 * @param pCodedPW The codedPW to set.
	 */
	public void setCodedPW(String pCodedPW) {
		codedPW = pCodedPW;
		getMicroAttributes().setString(0, pCodedPW);
	}
	/**
	 * @param pOMgr the object manager to select the clave from
	 * @return the clave with the fixed ID
	 */
	public static Clave create(ObjectManager pOMgr) {
		// Every call selects the same single row with ID 42.
		return (Clave)pOMgr.selectId(POC.CLAVE, ID);
	}

	/**
	 * Initialize the fields from the entity (xxx_content).<BR>
	 * 
	 * @param pMAC
	 *            The container with the contents.
	 */
	@Override
	public void initFields(MicroAttributesContainer pMAC) {
		// The container is kept so that later setters write through to it.
		setMicroAttributes(pMAC);
		lnkVers = pMAC.getInt(0);
		codedPW = pMAC.getString(0);
	}

}
