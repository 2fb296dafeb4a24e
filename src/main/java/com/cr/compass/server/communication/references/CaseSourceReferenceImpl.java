/*
 * Resolves where a case is read from: the current case, the database, a file, or XML held inline.
 * A constructor or fromXMLString locates the caseSourceReference element, picks its reference
 * child and builds the matching wrapper together with a type code. getXmlDescription then switches
 * on that code to fetch the case text, using the DatabaseCaseManager handed to
 * getCaseXmlDescription for database references. toXML reverses the parse by wrapping the inner
 * reference's element, or an empty currentReference element, in caseSourceReference.
 */
package com.cr.compass.server.communication.references;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;
import com.cr.compass.server.communication.XmlObjectMap;
import com.cr.compass.util.ecs.RexXML;

import org.w3c.dom.Node;

public class CaseSourceReferenceImpl
	extends AbstractXmlObjectMapper
	implements CaseSourceReference {

	/**
	 * Type codes; 3 is skipped, and they differ from the destination's codes (there database is
	 * 0), so the two sets are not interchangeable.
	 */
	public static final int CURRENT           = 0;
	public static final int DATABASE_REFERENCE           = 1;
	public static final int FILE_REFERENCE           = 2;
	public static final int DIRECT_CASE_REFERENCE   = 4;	

	private int type;

	/**
	 * Set by constructCaseReference: null for CURRENT, otherwise a DatabaseReferenceImpl,
	 * FileReferenceImpl or DirectCaseReferenceImpl matching type.
	 */
	private Object caseReference;
	/**
	 * Only set by getCaseXmlDescription; getXmlDescription on a database reference needs it set
	 * first.
	 */
	private DatabaseCaseManager caseDBManager = null;

public CaseSourceReferenceImpl() {	
	super();
	createProlog("caseSourceReference");	
}
public CaseSourceReferenceImpl(String aString){
	super();
	createProlog("caseSourceReference");		
	fromXMLString(aString);
}
public CaseSourceReferenceImpl(Node node) {
	createProlog("caseSourceReference");	
	constructCaseReference(
		getCaseReferenceType(
			XMLNode.getElement(node, "caseSourceReference")));
}
/**
 * Creates the case reference matching the name of the given node.
 */
public void constructCaseReference(Node node) {
	// An element name outside the four handled ones leaves type and caseReference as they were.
	String nodeName = node.getNodeName();
	if (nodeName.equals("currentReference")) {
		caseReference = null;
		type = CURRENT;        
	} else if (nodeName.equals("databaseReference")) {
		caseReference = new DatabaseReferenceImpl(node);
		type = DATABASE_REFERENCE;        
	} else if (nodeName.equals("fileReference")) {
		caseReference = new FileReferenceImpl(node);
		type = FILE_REFERENCE;
	} else if (nodeName.equals("directCaseReference")){
		caseReference = new DirectCaseReferenceImpl(node);
		type = DIRECT_CASE_REFERENCE;
	}
}
public void fromXMLString(String anXmlString){
	Node rootNode;
	
	rootNode = getDomParser().getDom(anXmlString);
	constructCaseReference(getCaseReferenceType(XMLNode.getElement(rootNode, "caseSourceReference")));
}
/**
 * Returns the first reference element found below the root node.
 */
private Node getCaseReferenceType(Node rootNode) {
	Node currentElement = null;

	// Fixed priority: if several reference elements are present, currentReference wins, then
	// databaseReference, fileReference and directCaseReference; null when none is found.
	if (XMLNode.getElement(rootNode, "currentReference") != null) {
		currentElement = XMLNode.getElement(rootNode, "currentReference");
	} else if (XMLNode.getElement(rootNode, "databaseReference") != null) {
		currentElement = XMLNode.getElement(rootNode, "databaseReference");
	} else if (XMLNode.getElement(rootNode, "fileReference") != null) {
		currentElement = XMLNode.getElement(rootNode, "fileReference");
	} else if (XMLNode.getElement(rootNode, "directCaseReference") != null) {
		currentElement = XMLNode.getElement(rootNode, "directCaseReference");
	}

	return currentElement;
}
/**
 * @return String
 */
public String getCaseXmlDescription(DatabaseCaseManager sourceRef) {
	caseDBManager = sourceRef;
	return getXmlDescription();
}
/**
 * @return int
 */
public int getType() {
	return type;
}
/**
 * @return String
 */
public String getSubID() {
	String subID = null;
	// Non-database references have no IDs, so this method and getCaseID return null for them.
	if (caseReference instanceof DatabaseReference){
		subID = ((DatabaseReference)caseReference).getSubId();
	}
	return subID;
}
/**
 * @return String
 */
public String getCaseID() {
	String caseID = null;
	if (caseReference instanceof DatabaseReference){
		caseID = ((DatabaseReference)caseReference).getID();
	}
	return caseID;
}
/**
 * @return String
 */
public String getXmlDescription() {
	String ret = null;
	switch (type) {
		// The current case has no stored description here, so null is returned.
		case CURRENT:
			break;
		case DATABASE_REFERENCE:
			DatabaseReference databaseReference = (DatabaseReference) caseReference;
			ret = caseDBManager.getOneCase(databaseReference.getID(),databaseReference.getSubId());
			break;
		case FILE_REFERENCE:
			FileReference fileReference = (FileReference) caseReference;
			ret =
				FileSystemUtil.fileToString(fileReference.getFile());
			break;
		case DIRECT_CASE_REFERENCE:
			ret =((DirectCaseReference)caseReference).getXmlCaseDescription();
			break;
		default :
			;
	}
	return ret;
}
public boolean isCurrent() {
	if (type == CURRENT) {
		return true;
	} else
		return false;
}
/**
 * Loads the XML file named by the first argument from a fixed directory and prints the reference
 * re-serialized.
 */
public static void main(String[] args) {
	String theXml = FileSystemUtil.fileToString("T:\\Restruct\\Sample\\Screenbuilder\\Screens\\",args[0], "xml");
	XmlObjectMap caseSourceReference =  new CaseSourceReferenceImpl(theXml);

	System.out.println(caseSourceReference.toXMLString());
}
/**
 * @param newCaseReference Object
 */
public void setCaseReference(Object newCaseReference) {
	caseReference = newCaseReference;
}
/**
 * @param i int
 */
public void setType(int i) {
	type = i;
}
public RexXML toXML() {
	RexXML aNode = new RexXML("caseSourceReference");
	switch (type) {
		// CURRENT has no wrapped reference, so an empty currentReference element stands in for it;
		// any other type delegates to the wrapped object.
		case CURRENT :
			aNode.addElement(new RexXML("currentReference"));
			break;
		default :
			aNode.addElement(((XmlObjectMap)caseReference).toXML());
			break;
	}
	xmlDocument.addElement(aNode);
	return aNode;

}
}
