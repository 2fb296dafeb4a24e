/*
 * Draws each navigation tree cell with the component that its node builds, passing on only the
 * selected and expanded state.
 */
package com.cr.compass.maintenance.gui.tree.view;

import com.cr.compass.maintenance.gui.tree.model.risknavigation.RiskNavigationNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class RiskNavigationTreeCellRenderer extends DefaultTreeCellRenderer {

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // Every value must be a RiskNavigationNode, or the cast throws ClassCastException.
        return ((RiskNavigationNode) value).getRenderer(selected, expanded);
    }
}
