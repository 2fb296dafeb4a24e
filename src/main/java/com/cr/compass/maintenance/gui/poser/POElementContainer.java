package com.cr.compass.maintenance.gui.poser;

import com.cr.compass.maintenance.gui.tree.dialog.data.ObjectsSelectionDialogElementWrapper;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.widgets.AbstractListElementContainer;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.transaction.TransactionObjectManager;

/**
 * Wraps a Persistent for the PO list; sorting order depends on alphaSort, id and name.
 */
public class POElementContainer extends AbstractListElementContainer implements
        ObjectsSelectionDialogElementWrapper {

    private int id;

    private Persistent persistentObject;

    private String name = null;

    private boolean printPOC = false;

    private boolean alphaSort = true;

    public POElementContainer(final Persistent persistentObject) {
        setPersistentObject(persistentObject);
        // The name starts out as the object's id string, so this constructor never yields an empty
        // name unless the id string is empty.
        setName(persistentObject.getIdString());
        setId(persistentObject.getIdInt());
    }

    /**
     * Creates a new POElementContainer object.
     * 
     * @param persistentObject
     *            object
     * @param listBoxId
     *            id for the listbox (could be the object id or another id
     *            for sorting)
     * @param name
     *            name of the object
     */
    public POElementContainer(final Persistent persistentObject,
            final int listBoxId, final String name) {
        setId(listBoxId);
        setPersistentObject(persistentObject);
        setName(name);
    }

    /**
     * Creates a new POElementContainer object.
     * 
     * @param persistentObject
     *            object
     * @param listBoxId
     *            id for the listbox (could be the object id or another id
     *            for sorting)
     * @param name
     *            name of the object
     * @param printPOC
     *            flag if the group name is appended to the text
     */
    public POElementContainer(final Persistent persistentObject,
            final int listBoxId, final String name, final boolean printPOC) {
        setId(listBoxId);
        setPersistentObject(persistentObject);
        setName(name);
        setPrintPOC(printPOC);
    }

    /**
     * compares the names of two objects. If both are not set the ID is
     * used for fall back.
     * 
     * @param o
     *            second element
     * @return less (-1), equals (0), greater (1)
     */
    @Override
    public int compareTo(final Object o) {
        if (!(o instanceof POElementContainer)) {
            return 1;
        }

        final POElementContainer elem = (POElementContainer) o;

        // if the ID's are used for the sorting return the result
        // immediately
        if (!this.alphaSort) {
            if (this.id < elem.id) {
                return -1;
            } else if (this.id == elem.id) {
                return 0;
            }
            return 1;
        }

        // the names are used for alpha sort

        // both containers name is not set
        if ((this.name == null || this.name.length() == 0)
                && (elem.name == null || elem.name.length() == 0)) {
            // fall back is ID.
            if (this.id < elem.id) {
                return -1;
            } else if (this.id == elem.id) {
                return 0;
            }
            return 1;
        }
        // one name is empty, sort it to the beginning
        else if (this.name == null || this.name.length() == 0) {
            return -1;
        } else if (elem.name == null || elem.name.length() == 0) {
            return 1;
        }
        // both are not empty, then compare
        return CP.compareLocaleStringsIgnoreCase(this.name, elem.name);

    }

    /**
     * Compares the contained persistent objects.
     * 
     * 
     * @param o
     *            other element.
     * 
     * @return true if the persistent objects are equal.
     */
    @Override
    public boolean equals(final Object o) {
        // A non-null o must be a POElementContainer holding a non-null object, or a cast or null
        // error follows.
        if (o == null) {
            return false;
        }

        return ((POElementContainer) o).getPersistentObject().equals(
                getPersistentObject());
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public Object getObject() {
        return this.persistentObject;
    }

    public Persistent getPersistentObject() {
        return this.persistentObject;
    }

    @Override
    public TransactionObjectManager getTom() {
        return null;
    }

    @Override
    public String getToolTip() {
        return null;
    }

    public boolean isAlphaSort() {
        return this.alphaSort;
    }

    public boolean isPrintPOC() {
        return this.printPOC;
    }

    public void setAlphaSort(final boolean alphaSort) {
        this.alphaSort = alphaSort;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setPersistentObject(final Persistent persObject) {
        this.persistentObject = persObject;
    }

    public void setPrintPOC(final boolean printPOC) {
        this.printPOC = printPOC;
    }

    /**
     * Returns a descriptive String.
     * 
     * @return The name or the id, followed by the group name if printPOC
     *         is set.
     */
    @Override
    public String toString() {
        String text = "";

        if ((this.name == null) || (this.name.length() == 0)) {
            // A missing name shows as the id, for example "42 (ID)".
            text = this.id + " (ID)";
        } else {
            text = this.name;
        }

        // Needs a non-null object with a group; the group name is appended as, for example, "Name
        // [Group]".
        if (this.printPOC) {
            text += " [" + getPersistentObject().getGroup().getGroupName()
                    + "]";
        }

        return text;
    }
}
