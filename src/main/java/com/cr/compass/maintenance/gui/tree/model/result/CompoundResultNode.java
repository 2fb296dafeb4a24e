/*
 * Shows a compound result in the maintenance tree as a node whose children are the results it
 * combines. init reads the logical operator from the linked CompoundResult, picks the icon for an
 * AND or OR group, and copies the persistent component results into a list. createChilds then
 * turns each list entry into a child node, so init must run first. updateRenderer builds the
 * collapsed rendering as the children's renderings joined by the operator icon. The popup creates
 * new component results through the COMPDRES_CONSISTSOF_RES relation, and actionPerformed rebuilds
 * the node once the creator reports a new child.
 */
package com.cr.compass.maintenance.gui.tree.model.result;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.BoolBinaryOperator;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.TypecheckResult;
import com.cr.compass.knowledge.assessment.CompoundResult;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.maintenance.gui.tree.menu.CreationDescription;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuCreator;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuItems;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.gui.tree.widgets.ToolTipInfo;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class CompoundResultNode extends ResultNode {
   /////////////////////////////////////////////////////////////////
   // Attribute

   private BoolBinaryOperator     primBoolBinOperator   = null;
   /**
    * Icon for the operator group; it stays 0 when the group is neither the AND nor the OR group.
    */
   private int                    iconId                = 0;
   /**
    * Always equal to the size of inputCompResultList after init; createChilds uses it as its loop
    * bound.
    */
   private int                    inputCompResultsCounter = 0;
   private ArrayList inputCompResultList          = null;

   /////////////////////////////////////////////////////////////////
   // Java.awt.event.ActionListener methods

   public void actionPerformed(ActionEvent ae) {
      try{
         // DELETE and ADD are tested independently and without regard to case.
         if (ae.getActionCommand().equalsIgnoreCase("DELETE")) {
            this.deleteNode();
         }

         if (ae.getActionCommand().equalsIgnoreCase("ADD")) {
            // An ADD event is expected to come from a PopupMenuItems entry; any other source
            // throws ClassCastException, which the catch below passes to the handler.
            PopupMenuItems popUpItem = (PopupMenuItems) ae.getSource();
            boolean created = getTreeTransferObject().getTreeEditablesCreator().create(this, popUpItem);
            // The subtree is rebuilt only when the creator reports that something was created, so
            // a cancelled creation leaves the node as it is.
            if (created){
               this.recreateNode();
            }
         }
      } catch (Exception e) {
         // Failures go to the runtime handler with the tree panel as parent, so they never escape
         // the Swing event listener.
         RuntimeExceptionHandler.handleException
            (getTransferObject().getTreePanel(), e);
      }
   }

   public void commit() {}

   public void createChilds() {
      // Each component result becomes one child, and its list position is passed along as the
      // child index.
      for (int i = 0; i < this.inputCompResultsCounter; i++) {
         Result result = (Result) inputCompResultList.get(i);
         this.add(createCompoundNode(getLinkedResult(), i, result));
      }
   }

   public int getLabelId() {
      return 0;
   }

   public void init(TreeEditable linkedResult){
      super.init(linkedResult);
      TransactionObjectManager tom = this.getTransferObject().getTom();

      CompoundResult coRes = (CompoundResult) getLinkedResult();
 
      this.primBoolBinOperator = coRes.getLogicalOperator(tom);
      if( primBoolBinOperator == null ) {
         FatalExceptionManager.handle(
                          new CompassFatalException(
                          "getLogicalOperator return null in init:CompoundResultNode"));

      }
      // The two group checks exclude each other, so at most one icon is assigned.
      if (this.primBoolBinOperator.getGroup() == POC.BOOLOPAND)
         this.iconId = 219;

      if (this.primBoolBinOperator.getGroup() == POC.BOOLOPOR)
         this.iconId = 220;

      Iterator it = coRes.getPersistentResults(tom);
      // Counter and list are reset on every init, so re-initialising the node never duplicates
      // children.
      this.inputCompResultsCounter = 0;
      this.inputCompResultList = new ArrayList();
      while (it.hasNext()) {
         this.inputCompResultList.add(it.next());
         this.inputCompResultsCounter++;
      }
   }

   public void initToolTipText(){
      ToolTipInfo toolTipInfo = this.getToolTipContainer();

      // The label is added only while the container is empty, so repeated calls add it once.
      if ( toolTipInfo.isEmpty() ) {
         toolTipInfo.addLabel(2361);
         toolTipInfo.addMsg("");
      }
   }

   protected void setUpPopup(){
      nodePopup = new JPopupMenu();
      JMenuItem item                = null;
      PopupMenuCreator popupCreator = null;

      addAllowed                     = true;
      deleteAllowed                  = true;
      renameAllowed                  = false;
      item                           = new JMenuItem
         (CP.getText(2286),
          CP.getIcon(419));
      nodePopup.add(item);
      nodePopup.addSeparator();

      // The creation description ties new results to this compound result through the
      // COMPDRES_CONSISTSOF_RES relation.
      popupCreator = new PopupMenuCreator(getTreeTransferObject(),
                                new CreationDescription
                                   (getTreeTransferObject(),
                                    this.getLinkedResult(),
                                    PRC.COMPDRES_CONSISTSOF_RES,
                                    null,
                                    null,
                                    -1,
                                    false,
                                    false));
      popupCreator.createResultPopup(this, nodePopup, deleteAllowed);
   }

   /**
    * Nodes of this type have nothing to typecheck.
    */
   public void typecheck(LinkedList<TypecheckResult> stack, ObjectManager tom,
                         EvaluationContext context, boolean ignoreEmpty) {
      // Do nothing
   }

   public void updateRenderer() {

      // Both renderings are cleared first, because every call appends components again.
      this.getOpenedComponent().clearComponents();
      this.getClosedComponent().clearComponents();

      //create the opened Rendercomponent
      this.getOpenedComponent().addIcon(this.iconId);

      //create the closed Rendercomponent
      int childCount = this.getChildCount();
      // With three children the collapsed form is child1, icon, child2, icon, child3. The icon
      // goes only between children, because the check on i+1 skips it after the last one.
      if ( childCount > 1){

         for (int i = 0; i < childCount; i++){
            TreeEditableNode node = (TreeEditableNode) this.getChildAt(i);
            // Each child is re-rendered before its closed component is copied, so the copy is
            // current.
            node.updateRenderer();
            this.getClosedComponent().addComponentsInBracketsCheck(node.getClosedComponent());
            if ( i+1 < childCount){
               this.getClosedComponent().addIcon(this.iconId);
            }
         }
      } else if ( childCount == 1){
         // A single child gets a leading operator icon, which marks the operator even though there
         // is nothing to join.
         this.getClosedComponent().addIcon(this.iconId);
         TreeEditableNode node = (TreeEditableNode) this.getChildAt(0);
         node.updateRenderer();
         this.getClosedComponent().addComponentsInBracketsCheck(node.getClosedComponent());
      } else {
         // Without children only the operator icon is shown.
         this.getClosedComponent().addIcon(this.iconId);
      }
   }
}
