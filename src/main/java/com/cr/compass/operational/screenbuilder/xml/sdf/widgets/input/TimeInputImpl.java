/*
 * Models a time input read from an XML node, adding a format attribute to what the inherited input
 * widget parses; instances come only from create or the Node constructor, because the no-argument
 * constructor is private.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input;

import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This is the Class TimeInputImpl
 *
 *
 */
public class TimeInputImpl extends InputWidgetImpl implements TimeInput
{
	private String format;

	/**
	 * CTOR PART
	 */
	private TimeInputImpl()
	{
		super();
	}
	
	public TimeInputImpl(Node root)
	{
		super(root);
		// The superclass constructors already dispatched to this init; format has no initializer,
		// so the parsed value is not reset after super returns.
		init(root);
	}
	
	public static TimeInput create(Node root)
	{
		return new TimeInputImpl(root);
	}

	public String getTimeFormat()
	{
		return this.format;
	}
	
	public final void init(Node root)
	{
		super.init(root);
		if (null != root)
		{
			this.format = XMLNode.getAttributeValue(root, "format");
		}
		else
		{
			this.format = null;
		}
	}
	
	/**
	 * STATIC METHODS
	 */
	public static void main(String[] args)
	{
		// Parses the file named by the first argument, then walks to the second top-level node,
		// its first group, that group's second nested group, its question and its numberInput
		// element, and prints the result.
		Document doc = (new DomParser(true, false)).getDom(args[0]);
		Node abs = doc.getChildNodes().item(1);
		Node root = XMLNode.getElement(abs,"group");
		Node gnode = XMLNode.getElements(root, "group").get(1);
		Node qroot = XMLNode.getElement(gnode, "question");
		Node namelv = XMLNode.getElement(qroot, "numberInput");
		
		TimeInputImpl tiimpl =  new TimeInputImpl(namelv);
		
		System.out.println(tiimpl);
	}
	
	public void setTimeFormat(String format)
	{
		this.format = format;
	}
	
	public String toString()
	{
		return "TimeFormat = " + format + "\n" + super.toString();
	}
}
