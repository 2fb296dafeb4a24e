/*
 * Contract for a request mapped to and from XML, carrying a user action or an operation plus a
 * numeric type saying which.
 */
package com.cr.compass.server.communication.request;

import com.cr.compass.server.communication.XmlObjectMap;

import org.w3c.dom.Element;

public interface Request extends XmlObjectMap
{
	/**
	 * Codes returned by getType; RequestImpl sets them according to which child element it finds.
	 */
	public static final int USER_ACTION         = 0;
	public static final int OPERATION           = 1;
	public static final int END_COMMUNICATION   = 2;
	public static final int START_COMMUNICATION = 4;

	public void fromXMLString(String xml);

	public Operation getOperation();

	public int getType();

	public UserAction getUserAction();

	public Element getUserActionNode();

	public void setOperation(Operation operation);

	public void setType(int type);

	public void setUserAction(UserAction userAction);
}
