package com.cr.compass.maintenance.gui.poser;

import com.cr.compass.maintenance.widgets.AbstractListElementContainer;
import com.cr.compass.pool.ManagedGroup;

/**
 * Container for an element in the Poser POC list.
 * 
 * 
 */
public class POCElementContainer extends AbstractListElementContainer
        implements Comparable {
    /** The group with this poc name. */
    private ManagedGroup group;

    /** The poc name of group */
    private String pocName;

    private boolean dbDescription = false;

    /**
     * Creates a new POCElementContainer object.
     * 
     * @param oldElem
     *            element whose object's group is used
     */
    public POCElementContainer(final POElementContainer oldElem) {
        // The element's persistent object and its group must not be null.
        setGroup(oldElem.getPersistentObject().getGroup());
        setPocName(oldElem.getPersistentObject().getGroup().getGroupName());
    }

    /**
     * Creates a new POCElementContainer object.
     * 
     * @param pocName
     *            poc Name of group
     * @param group
     *            managed group
     */
    public POCElementContainer(final String pocName, final ManagedGroup group) {
        setGroup(group);
        setPocName(pocName);
    }

    /**
     * compares the renderer ids and then the poc names of two elements
     * 
     * @param o
     *            second element
     * @return less (-1), equals (0), greater (1)
     */
    @Override
    public int compareTo(final Object o) {
        // Sorts first by renderer id, so elements of the same kind stay together, then by poc name
        // without regard to case.
        final POCElementContainer elem = (POCElementContainer) o;
        if (getRenderer() < elem.getRenderer()) {
            return -1;
        } else if (getRenderer() > elem.getRenderer()) {
            return 1;
        }
        return getPocName().toUpperCase().compareTo(
                elem.getPocName().toUpperCase());
    }

    /**
     * Compares the poc names ignoring case.
     * 
     * @param o
     *            other element.
     * 
     * @return true if poc names are identical - ignoring case.
     */
    @Override
    public boolean equals(final Object o) {
        return ((POCElementContainer) o).getPocName()
                .equalsIgnoreCase(getPocName());
    }

    public ManagedGroup getGroup() {
        return this.group;
    }

    public String getPocName() {
        return this.pocName;
    }

    /**
     * @return the dbDescription
     */
    public boolean isDbDescription() {
        return this.dbDescription;
    }

    /**
     * @param dbDescription
     *            the dbDescription to set
     */
    public void setDbDescription(final boolean dbDescription) {
        this.dbDescription = dbDescription;
    }

    public void setGroup(final ManagedGroup mGroup) {
        this.group = mGroup;
    }

    public void setPocName(final String name) {
        this.pocName = name;
    }

    /**
     * Returns a descriptive String.
     * 
     * @return The poc name.
     */
    @Override
    public String toString() {
        return this.pocName;
    }
}
