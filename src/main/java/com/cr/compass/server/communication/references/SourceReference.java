package com.cr.compass.server.communication.references;

import com.cr.compass.server.communication.XmlObjectMap;

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Class: SourceReference                                                    //
// Description: Java Interface for the Source Reference XML                  //
//              element of the communictaion XML.                            //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////

public interface SourceReference extends XmlObjectMap
{
   /**
    * In ResultSourceReferenceImpl this returns null for current references. isCurrent is how to
    * tell a current reference from an empty result.
    */
   public String getXmlDescription();  
  
   public boolean isCurrent();
}
