package com.cr.compass.maintenance.gui.tree.dialog.data;

import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.transaction.TransactionObjectManager;

/**
 * This is a wrapper object for persistent objects which are not
 * wrapped by generic object wrappers. Instances are ordered by id.
 */

public class PersistentObjectWrapperImpl implements ObjectsSelectionDialogElementWrapper
{
    private Persistent persistentObject = null;

    private int type = 0;

    /**
     * Constructor for PersistentObjectWrapperImpl.
     */

    public PersistentObjectWrapperImpl(Persistent persistent)
    {
        this.persistentObject = persistent;
    }

    /**
     * @see java.lang.Comparable#compareTo(Object)
     */
    public int compareTo(Object obj)
    {
        // Assumes the other wrapper's object is a Persistent; a string or plain-object wrapper
        // would fail the cast.
        ObjectsSelectionDialogElementWrapper wrapper = (ObjectsSelectionDialogElementWrapper) obj;
        Persistent o = (Persistent) wrapper.getObject();
        // Ordering by id only, so two objects with the same id compare as equal whatever their
        // names.
        if (this.persistentObject.getIdInt() < o.getIdInt())
        {
            return -1;
        }
        else if (this.persistentObject.getIdInt() > o.getIdInt())
        {
            return 1;
        }
        return 0;
    }

    /**
     * Returns the obj.
     * @return Object ; wrappedObject
     */

    public Object getObject()
    {
       return persistentObject;
    }

    /**
     * Returns the tom.
     * @return null
     */

    public TransactionObjectManager getTom()
    {
        // Wrapped persistent objects here carry no transaction object manager.
        return null;
    }

    /**
     * Returns the toolTip.
     * @return null
     */

    public String getToolTip()
    {
        return null;
    }

    /**
     * Method toString.
     * @return String ; used to display the object in the tree node dialog.
     */

    public String toString()
    {
        return persistentObject.toString();
    }
}
