/*
 * Serializable reference holding a case ID and sub ID, both readable and settable as strings.
 */
package com.cr.compass.server.communication.references;

import com.cr.compass.server.communication.XmlObjectMap;

public interface DatabaseReference extends XmlObjectMap {	

	public String getID();
	public String getSubId();
	public void setID(String ID);
	public void setSubId(String subId);
}
