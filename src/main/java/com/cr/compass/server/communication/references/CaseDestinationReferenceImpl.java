/*
 * Resolves where a case is written to or read back from: the database, a file, or XML held inline.
 * A constructor or fromXMLString finds the caseDestinationReference element, picks its reference
 * child and builds the matching wrapper plus a type code. setCaseXmlDescription and
 * getCaseXmlDescription store the passed DatabaseCaseManager before switching on the type, so the
 * database branches of setXmlDescription and getXmlDescription rely on one of them having run
 * first. toXML wraps the inner reference's element in caseDestinationReference.
 */
package com.cr.compass.server.communication.references;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;
import com.cr.compass.server.communication.XmlObjectMap;
import com.cr.compass.util.ecs.RexXML;

import java.io.FileWriter;
import java.io.IOException;

import org.w3c.dom.Node;

public class CaseDestinationReferenceImpl
	extends AbstractXmlObjectMapper
	implements CaseDestinationReference {

	/**
	 * Codes 0 to 2, numbered differently from CaseSourceReferenceImpl, where 0 means CURRENT.
	 */
	public static final int DATABASE_REFERENCE            = 0;
	private static final int FILE_REFERENCE           = 1;
	private static final int DIRECT_CASE_REFERENCE                   = 2;

	public int type;

	private Object caseReference;
	private DatabaseCaseManager caseDBManager = null;

public CaseDestinationReferenceImpl() {
	super();
	createProlog("caseDestinationReference");		
}
public CaseDestinationReferenceImpl(String aString){
	super();
	createProlog("caseDestinationReference");		
	fromXMLString(aString);
}
public CaseDestinationReferenceImpl(Node node) {
	createProlog("caseDestinationReference");
	constructCaseReference(
		getCaseReferenceType(
			XMLNode.getElement(node, "caseDestinationReference")));
}
/**
 * Creates the case reference matching the name of the given node.
 */
public void constructCaseReference(Node node) {
	// Only three names are handled; any other, currentReference included, leaves type and
	// caseReference unchanged.
	String nodeName = node.getNodeName();
	if (nodeName.equals("databaseReference")) {
		caseReference = new DatabaseReferenceImpl(node);
		type = DATABASE_REFERENCE;        
	}
	else if (nodeName.equals("fileReference")){
		caseReference = new FileReferenceImpl(node);
		type = FILE_REFERENCE;
	} 
	else if (nodeName.equals("directCaseReference")){
		caseReference = new DirectCaseReferenceImpl(node);
		type = DIRECT_CASE_REFERENCE;
	}	
}
public void fromXMLString(String anXmlString){
	Node rootNode;
	
	rootNode = getDomParser().getDom(anXmlString);
	constructCaseReference(getCaseReferenceType(XMLNode.getElement(rootNode, "caseDestinationReference")));
}
/**
 * @return String
 */
public String getCaseID() {
	String caseID = null;
	// Only database references carry an ID; every other type yields null.
	switch (type) {
		case DATABASE_REFERENCE:
			caseID = ((DatabaseReference) caseReference).getID();
			break;
		default :
			;
	}
	return caseID;
}
/**
 * Returns the first reference element found below the root node.
 */
private Node getCaseReferenceType(Node rootNode) {
	Node currentElement = null;

	// Same priority order as in the source reference: currentReference, databaseReference,
	// fileReference, then directCaseReference; null if none is found.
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
 * @param sourceRef DatabaseCaseManager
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
public String getXmlDescription() {
	String ret = null;
	switch (type) {
		case DATABASE_REFERENCE:
			DatabaseReference databaseReference = (DatabaseReference) caseReference;
			// Fetches the stored case by id and subId through the manager set in
			// getCaseXmlDescription.
			ret = caseDBManager.getOneCase(databaseReference.getID(),databaseReference.getSubId());
			break;
		case FILE_REFERENCE:
			// Reads the referenced file's whole content as the description.
			ret =
				FileSystemUtil.fileToString(
					((FileReference) caseReference).getFile());
			break;
		case DIRECT_CASE_REFERENCE:
			ret =((DirectCaseReference)caseReference).getXmlCaseDescription();
		default :
			;
	}
	return ret;
}
public static void main(String[] args) {
	// Loads the XML file named by the first argument from a fixed directory and prints the parsed
	// reference re-serialized.
	String theXml  = FileSystemUtil.fileToString("T:\\Restruct\\Sample\\Screenbuilder\\Screens\\",args[0], "xml");
	XmlObjectMap caseDestReference = new CaseDestinationReferenceImpl(theXml);
	System.out.println(caseDestReference.toXMLString());
	
}
/**
 * @param caseRef Object
 */
public void setCaseReference(Object caseRef) {
	caseReference = caseRef;
}
/**
 * @param caseDescription String
 */
public void setCaseXmlDescription(String caseDescription,DatabaseCaseManager targetRef, String version){
	caseDBManager = targetRef;
	setXmlDescription(caseDescription,version);
}
/**
 * @param i int
 */
public void setType(int i) {
	type = i;
}
/**
 * Writes xml to the target kind chosen by type; caseVersion is passed on only for database
 * targets, and file targets overwrite the file.
 */
public void setXmlDescription(String xml, String caseVersion) {
	switch (type) {
		case DATABASE_REFERENCE:
			DatabaseReference databaseReference = (DatabaseReference) caseReference;
			caseDBManager.writeOneCase(databaseReference.getID(),xml, databaseReference.getSubId(), caseVersion );
			break;
		case FILE_REFERENCE :
			// Try-with-resources closes the writer even when write fails; an IOException is
			// wrapped in a CompassOperationException and passed to FatalExceptionManager instead
			// of propagating.
			try (FileWriter fo = new FileWriter(((FileReference) caseReference).getFile())) {
				fo.write(xml);
				fo.flush();
			} catch (IOException ioe) {
				FatalExceptionManager.handle(new CompassOperationException(259, ioe));
			}
			break;
		case DIRECT_CASE_REFERENCE:
			((DirectCaseReference)caseReference).setXmlCaseDescription(xml);
		default :
			;
		}
	
}
public RexXML toXML() {
	RexXML aNode = new RexXML("caseDestinationReference");
	// Delegates to the wrapped reference, so caseReference must be set; the element is also
	// appended to the inherited document that toXMLString prints.
	aNode.addElement(((XmlObjectMap)caseReference).toXML());
	xmlDocument.addElement(aNode);
	return aNode;
}
/**
 * @return boolean
 */
public boolean xmlVersionStringRequired() {
	// Only inline case XML needs no version string; database and file destinations do.
	if (type == DIRECT_CASE_REFERENCE){
		return false;
	}
	return true;
}
}
