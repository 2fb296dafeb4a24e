package com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input;

import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This is the Class TextInputImpl
 *
 *
 */
public class TextInputImpl extends InputWidgetImpl implements TextInput
{
	private int numberOfColumns = 20;
	private int numberOfRows = 1; 
	
	/**
	 * CTOR PART
	 */
	public TextInputImpl()
	{
	}
	
	/**
	 * CTOR
	 * @param root Node
	 */
	public TextInputImpl(Node root)
	{
		// The implicit super() does not parse, so init runs just once here, after the defaults of
		// 20 columns and 1 row are set.
		init(root);
	}
	
	/**
	 * static creator
	 * @param root
	 * @return TextInput
	 */
	public static TextInput create(Node root)
	{
		return new TextInputImpl(root);
	}
	
	/**
	 * get the number of columns
	 * @return int
	 */
	public int getNumberOfColumns()
	{
		return this.numberOfColumns;
	}
	
	/**
	 * get the nuber of rows of this widget
	 * @return int
	 */
	public int getNumberOfRows()
	{
		return this.numberOfRows;
	}
	
	/**
	 * init value of each variable
	 * @param root Node
	 */
	public final void init(Node root)
	{
		super.init(root);
		
		if (null != root)
		{
			// A missing rows attribute falls back to 1 and a missing columns attribute to 20.
			this.numberOfRows = XMLNode.getAttributeValue(root, "rows", 1);
			this.numberOfColumns = XMLNode.getAttributeValue(root, "columns", 20);
		}
		else
		{
			this.numberOfColumns = 20;
			this.numberOfRows = 1;
		}		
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
		
		TextInputImpl tiimpl =  new TextInputImpl(namelv);
		
		System.out.println(tiimpl);
	}

	/**
	 * set the number of columns
	 * @param numberOfColumns int
	 */
	public void setNumberOfColumns(int numberOfColumns)
	{
		this.numberOfColumns = numberOfColumns;
	}
	
	/**
	 * set the number of rows
	 * @param numberOfRows int
	 */
	public void setNumberOfRows(int numberOfRows)
	{
		this.numberOfRows = numberOfRows;
	}
	
	public String toString()
	{
		// There is no separator between the columns number and "rows", for example "columns =
		// 20rows = 1".
		return "columns = " + this.numberOfColumns + "rows" + " = " + this.numberOfRows + "\n\t" + super.toString();
	}
}
