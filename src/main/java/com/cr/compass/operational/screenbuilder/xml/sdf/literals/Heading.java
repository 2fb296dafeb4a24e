package com.cr.compass.operational.screenbuilder.xml.sdf.literals;

/**
 <BR>Description: A label for a root group the column is if this is a table.
 <BR>Name: Heading.java
 <BR>
 */

public interface Heading
{
    /** Gets the column the heading is over.  
     */
    int getColumn();
    /** Get the fully qualified id of this item on the database.
     */
    String getID();
    /** Get the display name of the heading.
     */
    String getName();

    /** Set the column this heading goes over.
     */
    void setColumn(int column);
    /**
     * Sets the fully qualified id that getID returns.
     */
    void setID(String id);
    void setName(String name);

}
