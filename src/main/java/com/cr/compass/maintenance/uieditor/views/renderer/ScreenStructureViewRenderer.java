/*
 * Tree cell renderer for the screen structure view that hides some nodes behind a zero-size shared
 * label and lets the rest render themselves. Screen descriptions other than the root, and layout
 * and appearance descriptions, get the label. Other nodes with a user object delegate to the
 * node's own renderer method. Nodes without a user object fall back to the default renderer.
 */
package com.cr.compass.maintenance.uieditor.views.renderer;

import com.cr.compass.knowledge.userinterface.UIAppearanceDescription;
import com.cr.compass.knowledge.userinterface.UILayoutDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ScreenStructureViewRenderer extends DefaultTreeCellRenderer {

  /**
   * Static and shared by every instance; the static block below gives it a zero size.
   */
  private static JLabel LABEL = new JLabel();

  private static Dimension INVISIBLE = new Dimension(0, 0);

  static {
    LABEL.setSize(INVISIBLE);
  }

  /**
   * Constructor
   */
  public ScreenStructureViewRenderer() {
    super();
  }

  public Component getTreeCellRendererComponent(
      JTree tree,
      Object value,
      boolean selected,
      boolean expanded,
      boolean leaf,
      int row,
      boolean hasFocus) {
    if (!(((DefaultMutableTreeNode)value).getUserObject() == null)) {
      Object user = ((DefaultMutableTreeNode)value).getUserObject();
      // Only the tree's root may show a screen description, so nested screen descriptions are
      // hidden.
      if (user instanceof UIScreenDescription && !tree.getModel().getRoot().equals(value)) {
        return LABEL;
      }

      if (!(user instanceof UILayoutDescription) && !(user instanceof UIAppearanceDescription)) {
        // Any node reaching here must be an AbstractUINode, or this cast throws
        // ClassCastException.
        return ((AbstractUINode)value).getTreeCellRendererComponent(
            tree,
            value,
            selected,
            expanded,
            leaf,
            row,
            hasFocus);
      }
      else {
        return LABEL;
      }
    }
    else {
      // Nodes with a null user object use DefaultTreeCellRenderer's standard label.
      return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }
  }
}
