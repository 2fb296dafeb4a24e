/*
 * Direct reference that holds case XML itself, read and set as text.
 */
package com.cr.compass.server.communication.references;

public interface DirectCaseReference extends DirectReference {
    String getXmlCaseDescription();
	void setXmlCaseDescription(String xmlDescription);
}
