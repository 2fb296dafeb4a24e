/*
 * Builds a request object from a request XML element. It reads either a userAction element, kept
 * as a raw DOM Element, or an operation element, turned into an OperationImpl, and records which
 * one it found in the inherited type field. Each constructor calls createProlog before parsing, so
 * the prolog exists before init runs.
 */
package com.cr.compass.server.communication.request;

import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.server.communication.XmlObjectMap;
import com.cr.compass.util.ecs.RexXML;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * RequestImplKernel.java
 *
 * The ScreenBuilder-Kernel creates this information object.
 * This takes the information from the incoming XML-Document
 * and sets up the object.
 *
 */
public class RequestImplKernel extends RequestBasicImpl {

	/**
	 * Raw userAction element; set only for user action requests and reset to null when an
	 * operation request is read.
	 */
	private Element userActionNode;

	public RequestImplKernel()
	{
		super();
		this.createProlog("request"); 
	}

	public RequestImplKernel(String xml)
	{
		super();
		this.createProlog("request"); 
		this.fromXMLString(xml);
	}

	public RequestImplKernel(Node node)
	{
		super();
		this.createProlog("request"); 
		this.init(node);
	}

	/** @copy XMLMapper#fromXMLString */
	public void fromXMLString(String s)
	{
		init(this.getDomParser().getDom(s));
	}

	/** @copy Request#getUserAction() */
	public UserAction getUserAction()
	{
		return null;
	}

	/** @copy Request#getUserActionNode() */
	public Element getUserActionNode()
	{
		return this.userActionNode;
	}

	/**
	 * A userAction child wins over an operation child when both are present. With neither,
	 * operation, userActionNode and type keep their earlier values. Type 0 marks a user action
	 * request and 1 an operation request.
	 */
	protected void init(Node node)
	{
		Node requestNode = XMLNode.getElement(node,"request");
		Node userActionElement = XMLNode.getElement(requestNode,"userAction");
		Node operationElement = XMLNode.getElement(requestNode,"operation");
		if ( userActionElement != null )
		{
			this.userActionNode = (Element)userActionElement;
			this.operation = null;
			// user action request
			this.type = 0;
		}
		else if ( operationElement != null )
		{
			this.operation = new OperationImpl(operationElement);
			this.userActionNode = null;
			// operation request
			this.type = 1;
		}
	}
	
	public static void main(String[] args)
		{
	     
			// Test entry point: loads the XML file named by args[0], parses it into a request and
			// prints the result of toXMLString.
			String xmlString = FileSystemUtil.fileToString("T:\\Restruct\\Sample\\Screenbuilder\\Screens\\", args[0],"xml");
	
			XmlObjectMap screen = new RequestImplKernel( xmlString );
	
			System.out.println(screen.toXMLString());
		}

	/** @copy Request#setUserAction(UserAction) */
	public void setUserAction(UserAction u)
	{
	}

	/** @copy XMLMapper#toXML() */
	public RexXML toXML()
	{
		return null;
	}
}
