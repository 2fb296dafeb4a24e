package com.cr.compass.operational.screenbuilder.xml.sdf.widgets;

import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Appearance;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.AppearanceImpl;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Position;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.PositionImpl;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This is the Class <b>WidgetImpl</b>
 *
 *
 */
public class WidgetImpl implements Widget
{
	private Appearance appearance;
	private String id;
	private Position position;
	
	/**
	 * CTOR PART
	 */
	public WidgetImpl()
	{
		
	}
	
	/**
	 * Because init is public and overridable, this call runs the subclass's init before the
	 * subclass's own field initializers. Subclass init methods must therefore cope with their
	 * fields still holding Java defaults, and must be safe to run twice.
	 */
	public WidgetImpl(Node root)
	{
		init(root);
	}
	
	/**
	 * Gets the appearance
	 * @return Appearance
	 */
	public Appearance getAppearance()
	{
		return this.appearance;
	}
	
	/**
	 * Get the ID
	 * @return String
	 */
	public String getID()
	{
		return this.id;
	}
	
	/**
	 * Gets the position
	 * @return Position
	 */
	public Position getPosition()
	{
		return this.position;
	}
	
	/**
	 * Inits every value related to the Widget
	 * @param root Node
	 */
	public void init(Node root)
	{
		// Position and appearance come from child elements and the id from an attribute. What
		// happens when a child or the attribute is missing is left to PositionImpl, AppearanceImpl
		// and XMLNode.
		this.position = PositionImpl.create(XMLNode.getElement(root, "position"));
		
		this.appearance = AppearanceImpl.create(XMLNode.getElement(root, "appearance"));
		
		this.id = XMLNode.getAttributeValue(root, "id");
	}
	
	/**
	 * STATIC METHODS
	 */
	public static void main(String[] args)
	{
		Document doc1 = (new DomParser(true, true)).getDom(args[0]);
		// Expects the group element under the document's second top-level child, at index 1.
		Node root1 = XMLNode.getElement(doc1.getChildNodes().item(1),"group");
		Node widgetNode = XMLNode.getElement(root1, "text");	
		
		WidgetImpl widget = new WidgetImpl(widgetNode);
		
		System.out.println(widget);	
	}

	/**
	 * Sets the appearance
	 * @param appearance Appearance
	 */
	public void setAppearance(Appearance appearance)
	{
		this.appearance = appearance;
	}
	
	/**
	 * Sets the ID
	 * @param ID String
	 */
	public void setID(String ID)
	{
		this.id = ID;
	}
	
	/**
	 * Sets the position
	 * @param position Position
	 */
	public void setPosition(Position position)
	{
		this.position = position;
	}
	

	public String toString()
	{
		// Only the id is printed, so subclass toString output ends with this line.
		return "id = " + id ;
	}	
}
