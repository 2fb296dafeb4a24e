package com.cr.compass.server.communication.references;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.server.communication.XmlObjectMap;

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Class: ResultDestinationReference                                         //
// Description:  Java Interface for the ResultDestinationReference XML       //
//               element of the communictaion XML.                           //
//               This class is used for where ScreenBuilder results          //
//               are put into.                                               //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////

public interface ResultDestinationReference 
   extends XmlObjectMap, DestinationReference
{
   /**
    * The manager is required for database references. ResultDestinationReferenceImpl keeps it in a
    * field, so later writes use it too.
    */
   public String getResultXmlDescription(DatabaseCaseManager caseDBManager);
   public void setResultXmlDescription(String theXMLString, DatabaseCaseManager caseDBManager, String theCaseId);
   /**
    * False only for direct result references, including when no type has been set.
    */
   public boolean xmlVersionStringRequired();
}
