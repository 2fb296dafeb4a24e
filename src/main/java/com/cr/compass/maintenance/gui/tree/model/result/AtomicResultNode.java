package com.cr.compass.maintenance.gui.tree.model.result;

import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.TypecheckResult;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.assessment.AtomicResult;
import com.cr.compass.knowledge.assessment.ResultAttribute;
import com.cr.compass.knowledge.assessment.ResultAttributeType;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuCreator;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Tree node for an atomic result: one child per result attribute, with any attribute that the
 * result type defines but the result lacks created on init.
 */
abstract public class AtomicResultNode extends ResultNode {
   /////////////////////////////////////////////////////////
   //  Attributes

   protected ResultType resType                   = null;
   protected ArrayList <ResultAttributeType> attrTypeList  = null;
   /**
    * Holds ResultAttribute objects; filled by fillAttributeList and indexed in the same order when
    * children are created.
    */
   protected ArrayList attrList                   = null;
   protected AtomicResult result                  = null;

   /////////////////////////////////////////////////////////
   //  Methods

   public void commit() {}

   /////////////////////////////////////////////////////////
   // Override ResultNode methods
   public void createChilds() {
      TransactionObjectManager tom = getTransferObject().getTom();
      // Relies on init having run, since attrList is null until fillAttributeList fills it.
      for (int i = 0; i < attrList.size(); i++) {
         ResultAttribute attr = (ResultAttribute) attrList.get(i);
         this.add(createAttributeNode(getLinkedResult(), attr, i));
      }
   }

   /**
    * Brings the persistent result in line with its type: every attribute type gets an attribute on
    * this result, so afterwards there is one attribute per type unless attributes already existed
    * twice.
    */
   private void fillAttributeList() {
      TransactionObjectManager tom = getTransferObject().getTom();
      // get all result attribute type for the result type
      Iterator g = resType.getResultAttributeTypes(tom);
      attrTypeList = new ArrayList<ResultAttributeType>();
      // Working copy of the type list; types already covered are removed from it, and what is left
      // needs a new attribute.
      ArrayList check = new ArrayList();
      while (g.hasNext()) {
         ResultAttributeType attrType = ((ResultAttributeType) g.next());
         attrTypeList.add(attrType);
         check.add(attrType);
      }

      // get all existing persistent result attributes for the result
      g = result.getPersistentResultAttributes(tom);
      this.attrList = new ArrayList();
      while (g.hasNext()) {
         this.attrList.add((ResultAttribute) g.next());
      }
      // eliminate all existing persistent result attributes types
      // from the result attribute type list
      // the remaining result attribute types were not connected to an
      // result and have to be initially created
      for (int i = 0; i < this.attrList.size(); i++) {
         ResultAttributeType rat = ((ResultAttribute) attrList.get(i))
                 .getResultAttributeType(tom);
         // List.remove drops only the first equal entry, so two attributes of one type still
         // remove that type once.
         check.remove(rat);
      }
      // create for all remaining result attribute type initially a new 
      // result attribute
      for (int i = 0; i < check.size(); i++) {
         ResultAttributeType rat = (ResultAttributeType) check.get(i);
         // New attributes are created inside the transaction and linked both to the result and to
         // their type, so the re-read below finds them.
         ResultAttribute ra = (ResultAttribute) 
            tom.createPersistentObject(POC.RESATTR);
         tom.createPersistentRelation(result,
                         PRC.ATOMRES_HAS_RESATTR, ra);
         tom.createPersistentRelation(ra,
                         PRC.RESATTR_HAS_RESATTRTY, rat);
      }
      // update result attribute list
      g = result.getPersistentResultAttributes(tom);
      this.attrList = new ArrayList();
      while (g.hasNext()) {
         this.attrList.add((ResultAttribute) g.next());
      }
   }

   /**
    * Order matters: super.init sets the linked result, result and resType are read from it, and
    * fillAttributeList needs both.
    */
   public void init(TreeEditable linkedResult) {
      super.init(linkedResult);
      TransactionObjectManager tom = getTransferObject().getTom();
      result = (AtomicResult) getLinkedResult();
      resType = result.getResultType(tom);
      fillAttributeList();
   }

   protected void setUpPopup() {
      nodePopup = new JPopupMenu();
      JMenuItem item     = null;
      PopupMenuCreator popupCreator = null;

      addAllowed                     = false;
      deleteAllowed                  = true;
      renameAllowed                  = false;
      item                           = new JMenuItem
         (CP.getText(2373), 
          CP.getIcon(419));
      nodePopup.add(item);
      nodePopup.addSeparator();

      popupCreator = new PopupMenuCreator(getTreeTransferObject(),
                                          getCreateDescription());
      popupCreator.createResultPopup(this, nodePopup, deleteAllowed);
   }

    /**
     * Typecheck the value description of the result at hand (if the connecteion
     * exists in the knowledge base).
     *
     * @param stack Where do the typecheck results go?
     * @param tom The actual object manager to be used to typecheck
     * @param context The evaluation context used for evaluation of
     *                value descriptions
     * @param ignoreEmpty If set to true then only results with
     *                    an assigned value are checked. Empty results
     *                    (without assigned value) are ignored
     */
    public void typecheck(LinkedList<TypecheckResult> stack, ObjectManager tom,
                          EvaluationContext context, boolean ignoreEmpty) {
        TypecheckResult result1 = null;
        ValueDescription vd = null;
        DataType dt = null;

        // Reads attributes through the passed object manager, not the transaction's, so the check
        // sees whatever state that manager holds.
        Iterator iter = result.getPersistentResultAttributes(tom);
        while (iter.hasNext()) {
            ResultAttribute attr = (ResultAttribute) iter.next();
            dt = attr.getResultAttributeType(tom).getDataType(tom);
            vd = attr.getValueDescription(tom);
            // An attribute without a value description has nothing to typecheck and is skipped.
            if (vd == null) {
                continue;
            }
            result1 = vd.typecheck(context, dt);
            // Only failing checks are collected; a clean check adds nothing to the stack.
            if (result1.isErrorFound()) {
                stack.addLast(result1);
            }
        }
    }

}
