package com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input;

import com.cr.compass.operational.screenbuilder.xml.sdf.literals.Unit;

import java.util.ArrayList;

/**
 * This is the Interface NumberInput
 *
 *
 */
public interface NumberInput extends InputWidget
{
	/**
	 * add an unit to the list
	 * @param unit Unit
	 */
	public void addUnit(Unit unit);
	
	/**
	 * get the number of columns
	 * @return int
	 */
	public int getNumberOfColumns();
	
	/**
	 * get the selected Unit object
	 * @return Unit
	 */
	public Unit getSelectedUnit();
	
	/**
	 * get the Unit object from name
	 * @param name String
	 * @return Unit
	 */
	public Unit getUnit(String name);
	
	/**
	 * get the list of units
	 * @return ArrayList
	 */
	public ArrayList<Unit> getUnits();
	
	/**
	 * Set the number of columns
	 * @param numberOfColumns int
	 */
	public void setNumberOfColumns(int numberOfColumns);
	
	/**
	 * set the selected unit
	 * @param selectedUnit Unit
	 */
	public void setSelectedUnit(Unit selectedUnit);
	
	/**
	 * set the unit list
	 * @param units ArrayList
	 */
	public void setUnits(ArrayList<Unit> units);

}
