/*
 * Serializable destination whose XML description can be read, or written along with a version
 * string.
 */
package com.cr.compass.server.communication.references;

import com.cr.compass.server.communication.XmlObjectMap;

public interface DestinationReference extends XmlObjectMap{	
	
	public String getXmlDescription();
	public void setXmlDescription(String xmlDescription, String version);
}
