package com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input;

import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This is the Class <b>DateInputImpl</b>
 *
 *
 */
public class DateInputImpl extends InputWidgetImpl implements DateInput
{
	private String format;
	private int numberOfColumns;

	/**
	 * CTOR PART
	 */
	public DateInputImpl()
	{	}
	
	/**
	 * 
	 * @param root Node
	 */
	public DateInputImpl(Node root)
	{
		super(root);
		// super(root) has already run this init once through virtual dispatch. The field
		// initializers then ran, so this second call fills the fields again.
		init(root);
	}
	
	/**
	 * static creator
	 * @param root Node
	 * @return DateInput
	 */
	public static DateInput create(Node root)
	{
		return new DateInputImpl(root);
	}
	
	/**
	 * get the Date format
	 * @return String
	 */
	public String getDateFormat()
	{
		return this.format;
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
	 * init everything
	 * @param root
	 */
	public final void init(Node root)
	{
		super.init(root);//get the position, appearance, id & value
		if (null != root)
		{
			this.format = XMLNode.getAttributeValue(root, "format");
			// Falls back to 20 columns when the attribute is missing, according to the
			// three-argument overload.
			this.numberOfColumns = XMLNode.getAttributeValue(root, "columns", 20);
		}
		else
		{
			this.format = null;
			// A null root leaves no format and the same default of 20 columns used when the
			// attribute is absent.
			this.numberOfColumns = 20;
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
		// Builds a date widget from a numberInput element, under the second nested group's
		// question.
		Node namelv = XMLNode.getElement(qroot, "numberInput");
		
		DateInputImpl dimpl =  new DateInputImpl(namelv);
		
		System.out.println(dimpl);
	}

	/**
	 * sets the dateFormat
	 * @param format String
	 */
	public void setDateFormat(String format)
	{
		this.format = format;
	}
	
	/**
	 * sets the number Of Columns
	 * @param numberOfColumns int
	 */
	public void setNumberOfColumns(int numberOfColumns)
	{
		this.numberOfColumns = numberOfColumns;
	}
	
	public String toString()
	{
		return "Format = " + this.format + "\n" + super.toString();
	}
}
