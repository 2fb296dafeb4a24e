/*
 * Shows only the source type, root and screen nodes of the UI tree. These nodes render themselves
 * through their own renderer method. Every other node gets one static zero-size label shared by
 * all instances.
 */
package com.cr.compass.maintenance.uieditor.views.renderer;

import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIRootNode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.uieditor.model.nodes.UISourceTypeNode;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renderer that shows only source type, root and screen nodes
 *
 */
public class SourceTypeViewNodeRenderer extends DefaultTreeCellRenderer {

  /**
   * Static, so every instance returns the same label for hidden nodes.
   */
  private static JLabel LABEL = new JLabel();

  private static Dimension INVISIBLE = new Dimension(0, 0);

  static {
    LABEL.setSize(INVISIBLE);
  }

  /**
   * Constructor
   */
  public SourceTypeViewNodeRenderer() {
    super();
  }

  /**
   * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
   *      java.lang.Object, boolean, boolean, boolean, int, boolean)
   */
  public Component getTreeCellRendererComponent(
      JTree tree,
      Object value,
      boolean selected,
      boolean expanded,
      boolean leaf,
      int row,
      boolean hasFocus) {
    // The test is on the node's class itself, not on its user object.
    if (value instanceof UISourceTypeNode || value instanceof UIRootNode
        || value instanceof UIScreenNode) {
      // The node's own component must be a JComponent, or this cast throws ClassCastException.
      JComponent component = (JComponent)((AbstractUINode)value).getTreeCellRendererComponent(
          tree,
          value,
          selected,
          expanded,
          leaf,
          row,
          hasFocus);

      return component;
    }
    else {
      // Every hidden node type shares this label, sized 0 by 0 in the static block.
      return LABEL;
    }
  }
}
