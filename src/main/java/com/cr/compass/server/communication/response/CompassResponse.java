package com.cr.compass.server.communication.response;

import com.cr.compass.server.communication.XmlObjectMap;

/**
 * Type codes 0 to 3 decide which payload toXML writes: 0 writes the operation result, 1 and 3
 * write the screen text, and 2 writes no data.
 */
public interface CompassResponse extends XmlObjectMap{

	/** Response type Operation result */
	public static final int TYPE_OPERATIONRESULT = 0;
	/** Response type ScreenDescription */
	public static final int TYPE_SCREENDESCRIPTION = 1;
	/** Response type End Communication */
	public static final int TYPE_END_COMMUNICATION = 2;
	
	/** Response type ScreenDescription which contains the data of the screen 2 */
	public static final int TYPE_SCREEN2DESCRIPTION = 3;	
	
	public OperationResult getOperationResult();
	public String getScreenDescription();
	public int getType();
	
	public void setOperationResult(OperationResult result);
	public void setScreenDescription(String screenDescription);
	public void setType(int type);
	
}
