/*
 * Shows a loop result in the tree as two children: the loop expression and the atomic result run
 * for each element. init reads both from the linked LoopResult. It then typechecks the expression,
 * and when the derived type is a list, it keeps the list's base type as the running variable's
 * type. createChilds decorates the expression node with that type name, or a fallback text when it
 * could not be derived, and passes the same type to the atomic result's node. updateRenderer shows
 * the loop icon followed by both children's collapsed renderings.
 */
package com.cr.compass.maintenance.gui.tree.model.result;

import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.GeneralDataType;
import com.cr.compass.general.ListType;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.TypecheckResult;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.assessment.AtomicResult;
import com.cr.compass.knowledge.assessment.LoopResult;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuCreator;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.gui.tree.transfer.TreeTransferObject;
import com.cr.compass.maintenance.gui.tree.widgets.ToolTipInfo;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Wrapper class for a LoopResult. */
public class LoopResultNode extends ResultNode {

   /////////////////////////////////////////////////////////////////
   // Attribute
   private ResultType resType = null;
   private LoopResult loopResult = null;
   private AtomicResult linkedAtomicResult = null;
   private ValueDescription loopExpression = null;
   /**
    * Null when the expression is missing, is the unknown-variable placeholder, fails its
    * typecheck, or does not derive a list type.
    */
   private DataType expDataTypeOfRunningVar = null;


   /////////////////////////////////////////////////////////////////
   // Java.awt.event.ActionListener methods
   public void actionPerformed(ActionEvent ae) {
      try{
         if (ae.getActionCommand().equalsIgnoreCase("DELETE")) {
            this.deleteNode();
         }
      } catch (Exception e) {
         RuntimeExceptionHandler.handleException
            (getTransferObject().getTreePanel(), e);
      }
   }

   /**
    * A loop result has only a "loop expression" and the atomicResult.
    */
   public void createChilds() {
       TransactionObjectManager tom = 
          this.getTransferObject().getTom();
      // The expression node expects the list type that matches the general data type, so any list
      // passes as a loop expression.
      GeneralDataType gdt = GeneralDataType.getGeneralDataType(tom);
      TreeEditableNode node = createLoopExpressionNode(loopResult,
              loopExpression, 
              gdt.getCorrespondingListType(tom));

      //Additionally we display here the data type of the running variable
      node.getInitOpenedComponent().addIcon(317);
      // The same decorations go on both the expanded and the collapsed rendering of the expression
      // node, so they look alike.
      node.getInitClosedComponent().addIcon(317);
      // Shows the running variable's type name when init could derive it; otherwise a fixed
      // message is shown instead.
      if (expDataTypeOfRunningVar != null) {
         node.getInitOpenedComponent().addText(expDataTypeOfRunningVar.getNameOrId());
         node.getInitClosedComponent().addText(expDataTypeOfRunningVar.getNameOrId());
      } else {
         node.getInitOpenedComponent().addText("cannot derive type of running var");
         node.getInitClosedComponent().addText("cannot derive type of running var");
      }
      // Icon 320 closes the group that icon 317 opens around the type text.
      node.getInitOpenedComponent().addIcon(320);
      node.getInitClosedComponent().addIcon(320);

      this.add(node);

      // The atomic result is always the second child, and it receives the derived running-variable
      // type, which may be null.
      this.add(createLoopAtomicNode(loopResult, linkedAtomicResult, expDataTypeOfRunningVar));
   }

   public int getLabelId(){
      return 0;
   }

    /**
     * Read values out of the data base and initialize objects needed
     * for further processing.
     */
    public void init(TreeEditable linkedResult) {
        super.init(linkedResult);

        TransactionObjectManager tom = this.getTransferObject().getTom();
        loopResult = (LoopResult) getLinkedResult();
        loopExpression = loopResult.getLoopExpression(tom);
        // The cast assumes the loop's result is always an AtomicResult.
        linkedAtomicResult = (AtomicResult) loopResult.getAtomicResult(tom);

        // Just for information to the user, try to derive the type of the 
        // running variable
        expDataTypeOfRunningVar = null;
        // The unknown-variable placeholder is skipped, so only a real expression is typechecked.
        if ((loopExpression != null) && ! TreeTransferObject.isUnknownVariable(loopExpression)) {
            // Typechecks against the tree's evaluation context, and the result is used only to
            // derive a type.
            TypecheckResult tmpr = loopExpression.typecheck(getTreeTransferObject().getEvalContext());
            if ( ! tmpr.isErrorFound()) {
                DataType tmp = tmpr.getDerivedType();
                // If the expression derives a list of some type T, the running variable gets T;
                // any other derived type leaves it null.
                if (tmp.getGroup() == POC.LISTTY) {
                    expDataTypeOfRunningVar = ((ListType) tmp).getBaseType(tom);
                }
            }
        }
    }

   protected void initToolTipText(){
      ToolTipInfo toolTipInfo = this.getToolTipContainer();

      if ( toolTipInfo.isEmpty() ) {
         toolTipInfo.addLabel(2358);
         toolTipInfo.addMsg("");
      }
   }

   /**
    * Adding stays off because both child slots always exist.
    */
   protected void setUpPopup(){
      nodePopup = new JPopupMenu();
      JMenuItem item                = null;
      PopupMenuCreator popupCreator = null;

      addAllowed                     = false;
      renameAllowed                  = false;
      item                           = new JMenuItem
         (CP.getText(2289),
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
      this.getClosedComponent().clearComponents();

      //create the Rendercomponent for opened tree
      this.getOpenedComponent().addIcon(412);
      //create the Rendercomponent for closed tree
      this.getClosedComponent().addIcon(412);

      //// in closed tree we show all childnodes-renderer-components////
      int childCount = this.getChildCount();

      // The collapsed form is icon 412, then the expression's and then the atomic result's
      // collapsed renderings, each refreshed first.
      for (int i = 0; i < childCount; i++){
         TreeEditableNode node = (TreeEditableNode) this.getChildAt(i);
         node.updateRenderer(); 
         this.getClosedComponent().addComponents(node.getClosedComponent());
      }
   }
}
