/*
 * Tree look that paints no connecting lines and shows the expand handle only for some nodes.
 * Source type and root nodes are passed to the base painter. Screen nodes are passed only when
 * they report a sub-screen. Every other node type gets no handle.
 */
package com.cr.compass.maintenance.uieditor.views.renderer;

import com.cr.compass.maintenance.uieditor.model.nodes.UIRootNode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.uieditor.model.nodes.UISourceTypeNode;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class MyBasicTreeUI extends BasicTreeUI {
  // no tree lines are painted
  @Override
  public void paintVerticalPartOfLeg(Graphics g, Rectangle clipBounds, Insets insets,
      TreePath path) {
  }

  /**
   * Empty like the vertical part, so no horizontal tree lines are drawn either.
   */
  @Override
  public void paintHorizontalPartOfLeg(Graphics g, Rectangle clipBounds, Insets insets,
      Rectangle bounds, TreePath path, int row, boolean isExpanded, boolean hasBeenExpanded,
      boolean isLeaf) {
  }

  @Override
  public void paintExpandControl(Graphics g, Rectangle clipBounds, Insets insets,
      Rectangle bounds, TreePath path, int row, boolean isExpanded, boolean hasBeenExpanded,
      boolean isLeaf) {
    // Assumes every tree node is a DefaultMutableTreeNode; another node type throws
    // ClassCastException.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();

    if (node instanceof UISourceTypeNode || node instanceof UIRootNode) {
      super.paintExpandControl(g, clipBounds, insets, bounds, path, row, isExpanded,
        hasBeenExpanded, isLeaf);
    }

    // A screen node without a sub-screen gets no handle, even where the base painter would draw
    // one.
    if (node instanceof UIScreenNode) {
      if (((UIScreenNode)node).hasSubScreen()) {
        super.paintExpandControl(g, clipBounds, insets, bounds, path, row, isExpanded,
          hasBeenExpanded, isLeaf);
      }
    }
  }
}
