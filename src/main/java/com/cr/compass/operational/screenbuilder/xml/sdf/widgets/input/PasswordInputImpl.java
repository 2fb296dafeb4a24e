/*
 * Models a password input read from an XML node, adding a format attribute and a column count to
 * the inherited position, appearance, id, value and flags; the column count defaults to 20.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input;

import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;

import org.w3c.dom.Node;

/**
 * This is the Class <b>PasswordInputImpl</b>
 *
 *
 */
public class PasswordInputImpl extends InputWidgetImpl implements PasswordInput
{
	private String format;
	private int numberOfColumns = 20;

	/**
	 * CTOR PART
	 */
	public PasswordInputImpl()
	{	
	} 
	
	public PasswordInputImpl(Node root)
	{
		super(root);
		
		// The superclass constructors already dispatch to this init, but the numberOfColumns
		// initializer runs after super returns and resets it to 20, so this call applies the
		// parsed values again.
		init(root);
	}
	
	public static PasswordInput create(Node root)
	{
		return new PasswordInputImpl(root);
	}
	
	public int getNumberOfColumns()
	{
		return this.numberOfColumns;
	}
	
	public String getPasswordFormat()
	{
		return this.format;
	}
	
	public final void init(Node root)
	{
		super.init(root); //get the position, appearance, id & value
		
		if (null != root)
		{
			this.format = XMLNode.getAttributeValue(root, "format");
			this.numberOfColumns = XMLNode.getAttributeValue(root, "columns", 20);	
		}
		else
		{
			this.format = null;	
			this.numberOfColumns = 20;
		}
	}
	
	public void setNumberOfColumns(int numberOfColumns)
	{
		this.numberOfColumns = numberOfColumns;
	}
	
	public void setPasswordFormat(String format)
	{
		this.format = format;
	}
}
