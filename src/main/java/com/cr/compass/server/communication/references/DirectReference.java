/*
 * Serializable reference carrying its XML description inline as a string, both readable and
 * settable.
 */
package com.cr.compass.server.communication.references;

import com.cr.compass.server.communication.XmlObjectMap;

public interface DirectReference extends XmlObjectMap {
	public String getXmlDescription();
	public void setXmlDescription(String xmlDescription);
}
