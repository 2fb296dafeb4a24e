/*
 * Holds a component's width and height in units, read from the width and height attributes, each
 * falling back to 1; a null node gives 1 by 1.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf.literals;

import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;

import org.w3c.dom.Node;

/**
 <BR>Description: Determines the dimensions of the gui components.
 <BR>Name: DimensionImpl.java
 <BR>
 */

public class DimensionImpl
implements Dimension
{
    /**
     * The no-argument constructor keeps these, 1 each.
     */
    private int width = Dimension.DEFAULT_WIDTH;
    private int height = Dimension.DEFAULT_HEIGHT;

    public DimensionImpl()
    {}

    public DimensionImpl(Node element)
    {
        init(element);
    }

    public static Dimension create(Node element)
    {
        return new DimensionImpl(element);
    }
    public int getHeight()
    {
        return height;
    }
    public int getWidth()
    {
        return width;
    }
    /**
     * final because the Node constructor calls it.
     */
    public final void init(Node element)
    {
        if (element != null)
        {
            // An element with only width="3" gives width 3 and height 1.
            this.width = XMLNode.getAttributeValue(element,
                "width", 1);
            this.height = XMLNode.getAttributeValue(element,
                "height", 1);
        }
        else
        {
            this.width = 1;
            this.height = 1;
        }
    }
    /** Set the height.
     */
    public void setHeight(int height)
    {

        this.height = height;
    }
    /** Set the width.
     */
    public void setWidth(int width)
    {
        this.width = width;
    }
    public String toString()
    {
        // E.g. width 3, height 1 prints "dimension : width = 3, height = 1".
        return "dimension : " + "width" + " = " + width + ", "
            + "height" + " = "
            + height;
    }
}
