/*
 * A case destination that serializes itself, exposes a case ID, reads or writes case XML through a
 * supplied database manager, and reports whether a version string is needed.
 */
package com.cr.compass.server.communication.references;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.server.communication.XmlObjectMap;

public interface CaseDestinationReference extends XmlObjectMap, DestinationReference {
	
public String getCaseID();
public String getCaseXmlDescription(DatabaseCaseManager caseDBManager);
public void   setCaseXmlDescription(String caseDescription, DatabaseCaseManager caseDBManager, String caseVersion);
public boolean xmlVersionStringRequired();
}
