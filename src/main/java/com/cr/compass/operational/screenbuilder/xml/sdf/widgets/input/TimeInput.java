package com.cr.compass.operational.screenbuilder.xml.sdf.widgets.input;

/**
 * This is the Interface TimeInput
 *
 *
 */
public interface TimeInput extends InputWidget
{
	 /**
	  * Gets the time format string.
	  */
	 public String getTimeFormat();
	 
	 /**
	  * Sets the time format string.
	  */
	 public void setTimeFormat(String format);
}
