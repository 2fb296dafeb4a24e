package com.cr.compass.log;

/**
 * Each thread holds its own ID; a thread that never calls setID sees null and getID returns an
 * empty string.
 */
public class CompassSessionID extends ThreadLocal {

	// erzeugt eine Instanz fï¿½r den Typen CompassSessionID	
	private static CompassSessionID singletonInstance = new CompassSessionID();

	// Konstruktor wird privat definiert - Erzeugung der Instanz nur intern	
	private CompassSessionID(){
	}
	
	/**
	 * Returns "" rather than null when no ID was set, so callers can concatenate the result
	 * without checks.
	 */
	public String getID(){
		Object objectID = super.get();
		String stringID = "";
		if (objectID != null)
			stringID = String.valueOf((Long)objectID);
		return stringID;
	}
	
	/**
	 * Null means "no session"; getID depends on it to yield the empty string.
	 */
	protected Object initialValue(){
		return null;
	}

	public void setID(long id){
		// Only a Long may be stored, because getID casts the stored value back to Long.
		super.set(new Long(id));
	}
	
	// getInstance zur Bereitstellung der Instanz nach aussen
	public static CompassSessionID singleton(){
		return singletonInstance;
	}	

}
