/*
 * A Value that also carries a Unit, with getter and setter.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf.literals;

public interface TaggedValue extends Value
{
    public Unit getUnit();
    public void setUnit( Unit unit);
	
}
