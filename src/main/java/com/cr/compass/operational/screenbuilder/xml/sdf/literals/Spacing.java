package com.cr.compass.operational.screenbuilder.xml.sdf.literals;

/**
 <BR>Description: For internal use only. Used to format forms.
 <BR>Name: Spacing.java
 <BR>
 */

public interface Spacing
{
	/**
	 * Returns the stored array itself, not a copy, so changes to it affect this object.
	 */
	public short[] getHeightSpacing();
	public short[] getWidthSpacing();
	public void setHeightSpacing( short[] spacingArray);
	public void setWidthSpacing( short[] spacingArray);

}
