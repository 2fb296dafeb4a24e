/*
 * Turns a button-row element into a Navigation whose items are ButtonImpl objects built from its
 * button children, with the rendering hint fixed to "buttonRow".
 */
package com.cr.compass.operational.screenbuilder.xml.sdf.navigation;

import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Node;

public class ButtonRowImpl extends NavigationImpl {

    public ButtonRowImpl(Node node) {
        // NavigationImpl's constructor already calls init, which dispatches to this override. So
        // init runs twice, and the second pass replaces items with a fresh list.
        super(node);
        init(node);    
    }
    
    public static Navigation create(Node node) {
        return new ButtonRowImpl(node);
    }
    
    /**
     * Initialized node fields
     * @param node Node node to get initial values
     */
    public void init(Node node) {
      
        if (node != null) {
          this.id = XMLNode.getAttributeValue(node, "id");
          this.name = XMLNode.getAttributeValue(node, "name");                
          this.renderingHint = "buttonRow"; // must override default rendering hint
        
          items = new ArrayList<Item>();
            
          ArrayList nodes = XMLNode.getElements(node, "button");
          Item item = null;
        
          for (Iterator itm_iterator = nodes.iterator(); itm_iterator.hasNext(); ) {
            item = ButtonImpl.create(itm_iterator.next());
            items.add(item);
          }

        }
        else {
    
          this.id = null;
          this.name = null;
          // Unlike the node branch, a null node leaves the hint null.
          this.renderingHint = null;
          items = new ArrayList<Item>();
      }
  }

}
