package com.cr.compass.maintenance.gui.tree.dialog.data;

import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;

/** This is the wrapper object representing data types in the set data type nodes dialog. */

public class DataTypeElement
{
    private PersistentGroup poc = null;

    private String name = null;

    private Persistent persistentObject = null;

    private int id;

    /** @param persistentObject Constructor for DataTypeElement.
     *  Wrapps a free text data type object.  The set data type dialog has a branch
     *  where you can specify a it's own data type entry.
     */

    public DataTypeElement(Persistent persistentObject)
    {
        // The persistent object must be non-null, since its group and id are read right away. The
        // name stays null, so toString falls back to the object's own text.
        this.persistentObject = persistentObject;
        this.poc = (PersistentGroup)persistentObject.getGroup();
        id = persistentObject.getIdInt();
    }

    /** Constructor for DataTypeElement.
     *  This is used to encapsulate data types themself. E.g. Entity types, Company data types, addresses
     */

    public DataTypeElement(PersistentGroup poc, String name)
    {
        // This form leaves persistentObject null and id at zero, so toString relies on the name
        // being non-null.
        this.poc = poc;
        this.name = name;
    }

    /**
     * Returns the name.
     * @return name
     */

    public String getName()
    {
        return this.name;
    }

    /**
     * Returns the persistentObject.
     * @return Persistent
     */

    public Persistent getPersistentObject()
    {
        return this.persistentObject;
    }

    /**
     * Returns the poc.
     * @return PersistentGroup
     */

    public PersistentGroup getPoc()
    {
        return this.poc;
    }

    /**
     * Sets the name.
     * @param name The name to set
     */

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Sets the persistentObject.
     * @param persistentObject The persistentObject to set
     */

    public void setPersistentObject(Persistent persistentObject)
    {
        this.persistentObject = persistentObject;
    }

    /**
     * Sets the poc.
     * @param poc The poc to set
     */

    public void setPoc(PersistentGroup poc)
    {
        this.poc = poc;
    }

    /**
     * @see java.lang.Object#toString()
     */
     
    public String toString()
    {
        // A null name means the element wraps a persistent object, and its own text is shown
        // instead; if both are null this throws.
        if (name == null)
        {
            return persistentObject.toString();
        }
        return name;
    }
}
