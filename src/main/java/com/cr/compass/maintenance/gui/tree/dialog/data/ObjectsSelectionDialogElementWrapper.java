package com.cr.compass.maintenance.gui.tree.dialog.data;

import com.cr.compass.pool.transaction.TransactionObjectManager;

/**
 * This is the wrapper interface for objects in an object selection dialog.
 */

public interface ObjectsSelectionDialogElementWrapper<T> extends Comparable<ObjectsSelectionDialogElementWrapper<T>>
{

    /**
     * Returns the object.
     * It can be of any type.
     * @return Object
     */

    T getObject();

	/**
     * Returns the tom.
     * @return TransactionObjectManager
     */

    public TransactionObjectManager getTom();

    /**
     * Returns the toolTip.
     * @return String
     */

    public String getToolTip();

    /**
     * Used to display the wrapper object as a string.
     * @return String
     */
    
    public String toString();
}
