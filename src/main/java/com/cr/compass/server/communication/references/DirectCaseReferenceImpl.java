/*
 * Keeps a case inline as an XML string instead of pointing to storage. Building from a node or a
 * string extracts the Case element under directCaseReference and serializes it with XMLWriter. The
 * getters and setters of both interface method pairs read and write that same single field. toXML
 * embeds it as the content of a pretty-printed directCaseReference element appended to the
 * inherited document.
 */
package com.cr.compass.server.communication.references;

import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLWriter;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;
import com.cr.compass.server.communication.XmlObjectMap;
import com.cr.compass.util.ecs.RexXML;

import org.apache.ecs.StringElement;
import org.w3c.dom.Node;

public class DirectCaseReferenceImpl
	extends AbstractXmlObjectMapper
	implements DirectCaseReference {
	private String caseDescription;
public DirectCaseReferenceImpl() {
	super();	
}
public DirectCaseReferenceImpl(String aString){
	super();
	fromXMLString(aString);
}
public DirectCaseReferenceImpl(Node node) {
	super();	
	// Expects the node to contain a directCaseReference element holding a Case element; only that
	// Case subtree is kept.
	caseDescription = XMLWriter.writeToString(XMLNode.getElement(XMLNode.getElement(node,"directCaseReference"),"Case"));
}
public void fromXMLString(String anXmlString){
	Node rootNode;
	
	rootNode = getDomParser().getDom(anXmlString);
	rootNode = XMLNode.getElement(rootNode,"directCaseReference");
	caseDescription = XMLWriter.writeToString(XMLNode.getElement(rootNode,"Case"));
}
/**
 * @return String
 */
public String getXmlCaseDescription() {
	// Delegates to getXmlDescription, so both getters return the same field.
	return getXmlDescription();
}
/**
 * @return String
 */
public String getXmlDescription() {
	return caseDescription;
}
/**
 * @param args java.lang.String[]
 */
public static void main(String[] args) {
	String theXml = FileSystemUtil.fileToString("T:\\Restruct\\Sample\\Screenbuilder\\Screens\\",args[0], "xml");
	XmlObjectMap dcRef = new DirectCaseReferenceImpl(theXml);
	dcRef.toXML();
	System.out.println(dcRef.toXMLString());
}
/**
 * @param newCaseDescription String
 */
public void setXmlCaseDescription(String newCaseDescription) {
	caseDescription = newCaseDescription;
}
/**
 * @param newDescription String
 */
public void setXmlDescription(String newDescription) {
	setXmlCaseDescription(newDescription);
}
public RexXML toXML() {
	RexXML aNode = new RexXML("directCaseReference");
	aNode.addElement(new StringElement(caseDescription));
	xmlDocument.addElement(aNode);
	aNode.setPrettyPrint(true);
	return aNode;
}
}
