package com.cr.compass.operational.screenbuilder.xml.sdf.widgets.misc;

import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.WidgetImpl;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Button read from a "button" element: its command name plus whether it is the form's default
 * button.
 */
public class ButtonWidgetImpl extends WidgetImpl implements ButtonWidget  {
    private String name;   // name of the command associated with the button
    private boolean isDefault = false; // is this the default button for the form

    /**
     * Leaves name null and the default flag false until init or the setters are called.
     */
    public ButtonWidgetImpl () {}

    // attributes of button
    //  name=name_of_action event name. field name, data dictionary attribute name, scroll list name.
    //  default=boolean_default, default false
    public ButtonWidgetImpl (Node element) {
        super(element);
        // Runs after the base constructor, so this class's attributes are read after the common
        // widget ones.
        init (element);
    }

    /**
     * Static method to create the correct implementation of Button interface on behalf of other widgets.     
     *
     * @param abs XML for the button      
     *
     * @return Implementation of the Button interface, encapsulating the abs
     */
    public static ButtonWidget create(Node abs) {
        return new ButtonWidgetImpl(abs);
    }

    public String getName () {
        return name;
    }

    /**
     * Final so the constructor's call cannot reach an override that sees unset subclass fields.
     */
    public final void init(Node element) {
        super.init(element);
        // A missing "name" attribute leaves name as whatever XMLNode returns for an absent
        // attribute.
        name = XMLNode.getAttributeValue   (element, "name");
        // An absent "default" attribute means not the default button.
        isDefault = XMLNode.getAttributeValue(element, "default", false);
    }

    public boolean isDefault () {
        return isDefault;
    }

    /**
     * Test entry point: loads the file named in argv[0] and prints the button found under two
     * nested "group" elements.
     */
    public static void main(String[] argv) {
        DomParser dp = new DomParser(true, true);
        String filename = argv[0];
        Document doc  = dp.getDom(filename);
        // Takes the second top-level child, so the file's layout must put the root element there.
        Node root = doc.getChildNodes().item(1);
        Node group1 = XMLNode.getElement(root, "group");
        Node group2 = XMLNode.getElement(group1, "group");
        Node group  = XMLNode.getElement(group2, "button");
        ButtonWidget obj = new ButtonWidgetImpl(group);
        System.out.println(obj);
    }

    public void setDefault(boolean flag) {
        isDefault = flag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String toString () {
        return "name = " + name + "\n\t" + super.toString();
    }
}
