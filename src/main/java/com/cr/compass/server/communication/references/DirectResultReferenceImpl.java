/*
 * Maps the directResultReference element of the communication XML to and from an object that
 * carries one Result element as a serialized string. Each constructor first calls createProlog
 * with the element name. The String form parses with the inherited DOM parser, the Node form reads
 * from an existing DOM, and both store the Result markup in one field. Setters replace that
 * string, and toXML wraps it back in a directResultReference element. The result destination and
 * result source wrappers in this package build it from a node and reach its string through the
 * DirectResultReference alias methods.
 */
package com.cr.compass.server.communication.references;

import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLWriter;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;
import com.cr.compass.server.communication.XmlObjectMap;
import com.cr.compass.util.ecs.RexXML;

import org.apache.ecs.StringElement;
import org.w3c.dom.Node;

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Class: DirectResultReferenceImpl                                          //
// Description: Class wrapper for the DirectResultReference XML element      //
//              in communiction XML. It is a part of the                     //
//              ResultDestinationReference element and is used to write      //
//              stuff directly into the ResultDestination XML element.       //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
public class DirectResultReferenceImpl
        extends AbstractXmlObjectMapper
        implements DirectResultReference
{

    /**
     * Holds the Result node as text produced by XMLWriter.writeToString, or null when no Result
     * element was found. Every getter, setter and toXML reads or writes this one string.
     */
    private String resultDescription = null;

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: Constructor                                                       //
// Description: Constructor                                                  //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
    public DirectResultReferenceImpl()
    {
        // Only sets up the prolog, so resultDescription stays null until a setter or fromXMLString
        // stores a value; toXML on a fresh object therefore passes null to StringElement.
        createProlog("directResultReference");
    }


///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: Constructor                                                       //
// Description: Constructor 2                                                //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
    public DirectResultReferenceImpl(String theXMLString)
    {
        createProlog("directResultReference");
        // fromXMLString replaces resultDescription entirely with what it parses from the string.
        fromXMLString(theXMLString);
    }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: Constructor                                                       //
// Description: Constructor 3                                                //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
    public DirectResultReferenceImpl(Node node)
    {
        createProlog("directResultReference");
        // Makes two lookups with XMLNode.getElement, first for the directResultReference element
        // from the given node and then for the Result element from that.
        Node resultNode = XMLNode.getElement(
                XMLNode.getElement(node,  "directResultReference"), "Result");

        // Without a Result element the description is reset to null, and getXmlDescription then
        // returns null.
        if (resultNode != null)
        {
            resultDescription = XMLWriter.writeToString(resultNode);
        } else
        {
            resultDescription = null;
        }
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
        Node resultNode;

        // Parses the whole string into a DOM with the inherited parser, then follows the same
        // directResultReference and Result lookups as the Node constructor, so both inputs give
        // the same field value.
        theNode = this.getDomParser().getDom(theXMLString);
        theNode = XMLNode.getElement(theNode, "directResultReference");
        resultNode = XMLNode.getElement(theNode, "Result");

        // A missing Result element gives null; otherwise the Result node is serialized by
        // XMLWriter and kept as a string.
        if (resultNode == null)
        {
            resultDescription = null;
        } else
        {
            resultDescription = XMLWriter.writeToString(resultNode);
        }
    }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: getXmlDescription                                                 //
// Description: Returns the Result element read by the constructor           //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
    public String getXmlDescription()
    {
        // Returns the string last stored by a constructor, fromXMLString or a setter; it is null
        // until one of them stores a value.
        return resultDescription;
    }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: getXmlResultDescription                                           //
// Description: Returns the Result element read by the constructor           //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
    public String getXmlResultDescription()
    {
        // ResultDestinationReferenceImpl and ResultSourceReferenceImpl call this name after
        // casting to DirectResultReference, so it must keep returning the same field as
        // getXmlDescription.
        return getXmlDescription();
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
        XmlObjectMap theResultDestRef = null;

        // Reads the sample file named by the first argument, with an xml extension, builds the
        // object from it, rebuilds the element with toXML and prints the mapped XML text.
        theCase = FileSystemUtil.fileToString("T:\\Restruct\\Sample\\Screenbuilder\\Screens\\", Args[0], "xml");

        theResultDestRef = new DirectResultReferenceImpl(theCase);
        theResultDestRef.toXML();
        System.out.println(theResultDestRef.toXMLString());
    }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: setXmlDescription                                                 //
// Description: Sets the result description to the string                    //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
    public void setXmlDescription(String theResultDescription)
    {
        // The string is stored as given, with no checks, and is later handed to StringElement by
        // toXML.
        this.resultDescription = theResultDescription;
    }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: setXmlResultDescription                                           //
// Description: Sets the result description to the string                    //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
    public void setXmlResultDescription(String theResultDescription)
    {
        // ResultDestinationReferenceImpl.setXmlDescription reaches this object through this name
        // for direct result references, so it must keep delegating to setXmlDescription.
        setXmlDescription(theResultDescription);
    }

///////////////////////////////////////////////////////////////////////////////
//                                                                           //
// Method: toXML                                                             //
// Description: Creates the Direct Result Reference XML                      //
//                                                                           //
///////////////////////////////////////////////////////////////////////////////
    public RexXML toXML()
    {
        // Builds a new element on every call and places the stored string inside it. It then adds
        // the element to the inherited xmlDocument and returns it, so
        // ResultDestinationReferenceImpl.toXML can nest it as a child.
        RexXML theResultDirectReferenceElement = new RexXML("directResultReference");

        theResultDirectReferenceElement.addElement(
                new StringElement(this.resultDescription));

        xmlDocument.addElement(theResultDirectReferenceElement);
        theResultDirectReferenceElement.setPrettyPrint(true);
        return theResultDirectReferenceElement;
    }

}
