/*
 * Draws each editable tree cell with the component that its node builds, passing on only the
 * selected and expanded state.
 */
package com.cr.compass.maintenance.gui.tree.view;

import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeEditableTreeCellRenderer extends DefaultTreeCellRenderer {

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // Every value must be a TreeEditableNode, or the cast throws ClassCastException.
        return ((TreeEditableNode) value).getRenderer(selected, expanded);
    }
}
