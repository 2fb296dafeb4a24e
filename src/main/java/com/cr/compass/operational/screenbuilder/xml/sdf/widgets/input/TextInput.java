package com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input;

/**
 * This is the Interface TextInput
 *
 *
 */
public interface TextInput extends InputWidget
{
	/**
	 * get the number of columns
	 * @return int
	 */
	public int getNumberOfColumns();
	
	/**
	 * get the number of rows
	 * @return int
	 */
	public int getNumberOfRows();
	
	/**
	 * set the number of columns for the Widget
	 * @param numberOfColumns int
	 */
	public void setNumberOfColumns(int numberOfColumns);
	
	/**
	 * set the number of rows for the TextInput
	 * @param numberOfRows int
	 */
	public void setNumberOfRows(int numberOfRows);
}
