/*
 * Models a tagged value element. Its id and value come from the inherited init, and toXML writes
 * them back as a value element. Every constructor calls createProlog with "value". The string
 * constructor then parses the text and passes the value element it finds to init. The unit never
 * comes from XML, because init clears it, so only setUnit supplies one.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf.literals;

import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class TaggedValueImpl extends AbstractValue implements TaggedValue {
private Unit unit = null;

public TaggedValueImpl()
{ 
     createProlog("value");
}

public TaggedValueImpl(String xmlString)
{
    createProlog("value");
    fromXMLString(xmlString);
}

public TaggedValueImpl(Node node)
{
    super(node);
    createProlog("value");
}

public static TaggedValue create(Node node) {
    return new TaggedValueImpl(node);
}

/**
* @param xmlString XML text containing a value element
*/
public void fromXMLString(String xmlString)
{
    DomParser parser = getDomParser();
    
    Document doc = parser.getDom(xmlString);
    Node node  = XMLNode.getElement(doc, "value");
    
    init(node);
}

public Unit getUnit()
{
    return unit;
}

/**
* @param node init fields
*/
public final void init(Node node)
{
    super.init(node);
    // This runs after super.init, so a re-init also drops any unit that was set earlier.
    unit = null;
}

public void setUnit(Unit unit)
{
    this.unit = unit;
}

public String toString()
{
    return "TaggedValue = " + super.toString() +
                " " + unit;
                
}

public RexXML toXML()
{
    RexXML tagValue = new QuoteSafeXML("value");
    tagValue.setPrettyPrint(true);
    
    // If id or value is missing, no attributes are added, but the bare element is still appended
    // to xmlDocument, once per call.
    if ( getID() != null && getValue() != null)
    {
        tagValue.addXMLAttribute("id", getID());
        tagValue.addXMLAttribute("value", getValue());
        
        if ( getUnit() != null )
            tagValue.addXMLAttribute("unit", unit.getID());
        
    }
    
    xmlDocument.addElement(tagValue);
    
    return tagValue;
}
}
