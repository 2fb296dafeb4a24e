/*
 * Base class for tree nodes that stand for persistent objects. The constructor stores the
 * POTreeObject as the transfer object, which also registers the node to hear when its transaction
 * object manager is deleted, and then calls setUpPopup so a subclass can build its popup menu.
 * Subclasses supply commit, the renderer and the tooltip text, and the persistent object and the
 * tree are both read through the transfer object.
 */
package com.cr.compass.maintenance.gui.tree.model;

import com.cr.compass.maintenance.gui.tree.transfer.POTreeObject;
import com.cr.compass.pool.Persistent;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * Represents a specific Persistent-Object-Node in the POTree. 
 */
public abstract class POTreeAbstractNode extends AbstractTreeNode {

    private Component selectedRenderer;
    private String name;
    protected JPopupMenu nodePopup = null;

    public static final String COL_TREE_ENTRY_BG = "blue";
    public static final String COL_TREE_ENTRY_FG = "black";

    public POTreeAbstractNode(POTreeObject transferObject) {
        super();
        // setUpPopup runs during construction, before subclass field initializers have run.
        setTransferObject(transferObject);
        setUpPopup();
    }

    public abstract void commit();

    /**
     * Standard implementation does nothing
     */
    public void dropElement(int childIndex) {
        // nothing
    }

    public void expandAll() {
        // expand all to see everything
        for(int i = 0; i < ((POTreeObject)getTransferObject()).getPoTree().getRowCount(); i++)
        {
                ((POTreeObject)getTransferObject()).getPoTree().expandRow( i );
        }
    }

    public String getName() {
        // Returns the user object cast to String, not the name field set by setName; a non-String
        // user object throws ClassCastException.
        return (String)userObject;
    }

    public JPopupMenu getNodePopup() {
        return nodePopup;
    }

    public Persistent getPersistentObject() {
        return getPoTreeObject().getPersistentObject();
    }

    public POTreeObject getPoTreeObject() {
        return (POTreeObject)getTransferObject();
    }

    public abstract Component getRenderer(boolean isSelected, boolean cellHasFocus);

    public abstract String getToolTipText();

    public boolean isNodeChanged() {
        return nodeChanged;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNodePopup(JPopupMenu nodePopup) {
        this.nodePopup = nodePopup;
    }

    protected void setUpPopup() {
        // do nothing
    }

    public String toString(){
        return super.toString();
    }
}
