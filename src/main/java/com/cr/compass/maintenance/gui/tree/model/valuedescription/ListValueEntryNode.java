/*
 * Shows one entry of a list value as a tree node. Its popup has a header item with the list-value
 * text and icon and no action attached, then a delete entry handled by this node's action
 * listener.
 */
package com.cr.compass.maintenance.gui.tree.model.valuedescription;

import com.cr.compass.maintenance.util.CP;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ListValueEntryNode extends ValueNode {

    public int getLabelId() {
        return 2379;
    }

    protected void setUpPopup() {
        nodePopup = new JPopupMenu();
        JMenuItem item = null;

        item = new JMenuItem(CP.getText(2379), CP
                .getIcon(419));
        nodePopup.add(item);

        nodePopup.addSeparator();
        item = new JMenuItem(CP.getText(4006), CP
                .getIcon(519));
        item.setActionCommand("DELETE");
        item.addActionListener(this);
        nodePopup.add(item);
    }
}
