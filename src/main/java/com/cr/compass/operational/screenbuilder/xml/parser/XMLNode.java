package com.cr.compass.operational.screenbuilder.xml.parser;

import java.util.ArrayList;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Provides easy access to attribute and element values as well as elements.
 * This version currently only returns the first occurence of an element.
 * 
 */
public abstract class XMLNode {

  /**
   * Retrieves the attribute value from the XML.
   * 
   * @param node the node to search
   * @param attributeName the name of the attribute to search for
   * @return String the value of the attribute as a string
   */
  public static final String getAttributeValue(Node node, String attributeName) {
    // The catch returns null for any NullPointerException, for example when a non-element node has
    // a null attribute map.
    try {
      if (node == null)
        return null;

      NamedNodeMap attribMap = node.getAttributes();
      Node tmp = attribMap.getNamedItem(attributeName);
      if (tmp == null)
        return null;
      return tmp.getNodeValue();
    } catch (NullPointerException e) {
      return null;
    }
  }

  /**
   * Retrieves the attribute value from the XML.
   * 
   * @param node the node to search
   * @param attributeName the name of the attribute to search for
   * @param defaultValue a default value if the attribute is not found or not a number
   * @return int the value of the attribute as an int
   */
  public static final int getAttributeValue(Node node, String attributeName, int defaultValue) {
    try {
      if (node == null)
        return defaultValue;
      NamedNodeMap attribMap = node.getAttributes();
      Node element = attribMap.getNamedItem(attributeName);
      if (element == null)
        return defaultValue;

      // A non-numeric or out-of-range value such as "12a" throws NumberFormatException, and the
      // catch turns that into defaultValue.
      return Integer.parseInt(element.getNodeValue());
    } catch (Exception e) {
      return defaultValue;
    }
  }

  public static final String getAttributeValue(Node node, String attributeName, String defaultValue) {
    try {
      if (node == null)
        return defaultValue;
      NamedNodeMap attribMap = node.getAttributes();
      Node element = attribMap.getNamedItem(attributeName);
      if (element == null)
        return defaultValue;

      return element.getNodeValue();
    } catch (Exception e) {
      return defaultValue;
    }
  }

  public static final boolean getAttributeValue(Node node, String attributeName, boolean defaultValue) {
    try {
      if (node == null) {
        return defaultValue;
      }
      NamedNodeMap attribMap = node.getAttributes();
      Node element = attribMap.getNamedItem(attributeName);
      if (element == null) {
        return defaultValue;
      }

      // Only "true", with any casing, gives true. Any other present value, such as "yes", gives
      // false, not defaultValue.
      return new Boolean(element.getNodeValue()).booleanValue();
    } catch (Exception e) {
      return defaultValue;
    }
  }

  /**
   * This method will find a child element with the specified name from the node. Returns the first one found. If the
   * node itself is an element with that name, the node is returned.
   * 
   * @param node
   * @param name
   */
  public static final Node getElement(Node node, String name) {

    // A null node throws NullPointerException. Only direct children are searched, not
    // grandchildren.
    if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(name))
      return node;

    NodeList children = node.getChildNodes();
    int len = children.getLength();

    Node match = null;

    for (int i = 0; i < len; i++) {

      if (children.item(i).getNodeType() == Node.ELEMENT_NODE && children.item(i).getNodeName().equals(name)) {
        match = children.item(i);
        break;
      }
    }
    return match;
  }

  public static final ArrayList<Node> getElements(Node node, String name) {
    NodeList children = node.getChildNodes();

    ArrayList<Node> aList = new ArrayList<Node>();
    int len = children.getLength();
    for (int i = 0; i < len; i++) {
      if (children.item(i).getNodeType() == Node.ELEMENT_NODE && children.item(i).getNodeName().equals(name)) {
        aList.add(children.item(i));
      }
    }
    return aList;
  }

  /**
   * Depth-first search over nested "group" elements. A group without a "name" attribute makes
   * equals throw NullPointerException.
   */
  public static final Node getGroupByName(Node parent, String id) {
    ArrayList<Node> groups = getElements(parent, "group");

    for (Node tmp : groups) {

      if (getAttributeValue(tmp, "name").equals(id))
        return tmp;

      if (getElements(tmp, "group").size() > 0) {
        Node returnNode = getGroupByName(tmp, id);

        if (returnNode != null)
          return returnNode;
      }
    }

    return null;
  }

  public static final Node getInformationElement(Node node) {
    return getElement(node, "information");
  }

  /**
   * Checks the questions of each group first, then recurses into that group's subgroups before
   * moving to the next sibling group. A question without an "id" throws NullPointerException.
   */
  public static final Node getQuestionByID(Node parent, String id) {
    ArrayList<Node> groups = getElements(parent, "group");

    for (Node tmp : groups) {

      ArrayList<Node> questions = getElements(tmp, "question");

      for (Node tmpQuestion : questions) {

        if (getAttributeValue(tmpQuestion, "id").equals(id))
          return tmpQuestion;
      }

      Node returnNode = getQuestionByID(tmp, id);

      if (returnNode != null)
        return returnNode;

    }

    return null;

  }

  public static final Node getScreenElement(Node node) {

    Node response = getElement(node, "response");
    // If there is no "response" child, getElement(null, ...) throws NullPointerException.
    Node screen = getElement(response, "screen");

    return screen;
  }

  public static final Node getValue(Node node, String questionID, String tag) {
    Node question = getQuestionByID(node, questionID);

    // An unknown questionID or tag passes null on, which throws NullPointerException.
    Node target = getElement(question, tag);

    return getElement(target, "value");

  }

  public static final ArrayList<Node> getValues(Node node, String questionID, String tag) {
    Node question = getQuestionByID(node, questionID);

    Node target = getElement(question, tag);

    return getElements(target, "value");
  }

}
