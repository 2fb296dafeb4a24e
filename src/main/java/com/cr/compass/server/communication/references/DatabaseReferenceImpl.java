/*
 * Holds a case's database key as two string attributes, id and subId, and maps it to and from a
 * databaseReference element. The attributes come from a DOM node, from an XML string parsed by the
 * inherited parser, or from setters. toXML writes both back as attributes and appends the element
 * to the inherited document that toXMLString prints.
 */
package com.cr.compass.server.communication.references;

import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;
import com.cr.compass.server.communication.XmlObjectMap;
import com.cr.compass.util.ecs.RexXML;

import org.w3c.dom.Node;

public class DatabaseReferenceImpl
	extends AbstractXmlObjectMapper
	implements DatabaseReference {

	private String id;
	private String subId;

public DatabaseReferenceImpl() {
	super();
	createProlog("databaseReference");		
}
public DatabaseReferenceImpl(String aString){
	super();
	createProlog("databaseReference");			
	fromXMLString(aString);
}
public DatabaseReferenceImpl(Node node) {
	super();
	createProlog("databaseReference");			
	// Reads the attributes straight from the given node, so the caller must pass the
	// databaseReference element itself, unlike fromXMLString, which searches for it.
	id = XMLNode.getAttributeValue(node, "id");
	subId = XMLNode.getAttributeValue(node, "subId");
}
public void fromXMLString(String anXmlString){
	Node rootNode;
	
	rootNode = getDomParser().getDom(anXmlString);
	rootNode = XMLNode.getElement(rootNode,"databaseReference");
	id = XMLNode.getAttributeValue(rootNode, "id");
	subId = XMLNode.getAttributeValue(rootNode, "subId");
}
/**
 * @return String
 */
public String getID() {
	return id;
}
/**
 * @return String
 */
public String getSubId() {
	return subId;
}
/**
 * Loads the XML file named by the first argument from a fixed directory and prints the parsed
 * reference re-serialized.
 */
public static void main(String[] args) {
	String theXml = FileSystemUtil.fileToString("T:\\Restruct\\Sample\\Screenbuilder\\Screens\\",args[0], "xml");
	XmlObjectMap dbRef = new DatabaseReferenceImpl(theXml);
	dbRef.toXML();
	System.out.println(dbRef.toXMLString());
}
/**
 * @param newId String
 */
public void setID(String newId) {
	id = newId;
}
/**
 * @param newSubId String
 */
public void setSubId(String newSubId) {
	subId = newSubId;
}
public RexXML toXML() {
	//generate the root node
	RexXML rootNode = new RexXML("databaseReference");
	rootNode.addXMLAttribute("id", id);
	rootNode.addXMLAttribute("subId", subId);
	xmlDocument.addElement(rootNode);
	return rootNode;
}
}
