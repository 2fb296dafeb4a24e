/*
 * Stands in the tree for a result slot that holds no result yet. It has no children, reports
 * itself as empty, and shows a single icon in both renderings. Its popup allows adding but not
 * deleting. An ADD event hands the node to the tree editables creator, which fills the slot, and
 * the node is then rebuilt.
 */
package com.cr.compass.maintenance.gui.tree.model.result;

import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TypecheckResult;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuCreator;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuItems;
import com.cr.compass.maintenance.gui.tree.widgets.ToolTipInfo;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.ObjectManager;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class EmptyReactionNode extends ResultNode {
  /////////////////////////////////////////////////////////////////
  // Java.awt.event.ActionListener methods
  public void actionPerformed(ActionEvent ae) {
      try{
         // DELETE is still checked, although setUpPopup turns deleting off for this node.
         if (ae.getActionCommand().equalsIgnoreCase("DELETE")) {
            this.deleteNode();
         }

         if (ae.getActionCommand().equalsIgnoreCase("ADD")) {
            // An ADD event's source must be a PopupMenuItems entry; a mismatch throws
            // ClassCastException, which is caught and reported below.
            PopupMenuItems popUpItem = (PopupMenuItems) ae.getSource();
            // recreateNode runs only when the creator reports success, so the placeholder stays in
            // place after a cancelled creation.
            if ( getTreeTransferObject().getTreeEditablesCreator().create(this, popUpItem) ){
               this.recreateNode();
            }
         }
      } catch (Exception e) {
         RuntimeExceptionHandler.handleException
            (getTransferObject().getTreePanel(), e);
      }
  }

  /**
   * A placeholder has no children.
   */
  public void createChilds(){}

  public int getLabelId(){
    return 0;
  }

  protected void initToolTipText(){
    ToolTipInfo toolTipInfo  = getToolTipContainer();

    if ( toolTipInfo.isEmpty() ){
      toolTipInfo.addLabel(2359);
      toolTipInfo.addMsg("");
    }
  }

  /**
   * Lets callers tell this placeholder apart from nodes backed by a real result.
   */
  public boolean isEmptyNode(){
    return true;
  }

  protected void setUpPopup(){
    nodePopup                  = new JPopupMenu();
    JMenuItem item             = null;
    PopupMenuCreator popupCreator = null;

    // Adding is the only editing action; with deleting off, the empty slot itself cannot be
    // removed.
    addAllowed                    = true;
    deleteAllowed                 = false;
    renameAllowed                 = false;
    item                          = new JMenuItem
       (CP.getText(2288),
        CP.getIcon(419));
    nodePopup.add(item);
    nodePopup.addSeparator();

    popupCreator = new PopupMenuCreator(getTreeTransferObject(),
                                        getCreateDescription());

    popupCreator.createResultPopup(this, nodePopup, deleteAllowed);
  }

    /**
     * Nodes of this type have nothing to typecheck.
     */
    public void typecheck(LinkedList<TypecheckResult> stack, ObjectManager tom,
                          EvaluationContext context, boolean ignoreEmpty) {
        // Do nothing
    }

  public void updateRenderer(){
    this.getOpenedComponent().clearComponents();
    // Clearing first stops repeated calls from stacking up icons.
    this.getClosedComponent().clearComponents();

    //create the Rendercomponent
    this.getOpenedComponent().addIcon(384);
    this.getClosedComponent().addIcon(384);
  }
}
