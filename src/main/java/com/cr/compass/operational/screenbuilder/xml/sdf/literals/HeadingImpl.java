/*
 * Holds a table column heading read from the id, name and column attributes of a node; column
 * falls back to 0, and a null node clears id and name.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf.literals;

import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;

import org.w3c.dom.Node;

public class HeadingImpl
implements Heading
{
    private String id;
    private String name;
    private int column;

    /**
     * Only constructor, so every heading is built from a node, which may be null.
     */
    public HeadingImpl(Node element)
    {
        init(element);
    }
    public static Heading create(Node element)
    {
        return new HeadingImpl(element);
    }
    public int getColumn()
    {
        return column;
    }
    public String getID()
    {
        return id;
    }
    public String getName()
    {
        return name;
    }
    /**
     * final because the constructor calls it.
     */
    public final void init(Node element)
    {
        if (element != null)
        {
            this.id = XMLNode.getAttributeValue(element, "id");
            this.name = XMLNode.getAttributeValue(element, "name");
            this.column = XMLNode.getAttributeValue(element, "column", 0);
        }
        else
        {
            this.id = null;
            this.name = null;
            this.column = 0;
        }
    }
    /** Sets the column this heading goes over.
     */
    public void setColumn(int column)
    {
        this.column = column;
    }
    public void setID(String id)
    {
        this.id = id;
    }
    public void setName(String name)
    {
        this.name = name;
    }
    public String toString()
    {
        // A name "Total" over column 2 gives "Total is heading for column 2."; a null name prints
        // as "null".
        return name + " is heading for column " + column + ".";
    }
}
