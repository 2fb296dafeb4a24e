package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.BoolValue;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.maintenance.gui.pos.dialog.controller.EntryConditionDialogController;
import com.cr.compass.maintenance.gui.pos.dialog.controller.EntryConditionTypeChooserDialogController;
import com.cr.compass.maintenance.gui.pos.dialog.model.FilterMap;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.poseditor.model.UIPosNodeImpl;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleArrayList;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Inserts a new POS node between the selected node and its parent, so the selected node becomes
 * the new node's successor.
 */
public class NewPosNodeAbove extends AbstractRexAction {

    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16928, LanguageManager
            .getMainLocale());

    private static final ImageIcon ICON = CP.getIcon(469);

    private EntryConditionTypeChooserDialogController entryConditionTypeChooserDialogController;

    public NewPosNodeAbove(EditorView view, EditorModel model) {
        super(view, model, DISPLAY_NAME, ICON);
        this.entryConditionTypeChooserDialogController = new EntryConditionTypeChooserDialogController(view, model);
    }

    @Override
    public void run() {
        // Following the patern:
        // 1: save the initator and its former father
        // 1a: is the father a Posnode or a POS module?
        // 2: create the new PosNode as child of the former father
        // 3: remove the initiator from its father
        // 4: create a persistent relationship between the new PosNode and the initiator
        // 5: add the new PosNode to the tree and set it as modification node

        boolean makeNewNode = true;
        // Entry type stored on the new tree node; when the user picks the type in the dialog,
        // the chosen type is stored.
        int entryType = 0;
        AbstractUINode initiatorNodeParent = (AbstractUINode) initiator.getParent();

        boolean parentIsModule = true;
        // A module parent counts as one sibling; only a node parent reports its real child count,
        // ignoring screen children.
        int noOfSibblings = 1;
        UIPosNodeImpl initiatorNodeParentPNI = null;

        if (initiatorNodeParent instanceof UIPosNodeImpl) {
            parentIsModule = false;
            initiatorNodeParentPNI = (UIPosNodeImpl) initiatorNodeParent;
            noOfSibblings = initiatorNodeParentPNI.getNonScreenChildCount();

        }
        POSNode initiatorNode = ((UIPosNodeImpl) initiator).getPersistentPOSNode();

        // create the concrete POSNode and insert it into the POS Structure on
        // the POS Architecture Pane
        POSNode newPOSNode = (POSNode) tom.createPersistentObject(POC.POSNODE);

        // The new node is linked to the parent before the old link is removed, so the parent is
        // never left without a child here.
        if (initiatorNodeParent instanceof UIPosNodeImpl) {
            tom.createPersistentRelation(initiatorNodeParentPNI.getPersistentPOSNode(), PRC.POSNODE_HAS_SUCC,
                    newPOSNode);
        } else {
            POSModule initiatorNodeFather = ((UIPOSModuleNode) initiatorNodeParent).getPersistentPOSModule();
            tom.createPersistentRelation(initiatorNodeFather, PRC.POSMODULE_HAS_STARTNODE, newPOSNode);
        }
        //the following condition generates the entry condition if one have to be created
        if (!parentIsModule && noOfSibblings == 1) {
            // the parent node has only this one child, so the user is asked for the entry condition type
            boolean hasLevel3Ancestor = false;
            AbstractUINode ancestor = initiatorNodeParent;

            // Stops at the first level 3 ancestor, since one is enough to hide event types.
            while (!(ancestor instanceof UIPOSModuleNode)) {
                if (((POSNode) ancestor.getUserObject()).getLevelType(tom) == 3) {
                    hasLevel3Ancestor = true;
                    break;
                }
                ancestor = (AbstractUINode) ancestor.getParent();
            }
            //The following two HashMaps are temporarly populated so the methods getValidEventTypes( and    getValidBenefitTypes( can receive data to work with
            HashMap coverENTypeListTable = new HashMap();
            HashMap overallENTypeListTable = new HashMap();
            SimpleArrayList eventTypesList = new SimpleArrayList(newPOSNode.getValidEventTypes(tom, coverENTypeListTable));
            boolean showMoreThanOneBenefitType = (new SimpleArrayList(newPOSNode.getValidBenefitTypes(tom, coverENTypeListTable, overallENTypeListTable))).size() > 1;

            boolean showMoreThanOneEventTypes = eventTypesList.size() > 1 && !hasLevel3Ancestor;

            int entryConditionType = entryConditionTypeChooserDialogController.showDialog(showMoreThanOneEventTypes, showMoreThanOneBenefitType);
            entryType = entryConditionType;
            makeNewNode = handleEntryConditionType(entryConditionType, newPOSNode, initiatorNodeParentPNI, tom);

        } else {
            // Below a module the new node becomes a start node and always gets the true condition.
            if (parentIsModule) {
                entryType = 1;
            } else {
                // Types 2 and 3 copy the initiator's event or benefit filter; any other type
                // leaves the node without a filter.
                entryType = ((UIPosNodeImpl) initiator).getNodeOnSameLevel().getEntrySpecificationType();
                switch (entryType) {
                    case 2:
                        newPOSNode.setEventFilter(((UIPosNodeImpl) initiator).getEventFilter(tom), tom);
                        break;
                    case 3:
                        newPOSNode.setBenefitFilter(((UIPosNodeImpl) initiator).getBenefitFilter(tom), tom);
                        break;
                    default:
                        break;
                }
            }
            if (entryType == 1) {
                createTrueCondition(newPOSNode);
            }
        }

        // Relinking happens only after the entry condition is settled; the tree is untouched when
        // the user cancelled.
        if (makeNewNode) { // the user has not canceled the deinition of the prospective entry condition
            // first delete the relation between the father and the latter child-POSNode
            if (initiatorNodeParent instanceof UIPosNodeImpl) {
                tom.deletePersistentRelation(initiatorNodeParentPNI.getPersistentPOSNode(), PRC.POSNODE_HAS_SUCC,
                        initiatorNode);
            } else {
                POSModule initiatorNodeFather = ((UIPOSModuleNode) initiatorNodeParent).getPersistentPOSModule();
                tom.deletePersistentRelation(initiatorNodeFather, PRC.POSMODULE_HAS_STARTNODE, initiatorNode);
            }

            //The initiator is removed from the father
            initiator.removeFromParent();
            // the former child becomes the successor of the new POSNode
            tom.createPersistentRelation(newPOSNode, PRC.POSNODE_HAS_SUCC, initiatorNode);
            UIPosNodeImpl uiNewPOSNode = new UIPosNodeImpl(newPOSNode, false);
            uiNewPOSNode.setEntrySpecificationType(entryType);
            model.setModificationNode(uiNewPOSNode);
            model.setInitiator(uiNewPOSNode);
            initiatorNodeParent.add(uiNewPOSNode);

            model.nodeStructureChanged(initiatorNodeParent);
            TreePath tp = new TreePath(((DefaultTreeModel) model).getPathToRoot(uiNewPOSNode));
            view.getStructureView().setSelectionPath(tp);
            model.setInconsistent(initiatorNodeParent);
        } else {
            try {
                // On cancel the already created and linked new node is deleted with all its
                // relations.
                tom.deletePersistentObjectAndItsRelations(newPOSNode);
            } catch (PersistentObjectIsLockedException e) {
                RuntimeExceptionHandler.handleException(null, e);
            }
        }
    }

    /**
     * Links the first true boolean value as the node's condition; nothing is linked if no true
     * value exists.
     */
    private void createTrueCondition(POSNode newPOSNode) {
        // default condition is created once the user has not decided by means of the dialog
        Iterator boolIt = tom.selectGroup(POC.BOOLVAL);
        while (boolIt.hasNext()) {
            BoolValue boolValue = (BoolValue) boolIt.next();
            if (boolValue.getValue()) {
                tom.createPersistentRelation(newPOSNode, PRC.POSNODE_HAS_COND, boolValue);
                break;
            }
        }
    }

    /**
     * Applies the entry condition type chosen in the dialog to the new node: 0 is cancel, 1 a
     * condition dialog, 2 event filter, 3 benefit filter.
     */
    public static boolean handleEntryConditionType(int entryConditionType, POSNode newPOSNode,
            UIPosNodeImpl initiatorNodeParentPNI, TransactionObjectManager tom) {
        // Valid event or benefit types are taken from the parent node, so the new node's filter
        // admits all of them.
        POSNode initiatorNode = initiatorNodeParentPNI.getPersistentPOSNode();

        boolean makeNewNode = true;
        switch (entryConditionType) {
            case 0:
                makeNewNode = false;
                break;
            case 1:
                // The result of the condition dialog decides whether the node is kept.
                makeNewNode = new EntryConditionDialogController().showDialog(tom, newPOSNode);
                break;
            case 2: {
                HashSet eventTypeSet = new HashSet(new SimpleArrayList(initiatorNode.getValidEventTypes(tom,
                        new HashMap<>())));
                newPOSNode.setEventFilter(FilterMap.getEventFilter(eventTypeSet, tom), tom);
                break;
            }
            case 3: {
                HashSet benefitTypeSet = new HashSet(new SimpleArrayList(initiatorNode.getValidBenefitTypes(tom,
                        new HashMap<>(), new HashMap<>())));
                newPOSNode.setBenefitFilter(FilterMap.getBenefitFilter(benefitTypeSet, tom), tom);
                break;
            }
            // Unknown types add no condition but still keep the node.
            default:
                break;
        }
        return makeNewNode;
    }
}
