package com.cr.compass.server.communication.references;

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Class: DirectTextReference                                                //
// Description:  Java Interface for the DirectTextReference XML              //
//               element of the communication service XML.                   //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////

public interface DirectTextReference extends DirectReference
{
   /**
    * In DirectTextReferenceImpl both methods read and write the text attribute of the
    * directTextReference element. The value may be null.
    */
   public String getText();
   public void setText(String theText);

}
