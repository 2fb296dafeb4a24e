package com.cr.compass.server.communication.response;

import com.cr.compass.exception.CompassException;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLWriter;
import com.cr.compass.server.communication.AbstractXmlObjectMapper;
import com.cr.compass.util.ecs.RexXML;

import org.apache.ecs.StringElement;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CompassResponseImpl extends AbstractXmlObjectMapper implements
		CompassResponse {

	private int type;
	
	private OperationResult operationResult;
	
	private String screenDescription;

	
	/** constructor */
	public CompassResponseImpl() {
		super();
		createProlog("response");
	}
	
	/** 
	 * convenience constructor.
	 *  Builds a CompassResponse from an Exception 
	 */
	public CompassResponseImpl (CompassException e, int returnCode) {
		setType(TYPE_OPERATIONRESULT);
		setOperationResult(new OperationResultImpl(e,returnCode));
	}
	
	/** constructor */
	public CompassResponseImpl (OperationResult opResult) {
		super();
		createProlog("response");
		setType(TYPE_OPERATIONRESULT);
		setOperationResult(opResult);
	}
	
	/** constructor */
	public CompassResponseImpl (String xmlString) {
		super();
		createProlog("response");
		this.fromXMLString(xmlString);
	}

	/**
	 * constructor to build the compassResponse from a given node
	 */
	public CompassResponseImpl (Node responseNode) {
		super();
		createProlog("response");
		this.init(responseNode); 
	}

	/** 
	 * @copy com.cr.compass.server.communication.XmlObjectMap#fromXMLString(java.lang.String)
	 */
	public void fromXMLString(String xmlString) {
		this.init(this.getDomParser().getDom(xmlString));
	}
	
	/** 
	 * @copy com.cr.compass.server.communication.response.CompassResponse#getOperationResult()
	 */
	public OperationResult getOperationResult() {
		return this.operationResult;
	}
	
	/**
	 * get the Node of the parameter type ie. operationResult, screen
	 */
	private Node getParameterType(Node node) {
		Node n = null;
		if (XMLNode.getElement(node,"operationResult") != null) {
			n = XMLNode.getElement(node,"operationResult");
		}
		else if (XMLNode.getElement(node,"screen") != null) {
			n = XMLNode.getElement(node,"screen");	
		}
		else {
			n = XMLNode.getElement(node,"endSessionAcknowledge");	
		}
		return n;
	}
	
	/** 
	 * @copy com.cr.compass.server.communication.response.CompassResponse#getScreenDescription()
	 */
	public String getScreenDescription() {
		return this.screenDescription;
	}

	/** 
	 * @copy com.cr.compass.server.communication.response.CompassResponse#getType()
	 */
	public int getType() {
		return this.type;
	}
	
	/**
	 * method to initialize this object from the node containing the response element
	 */
	private void init(Node node) {
		Node nn = getParameterType(XMLNode.getElement(node,"response"));
		this.initParameter(nn);
	}
	
	/**
	 * method to initialize type and parameter
	 */
	private void initParameter(Node node) {
		
		// Throws NullPointerException when the response has none of the three expected children.
		String type = node.getNodeName();

		// create a new operationResult element from this node
		if (type.equals("operationResult")) {
			// get the operation result out of this node
			this.operationResult = new OperationResultImpl(node);
			this.type=TYPE_OPERATIONRESULT;
		}
		// create a new screenDescription (don't parse it)
		else if (type.equals("screen")) {
			// Keeps the screen element written out as XML.
			this.screenDescription = XMLWriter.writeToString(node);

			// check, if this screenDescription contains the 'screen2' data
			NodeList childList = node.getChildNodes(); 
			
			// The first element child is checked; text nodes before it (the whitespace of formatted
			// XML) are skipped. A screen with no children leaves the type unchanged.
			if (childList.getLength() > 0) {
				Node child = childList.item(0);
				for (int i = 1; child.getNodeType() != Node.ELEMENT_NODE && i < childList.getLength(); i++)
					child = childList.item(i);
				String childName = child.getNodeName(); 

				if (childName.equals("person")) {
					this.type=TYPE_SCREEN2DESCRIPTION;					
				}
				else {
					this.type=TYPE_SCREENDESCRIPTION;
				}
			}	
		}
		// guess, there is no more response, so we can stop
		else {
			// Any other element name is treated as the end of communication.
			this.type=TYPE_END_COMMUNICATION;	
		}		
	}

	/** 
	 * @copy com.cr.compass.server.communication.response.CompassResponse#setOperationResult(com.cr.compass.server.communication.response.OperationResult)
	 */	
	public void setOperationResult(OperationResult o) {
		this.operationResult = o;
	}

	/** 
	 * @copy com.cr.compass.server.communication.response.CompassResponse#setScreenDescription(java.lang.String)
	 */
	public void setScreenDescription(String s) {
		this.screenDescription = s;
	}
	
	/** 
	 * @copy com.cr.compass.server.communication.response.CompassResponse#setType(int)
	 */
	public void setType(int t) {
		this.type = t;
	}

	/** 
	 * @copy com.cr.compass.server.communication.XmlObjectMap#toXML()
	 */
	public RexXML toXML() {

		RexXML aResponse = new RexXML("response");

		switch(this.type) {
		case TYPE_OPERATIONRESULT:
			if (this.operationResult!=null)
			{
				aResponse.addElement(this.operationResult.toXML());
			}
			break;
		case TYPE_SCREENDESCRIPTION:
		case TYPE_SCREEN2DESCRIPTION:			
			if (this.screenDescription!=null) {
				aResponse.addElement(new StringElement(this.screenDescription));
			}
			break;
			// end of communication needs no data
		}

		// The prolog and the response are added to the shared document on every call.
		xmlDocument.addToProlog(this.prolog);
		xmlDocument.addElement(aResponse);
		return aResponse;
	}
}
