/*
 * Maps the directTextReference element to an object holding one string, which is read from and
 * written back to the element's text attribute. Construction always calls createProlog first, then
 * reads the attribute either from a parsed string or from an existing node. getText and setText
 * are the interface names; they forward to getXmlDescription and setXmlDescription, which both
 * touch the same field. toXML builds the element with QuoteSafeXML and adds it to the inherited
 * document. TextDestinationReferenceImpl builds this class from a node and writes into it through
 * setText.
 */
package com.cr.compass.server.communication.references;

import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;
import com.cr.compass.server.communication.XmlObjectMap;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import org.w3c.dom.Node;

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Class: DirectTextReferenceImpl                                            //
// Description: Class implementation of the DirectTextReference interface.   //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
public class DirectTextReferenceImpl 
    extends AbstractXmlObjectMapper
    implements DirectTextReference
{
   /**
    * The text attribute value, null until a constructor, fromXMLString or a setter stores one. It
    * is the only state read by getText and written out by toXML.
    */
   private String text;

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: Constructor                                                       //
// Description: Constructor                                                  //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public DirectTextReferenceImpl()
   {
      super();
      // The element name passed to createProlog matches the name toXML emits and the name
      // fromXMLString looks for, so all three must change together.
      createProlog("directTextReference");
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: Constructor                                                       //
// Description: Constructor 2                                                //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public DirectTextReferenceImpl(String theXMLString)
   {
      super();
      createProlog("directTextReference");
      // fromXMLString overwrites text, so the object holds only what the parsed string supplies.
      fromXMLString(theXMLString);
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: Constructor                                                       //
// Description: Constructor 3                                                //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public DirectTextReferenceImpl(Node node)
   {
      super();
      createProlog("directTextReference");
      // Unlike FileReferenceImpl, this first narrows the node to the directTextReference element,
      // reusing the parameter variable, before the text attribute is read.
      node = XMLNode.getElement(node, "directTextReference");
      text = XMLNode.getAttributeValue(node, "text");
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

      // Parses the string into a DOM, locates directTextReference and reads its text attribute,
      // mirroring the Node constructor so both inputs give the same field value.
      theNode = this.getDomParser().getDom(theXMLString);
      theNode = XMLNode.getElement(theNode, "directTextReference");
      text = XMLNode.getAttributeValue(theNode, "text");
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: getText                                                           //
// Description: Visible method for returning what was set as the xml         //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public String getText()
   {
      // Goes through getXmlDescription rather than reading the field, so both names always report
      // the same value.
      return getXmlDescription();
   } 

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: getXmlDescription                                                 //
// Description: Returns what the contructor read from the Text               //
//              attribute                                                    //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public String getXmlDescription()
   {
      // Returns the stored value unchanged; whatever QuoteSafeXML does with the value happens only
      // when toXML writes it.
      return text;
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
      XmlObjectMap theTextReference = null;

      // Builds the object from a sample file named by the first argument, regenerates the element
      // and prints the mapped XML text.
      theCase = FileSystemUtil.fileToString(
            "T:\\Restruct\\Sample\\Screenbuilder\\Screens\\", Args[0], "xml");

      theTextReference = new DirectTextReferenceImpl(theCase);
      theTextReference.toXML();
      System.out.println(theTextReference.toXMLString());
   } 

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: setText                                                           //
// Description: public accessor method to set what is eventually toXML'd     //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public void setText(String theTextShort)
   {
      // TextDestinationReferenceImpl.setXmlDescription calls this after casting, so this is the
      // path by which text for a direct text destination gets stored.
      setXmlDescription(theTextShort);
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: setXmlDescription                                                 //
// Description: Sets the Text attribute to the string                        //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public void setXmlDescription(String theTextShort)
   {
      // Stores the value as given, with no checks.
      this.text = theTextShort;
   }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: toXML                                                             //
// Description: Creates the Direct Text Reference XML                        //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
   public RexXML toXML()
   {
      // QuoteSafeXML must be a RexXML subtype for the return at the end of this method to compile.
      // Its addXMLAttributeCheckingForAmpCR is used here, where FileReferenceImpl uses the plain
      // addXMLAttribute.
      QuoteSafeXML theTextReferenceElement =
            new QuoteSafeXML("directTextReference");

      // The attribute name must stay text, because fromXMLString and the Node constructor read
      // that name back.
      theTextReferenceElement.addXMLAttributeCheckingForAmpCR("text", text);

      // Each call appends a fresh element to the inherited xmlDocument and returns it, so a
      // wrapper such as TextDestinationReferenceImpl.toXML can nest it.
      xmlDocument.addElement(theTextReferenceElement);
      return theTextReferenceElement;
   }
}
