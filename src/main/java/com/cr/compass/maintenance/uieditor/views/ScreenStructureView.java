/*
 * A read-only tree of a screen's structure with a custom renderer and multi-line tooltips. It
 * starts with an empty placeholder root that ScreenDescriptionView.setModel replaces with the
 * screen node.
 */
package com.cr.compass.maintenance.uieditor.views;

import com.cr.compass.maintenance.uieditor.views.renderer.ScreenStructureViewRenderer;
import com.cr.compass.maintenance.widgets.MultiLineToolTip;

import javax.swing.JFrame;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The ScreenStructureView is a JTree which shows the structure of a screen.
 */
public class ScreenStructureView extends JTree
   {
   public ScreenStructureView()
      {
      super();

      setInvokesStopCellEditing(true);
      ((DefaultTreeModel)getModel()).setRoot(new DefaultMutableTreeNode());

      setEditable(false);
      setLargeModel(true);
      setCellRenderer(new ScreenStructureViewRenderer());

      // JTree shows no tooltips until it is registered with the ToolTipManager.
      ToolTipManager.sharedInstance().registerComponent(this);
      }

   /* (non-Javadoc)
    * @see javax.swing.JComponent#createToolTip()
    */
   public JToolTip createToolTip()
      {
      // The root window is cast to JFrame, so the tooltip only works while the tree sits inside a
      // JFrame; under a dialog root the cast throws.
      JFrame dummy = (JFrame)SwingUtilities.getRoot(this);
      MultiLineToolTip tooltip = new MultiLineToolTip(dummy);
      tooltip.setComponent(this);
      return tooltip;
      }
   }
