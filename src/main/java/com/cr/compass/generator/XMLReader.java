/*
 * Loads an XML file into a DOM Document with the project's DomParser, using the lexical-info and
 * validation flags from ParsingInfo, and can dump a node's subtree to standard output.
 * parseXMLFile is the entry point: it reports any failure through FatalExceptionManager and
 * returns null, so callers must check the result. printTree walks the descendants of a node with a
 * DOM TreeWalker and prints the type and name of each node that is not a text node.
 */
package com.cr.compass.generator;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.server.ParsingInfo;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;

/**
 * Diese Klasse liest eine XML Datei ein
 */
class XMLReader
{
	static Proposal proposal1 = null;
	static Proposal proposal2 = null;
	static String systemNr = "Systems";

	public XMLReader()
	{
	}

	/**
	 * Same as the two-argument form with console printing turned off.
	 */
	public Document parseXMLFile(String xmlFileName)
	{
		return parseXMLFile(xmlFileName, false);
	}

	/**
	 * Parsed die XML-Datei und gibt das DOM zurück.
	 *
	 * @param xmlFileName - String mit Pfad und Dateiname
	 * @param printDoc - gibt das DOM zusätzlich auf der Konsole aus
	 *
	 * @return Document - DOM, oder null bei einem Fehler
	 */
	public Document parseXMLFile(String xmlFileName, boolean printDoc)
	{
		Document doc = null;
		DomParser dParser = null;

		try{
			File xmlsource = new File(xmlFileName);
			// The parser's behaviour depends on the global ParsingInfo settings at the time of the
			// call, not on the file.
			dParser = new DomParser(ParsingInfo.isIGNORE_LEXICAL_INFO_XML(), ParsingInfo.isVALIDATE_XML());
			doc = dParser.getDom(xmlsource);
			// Normalizing merges adjacent text nodes and drops empty ones, so later code sees one
			// text node per run of text.
			doc.getDocumentElement().normalize();
			if (printDoc) {
				System.out.println(doc);
			}
		}
		catch(Exception e)
		{
			// Every exception lands here, including one raised when getDom yields no document and
			// getDocumentElement is called on it; in all such cases the caller receives null.
			FatalExceptionManager.handle(new CompassFatalException("Exception :", e));
			doc = null;
		}
		return doc;
	}

	/**
	 * Gibt die Knoten unterhalb der übergebenen Node mit ihrem Typ auf der Konsole aus.
	 *
	 * @param indentLevel Einrückungstiefe
	 * @param currentNode Startknoten
	 */
	public void printTree(int indentLevel, Node currentNode) {

		//Erzeugen des TreeWalkers
		DocumentTraversal traversable = (DocumentTraversal) currentNode.getOwnerDocument();

		// The mask SHOW_ALL passes every node type, so the walker visits all nodes below currentNode.
		TreeWalker walker = traversable.createTreeWalker(currentNode, NodeFilter.SHOW_ALL, null, false);
        // The walker starts at currentNode and nextNode returns its descendants in document order,
        // then null, which ends the loop; currentNode itself is not printed.
        Node iterarionNode;
        do {
            iterarionNode = walker.nextNode();
            if(iterarionNode != null) {

                short nodeType = iterarionNode.getNodeType();

                String strType = null;
                // The numeric cases are the standard DOM Node type constants, e.g. 1 for an
                // element; an unknown type leaves strType null.
                switch (nodeType) {
                    case (1): {
                        strType = "ELEMENT_NODE";
                        break;
                    }
                    case (3): {
                        strType = "TEXT_NODE";
                        break;
                    }
                    case (2):{
                        strType = "ATTRIBUTE_NODE";
                        break;
                    }
                    case (4):{
                        strType = "CDATA_SECTION_NODE";
                        break;
                    }
                    case (5):{
                        strType = "ENTITY_REFERENCE_NODE";
                        break;
                    }
                    case (6):{
                        strType = "ENTITY_NODE";
                        break;
                    }
                    case (7):{
                        strType = "PROCESSING_INSTRUCTION_NODE";
                        break;
                    }
                    case (8):{
                        strType = "COMMENT_NODE";
                        break;
                    }
                    case (9):{
                        strType = "DOCUMENT_NODE";
                        break;
                    }
                    case (10):{
                        strType = "DOCUMENT_TYPE_NODE";
                        break;
                    }
                    case (11):{
                        strType = "DOCUMENT_FRAGMENT_NODE";
                        break;
                    }
                    case (12):{
                        strType = "NOTATION_NODE";
                        break;
                    }
                }
                // Text nodes, type 3, are skipped entirely.
                if(nodeType != 3) {
                    // In DOM only elements have an attribute map, so an element like <a x="1">
                    // prints "[1:ELEMENT_NODE] a:" followed by the map, while other nodes print
                    // only their name.
                    if(iterarionNode.getAttributes() != null)
                        System.out.println("[" + nodeType + ":"+ strType+ "]" + " " + iterarionNode.getNodeName()+":"+iterarionNode.getAttributes());
                    else
                        System.out.println("[" + nodeType + ":"+ strType+ "]" + " " + iterarionNode.getNodeName());
                }       }
            } while(iterarionNode != null);
	}
}
