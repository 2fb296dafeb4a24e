/*
 * Creates a persistent POS node and links it under the initiator, as a successor of a POS node or
 * as the start node of a POS module, then adds a matching tree node. The entry condition depends
 * on position: a module's start node gets a true boolean condition, the first child of a POS node
 * gets a type chosen in a dialog and filled in by NewPosNodeAbove.handleEntryConditionType, and a
 * sibling copies the type of a node on its level through DefineExistingNodeEntryConditionsAction.
 * A node left with no condition, event filter or benefit filter loses its tree node; otherwise it
 * is selected and becomes the modification node.
 */
package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.general.BoolValue;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.maintenance.gui.pos.dialog.controller.EntryConditionTypeChooserDialogController;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.poseditor.model.UIPosNodeImpl;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.SimpleArrayList;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class NewPosNode extends AbstractRexAction {

    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16137, LanguageManager
            .getMainLocale());

    private static final ImageIcon ICON = CP.getIcon(469);

    EntryConditionTypeChooserDialogController entryConditionTypeChooserDialogController;

    private DefineExistingNodeEntryConditionsAction defineExistingNodeEntryConditionsAction;

    public NewPosNode(EditorView view, EditorModel model) {
        super(view, model, DISPLAY_NAME, ICON);
        this.entryConditionTypeChooserDialogController = new EntryConditionTypeChooserDialogController(view, model);
        this.defineExistingNodeEntryConditionsAction = new DefineExistingNodeEntryConditionsAction(view, model);
    }

    @Override
    public void run() {
        AbstractUINode actionRelativeNode = initiator;
        // create the concrete POSNode and insert it into the POS Structure on
        // the POS Architecture Pane
        POSNode newPOSNode = (POSNode) tom.createPersistentObject(POC.POSNODE);
        // Anything that is not a UIPosNodeImpl is cast to UIPOSModuleNode, so the initiator must
        // be one of these two kinds.
        if (actionRelativeNode instanceof UIPosNodeImpl) {
            tom.createPersistentRelation(((UIPosNodeImpl) actionRelativeNode).getPersistentPOSNode(),
                    PRC.POSNODE_HAS_SUCC, newPOSNode);
        } else {
            tom.createPersistentRelation(((UIPOSModuleNode) actionRelativeNode).getPersistentPOSModule(),
                    PRC.POSMODULE_HAS_STARTNODE, newPOSNode);
        }

        UIPosNodeImpl uiNewPOSNode = new UIPosNodeImpl(newPOSNode, false);
        actionRelativeNode.add(uiNewPOSNode);

        // A first child has no sibling to copy an entry type from, so the type is decided here.
        if (uiNewPOSNode.isFirstChild()) {
            // Type 1 is a preliminary value; it remains for a module start node, matching the true
            // condition created below.
            uiNewPOSNode.setEntrySpecificationType(1);
            POSModule newPOSNodesFather = newPOSNode.getPOSModule(tom);
            // This holds when the node was just linked above as the module's start node.
            if (newPOSNodesFather.getStartNode(tom).equals(newPOSNode)) { // then default
                // condition
                Iterator boolIt = tom.selectGroup(POC.BOOLVAL);
                while (boolIt.hasNext()) {
                    BoolValue boolValue = (BoolValue) boolIt.next();
                    if (boolValue.getValue()) {
                        tom.createPersistentRelation(newPOSNode, PRC.POSNODE_HAS_COND, boolValue);
                        break;
                    }
                }
            } else { // check whether an ancestor of the new POSNode has a level
                // type of "3". If so, event types are not offered in the
                // dialog that asks for the entry condition type
                boolean hasLevel3Ancestor = false;
                AbstractUINode ancestor = actionRelativeNode;
                // Walks up the tree until the module node; the flag is only ever set and never
                // cleared, so one level 3 ancestor anywhere on the path is enough.
                while (!(ancestor instanceof UIPOSModuleNode)) {
                    if (((POSNode) ancestor.getUserObject()).getLevelType(tom) == 3) {
                        hasLevel3Ancestor = true;
                    }
                    ancestor = (AbstractUINode) ancestor.getParent();
                }

                //The following two HashMaps are temporarly populated so the methods getValidEventTypes( and    getValidBenefitTypes( can receive data to work with
                HashMap coverENTypeListTable = new HashMap();
                // Both maps start empty and serve only as working tables for the two lookups
                // below.
                HashMap overallENTypeListTable = new HashMap();
                SimpleArrayList eventTypesList = new SimpleArrayList(newPOSNode.getValidEventTypes(tom, coverENTypeListTable));
                boolean showMoreThanOneBenefitType = (new SimpleArrayList(newPOSNode.getValidBenefitTypes(tom, coverENTypeListTable, overallENTypeListTable))).size() > 1;

                // Event types are offered only if more than one is valid and no level 3 ancestor
                // exists; for example, three valid event types under a level 3 grandparent give
                // false.
                boolean showMoreThanOneEventTypes = eventTypesList.size() > 1 && !hasLevel3Ancestor;

                // handleEntryConditionType treats 0 as cancelled, 1 as opening the condition
                // dialog, 2 as an event filter and 3 as a benefit filter built from the initiator
                // node's valid types.
                int entryConditionType = entryConditionTypeChooserDialogController.showDialog(showMoreThanOneEventTypes, showMoreThanOneBenefitType);

                uiNewPOSNode.setEntrySpecificationType(entryConditionType);
                // The cast holds because this branch is reached only when the node is not a
                // module's start node, so the initiator is a POS node.
                NewPosNodeAbove.handleEntryConditionType(entryConditionType, newPOSNode, (UIPosNodeImpl) actionRelativeNode, tom);
            }
        } else {
            // The node is a sibling of another node, so set the same entry
            // specification type
            uiNewPOSNode.setEntrySpecificationType(uiNewPOSNode.getNodeOnSameLevel().getEntrySpecificationType());
            // The new tree node is the event source, so the copied entry conditions are applied to
            // it.
            defineExistingNodeEntryConditionsAction.actionPerformed(new ActionEvent(uiNewPOSNode, uiNewPOSNode
                    .hashCode(), uiNewPOSNode.toString()));
        }
       
        // Check if nodes of which no entry condition has been defined are
        // inserted into the tree. Remove those from the tree
        if (newPOSNode.getBenefitFilter(tom) == null && newPOSNode.getEventFilter(tom) == null && newPOSNode.getCondition(tom) == null) {
            // A cancelled type dialog (type 0) or a cancelled condition dialog leaves all three
            // values null, so the tree node is removed here.
            uiNewPOSNode.delete();
        } else {
            // The new node becomes both the modification node and the model's initiator for
            // follow-up actions.
            model.setModificationNode(uiNewPOSNode);
            model.setInitiator(uiNewPOSNode);
            model.nodeStructureChanged(actionRelativeNode);
            TreePath tp = new TreePath(((DefaultTreeModel) model).getPathToRoot(uiNewPOSNode));
            view.getStructureView().setSelectionPath(tp);
            // The parent, not the new node, is marked inconsistent.
            model.setInconsistent(actionRelativeNode);
        }

    }
}
