/*
 * Parses a request document and rebuilds it as XML. init takes the first of userAction, operation,
 * endSession and startSession found under the request element. It creates a UserActionImpl or an
 * OperationImpl for the first two and sets type to the matching constant from Request. toXML
 * reverses this by writing the child that type selects, then adds the request element and prolog
 * to the inherited xmlDocument.
 */
package com.cr.compass.server.communication.request;

import com.cr.compass.operational.screenbuilder.util.io.FileSystemUtil;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.server.communication.XmlObjectMap;
import com.cr.compass.util.ecs.RexXML;
import com.cr.compass.util.ecs.RexXMLDocument;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RequestImpl extends RequestBasicImpl
{
	private UserAction userAction;

	public RequestImpl()
	{
		createProlog("request");
	}

	public RequestImpl(String xml)
	{
		createProlog("request");
		// Unlike the String constructor of OperationImpl, this one parses the text.
		fromXMLString(xml);
	}

	public RequestImpl(Node request)
	{
		createProlog("request");
		init(request);
	}

	/**
	 * @param input String
	 */
	public void fromXMLString(String input)
	{
		init(getDomParser().getDom(input));
	}

	/**
	 * @return UserAction
	 */
	public UserAction getUserAction()
	{
		return userAction;
	}

	/**
	 * @return Element
	 */
	public Element getUserActionNode()
	{
		// Always null; the parsed action is available through getUserAction.
		return null;
	}

	/**
	 * @param top Node
	 */
	protected void init(Node top)
	{
		Node request = XMLNode.getElement(top, "request");

		Node userActionNode = XMLNode.getElement(request, "userAction");
		Node operationNode = XMLNode.getElement(request, "operation");
		Node endSession = XMLNode.getElement(request, "endSession");
		Node startSession = XMLNode.getElement(request, "startSession");

		// The branches run in this order, so a request holding both userAction and operation
		// counts as a user action. With none of the four children, every field keeps its earlier
		// value.
		if (userActionNode != null)
		{
			userAction = new UserActionImpl(userActionNode);
			operation = null;
			type = USER_ACTION;
		}
		else if (operationNode != null)
		{
			operation = new OperationImpl(operationNode);

			userAction = null;
			type = OPERATION;
		}
		else if (endSession != null)
		{
			operation = null;
			userAction = null;
			type = END_COMMUNICATION;
		}
		else if (startSession != null)
		{
			// userAction is not cleared here, unlike in the endSession branch, so a value set
			// earlier stays readable.
			operation = null;
			type = START_COMMUNICATION;
		}

	}

	public static void main(String[] args)
	{
 	    String xml = FileSystemUtil.fileToString(
			"T:\\Restruct\\Sample\\Screenbuilder\\Screens\\", args[0], "xml");

	    XmlObjectMap test = new RequestImpl(xml);
	    System.out.println(test.toXMLString());
	}

	/**
	 * @param userAction UserAction
	 */
	public void setUserAction(UserAction userAction)
	{
		this.userAction = userAction;
		// Also replaces xmlDocument with a new RexXMLDocument, dropping what earlier toXML calls
		// added to it.
		xmlDocument = new RexXMLDocument(1.0, RexXMLDocument.getEncoding(), false);
	}

	/* (non-Javadoc)
	 * @see XmlObjectMap#toXML()
   */
  public RexXML toXML()
  {
  	RexXML xml = new RexXML("request");
  	xml.setPrettyPrint(true);
  	
  	// Content is written only when type and the stored object agree; USER_ACTION with a null
  	// userAction yields an empty request element.
  	if (type == USER_ACTION && userAction != null) xml.addElement(userAction.toXML());
  	else if (type == OPERATION && operation != null) xml.addElement(operation.toXML());
  	else if (type == END_COMMUNICATION) xml.addElement(new RexXML("endSession"));
  	else if (type == START_COMMUNICATION) xml.addElement(new RexXML("startSession"));
  	
  	xmlDocument.addElement(xml);
  	// Every call adds one more request element and the prolog to xmlDocument.
  	xmlDocument.addToProlog(prolog);
  	
  	return xml;
  }
}
