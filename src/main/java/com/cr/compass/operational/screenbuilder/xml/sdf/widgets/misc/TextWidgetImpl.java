package com.cr.compass.operational.screenbuilder.xml.sdf.widgets.misc;

import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.WidgetImpl;

import org.w3c.dom.Node;

/**
 * Label read from a "text" element with "text" and "optimizeWidth" attributes.
 */
public class TextWidgetImpl extends WidgetImpl implements TextWidget {
    private String text; // text of the label
    private boolean optimizeWidth;


    /**
     * Leaves text null and optimizeWidth false, unlike the XML default of true.
     */
    public TextWidgetImpl() {}

   /**
      * Implementation of text label. Attributes of text
      * <ul>
      * <li> <b>text</b>=String
      * <li> <b>optimizeWidth</b> = boolean_value, optional, default true
    * </ul>
    * @see Widget
    */
    public TextWidgetImpl (Node element) { 
        super(element);
        init (element); 
    }

    /**
     * Static method to create the correct implementation of Text interface on behalf of other widgets.     
     *
     * @param abs XML for the text      
     *
     * @return Implementation of the Text interface, encapsulating the abs
     */
    public static TextWidget create(Node abs) {
        return new TextWidgetImpl(abs);
    }

    public String getText () {
        return text;
    }

    /**
     * Final because the constructor calls it before any subclass could be initialised.
     */
    public final void init (Node element) { 
        super.init(element); 
        text = XMLNode.getAttributeValue   (element, "text"); 
        // Defaults to true when the attribute is absent, matching the class documentation.
        optimizeWidth = XMLNode.getAttributeValue (element, "optimizeWidth", true);
    } 

    public boolean isOptimizeWidth () {
        return optimizeWidth;
    }

    /**
     * Test entry point: prints the first "text" element under the first "group" of the file in
     * argv[0].
     */
    public static void main(String[] argv) {
        DomParser dp = new DomParser(true, true);
        String filename = argv[0];
        org.w3c.dom.Document doc  = dp.getDom(filename);
        // Assumes the root element is the second child of the document node.
        Node root = doc.getChildNodes().item(1);
        Node group1 = XMLNode.getElement(root, "group");
        Node group2 = XMLNode.getElement(group1, "text");
        TextWidget obj = new TextWidgetImpl(group2);
        System.out.println(obj);
    }

    public void setOptimizeWidth (boolean optimize) {
        this.optimizeWidth = optimize;
    }

    public void setText(String newText) {
        text = newText;
    }

    public String toString() {
        return ("text = " + text +
                "\n" + 
                super.toString());
    }

}
