/*
 * Direct reference variant with getters and setters for result XML text.
 */
package com.cr.compass.server.communication.references;

public interface DirectResultReference extends DirectReference {
	String getXmlResultDescription();
	void setXmlResultDescription(String xmlDescription);
}
