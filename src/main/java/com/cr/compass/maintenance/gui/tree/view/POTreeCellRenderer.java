/*
 * Draws each cell of the tree with the component that its node builds, passing on only the
 * selected and expanded state.
 */
package com.cr.compass.maintenance.gui.tree.view;

import com.cr.compass.maintenance.gui.tree.model.POTreeAbstractNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class POTreeCellRenderer extends DefaultTreeCellRenderer {

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // Every value must be a POTreeAbstractNode, or the cast throws ClassCastException.
        return ((POTreeAbstractNode) value).getRenderer(selected, expanded);
    }
}
