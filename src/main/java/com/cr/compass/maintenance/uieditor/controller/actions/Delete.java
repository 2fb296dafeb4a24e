/*
 * Removes the selected UI element from its group and refreshes the screen structure tree. run
 * climbs from the element to its enclosing screen node and then detaches and deletes the element.
 * It marks the screen inconsistent, reloads the tree with the screen as root and re-expands the
 * group.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIElementNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIGroupNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class Delete extends AbstractRexAction {

  private static final ImageIcon ICON = CP.getIcon(470);

  private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16002, LanguageManager.getMainLocale());

  /**
   * Constructor for Delete.
   * 
   * @param view
   * @param model
   */
  public Delete(EditorView view, EditorModel model) {

    super(view, model, DISPLAY_NAME, ICON);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Runnable#run()
   */
  public void run() {

    if (JLog.isTraceInfo()) {
      JLog.info(16384, "Deleting UIElementNode...");
    }

    JTree tree = view.getScreenDescriptionView().getScreenStructureView();
    DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
    // The casts and the loop require the initiator to be an element whose parent is a group and
    // which lies somewhere below a screen node.
    AbstractUIElementNode elemInitiator = (AbstractUIElementNode)initiator;
    AbstractUINode abstractNode = elemInitiator;

    // The loop stops at the first screen-node ancestor; a field in a group in a screen, for
    // example, takes two steps.
    while (!(abstractNode instanceof UIScreenNode)) {
      abstractNode = (AbstractUINode)abstractNode.getParent();
    }

    // The group is kept in a local variable because the tree is expanded to it after the element
    // is gone.
    UIGroupNode uiGroupNode = (UIGroupNode)elemInitiator.getParent();
    uiGroupNode.deleteElement(elemInitiator);

    elemInitiator.delete();

    model.setInconsistent(abstractNode);

    treeModel.setRoot(abstractNode);

    // Both the Swing tree model and the editor model are told that the screen's subtree changed.
    treeModel.nodeStructureChanged(abstractNode);
    model.nodeStructureChanged(abstractNode);

    DefaultTreeModel dtm = (DefaultTreeModel)tree.getModel();
    tree.expandPath(new TreePath(dtm.getPathToRoot(uiGroupNode)));

    uiGroupNode.updateAuthorAndDateInfo();
  }
}
