/*
 * Maps the fileReference element to an object holding one file path, which is read from and
 * written to the element's file attribute. Constructors call createProlog first. The String form
 * parses the string and locates fileReference, while the Node form reads the attribute straight
 * off the node it receives. The wrappers in this package use the path:
 * ResultDestinationReferenceImpl and ResultSourceReferenceImpl read or write result files at it,
 * and TextDestinationReferenceImpl saves text there.
 */
package com.cr.compass.server.communication.references;

import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;
import com.cr.compass.server.communication.XmlObjectMap;
import com.cr.compass.util.ecs.RexXML;

import org.w3c.dom.Node;

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Class: FileReferenceImpl                                                  //
// Description: Class wrapper for the File Reference XML                     //
//              element of the communictaion XML.                            //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
public class FileReferenceImpl 
    extends AbstractXmlObjectMapper
    implements FileReference
{
   /**
    * Path string from the file attribute. The wrappers pass it unchanged to java.io.File,
    * FileWriter and FileSystemUtil, so a relative path resolves against the process working
    * directory.
    */
   private String file;

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: Constructor                                                       //
// Description: Constructor                                                  //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public FileReferenceImpl()
   {
      super();
      // The name given to createProlog, the name toXML emits and the name fromXMLString searches
      // for are the same string and must stay in step.
      createProlog("fileReference");
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: Constructor                                                       //
// Description: Constructor 2                                                //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public FileReferenceImpl(String theXMLString)
   {
      super();
      createProlog("fileReference");
      // fromXMLString replaces the file field with the parsed value.
      fromXMLString(theXMLString);
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: Constructor                                                       //
// Description: Constructor 3                                                //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public FileReferenceImpl(Node nodeArg)
   {
      super();
      createProlog("fileReference");
      // There is no getElement step here, so the node must already be the fileReference element.
      // That is what constructResultReference and constructTextReference pass after their type
      // lookup has picked it out.
      file = XMLNode.getAttributeValue(nodeArg, "file");
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: fromXMLString                                                     //
// Description: Function called in contructor and sets up object from XML    //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public void fromXMLString(String theXMLString)
   {
      Node theNode = null;

      // Parses the string and narrows to fileReference before reading the attribute, because this
      // input is a whole document rather than the element itself.
      theNode = this.getDomParser().getDom(theXMLString);
      theNode = XMLNode.getElement(theNode, "fileReference");
      file = XMLNode.getAttributeValue(theNode, "file");
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: getFile                                                           //
// Description: Visible method for returning what was set as the xml         //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public String getFile()
   {
      // Returns the path as stored, with no check that the file exists;
      // ResultDestinationReferenceImpl.getXmlDescription makes its own existence test.
      return file;
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: main                                                              //
// Description: For testing purposes                                         //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public static void main(String Args[])
   {
      String theCase = null;
      XmlObjectMap theFileReference = null;

      // Loads the sample named by the first argument, rebuilds the element and prints the mapped
      // XML text.
      theCase = FileSystemUtil.fileToString(
            "T:\\Restruct\\Sample\\Screenbuilder\\Screens\\", Args[0], "xml");

      theFileReference = new FileReferenceImpl(theCase);
      theFileReference.toXML();
      System.out.println(theFileReference.toXMLString());
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: setFile                                                           //
// Description: Visible method for setting what is eventually toXML'd        //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public void setFile(String theFile)
   {
      // Stores the path as given; toXML writes it back as the file attribute.
      this.file = theFile;
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: toXML                                                             //
// Description: Creates the File Reference XML element with its attribute    //
//              which is the filename String                                 //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public RexXML toXML()
   {
      // Uses plain RexXML with addXMLAttribute, unlike the QuoteSafeXML helper used for the text
      // reference.
      RexXML theFileReferenceElement = new RexXML("fileReference");

      theFileReferenceElement.addXMLAttribute("file", file);
      // Appends the element to the inherited xmlDocument and returns the same element, so a
      // wrapper can nest it under its own element.
      xmlDocument.addElement(theFileReferenceElement);
      return theFileReferenceElement;
   }
}
