/*
 * Listens for changes to persistent objects and reacts by rebuilding the poser panel's object list
 * from the entry currently selected in its POC list.
 */
package com.cr.compass.maintenance.gui.poser;

import com.cr.compass.maintenance.gui.tree.transfer.POTreeObject;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObjectChangeListener;

import javax.swing.JList;

public class POChangeListenerForPOList implements PersistentObjectChangeListener {
    private POTreeObject treeObject;

    public POChangeListenerForPOList(final POTreeObject to) {
        setTreeObject(to);
    }

    public POTreeObject getTreeObject() {
        return this.treeObject;
    }

    @Override
    public void persistentObjectModified(final Persistent po) {
        // The changed object is not used: the list is reloaded for whichever POC is selected, and
        // the PO list's model must be a POListBoxModel.
        final JList poList = this.treeObject.getPoserPanel().getPoList();
        final JList pocList = this.treeObject.getPoserPanel().getPocList();
        ((POListBoxModel) poList.getModel()).valueChangedInPocList(pocList);
    }

    public void setTreeObject(final POTreeObject treeObject) {
        this.treeObject = treeObject;
    }

}
