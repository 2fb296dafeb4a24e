/*
 * A relation change listener that carries an optional tree relation node. The one-argument
 * constructor or setNode sets the node, and the no-argument constructor leaves it null.
 */
package com.cr.compass.maintenance.gui.poser;

import com.cr.compass.maintenance.gui.tree.model.poser.POTreeRelationEntryNode;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationChangeListener;

public class PORelationChangedListener implements
        PersistentRelationChangeListener {
    private POTreeRelationEntryNode node;

    public PORelationChangedListener() {
    }

    public PORelationChangedListener(final POTreeRelationEntryNode node) {
        setNode(node);
    }

    public POTreeRelationEntryNode getNode() {
        return this.node;
    }

    @Override
    public void relationChanged(final Persistent po) {
    }

    public void setNode(final POTreeRelationEntryNode node) {
        this.node = node;
    }
}
