/*
 * Case source giving case and sub IDs, case XML through a supplied database manager, and a
 * current-case flag.
 */
package com.cr.compass.server.communication.references;

import com.cr.compass.database.DatabaseCaseManager;

public interface CaseSourceReference extends SourceReference {
	
public String getSubID();
public String getCaseID();	
public String getCaseXmlDescription(DatabaseCaseManager caseDBManager);
public boolean isCurrent();
}
