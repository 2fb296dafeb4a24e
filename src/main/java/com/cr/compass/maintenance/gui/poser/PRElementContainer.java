package com.cr.compass.maintenance.gui.poser;

import com.cr.compass.maintenance.widgets.AbstractListElementContainer;
import com.cr.compass.pool.Persistent;

/**
 * Container for an element in the poserPanel relation list.
 * 
 */
public class PRElementContainer extends AbstractListElementContainer {
    /** Object at the other end of the relation. */
    private Persistent relatedObject;

    /** Name of the relation. */
    private String relationName;

    public PRElementContainer(final String relationName,
            final Persistent relatedObject) {
        setRelationName(relationName);
        setRelatedObject(relatedObject);
    }

    public Persistent getRelatedObject() {
        return this.relatedObject;
    }

    public String getRelationName() {
        return this.relationName;
    }

    public void setRelatedObject(final Persistent relatedElem) {
        this.relatedObject = relatedElem;
    }

    public void setRelationName(final String relationName) {
        this.relationName = relationName;
    }

    /**
     * Returns a descriptive String.
     * 
     * @return The relation name, the id of the related object and its
     *         group name.
     */
    @Override
    public String toString() {
        return this.relationName + ":" + this.relatedObject.getId() + "["
                + this.relatedObject.getGroup().getGroupName() + "]";
    }
}
