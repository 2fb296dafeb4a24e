/*
 * Parses a request string once at construction and splits it into the root element, an optional
 * disconnect element and an optional searchRequest wrapped in SearchRequestImpl. SearchApi
 * branches on which of these is non-null, and the setters can replace each part after parsing.
 */
package com.cr.compass.ffs.api;

import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;
import com.cr.compass.util.ecs.RexXML;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SearchSuperRequestImpl extends AbstractXmlObjectMapper {
    private Node topNode = null;
    private Node endNode = null;

    private SearchRequestImpl searchRequestImpl = null;

    public SearchSuperRequestImpl(String xmlString) {
        this.fromXMLString(xmlString);
    }

    /**
     * Both lookups search below the root element; a SearchRequestImpl is built only when a
     * searchRequest element exists, so the getter stays null when none was found at construction.
     */
    public void fromXMLString(String xmlString) {
        Document doc = getDomParser().getDom(xmlString);
        topNode = doc.getDocumentElement();
        // Normalizing the DOM merges adjacent text nodes before the element lookups below.
        doc.normalize();

        Node searchNode = XMLNode.getElement(topNode, "searchRequest");
        endNode = XMLNode.getElement(topNode, "disconnect");
        if (searchNode != null) {
            searchRequestImpl = new SearchRequestImpl(searchNode);
        }
    }

    public Node getEndNode() {
        return endNode;
    }

    public SearchRequestImpl getSearchRequestImpl() {
        return searchRequestImpl;
    }

    public Node getTopNode() {
        return topNode;
    }

    public void setEndNode(Node endNode) {
        this.endNode = endNode;
    }

    public void setSearchRequestImpl(SearchRequestImpl searchRequestImpl) {
        this.searchRequestImpl = searchRequestImpl;
    }

    public void setTopNode(Node topNode) {
        this.topNode = topNode;
    }
    public RexXML toXML() {
        return null;
    }

}
