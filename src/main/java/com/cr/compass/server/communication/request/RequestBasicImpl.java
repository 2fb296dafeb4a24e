package com.cr.compass.server.communication.request;

import com.cr.compass.server.communication.AbstractXmlObjectMapper;

import org.w3c.dom.Node;

/**
 * Shared state for requests: the parsed operation and the request type code from Request.
 * Subclasses supply init to fill both from a DOM node.
 */
public abstract class RequestBasicImpl extends AbstractXmlObjectMapper implements Request
{
	/**
	 * The operation this request represents
	 */
	protected Operation operation;
	/**
	 * The type of this request
	 */
	protected int type;

	public Operation getOperation()
	{
		return operation;
	}

	public int getType()
	{
		return type;
	}

	/***************************************************************************
	 * @param node Node
	 **************************************************************************/
	protected abstract void init(Node node);

	/***************************************************************************
	 * @param operation The operation to set
	 **************************************************************************/
	public void setOperation(Operation operation)
	{
		this.operation = operation;
	}

	/***************************************************************************
	 * @param type The type to set
	 **************************************************************************/
	public void setType(int type)
	{
		this.type = type;
	}
}
