package com.cr.compass.maintenance.gui.util;

import com.cr.compass.ffs.DataEntry;
import com.cr.compass.maintenance.gui.tree.dialog.data.ObjectsSelectionDialogElementWrapper;
import com.cr.compass.pool.transaction.TransactionObjectManager;

/**
 * Selection-dialog wrapper that sorts and shows a DataEntry by its tech code.
 */
class DBEntryHierachyWrapper implements ObjectsSelectionDialogElementWrapper
{
    TransactionObjectManager tom = null;
    DataEntry                data = null;

    public DBEntryHierachyWrapper(DataEntry data, TransactionObjectManager tom) {
        this.data = data;
        this.tom = tom;
    }

    /**
     * Way to compare within a list must assume that both objects are from the same type.
     *
     * @param toCompare
     * @return int
     */
    public int compareTo(Object toCompare) {
        // Throws ClassCastException if the other element is not of this wrapper type, so a list
        // must not mix wrapper types.
        DBEntryHierachyWrapper otherGB= (DBEntryHierachyWrapper) toCompare;

        // Ordering is by tech code alone, so two entries with the same tech code compare as equal.
        return data.getTechCode().compareTo(otherGB.data.getTechCode());
    }

    /**
     * Returns the wrapped object itself.
     *
     * @return java.lang.Object
     */
    public Object getObject() {
        return data;
    }

    /**
     * Returns the tom which is originally used when the wrapped object was instantiated.
     *
     * @return com.cr.compass.pool.transaction.TransactionObjectManager
     */
    public TransactionObjectManager getTom() {
        return tom;
    }

    /**
     * Returns no tooltip for the wrapped object.
     *
     * @return java.lang.String
     */
    public String getToolTip() {
        return null;
    }

    /**
     * Provide a readable represenation of this specific object.
     * @return String
     */
    public String toString(){
        // Display text is the tech code and the text joined by one space, e.g. code "A1" and text
        // "Foo" give "A1 Foo".
        return data.getTechCode() + " " + data.getText();
    }
}
