package com.cr.compass.operational.screenbuilder.xml.sdf.literals;

/**
 * Value that also carries a grid cell, a selection flag, an icon, a key flag and a type.
 */
public interface SelectionValue
    extends Value

{
	public int getColumn();
	public String getIcon();
	/**
	 * Row and column are 0 when not given.
	 */
	public int getRow();
	public String getType();
	/**
	 * Defaults to true when the attribute is missing.
	 */
	public boolean isKey();
	public boolean isSelected();
	public void setColumn(int column);
	public void setIcon(String icon);
	public void setKey( boolean key);
	public void setRow(int row);
	public void setSelected( boolean b);
	/** Just used to store the value type if a drill down is used.
	 */
	public void setType( String type);
}
