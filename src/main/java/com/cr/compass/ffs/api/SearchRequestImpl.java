/*
 * Holds the search element found below a searchRequest node or a parsed XML string; SearchApi
 * passes it to Ffs when it is non-null.
 */
package com.cr.compass.ffs.api;

import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;
import com.cr.compass.util.ecs.RexXML;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SearchRequestImpl extends AbstractXmlObjectMapper {
    private Node searchNode;

    public SearchRequestImpl() {
    }

    /**
     * Sets the searchRequest prolog, then locates the search element below the given node.
     */
    public SearchRequestImpl(Node node) {
        createProlog("searchRequest");
        init(node);
    }

    public void fromXMLString(String xmlString) {
        Document doc = getDomParser().getDom(xmlString);
        init(doc);
    }

    public Node getSearchNode() {
        return searchNode;
    }

    private void init(Node doc) {
        searchNode = XMLNode.getElement(doc, "search");
    }

    public void setSearchNode(Node searchNode) {
        this.searchNode = searchNode;
    }

    /**
     * Returns null, so this mapper produces no XML of its own.
     */
    public RexXML toXML() {
        return null;
    }
}
