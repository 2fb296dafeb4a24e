/*
 * A change listener that holds either a tree relation node or a tree transfer object, depending on
 * which constructor built it. The other reference stays null until its setter is called.
 */
package com.cr.compass.maintenance.gui.poser;

import com.cr.compass.maintenance.gui.tree.model.poser.POTreeRelationEntryNode;
import com.cr.compass.maintenance.gui.tree.transfer.POTreeObject;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObjectChangeListener;

public class POChangeListener implements PersistentObjectChangeListener {
    /**
     * Only the node constructor or setNode sets this field, so it is null when the listener was
     * built from a POTreeObject.
     */
    private POTreeRelationEntryNode node;

    private POTreeObject treeObject;

    public POChangeListener(final POTreeObject to) {
        setTreeObject(to);
    }

    public POChangeListener(final POTreeRelationEntryNode node) {
        setNode(node);
    }

    public POTreeRelationEntryNode getNode() {
        return this.node;
    }

    public POTreeObject getTreeObject() {
        return this.treeObject;
    }

    @Override
    public void persistentObjectModified(final Persistent po) {
    }

    public void setNode(final POTreeRelationEntryNode node) {
        this.node = node;
    }

    public void setTreeObject(final POTreeObject treeObject) {
        this.treeObject = treeObject;
    }

}
