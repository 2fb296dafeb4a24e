/*
 * Serializes a DOM tree as indented XML text to a PrintWriter, recursing from a node through its
 * children. Only document, document type and element nodes are written; text, comments and any
 * other node type are skipped with a note on standard error, so element text content is not in the
 * output. The static helpers build a writer over a StringWriter and set the encoding and
 * standalone values used in the XML declaration.
 */
package com.cr.compass.operational.screenbuilder.xml.parser;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XMLWriter {
  PrintWriter out;
  String encoding;
  boolean standalone;
  String delim = "\"";

  public XMLWriter(PrintWriter out) {
    this.out = out;
  }

  public void close() {
    out.close();
  }

  // Quote the special characters in s.
  String fixup(String s) {
    // Escapes the five XML special characters, so a<b & 'c' becomes a&lt;b &amp; &apos;c&apos;;
    // only attribute values pass through here.
    StringBuilder sb = new StringBuilder();
    int len = s.length();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);

      switch (c) {
        case '<':
          sb.append("&lt;");
          break;
        case '>':
          sb.append("&gt;");
          break;
        case '&':
          sb.append("&amp;");
          break;
        case '\'':
          sb.append("&apos;");
          break;
        case '\"':
          sb.append("&quot;");
          break;
        default:
          sb.append(c);
      }
    }
    return sb.toString();
  }

  public void write(Node node) {
    write(node, "");
  }

  public void write(Node node, String indent) {
    switch (node.getNodeType()) {
      case Node.DOCUMENT_NODE:
        Document doc = (Document) node;
        out.print(indent + "<?xml version=" + delim + "1.0" + delim);
        if (encoding != null)
          out.print(" encoding=" + delim + encoding + delim);
        out.print(" standalone=" + delim + (standalone ? "yes" : "no") + delim);
        out.println("?>");
        for (Node child = doc.getFirstChild(); child != null; child = child.getNextSibling())
          write(child, indent);
        break;
      case Node.DOCUMENT_TYPE_NODE:
        DocumentType doctype = (DocumentType) node;
        // Always writes the SYSTEM form without indent; any public id or internal subset is not
        // written.
        out.println("<!DOCTYPE " + doctype.getName() + " SYSTEM " + delim + doctype.getSystemId() + delim + ">");
        break;
      case Node.ELEMENT_NODE:
        Element elem = (Element) node;
        out.print(indent + "<" + elem.getTagName());
        NamedNodeMap attrs = elem.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
          Node attr = attrs.item(i);
          out.print(" " + attr.getNodeName() + "=" + delim + fixup(attr.getNodeValue()) + delim);
        }
        // The count includes non-element children, so an element holding only text gets separate
        // open and close tags with nothing between; each level adds four spaces of indent.
        if (elem.getChildNodes().getLength() > 0) {
          out.println(">");
          String newIndent = indent + "    ";
          for (Node child = elem.getFirstChild(); child != null; child = child.getNextSibling())
            write(child, newIndent);
          out.println(indent + "</" + elem.getTagName() + ">");
        }
        else {
          out.println(" />");
        }
        break;

      default:
        System.err.println("Ignoring node: " + node.getClass().getName());
    }
  }

  public static String writeToString(Document doc, String enc) {
    // Marks the document standalone only when it has no DOCTYPE.
    return writeToString(doc, enc, doc.getDoctype() == null);
  }

  public static String writeToString(Document doc, String enc, boolean stand) {
    StringWriter out = new StringWriter();
    XMLWriter writer = new XMLWriter(new PrintWriter(out));
    writer.encoding = enc;
    writer.standalone = stand;
    writer.write(doc);
    return out.toString();
  }

  public static String writeToString(Node node) {
    StringWriter out = new StringWriter();
    XMLWriter writer = new XMLWriter(new PrintWriter(out));
    // Writing a non-document node skips the declaration, so encoding and standalone are unused
    // here.
    writer.write(node, "");
    return out.getBuffer().toString();
  }

}
