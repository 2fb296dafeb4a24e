/*
 * Builds and shows the risk-type hierarchy, starting from the top risk type that REXSystem returns
 * for the given TransactionObjectManager. The constructor stores the manager and the selection
 * listener. init then builds the root node, lets it create its subtree, installs the model,
 * expands nodes flagged as initially open, and registers the renderer, tooltips and help. The tree
 * listens to its own mouse clicks: a popup click over a row selects that row and shows the node's
 * popup menu at the click point, with the application wait cursor set while this happens.
 */
package com.cr.compass.maintenance.gui.tree;

import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.dialog.data.RiskNavigationSelected;
import com.cr.compass.maintenance.gui.tree.model.risknavigation.RiskNavigationNode;
import com.cr.compass.maintenance.gui.tree.view.RiskNavigationTreeCellRenderer;
import com.cr.compass.maintenance.help.HelpActionListener;
import com.cr.compass.maintenance.help.NodeHelpExtractor;
import com.cr.compass.maintenance.widgets.MultiLineToolTip;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * a tree that shows the risk types below the top risk type
 *
 */
public class RiskNavigationTree
    extends JTree
    implements MouseListener,
    NodeHelpExtractor
{

  private TransactionObjectManager tom = null;
  private RiskNavigationSelected selectedListener = null;
  /**
   * Kept after init so expandSpecial can walk the whole tree from it.
   */
  private RiskNavigationNode root = null;

  public RiskNavigationTree(TransactionObjectManager itom,
                            RiskNavigationSelected listener)
  {
    super();
    tom = itom;
    selectedListener = listener;
    init();
  }


  /**
   * @see javax.swing.JTree#createToolTip()
   */
  public JToolTip createToolTip()
  {
    MultiLineToolTip tip = new MultiLineToolTip(Session.instance().
                                                getMainFrame());

    tip.setComponent(this);
    return tip;
  }


  private void expandSpecial()
  {
    RiskNavigationNode n = null;
    // Each node is visited breadth first, and every flagged node is expanded along its full path
    // from the root.
    Enumeration treeNodes = root.breadthFirstEnumeration();
    while (treeNodes.hasMoreElements())
    {
      n = (RiskNavigationNode) treeNodes.nextElement();
      if (n.isInitalOpened())
      {
        this.expandPath(new TreePath(n.getPath()));
      }
    }
  }


  public Persistent getPersistentFromSelectedNode()
  {
    // Callers must make sure a node is selected, because getSelectionPath returns null when there
    // is no selection.
    TreePath path = getSelectionPath();
    RiskNavigationNode node = (RiskNavigationNode) path.getLastPathComponent();
    if (node != null)
    {
      // Returns the node's risk type as a Persistent.
      return (node.getRiskType());
    }
    else
    {
      return null;
    }
  }

  /**
   * @see javax.swing.JTree#getToolTipText(MouseEvent)
   */
  public String getToolTipText(MouseEvent evt)
  {
    if (getRowForLocation(evt.getX(), evt.getY()) == -1)
    {
      return null;
    }
    else
    {
      return ( (RiskNavigationNode) getPathForLocation(evt.getX(), evt.getY()).
              getLastPathComponent()).getToolTipText();
    }
  }


  private void init()
  {
    // The tree is its own mouse listener, so mouseClicked below handles clicks on it.
    this.addMouseListener(this);
    RiskType top = REXSystem.create(tom).getRiskTypeTop();
    root = new RiskNavigationNode(tom, top, selectedListener);
    // The subtree has to exist before expandSpecial walks it further down.
    root.create();
    DefaultTreeModel model = new DefaultTreeModel(root);
    this.setModel(model);
    expandSpecial();
    this.setCellRenderer(new RiskNavigationTreeCellRenderer());
    // Registering with the shared ToolTipManager is what makes Swing call getToolTipText above.
    ToolTipManager.sharedInstance().registerComponent(this);
    HelpActionListener.registerTree(tom, this);
  }


  /**
   * shows the popup of the clicked node
   * @see java.awt.event.MouseListener#mouseClicked(MouseEvent)
   */
  public void mouseClicked(MouseEvent e)
  {

    Session sess = Session.instance();
    // The wait cursor is reset to the default at the end of the method on every branch.
    sess.setWaitCursor4Application();
    int x = e.getX();
    int y = e.getY();

    if (POHelper.testPopup(e))
    {
      // When the click comes from a panel, the method only logs at trace level.
      if (e.getSource() instanceof JPanel)
      {
        if (JLog.isTraceInfo())
        {
          JLog.info(16384, " unknown error!");
        }
      }
      else
      {
        RiskNavigationTree tree = (RiskNavigationTree) e.getSource();
        int row = tree.getRowForLocation(x, y);
        TreePath tp = tree.getPathForLocation(x, y);
        // A click outside any row does nothing except the cursor change.
        if (row != -1)
        {
          RiskNavigationNode navNode = (RiskNavigationNode) tp.
              getLastPathComponent();
          if (navNode != null)
          {
            tree.setSelectionRow(row);
          }
          JPopupMenu p = navNode.getNodePopup();
          if (p != null)
          {
            // The popup opens at the click point, in tree coordinates.
            p.show(tree, x, y);
          }
        }
      }
    }
    sess.setDefaultCursor4Application();
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
   */
  public void mouseEntered(MouseEvent arg0)
  {
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
   */
  public void mouseExited(MouseEvent arg0)
  {
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
   */
  public void mousePressed(MouseEvent e)
  {
  }

  /* (non-Javadoc)
   * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
   */
  public void mouseReleased(MouseEvent arg0)
  {
  }
}
