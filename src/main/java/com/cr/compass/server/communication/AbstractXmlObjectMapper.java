package com.cr.compass.server.communication;

import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.server.ParsingInfo;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.util.ecs.RexXMLDocument;

import org.apache.ecs.Doctype;

/**
 * Base for objects that write themselves into the per-instance xmlDocument. A subclass's toXML
 * adds its node there, and toXMLString renders the result.
 */
public abstract class AbstractXmlObjectMapper implements XmlObjectMap {
	/** DTD_DIR defines the path to where the DTD's are located. */
	protected static final String DTD_DIR = "file://";
	/** FILE_EXTENSION defines the extension of a dtd. */
	protected static final String FILE_EXTENSION = "dtd";
	/** DOT defines a dot character */
	protected static final String DOT = ".";
    
	
	private DomParser domParser;
	/** XML prolog, defines the root of an XMLDocument */
	protected Doctype prolog = new Doctype();

	/** xmlDocument definition */
	protected RexXMLDocument xmlDocument =
		new RexXMLDocument(
			1.0,
			RexXMLDocument.getEncoding(),
			false);

	public AbstractXmlObjectMapper() {
		super();
		// Parser options are read once per instance, so later changes to ParsingInfo do not affect
		// existing objects.
		domParser = new DomParser(ParsingInfo.isIGNORE_LEXICAL_INFO_XML(),
									ParsingInfo.isVALIDATE_XML());
		
	}
	/** 
	 * createDocument creates a centralized way of creating a xmlDocument from a given 
	 * rootNode. When validation is enabled it also creates the Prolog (DOCTYPE SYSTEM)
	 * part of the xmlDocument
	 * 
	 * @param rootNodeName - the name of the root (xml)element
	 * @return String - the xmlDocument as String value
	 * */
	public static String createDocument(String rootNodeName) {
		RexXMLDocument xmlDocument = null;
		
		xmlDocument = new RexXMLDocument(
			1.0,
			RexXMLDocument.getEncoding(),
			!ParsingInfo.isVALIDATE_XML());
		// the first object must be the top(most) element of the tree, the rootnode
		xmlDocument.addElement(new RexXML(rootNodeName));

		// this prolog defines the rootnode as well as the location the dtd
		// which defines the xml for the rootnode
		if (ParsingInfo.isVALIDATE_XML()) {
			Doctype prolog = new Doctype();
			prolog.setElementType(
				"!DOCTYPE "
					+ rootNodeName
					+ " SYSTEM \""
					+ DTD_DIR
					+ rootNodeName
					+ DOT
					+ FILE_EXTENSION
					+ "\"");
			xmlDocument.addToProlog(prolog);
		}
		return xmlDocument.toString();
	}
	/**
	 * Sets the DOCTYPE of the prolog for the given root node.
	 * @param rootNode	- the root node of the dtd
	 */
	protected void createProlog(String rootNode){
		// Only sets the DOCTYPE text of prolog. This method does not add prolog to xmlDocument.
		prolog.setElementType(
				"!DOCTYPE "
					+ rootNode
					+ " SYSTEM \""
					+ DTD_DIR
					+ rootNode
					+ DOT
					+ FILE_EXTENSION
					+ "\"");
	}
	/**
	 * @return com.cr.compass.operational.screenbuilder.xml.parser.DomParser
	 */
	protected DomParser getDomParser() {
		return domParser;
	}
	public static void setParsingOptions(boolean ignoreLexicalInfo, boolean validate){
	}
	public abstract RexXML toXML();
	public String toXMLString() {
		// The return value is ignored. The node it appends to xmlDocument is what gets rendered,
		// and each call appends another one.
		toXML();
		return xmlDocument.toString();
	}
}
