package com.cr.compass.database;

/**
  * This class provides a class to keep information about registered
  * objects of persistent classes created in memory
  */
class OneRegisterInformation {

	/**
	 * Plain holder for one registration; fields are stored as given without validation.
	 */
	private Object firstObject;
	
	private int registrationType;	

	private int relID;
	
	/**
	 * May be null when the registration involves only one object.
	 */
	private Object secondObject;

	/**
	 * Constructor storing the given information
	 * @param registrationType	describes the type of registration
	 * @param firstObject		the object that is registered first	
	 * @param relID			the relID under which the object is 
	 * 						registered
	 * @param secondObject		optionally a second object
	 */
	protected OneRegisterInformation(int registrationType, Object firstObject, int relID, Object secondObject) { 
		// All four fields are stored unchanged; null objects are accepted.
		this.firstObject = firstObject;
		this.secondObject = secondObject;		
		this.relID = relID;
		this.registrationType = registrationType;
	}

	/**
	 * Returns the firstObject.
	 * @return Object
	 */
	public Object getFirstObject() {
		return firstObject;
	}

	/**
	 * Returns the registrationType.
	 * @return int
	 */
	public int getRegistrationType() {
		return registrationType;
	}
	
	/**
	 * Returns the relID.
	 * @return int
	 */
	public int getRelID() {
		return relID;
	}
	
	/**
	 * Returns the secondObject.
	 * @return Object
	 */
	public Object getSecondObject() {
		return secondObject;
	}

	/**
	 * Sets the firstObject.
	 * @param firstObject The firstObject to set
	 */
	public void setFirstObject(Object firstObject) {
		this.firstObject = firstObject;
	}

	/**
	 * Sets the registrationType.
	 * @param registrationType The registrationType to set
	 */
	public void setRegistrationType(int registrationType) {
		this.registrationType = registrationType;
	}

	/**
	 * Sets the relID.
	 * @param relID The relID to set
	 */
	public void setRelID(int relID) {
		this.relID = relID;
	}

	/**
	 * Sets the secondObject.
	 * @param secondObject The secondObject to set
	 */
	public void setSecondObject(Object secondObject) {
		this.secondObject = secondObject;
	}

}
