package com.cr.compass.operational.screenbuilder.xml.sdf.widgets;

import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Appearance;
import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Position;

/**
 * This is the Interface <b>Widget</b>
 *
 *
 */
public interface Widget
{
	/**
	 * Gets the appearance
	 * @return Appearance
	 */
	public Appearance getAppearance();
	
	/**
	 * Get the ID
	 * @return String
	 */
	public String getID();
	
	/**
	 * Gets the position
	 * @return Position
	 */
	public Position getPosition();
	
	/**
	 * Sets the appearance
	 * @param appearance Appearance
	 */
	public void setAppearance(Appearance appearance);
	
	/**
	 * Sets the ID
	 * @param ID String
	 */
	public void setID(String ID);
	
	/**
	 * Sets the position
	 * @param position Position
	 */
	public void setPosition(Position position);
}
