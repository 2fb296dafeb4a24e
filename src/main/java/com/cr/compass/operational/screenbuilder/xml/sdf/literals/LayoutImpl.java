/*
 * Groups the Dimension, Position and Appearance of a component, each built through its create
 * method from the like-named child of a layout node. The setters can replace any of the three
 * parts, and toString prints them only when all three are set.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf.literals;

import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 <BR>Description: Abstracts layout tag in the screen definition file.
 <BR>Name: LayoutImpl.java
 <BR>
 */

public class LayoutImpl implements Layout
{
    private Dimension dimension;
    private Position position;
    private Appearance appearance;

    public LayoutImpl(Node element)
    {
        init(element);
    }

    public static Layout create(Node element)
    {
        return new LayoutImpl(element);
    }

    public Appearance getAppearance()
    {
        return appearance;
    }
    public Dimension getDimension()
    {
        return dimension;
    }
    public Position getPosition()
    {
        return position;
    }
    public final void init(Node element)
    {
        // Should a lookup yield null, that part's init falls back to its defaults rather than
        // failing.
        dimension = DimensionImpl.create(XMLNode.getElement(element,
                "dimension"));
        position = PositionImpl.create(XMLNode.getElement(element,
                "position"));
        appearance = AppearanceImpl.create(XMLNode.getElement(element,
                "appearance"));

    }
    /**
     * Reads the file named by args[0], takes the document's second child node, walks group then
     * text to its layout child and prints the result.
     */
    public static void main(String[] args)
    {
        Layout l = null;
        DomParser d = new DomParser(true, true);
        Document doc = d.getDom(args[0]);
        Node element = doc.getChildNodes().item(1);

        element = XMLNode.getElement(element, "group");
        element = XMLNode.getElement(element, "text");

        l = new LayoutImpl(XMLNode.getElement(element, "layout"));
        System.out.println(l);
    }
    public void setAppearance(Appearance appearance)
    {
        this.appearance = appearance;
    }
    public void setDimension(Dimension dimension)
    {
        this.dimension = dimension;
    }
    public void setPosition(Position position)
    {
        this.position = position;
    }
    public String toString()
    {

        String result = "";
        // Any missing part, e.g. after setPosition(null), yields an empty string.
        if (dimension == null || position == null || appearance == null)
        {

        }
        else
        {
            // One line per part, each after a tab.
            result = "layout\n" + "\t" + dimension.toString() + "\n" + "\t"
                + position.toString() + "\n" + "\t"
                + appearance.toString();
        }

        return result;
    }
}
