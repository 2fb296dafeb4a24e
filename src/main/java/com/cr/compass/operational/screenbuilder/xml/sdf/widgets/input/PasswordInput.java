package com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input;

/**
 * This is the Interface PasswordInput
 *
 */
public interface PasswordInput extends InputWidget
{
	/**
	 * get the number of columns for the PasswordInputImpl
	 *  
	 * @return numberOfColumns int
	 */
	public int getNumberOfColumns();
	
	/**
	 * get the passwordFormat
	 * @return String
	 */
	public String getPasswordFormat();
	
	/**
	 * set the numberofColumns for the PasswordInput
	 * @param numberOfColumns int
	 */
	public void setNumberOfColumns(int numberOfColumns);	
	
	/**
	 * set the password format
	 * @param format String
	 */
	public void setPasswordFormat(String format);
	
}
