/*
 * Getters and setters for a value's id and its string value.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf.literals;

public interface Value {
public String getID();

public String getValue();

public void setID(String id);

public void setValue(String value);
}
