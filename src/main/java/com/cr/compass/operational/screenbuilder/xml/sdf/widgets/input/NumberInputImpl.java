package com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input;

import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.TaggedValue;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.TaggedValueImpl;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Unit;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.UnitImpl;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This is the Class NumberInputImpl
 *
 *
 */
public class NumberInputImpl extends InputWidgetImpl implements NumberInput
{
	private static final String EMPTY_STRING = ""; 
	private ArrayList<Unit> units = new ArrayList<Unit>();
	private int numberOfColumns = 20;
	
	
	/**
	 * CTOR PART
	 */
	public NumberInputImpl()
	{
		super();
	}
	
	/**
	 * 
	 * @param root Node
	 */
	public NumberInputImpl(Node root)
	{
		super(root);
		// init first runs inside the WidgetImpl constructor, before units and numberOfColumns are
		// initialised. The field initializers then reset them, and this call parses the node
		// again.
		init(root);
	}
	
	/**
	 * Add an unit to the list
	 * @param unit Unit
	 */
	public void addUnit(Unit unit)
	{
		units.add(unit);
	}
	
	/**
	 * static creator
	 * @param root Node
	 * @return NumberInput
	 */
	public static NumberInput create(Node root)
	{
		// create skips the node constructor, so init runs exactly once here.
		NumberInputImpl c = new NumberInputImpl();
		c.init(root);
		return c;
	}
	
	
	public int getNumberOfColumns()
	{
		return this.numberOfColumns;
	}
	
	/**
	 * get the selected unit
	 * @return Unit
	 */
	public Unit getSelectedUnit()
	{
		// Only works once init has replaced the value with a TaggedValue. Otherwise the cast
		// fails, and it throws when there is no value.
		return ((TaggedValue)getValue()).getUnit();
	}
	
	/**
	 * get the UnitImpl object from the name
	 * @param name String
	 * @return Unit
	 */
	public Unit getUnit(String name)
	{
		Iterator<Unit> iter = units.iterator();
		while (iter.hasNext())
		{
			Unit temp = iter.next();
			// Matching is exact and case-sensitive. The first unit with that name wins and null
			// means none matched.
			if (temp.getName().equals(name))
			{
				return temp;
			}
		}
		
		return null;
	}
	
	/**
	 * return the ArrayList object of units
	 * @return ArrayList
	 */
	public ArrayList<Unit> getUnits()
	{
		// Returns the live list, so callers' changes affect this widget.
		return this.units;
	}
	
	/**
	 * init each field by extracting value from the Node object
	 * @param root Node
	 */
	public final void init(Node root)
	{
		super.init(root); //get the position, appearance, id & default value
		
		if (null != root)
		{
			//get the number of columns
			try
			{
				// A non-numeric attribute falls back to 20 columns, for example "abc" gives 20.
				this.numberOfColumns = Integer.parseInt(XMLNode.getAttributeValue(root,"columns"));
			}
			catch (NumberFormatException e)
			{
				this.numberOfColumns = 20;
			}
			
			// get the unit
			ArrayList nodes = XMLNode.getElements(root,"unit");
			
			// the superclass constructor calls init before the field initializers have run
			if (this.units == null)
			{
				this.units = new ArrayList<Unit>();
			}
			//clear the ArrayList before adding anything to it
			this.units.clear();
			Iterator iter = nodes.iterator();
			while (iter.hasNext())
			{
				Node node = (Node) iter.next();
				Unit temp = UnitImpl.create(node);
				this.units.add(temp);
			}
			
			// When units are defined and the inherited value is empty, a tagged value is built
			// from the value element and its text is set to the empty string. Otherwise the tagged
			// value is taken from the element as it is.
			if ((units.size() != 0) && getValue().getValue().equals(EMPTY_STRING))
			{
				TaggedValue value = TaggedValueImpl.create(XMLNode.getElement(root, "value"));
				value.setValue(EMPTY_STRING);
				setValue(value);
			}
			else
			{
				setValue(TaggedValueImpl.create(XMLNode.getElement(root, "value")));
			}
		}
		else
		{
			this.numberOfColumns = 20;
			this.units = new ArrayList<Unit>();
		}
	}
	
	/**
	 * STATIC METHODS
	 */
	public static void main(String[] args)
	{
		Document doc = (new DomParser(true, true)).getDom(args[0]);
		
		//init the unit object
		Node global = doc.getChildNodes().item(1);
		ArrayList nodes = XMLNode.getElements(global,"unit");
		ArrayList units = new ArrayList(nodes.size());
		Iterator iter = nodes.iterator();
		while (iter.hasNext())
		{
			Node node = (Node) iter.next();
			Unit temp = new UnitImpl(node);
			units.add(temp);
		}
		
		Node abs = doc.getChildNodes().item(1);
		Node root = XMLNode.getElement(abs,"group");
		
		Node gnode = XMLNode.getElements(root, "group").get(1);
		Node qroot = XMLNode.getElement(gnode, "question");
		Node namelv = XMLNode.getElement(qroot, "numberInput");
		
		NumberInputImpl nimpl =  new NumberInputImpl(namelv);
		
		System.out.println(nimpl);
	}

	/**
	 * set the numberOfColumns value
	 * @param numberOfColumns int
	 */
	public void setNumberOfColumns(int numberOfColumns)
	{
		this.numberOfColumns = numberOfColumns;
	}
	
	/**
	 * set the selected unit
	 * @param selectedUnit Unit
	 */
	public void setSelectedUnit(Unit selectedUnit)
	{
		try
		{
			((TaggedValue)getValue()).setUnit(selectedUnit);
		}
		catch (NullPointerException e)
		{
			/*
			 if no value is defined within the NumberInput
			 then there is nothing to set the selected unit on
			*/
		}
	}
	
	/**
	 * set the individual units to the existing ArrayList object
	 * @param units ArrayList
	 */
	public void setUnits(ArrayList<Unit> units)
	{
		this.units = units;
	}
	
	
	public String toString()
	{
		String unitString = "";
		Iterator iter = units.iterator();
		while  (iter.hasNext())
		{
			Unit temp = (Unit) iter.next();
			unitString = unitString + temp.toString() + ", ";
		}
		if (unitString.length() >= 2)
		{
			// Removes the trailing separator, for example "kg, g, " becomes "kg, g".
			unitString = unitString.substring(0,unitString.length() - 2); // - the comma and space
		}
		return "unit = \n" + unitString + "\n\t" + super.toString();
	}
}
