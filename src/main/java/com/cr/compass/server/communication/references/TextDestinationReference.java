/*
 * Declares the text read and write operations of a text destination, on top of XmlObjectMap and
 * DestinationReference.
 */
package com.cr.compass.server.communication.references;

import com.cr.compass.server.communication.XmlObjectMap;

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Class: TextDestinationReference                                           //
// Description: Java Interface for the TextDestinationReference XML          //
//               element of the communictaion XML.                           //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////


public interface TextDestinationReference 
   extends XmlObjectMap, DestinationReference
{
   /**
    * TextDestinationReferenceImpl returns text here only for a direct text reference, and null
    * otherwise.
    */
   public String getText(String theUserName);
   /**
    * TextDestinationReferenceImpl saves the string to a file as UTF-8 or replaces a direct
    * reference's text.
    */
   public void setText(String theXMLString, String charSet, String theUserName);
}
