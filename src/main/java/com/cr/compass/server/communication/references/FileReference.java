package com.cr.compass.server.communication.references;

import com.cr.compass.server.communication.XmlObjectMap;

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Class: FileReference                                                      //
// Description: Java Interface for the File Reference XML                    //
//              element of the communictaion XML.                            //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////

public interface FileReference extends XmlObjectMap
{
   /**
    * The path comes from the file attribute. ResultDestinationReferenceImpl and
    * TextDestinationReferenceImpl open it with java.io, so relative paths resolve against the
    * working directory.
    */
   public String getFile();
   public void setFile(String theFile);
}
