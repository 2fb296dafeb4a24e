/*
 * Models one button of a button row. init reads the id, name, isSeparator and default attributes
 * and wraps the appearance child via AppearanceImpl.create, and the constructor runs init
 * immediately. The class implements Item, so buttons sit in the same lists as navigation items.
 * Position is not stored: getPosition returns null and setPosition ignores its argument. Unlike
 * ItemImpl, no child elements are read as sub-items; the list exists only when init is given null
 * or setSubItems supplies one.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf.navigation;

import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Appearance;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.AppearanceImpl;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Position;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
* Represents button element
* 
* Element <b>button</b> contains attributes id, name, default 
*           and element <b>appearance</b>
* 
* 
*/
public class ButtonImpl implements Item {
    /**
     *<b>ID</b>
     */
    private String id;

    /**
     * <b>name</b>
     */
    private String name;

    /**
     * <b>default</b> default, non-default
     */
    private boolean isDefault = false;


    private boolean separator = false;

    private ArrayList<Item> subItems;
    private Appearance appearance;

    /**
     * @param node Node to initialize fields
     */
    public ButtonImpl(Node node) {

        init(node);
    }

    /**
     *         
     *         Add button to subItems array
     *     
     * @param newItem newItem to add to item
     */
    public void addSubItem(Item newItem) {
        // subItems must be non-null here: call setSubItems first, unless init was given null.
        subItems.add(newItem);
    }

    public static Item create(Object object) {
        // The argument must be a Node or null; any other type makes the cast throw
        // ClassCastException.
        return new ButtonImpl((Node)object);
    }

    public Appearance getAppearance() { return this.appearance; }

    public String getID() { return id; }

    public String getName() { return name; }

    public Position getPosition() { return null; }

    public void setPosition(Position position) {
    }

    public ArrayList<Item> getSubItems() { return subItems; }

    /**
     * @param object Node to initialize fields
     */
    public final void init(Object object) {

        Node node = (Node)object;
        if (node != null) {

            this.id = XMLNode.getAttributeValue(node, "id");
            this.name = XMLNode.getAttributeValue(node, "name");
            
            String separatorValue = XMLNode.getAttributeValue(node, "isSeparator");
            // Boolean.valueOf is true only for "true" in any case, so "yes", "1" or a missing
            // attribute all give false.
            this.separator = Boolean.valueOf(separatorValue).booleanValue();
            
            // The default flag comes from the default attribute, with false passed as the
            // fallback.
            this.isDefault = XMLNode.getAttributeValue(node, "default", false);
            this.appearance = AppearanceImpl.create(XMLNode.getElement(node, "appearance"));

        } else {

            this.id = null;
            this.name = null;
            this.separator = false;
            this.isDefault = false;
            this.appearance = AppearanceImpl.create(null);
            // Only this branch creates the sub-item list.
            this.subItems = new ArrayList<Item>();

        }
    }

    public boolean isDefault() { return isDefault; }

    public boolean isSeparator() { return this.separator; }

    public static void main(String[] args) {

        DomParser parser = new DomParser(true, true);

        Document xmlDoc = parser.getDom(args[0]);
        Node node = xmlDoc.getChildNodes().item(1);

        Node navNode = XMLNode.getElement(node, "navigation");

        ArrayList nodes = XMLNode.getElements(navNode, "item");

        // main reads the first item element under navigation as an ItemImpl; if there are no item
        // elements, get(0) throws IndexOutOfBoundsException.
        ItemImpl navigation = new ItemImpl((Node)nodes.get(0));
        System.out.println(navigation);

    }

    public void setAppearance(Appearance appearance) { this.appearance = appearance; }

    public void setDefault(boolean isDefault) { this.isDefault = isDefault; }
    
    public void setID(String id) { this.id = id; }

    public void setName(String name) { this.name = name; }

    public void setSeparator(boolean separator) { this.separator = separator; }

    public void setSubItems(ArrayList<Item> array) { this.subItems = array; }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("\n" + "id" + " = " + this.id + "\n");
        sb.append("name" + " = " + this.name + "\n");
        // The separator flag and the appearance are not printed.
        sb.append("default" + " = " + this.isDefault);

        return sb.toString();
    }
}
