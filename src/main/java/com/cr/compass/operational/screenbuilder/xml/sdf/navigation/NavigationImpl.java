/*
 * Reads a navigation container element into id, name, renderingHint and a list of Item objects,
 * one ItemImpl per item element found under it. The constructor delegates to the overridable init,
 * so a subclass such as ButtonRowImpl substitutes its own parsing. The fields are protected so
 * that such an override can set them. toString prints the id and name followed by every item's
 * text in one braces block. main prints the navigation element below the document's second child
 * node.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf.navigation;

import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class NavigationImpl implements Navigation {
    protected String id;
    
    protected String name;
    
    protected String renderingHint;
    
    protected ArrayList<Item> items;        
    
    /**
     * @param node Node to initialize fields
     */
    public NavigationImpl(Node node) {
        
        // Because the overridable init is called from the constructor, a subclass override runs
        // before the subclass constructor body.
        init(node);
    }
    
    public static Navigation create(Node node) {
        return new NavigationImpl(node);
    }    
    
    public String getID() {
        return id;
    }
    
    public ArrayList<Item> getItems() {
        return items;
    }
    
    public String getName() {
        return name;
    }
    
    public String getRenderingHint() {
        return renderingHint;
    }
    
    /**
     * Initialized node fields
     * 
     * @param node Node node to get initial values
     */
    public void init(Node node) {
        
        if (node != null) {
            this.id = XMLNode.getAttributeValue(node, "id");
            this.name = XMLNode.getAttributeValue(node, "name");                
            // The hint is taken straight from the attribute; ButtonRowImpl sets "buttonRow"
            // instead.
            this.renderingHint = XMLNode.getAttributeValue(node, "renderingHint");        
            
            items = new ArrayList<Item>();
            
            ArrayList nodes = XMLNode.getElements(node, "item");
            Item item = null;
            
            for (Iterator itm_iterator = nodes.iterator(); itm_iterator.hasNext(); ) {            
                // Each ItemImpl reads its own nested item elements, so the whole tree is built
                // here.
                item = ItemImpl.create((Node)itm_iterator.next());
                items.add(item);
            }        
        } else {
            
            this.id = null;
            this.name = null;
            this.renderingHint = null;
            // init never leaves items null, and toString relies on this when it iterates.
            items = new ArrayList<Item>();
            
        }
        
    }
    
    public static void main(String[] args) {
        
        DomParser parser = new DomParser(true, true);
        
        Document xmlDoc = parser.getDom(args[0]);
        Node node = xmlDoc.getChildNodes().item(1);
        
        Node navNode = XMLNode.getElement(node, "navigation");
        
        NavigationImpl navigation = new NavigationImpl(navNode);
        System.out.println(navigation);
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        StringBuffer itemsText = new StringBuffer();
        
        itemsText.append("all items = {");
        // Items are joined with no separator, because each item's text already starts with a
        // newline.
        for (Iterator itm_iterator = items.iterator(); itm_iterator.hasNext();) {
            
            itemsText.append(((Item)itm_iterator.next()).toString());
        }
        
        itemsText.append("}");
        
        sb.append("id" + " = " + this.id + "\n");
        sb.append("name" + " = " + this.name + "\n");
        sb.append(itemsText);
        
        return sb.toString();
        
    }
}
