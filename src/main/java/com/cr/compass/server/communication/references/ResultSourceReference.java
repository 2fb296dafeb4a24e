package com.cr.compass.server.communication.references;

import com.cr.compass.database.DatabaseCaseManager;

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Class: ResultSourceReference                                              //
// Description:  Java Interface for the ResultSourceReference XML            //
//               element of the communictaion XML.                           //
//               This class is used for source resuts for the                //
//               ScreenBuilder XML                                           //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////

public interface ResultSourceReference extends SourceReference
{
   /**
    * getSubID and getCaseID return null unless the reference is a database reference.
    * getXmlResultDescription needs the manager for database reads and keeps it.
    */
   public String getSubID();
   public String getCaseID();
   public String getXmlResultDescription(DatabaseCaseManager caseManager);
   public boolean isCurrent();
}
