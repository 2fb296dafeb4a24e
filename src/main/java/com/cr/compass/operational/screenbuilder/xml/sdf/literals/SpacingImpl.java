/*
 * Holds width and height spacing as arrays of shorts, parsed from whitespace-separated numbers in
 * the width and height attributes of a spacing node, each falling back to "1". An instance
 * initialiser makes both arrays {1}, which the no-argument constructor keeps; init replaces them
 * outright.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf.literals;

import com.cr.compass.operational.screenbuilder.xml.parser.DomParser;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 <br>Description: Used to space components in a gridBagLayout;
 <br>Name: SpacingImpl.java
 <br>
 */
public class SpacingImpl
	implements Spacing
{
	private short[] widthSpacing = new short[1];
	private short[] heightSpacing = new short[1];

	{
		widthSpacing[0] = 1;
		heightSpacing[0] = 1;
	}
	
	
	public SpacingImpl()
	{}

	public SpacingImpl(Node element)
	{
		init(element);
	}
	public static Spacing create(Node element)
	{
		return new SpacingImpl(element);
	}
	public short[] getHeightSpacing()
	{
		return heightSpacing;
	}
	public short[] getWidthSpacing()
	{
		return widthSpacing;
	}	
	
	/** Reads whitespace separated spacing values for width and height.
	 */
	public final void init(Node element)
	{
		String widthSpace = null, heightSpace = null;
		int count = 0;
		StringTokenizer stk = null;
		
		if( element != null)
		{
			widthSpace = XMLNode.getAttributeValue( element, "width", "1");
			heightSpace = XMLNode.getAttributeValue( element, "height", "1");			
			
		}
		else
		{
			widthSpace = "1";
			heightSpace = "1";
		}

		// E.g. width="2 1 3" gives {2, 1, 3}; an empty attribute gives an empty array, and a token
		// that is not a number or exceeds 32767 makes Short.parseShort throw NumberFormatException
		// out of init.
		stk = new StringTokenizer( widthSpace);
		widthSpacing = new short[stk.countTokens()];
		while( stk.hasMoreTokens() )
		{
			this.widthSpacing[count++] = Short.parseShort(stk.nextToken());
		}
		// Reset so the height array fills from index 0.
		count = 0;
		stk = new StringTokenizer( heightSpace);
		heightSpacing = new short[stk.countTokens()];
		while( stk.hasMoreTokens() )
		{
			this.heightSpacing[count++] = Short.parseShort(stk.nextToken());
		}
		
	}

	/**
	 * Parses the file named by args[0], collects its unit elements into a map by id, then reads
	 * the group's spacing child and prints it.
	 */
	public static void main( String[] args)
	{
	    HashMap units = null;
	    Document xmlSDF = null;

        DomParser parser = new DomParser( true, true);
        xmlSDF = parser.getDom(args[0]);
        
        units = new HashMap();
        Unit u = null;
        for( Iterator iter = XMLNode.getElements( xmlSDF.getChildNodes().item(1), "unit").iterator() ; iter.hasNext() ; )
        {
        	u = new UnitImpl((Node)iter.next());
        	units.put( u.getID(), u);
        }
	
		Node spacing = XMLNode.getElement( XMLNode.getElement( xmlSDF.getChildNodes().item(1), "group"), "spacing");
		Spacing spaceImpl = new SpacingImpl( spacing);
		System.out.println(spaceImpl);
		
	}
	/**
	 * Stores the caller's array itself; the getters likewise return the held array, so changes on
	 * either side are shared.
	 */
	public void setHeightSpacing( short[] spacingArray)
	{
		this.heightSpacing = spacingArray; 
	
	}
	public void setWidthSpacing( short[] spacingArray)
	{
		this.widthSpacing = spacingArray; 
	
	}
	public String toString()
	{
		// Arrays print as their default identity text, such as [S@ and a hash, not their elements.
		return "spacing\n"+"width = "+widthSpacing.toString()+"\n"
			+"height"+" = "+heightSpacing.toString();
	}
		
}
