/*
 * Builds a unit from a unit element. init copies the id and name attributes and wraps the
 * appearance child with AppearanceImpl.create, and the constructor runs init at once. toString
 * prints the id, the name and the appearance. main parses the first argument, takes the document's
 * second child node and prints one unit for each unit element found under it.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf.literals;

import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
* Represents Unit element
* 
* Element <b>unit</b> contains attributes id, name and element <b>appearance</b>
* 
* 
*/
public class UnitImpl implements Unit {
  /**
   *<b>ID</b>
   */
  private String id = null;

  /**
   * <b>name</b>
   */
  private String name = null;

  /**
   * This value is replaced in every construction, since the constructor always runs init.
   */
  private Appearance appearance = new AppearanceImpl(null);

  /**
   * @param node Node to initialize node
   */
  public UnitImpl(Node node) { init(node); }

  public static Unit create(Node node) { return new UnitImpl(node); }

  public Appearance getAppearance() { return appearance; }

  public String getID() { return id; }

  public String getName() { return name; }

  /**
   * @param node Node to initialize fields
   */
  public final void init(Node node) {

    if (node != null) {
      this.appearance = AppearanceImpl.create(XMLNode.getElement(node, "appearance"));
      this.id = XMLNode.getAttributeValue(node, "id");
      this.name = XMLNode.getAttributeValue(node, "name");

    } else {
      // A null node leaves all three fields null, including appearance.
      this.id = null;
      this.name = null;
      this.appearance = null;
    }

  }

  public static void main(String[] args) {

    DomParser parser = new DomParser(true, true);

    Document xmlDoc = parser.getDom(args[0]);
    Node node = xmlDoc.getChildNodes().item(1);

    ArrayList nodes = XMLNode.getElements(node, "unit");

    // Each matched node becomes its own UnitImpl; the list is raw, so the cast to Node is needed.
    for (Iterator itm_iterator = nodes.iterator(); itm_iterator.hasNext();) {

      Unit newUnit = new UnitImpl((Node)itm_iterator.next());

      System.out.println(newUnit);
    }

  }

  public void setAppearance(Appearance appearance) { this.appearance = appearance; }

  public void setID(String id) { this.id = id; }

  public void setName(String name) { this.name = name; }

  public String toString() {
    StringBuffer sb = new StringBuffer();

    sb.append("id" + " = " + this.id + "\n");
    sb.append("name" + " = " + this.name + "\n\t");

    // This needs a non-null appearance.
    sb.append(this.appearance.toString() + "\n");

    return sb.toString();
  }
}
