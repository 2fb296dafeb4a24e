package com.cr.compass.operational.screenbuilder.xml.sdf.literals;

import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;

import org.w3c.dom.Node;

/**
 * Reads the relXPosition and relYPosition attributes, which default to 1.
 */
public class PositionImpl implements Position
{
	private int xPos = 1;
	private int yPos = 1;

	 public PositionImpl()
    {}

	public PositionImpl(Node element)
	{
		init(element);
	}


    public static Position create(Node element)
    {
        return new PositionImpl(element);
    }
	/** Get the relative x position of this item on the screen.
	 */
	public int getXPos()
	{
		return xPos;
	}
	/** Get the relative y position of this item on the screen.
	 */
	public int getYPos()
	{
		return yPos;
	}
	public final void init(Node element)
	{
		if( element != null)
		{
			this.xPos = XMLNode.getAttributeValue( element, "relXPosition", 1);
			this.yPos= XMLNode.getAttributeValue( element, "relYPosition", 1);
		}
		else
		{
			this.xPos = 1;
			this.yPos= 1;

		}
	}
	/** Set the relative x position of this item on the screen.
	 */
	public void setXPos(int xPos)
	{
		this.xPos = xPos;
	}
	/** Set the relative y position of this item on the screen.
	 */
	public void setYPos(int yPos)
	{
		this.yPos = yPos;
	}
	public String toString()
	{
	    return "position : " + "relXPosition" + " = " + xPos + ", "
        + "relYPosition" + " = " + yPos;
	}
}
