/*
 * Maps an XML value element, carrying id and value attributes, to an object and back. Every
 * constructor first calls the inherited createProlog with "value". init then copies the two
 * attributes from a DOM node, and fromXMLString parses a string and hands its value element to
 * init. toXML builds a QuoteSafeXML value element and passes it to the inherited xmlDocument, and
 * equality looks only at ids.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf.literals;

import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class AbstractValue extends AbstractXmlObjectMapper implements Value
{
    protected static String EMPTY_STRING = "";
    private String id = null;
    private String value = null;

    public AbstractValue()
    {
        createProlog("value");
    }

    public AbstractValue(String xmlString)
    {
        createProlog("value");
        this.fromXMLString(xmlString);
    }

    public AbstractValue(Node element)
    {
        // this() sets up the prolog before init reads the node's attributes.
        this();
        init(element);
    }

    /**
     * Two values are equal when their ids match, whatever their values; two values without an id
     * are equal. This overloads equals and does not override Object.equals.
     */
    public boolean equals(Value val)
    {
        // val must not be null, since its getID is called in both branches.
        if (this.id == null ? val.getID() == null : this.id.equals(val.getID()))
        {
            return true;
        }
        return false;
    }
    public void fromXMLString(String xmlString)
    {
        Document doc = this.getDomParser().getDom(xmlString);
        Node val = XMLNode.getElement(doc, "value");
        this.init(val);

    }
    public String getID()
    {
        return id;
    }

    public String getValue()
    {
        return value;
    }
    public void init(Node element)
    {
        // A null node clears both fields, so re-initialising from a missing element discards
        // earlier values.
        if (element != null)
        {
            id = XMLNode.getAttributeValue(element, "id");
            value = XMLNode.getAttributeValue(element, "value");
        }
        else
        {
            id = null;
            value = null;
        }
    }
    public void setID(String ID)
    {
        id = ID;
    }
    public void setValue(String value)
    {
        this.value = value;
    }
    public String toString()
    {
        return value;
    }

    public RexXML toXML()
	{
        RexXML xml = new QuoteSafeXML("value");
	
	    // Attributes are written only when both are set; with id "7" and a null value the element
	    // carries no attributes.
	    if( id != null && value != null)
	    {
	        xml.addXMLAttribute("id",id);
	        xml.addXMLAttribute("value",value);	    

	    }	   
    
	    xmlDocument.addElement(xml);
	    return xml;
	}

}
