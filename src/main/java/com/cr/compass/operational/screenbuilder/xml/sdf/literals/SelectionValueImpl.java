/*
 * Extends the id and value of AbstractValue with column, row, selected, icon, type and key, all
 * read from the same value element. init first lets AbstractValue.init read id and value, then
 * reads the extra attributes with fallbacks 0, 0, false, an icon text, Text and true. toXML writes
 * only id and value, with pretty printing on.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf.literals;

import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.util.ecs.QuoteSafeXML;
import com.cr.compass.util.ecs.RexXML;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 <BR>Description: Abstracts selectionValue. Adds column information and marks if the value is selected on the fly for lookup tables and in drill down cases also adds type information.
 <BR>Name: SelectionValueImpl.java
 <BR>
 */
public class SelectionValueImpl extends AbstractValue
    implements SelectionValue
{
    private boolean selected = false;
    private String icon = null;
    private int column;
    private int row;
    private String type;
    private boolean key;

    public SelectionValueImpl()
    {
        super();
        createProlog("value");
	}

	/**
	 * The implicit super() sets up the prolog, then fromXMLString fills every field from the
	 * parsed value element.
	 */
	public SelectionValueImpl(String xmlString)
    {
        createProlog("value");
        this.fromXMLString(xmlString);
	}
    public SelectionValueImpl(Node element)
    {
        // AbstractValue's Node constructor already calls init, which here dispatches to this
        // class; the field initialisers run only after it returns and reset selected and icon to
        // false and null, so init must run again.
        super(element);
        createProlog("value");

        init(element);
    }


    public static SelectionValue create(Node element)
    {
		return (SelectionValue) (new SelectionValueImpl(element));
    }
	
    public void fromXMLString(String xmlString) 
    {
        Document doc = this.getDomParser().getDom(xmlString);
	    Node val = XMLNode.getElement(doc,"value");
	    this.init(val);
    
	}
	public int getColumn()
    {
        return column;
    }
    public String getIcon()
    {
        return icon;
    }
    public int getRow()
    {
        return row;
    }
    public String getType()
    {
        return type;
    }
    public final void init(Node element)
    {
        // Runs first so id and value are set, or cleared for a null node, before the extra fields.
        super.init(element);
        if (element != null)
        {
            column = XMLNode.getAttributeValue(element, "column", 0);
            row = XMLNode.getAttributeValue(element, "row", 0);
            selected = XMLNode.getAttributeValue(element, "selected", false);
            icon = XMLNode.getAttributeValue(element, "icon", "The DefaultIcon URL");
            type = XMLNode.getAttributeValue(element, "type", "Text");
            // A missing key attribute counts as true.
            key = XMLNode.getAttributeValue(element, "key", true);
        }
        else
        {
            column = 0;
            row =  0;
            selected =  false;
            icon = "The DefaultIcon URL";
            type = "Text";
            key = true;

        }
    }
    public boolean isKey()
    {
        return key;
    }
    public boolean isSelected()
    {
        return selected;
    }	
	
	public static void main(String argv[])
	{
	}	
    public void setColumn(int column)
    {
        this.column = column;
    }
    public void setIcon(String icon)
    {
        this.icon = icon;
    }
    public void setKey(boolean key)
    {
        this.key = key;
    }
    public void setRow(int row)
    {
        this.row = row;
    }
    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }
    public void setType(String type)
    {
        this.type = type;
    }
    public String toString()
    {
        // May return null when no value was read.
        return this.getValue();
    }
    /** Returns this object stored as XML.
     */
    public RexXML toXML()
    {
        RexXML xml = new QuoteSafeXML("value");
		xml.setPrettyPrint(true);
	    // column, row, selected, icon, type and key are not written, so reading this output back
	    // through fromXMLString gives their fallbacks, e.g. column 0 and type Text.
	    if(this.getID() != null && this.getValue() != null)
	    {
	        xml.addXMLAttribute("id",this.getID());
	        xml.addXMLAttribute("value",this.getValue());

	    }

	    xmlDocument.addElement(xml);
	    return xml;

    }
}
