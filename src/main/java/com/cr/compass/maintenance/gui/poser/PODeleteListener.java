/*
 * A delete listener that carries an optional tree relation node. The one-argument constructor or
 * setNode sets the node, and otherwise it stays null.
 */
package com.cr.compass.maintenance.gui.poser;

import com.cr.compass.maintenance.gui.tree.model.poser.POTreeRelationEntryNode;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObjectDeleteListener;

public class PODeleteListener implements PersistentObjectDeleteListener {
    private POTreeRelationEntryNode node;

    public PODeleteListener() {
    }

    public PODeleteListener(final POTreeRelationEntryNode node) {
        setNode(node);
    }

    public POTreeRelationEntryNode getNode() {
        return this.node;
    }

    @Override
    public void persistentObjectDeleted(final Persistent po) {
    }

    public void setNode(final POTreeRelationEntryNode node) {
        this.node = node;
    }

}
