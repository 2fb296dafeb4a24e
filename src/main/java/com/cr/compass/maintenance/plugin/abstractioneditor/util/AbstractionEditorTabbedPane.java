/*
 * Keeps one MaintTreePanel per tab and reads tab titles and popup menus from the transfer object
 * each panel holds. languageChanged rewrites every tab title from that object's persistent object,
 * and mouseClicked shows the root node's popup menu for the selected tab when POHelper.testPopup
 * accepts the click. Clicks reach mouseClicked only once the pane is added as a mouse listener,
 * which neither constructor does.
 */
package com.cr.compass.maintenance.plugin.abstractioneditor.util;

import com.cr.compass.maintenance.gui.tree.model.TreeRootNode;
import com.cr.compass.maintenance.gui.tree.model.poser.POTreeRootNode;
import com.cr.compass.maintenance.gui.tree.transfer.POTreeObject;
import com.cr.compass.maintenance.gui.tree.transfer.TransferObject;
import com.cr.compass.maintenance.gui.tree.transfer.TreeTransferObject;
import com.cr.compass.maintenance.gui.tree.widgets.MaintTreePanel;
import com.cr.compass.maintenance.widgets.POHelper;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Locale;

import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

public class AbstractionEditorTabbedPane
    extends JTabbedPane

    implements MouseListener {
  public AbstractionEditorTabbedPane() {
  }

  /**
   * Passes the tab placement value to JTabbedPane; being private, it can only be called from
   * within this class.
   */
  private AbstractionEditorTabbedPane(int an_index) {
    super(an_index);
  }

  /**
   * Gives the same empty text wherever the mouse is, in place of JTabbedPane's lookup of a per-tab
   * tooltip.
   */
  public String getToolTipText(MouseEvent me) {
    return "";
  }

  /**
   * The Locale argument is unused: each title is read again from the tab's persistent object.
   * Every tab component must be a MaintTreePanel, or the cast throws ClassCastException.
   */
  public void languageChanged(Locale l) {
    for (int i = 0 ; i < getComponentCount() ; i++) {
      setTitleAt(i
                 , ( (MaintTreePanel) getComponentAt(i)).getTransferObject().
                 getPersistentObject().getNameOrId());
    }
  }

  public void mouseClicked(MouseEvent me) {
    int x = me.getX();
    int y = me.getY();

    if (POHelper.testPopup(me)) {
      // Requires a selected tab holding a MaintTreePanel; the menu comes from whichever tab is
      // selected, not from the tab under the mouse.
      TransferObject to = ( (MaintTreePanel) getSelectedComponent()).getTransferObject();

      // The two instanceof checks are independent, so an object matching both would show both
      // menus in turn.
      if (to instanceof POTreeObject) {
        JPopupMenu pm = ( (POTreeRootNode) ( (POTreeObject) to).getRootNode()).
            getNodePopup();

        if (pm != null) {
          // The coordinates are taken from the event, so the menu opens at the click point
          // relative to this pane.
          pm.show(this, x, y);
        }

      }

      if (to instanceof TreeTransferObject) {
        JPopupMenu pm = ( (TreeRootNode) ( (TreeTransferObject) to).getRootNode()).
            getNodePopup();

        if (pm != null) {
          pm.show(this, x, y);
        }

      }

    }

  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
  }

  public void mouseReleased(MouseEvent e) {
  }
}
