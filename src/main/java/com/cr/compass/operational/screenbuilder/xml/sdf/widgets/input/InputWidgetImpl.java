package com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input;

import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.DefaultValueImpl;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Value;
import com.cr.compass.operational.screenbuilder.xml.sdf.widgets.WidgetImpl;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This is the Class inputWidgetImpl
 *
 *
 */
public class InputWidgetImpl extends WidgetImpl implements InputWidget
{
	private Value value;
	private boolean editable = false;
	private boolean hasEvent = false;

	/**
	 * CTOR PART
	 */
	public InputWidgetImpl()
	{
	}
	
	/**
	 * 
	 * @param root Node
	 */
	public InputWidgetImpl(Node root)
	{
		super(root);
		// When a subclass is built, this init is the subclass override, so the subclass's init
		// runs twice in all.
		init(root);
	}
	
	/**
	 * get the value
	 * @return Value
	 */
	public Value getValue()
	{
		return this.value;
	}
	
	/**
	 * Init every field
	 * @param root Node
	 */
	public void init(Node root)
	{
		super.init(root);
		
		
		if (null != root)
		{
			// Both branches below call create with the same node. A missing value element
			// therefore still reaches DefaultValueImpl.create, with null.
			Node node = XMLNode.getElement(root, "value");
			if (null != node)
			{
				this.value = DefaultValueImpl.create(node);
			}
			else
			{
				this.value = DefaultValueImpl.create(node);
			}
	
			// Boolean parsing yields true only for "true", ignoring case. A missing or any other
			// attribute value gives false.
			this.editable = Boolean.valueOf(XMLNode.getAttributeValue(root, "editable")).booleanValue();
			this.hasEvent = new Boolean(XMLNode.getAttributeValue(root, "hasEvent")).booleanValue();
		}
		else
		{
			// A null root clears any earlier value, so calling init again resets the widget.
			this.value = null;
			this.editable = false;
			this.hasEvent = false;
		}
				
		
	}
	
	/**
	 * get the editable field
	 * @return boolean
	 */
	public boolean isEditable()
	{
		return this.editable;
	}
	
	/**
	 * get the hasEvent field
	 * @return boolean
	 */
	public boolean isHasEvent()
	{
		return this.hasEvent;
	}
	
	/**
	 * STATIC METHODS
	 */
	public static void main(String[] args)
	{
		Document doc = (new DomParser(true, true)).getDom(args[0]);
		Node abs = doc.getChildNodes().item(1);
		Node root = XMLNode.getElement(abs,"group");
		Node gnode = XMLNode.getElements(root, "group").get(1);
		Node qroot = XMLNode.getElement(gnode, "question");
		Node namelv = XMLNode.getElement(qroot, "numberInput");
		
		InputWidgetImpl dimpl =  new InputWidgetImpl(namelv);
		
		System.out.println(dimpl);
	}

	/**
	 * sets the editable field
	 * @param editable boolean
	 */
	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}
	
	/**
	 * sets the hasEvent field
	 * @param hasEvent boolean
	 */
    public void setHasEvent(boolean hasEvent)
    {
    	this.hasEvent = hasEvent;
    }
	
    /**
	 * set the default value
	 * @param newValue Value
	 */
	public void setValue(Value newValue)
	{
		this.value = newValue;
	}
	
	public String toString()
	{
		// The value itself is not printed, only its label.
		return "value = \n" + super.toString();
	}

}
