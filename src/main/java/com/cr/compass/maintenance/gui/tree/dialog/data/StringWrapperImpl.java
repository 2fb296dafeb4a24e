package com.cr.compass.maintenance.gui.tree.dialog.data;

import com.cr.compass.pool.transaction.TransactionObjectManager;

/**
 * This is the wrapper object representing free strings in object selection dialogs.
 */

public class StringWrapperImpl implements ObjectsSelectionDialogElementWrapper<String>
{
    private String wrappedString = null;

    /**
     * Constructor for StringWrapperImpl.
     * @param string
     */

    public StringWrapperImpl(String string)
    {
        this.wrappedString = string;
    }

    /**
     * @see java.lang.Comparable#compareTo(Object)
     */
     
    public int compareTo(ObjectsSelectionDialogElementWrapper<String> obj) 
    {
       // Assumes the other side wraps a non-null String as well; a null either side throws.
       String rightString = obj.getObject();
       // Plain lexicographic comparison, unlike the locale-aware, case-insensitive ordering used
       // in the general wrapper.
       return wrappedString.compareTo(rightString);
    }

    /**
     * @see com.cr.compass.maintenance.gui.tree.dialog.data.ObjectsSelectionDialogElementWrapper#getObject()
     */

    public String getObject()
    {
        return wrappedString;
    }

    /**
     * @see com.cr.compass.maintenance.gui.tree.dialog.data.ObjectsSelectionDialogElementWrapper#getTom()
     */

    public TransactionObjectManager getTom()
    {
        return null;
    }

    /**
     * @see com.cr.compass.maintenance.gui.tree.dialog.data.ObjectsSelectionDialogElementWrapper#getToolTip()
     */

    public String getToolTip()
    {
        return null;
    }

    /**
     * Method toString.
     * @return String
     */

    public String toString()
    {
        return wrappedString;
    }
}
