/*
 * Getters and setters for a unit's id, name and appearance.
 */
package com.cr.compass.operational.screenbuilder.xml.sdf.literals;

public interface Unit {

public Appearance getAppearance();

public String getID();

public String getName();

public void setAppearance(Appearance appearance);

public void setID(String id);

public void setName(String name);
}
