/*
 * Builds a tree of navigation items from item elements. The constructor runs init, which reads the
 * id, name, isSeparator and default attributes and the appearance child. init then creates an
 * ItemImpl for every item element XMLNode.getElements finds under the node, so nested items are
 * built recursively at construction. A node marked consistent="false" gets its name prefixed.
 * toString walks the same tree, printing each sub-item inside a SubItems block.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf.navigation;

import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Appearance;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.AppearanceImpl;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Position;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
* Represents item element
* 
* Element <b>item</b> contains attributes id, name, default 
*           and element <b>appearance</b>
* 
* 
*/
public class ItemImpl implements Item {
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
    public ItemImpl(Node node) {

        init(node);
    }

    /**
     * 
     * Add item to subItems array
     * 
     * @param newItem newItem to add to item
     */
    public void addSubItem(Item newItem) {

        // init creates the list in both branches, so this works unless setSubItems passed null.
        subItems.add(newItem);
    }

    public static Item create(Node node) {
        return new ItemImpl(node);
    }

    public Appearance getAppearance() { return this.appearance; }

    public String getID() { return id; }

    public String getName() { return name; }

    public Position getPosition() { return null; }

    public void setPosition(Position position) {
    }

    public ArrayList<Item> getSubItems() { return subItems; }

    /**
     * Initialized node fields
     * 
     * @param node Node node to get initial values
     */
    public final void init(Node node) {

        if (node != null) {

            this.id = XMLNode.getAttributeValue(node, "id");
            this.name = XMLNode.getAttributeValue(node, "name");

            // items marked as not consistent get a "? " prefix
            if ((XMLNode.getAttributeValue(node, "consistent"))  != 
                                                                null &&
                (XMLNode.getAttributeValue(node, "consistent").
                                                    equalsIgnoreCase("false"))) {

                // Example: name="Save" with consistent="FALSE" becomes "? Save"; a null name gives
                // "? null".
                this.name = "? " + this.name;
            }

            // new Boolean(String) is true only for "true" in any case; a missing or other value
            // gives false.
            this.separator = new Boolean(XMLNode.getAttributeValue(node, "isSeparator")).booleanValue();
            this.isDefault = XMLNode.getAttributeValue(node, "default", false);
            this.appearance = AppearanceImpl.create(XMLNode.getElement(node, "appearance"));

            // A fresh list on each init drops the sub-items from any earlier call or addSubItem.
            this.subItems = new ArrayList<Item>();

            ArrayList nodes = XMLNode.getElements(node, "item");

            // The isEmpty check only skips the loop; an item with no item children keeps an empty
            // list.
            if (!nodes.isEmpty()) {
                Item item = null;

                for (Iterator itm_iterator = nodes.iterator(); itm_iterator.hasNext();) {
                    // Each child is built by this same constructor, so the recursion goes as deep
                    // as the elements are nested.
                    item = ItemImpl.create((Node)itm_iterator.next());

                    this.subItems.add(item);
                }
            }

        } else {

            this.id = null;
            this.name = null;
            this.separator = false;
            this.isDefault = false;
            // A null node still yields default fields and an empty sub-item list, which toString
            // needs.
            this.appearance = AppearanceImpl.create(null);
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

        // Only the first item element under navigation is built; get(0) throws
        // IndexOutOfBoundsException if there is none.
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
        StringBuffer subItemsText = new StringBuffer();

        Item subItem = null;
        subItemsText.append("SubItems = {");
        // Example: two leaf sub-items print as "SubItems = {", then each child's text followed by
        // a newline, then "}".
        if (!subItems.isEmpty()) {

            for (Iterator itm_iterator = subItems.iterator(); itm_iterator.hasNext();) {
                subItem = (Item)itm_iterator.next();
                subItemsText.append(subItem.toString() + "\n");
            }
        }
        subItemsText.append("}\n");

        sb.append("\n" + "id" + " = " + this.id + "\n");
        sb.append("name" + " = " + this.name + "\n");
        // The separator flag and the appearance are left out of the printed text.
        sb.append("default" + " = " + this.isDefault + "\n");
        sb.append(subItemsText);

        return sb.toString();
    }
}
