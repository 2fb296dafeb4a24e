package com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input;

/**
 * This is the Interface DateInput
 *
 *
 */
public interface DateInput extends InputWidget
{
	
	/**
	 * get the dateFormat
	 * @return dateFormat String
	 */
	public String getDateFormat();
	
	/**
	 * get the numberOfColumns for the DateInputImpl
	 *  
	 * @return numberOfColumns int
	 */
	public int getNumberOfColumns();
	
	/**
	 * set the dateFormat String
	 * 
	 * @param format String
	 */
	public void setDateFormat(String format);
	
	/**
	 * set the numberofColumns for the DateInput
	 * @param numberOfColumns int
	 */
	public void setNumberOfColumns(int numberOfColumns);
}
