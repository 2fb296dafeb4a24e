/*
 * Shows a conditional result in the tree as three fixed children: a condition, a result for when
 * it holds, and a result for when it does not. init fetches the condition value description and
 * both branch results through their relations from the linked ConditionalResult. createChilds adds
 * them in the order condition, true branch, false branch, and updateRenderer depends on that order
 * to put the matching role icon before each child's collapsed rendering. getEmptyTreeEditable
 * supplies placeholders: an unknown variable for the condition relation and an empty reaction for
 * any other relation. setUpPopup reads condResult and builds the explain checkbox, so init must
 * run before it, and toggling the checkbox arrives back in actionPerformed.
 */
package com.cr.compass.maintenance.gui.tree.model.result;

import com.cr.compass.general.BoolType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.TypecheckResult;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.assessment.ConditionalResult;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.maintenance.gui.tree.menu.CreationDescription;
import com.cr.compass.maintenance.gui.tree.menu.PopupCheckBoxMenuItem;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuCreator;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.gui.tree.transfer.TreeTransferObject;
import com.cr.compass.maintenance.gui.tree.widgets.ToolTipInfo;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class ConditionalResultNode extends ResultNode{

    /////////////////////////////////////////////////////////////////
    // Attribute
    private ValueDescription condition = null;
    private Result trueBranch = null;
    private Result falseBranch = null;
    /**
     * Built in setUpPopup; actionPerformed matches the event source against this instance by
     * identity.
     */
    private PopupCheckBoxMenuItem explainCheckBox = null;
    private ConditionalResult condResult = null;

    /////////////////////////////////////////////////////////////////
    // Java.awt.event.ActionListener methods
    public void actionPerformed(ActionEvent event) {
        try{
            if (event.getActionCommand().equalsIgnoreCase("DELETE")) {
                this.deleteNode();
            }
        } catch (Exception e) {
            RuntimeExceptionHandler.handleException
                    (getTransferObject().getTreePanel(), e);
        }
        // A checkbox toggle writes its new selection state straight onto the conditional result,
        // with no rebuild of the node.
        if (event.getSource() == explainCheckBox) {
            System.out.println("check " + explainCheckBox.isSelected());
            condResult.setExplainInResult(explainCheckBox.isSelected());
        }
    }

    public void commit() {}

    /**
     * Create the three possible children: The value description for the
     * condition, the result (or result block) in case the condition
     * is hold (i.e., condition is TRUE) and the result (or result block)
     * in case the condition does not hold (i.e., condition is FALSE).
     */
    public void createChilds() {
        // Children are always added in the same order: index 0 is the condition, 1 the true
        // branch, 2 the false branch.
        TreeEditableNode node     = null;

        // Add the condition node to the tree
        node = this.createConditionNode
                (getLinkedResult(), condition,
                 BoolType.getGeneralBoolType(getTreeTransferObject().getTom()));
        // The condition node gets the general bool type as its expected type.
        this.add(node);

        // create the 'true' branch of the conditional node
        node = this.createBranchNode(getLinkedResult(),
                PRC.CONDRES_HAS_TRUEPART, trueBranch);
        // Icon 228 marks the true branch both here and at index 1 of the role icons in
        // updateRenderer.
        node.getInitOpenedComponent().addIcon(228);
        node.getInitClosedComponent().addIcon(228);
        this.add(node);

        // create the 'false' branch of the conditional node
        node = this.createBranchNode(getLinkedResult(),
                PRC.CONDRES_HAS_FALSEPART, falseBranch);
        // Icon 229 marks the false branch, matching index 2 of the role icons in updateRenderer.
        node.getInitOpenedComponent().addIcon(229);
        node.getInitClosedComponent().addIcon(229);
        this.add(node);

        // A condition node cannot have any more creatable childs
        addAllowed = false;
    }

    public TreeEditable getEmptyTreeEditable(CreationDescription description) {
        TreeEditable editable = null;

        // Only the condition relation gets an unknown variable; both branch relations fall through
        // to an empty reaction.
        if (description.getRelationType() == PRC.CONDRES_HAS_COND) {
            editable = TreeTransferObject.getUnknownVariable
                    (this.getTransferObject().getTom());
        }
        else {
            editable = TreeTransferObject.getEmptyReaction(this.getTransferObject().getTom());
        }
        return editable;
    }

    public int getLabelId(){
        return 0;
    }

    public void init(TreeEditable linkedResult) {
        super.init(linkedResult);
        // condResult is kept in a field because setUpPopup and actionPerformed both use it after
        // init.
        condResult = (ConditionalResult) getLinkedResult();

        TransactionObjectManager tom = this.getTransferObject().getTom();
        // The three lookups fill the fields that createChilds later passes to the child factories.
        condition = (ValueDescription) tom.selectRelatedObject(this.condResult,
                PRC.CONDRES_HAS_COND);
        trueBranch = (Result) tom.selectRelatedObject(this.condResult,
                PRC.CONDRES_HAS_TRUEPART);
        falseBranch = (Result) tom.selectRelatedObject(this.condResult,
                PRC.CONDRES_HAS_FALSEPART);
    }

    public void initToolTipText() {
        ToolTipInfo toolTipInfo = this.getToolTipContainer();

        if ( toolTipInfo.isEmpty() ) {
            toolTipInfo.addLabel(2360);
            toolTipInfo.addMsg("");
        }
    }

    protected void setUpPopup(){
        nodePopup = new JPopupMenu();
        JMenuItem item                = null;
        PopupMenuCreator popupCreator = null;

        // Adding is disabled here and again in createChilds, because all three child slots always
        // exist.
        addAllowed                     = false;
        deleteAllowed                  = true;
        renameAllowed                  = false;
        item                           = new JMenuItem(CP.getText(2287),
                CP.getIcon(419));
        nodePopup.add(item);
        nodePopup.addSeparator();
        popupCreator = new PopupMenuCreator(getTreeTransferObject(), getCreateDescription());

        explainCheckBox = new PopupCheckBoxMenuItem(CP.getText(2463),
                CP.getIcon(501));
        // The checkbox starts out showing the flag stored on the conditional result.
        explainCheckBox.setSelected(this.condResult.isExplainInResult());
        // Registering this node as listener routes checkbox toggles into actionPerformed.
        explainCheckBox.addActionListener(this);
        nodePopup.add(explainCheckBox);

        popupCreator.createResultPopup(this, nodePopup, deleteAllowed);
    }

    /**
     * Nodes of this type have nothing to typecheck.
     */
    public void typecheck(LinkedList<TypecheckResult> stack, ObjectManager tom,
                          EvaluationContext context, boolean ignoreEmpty) {
        // Do nothing
    }

    /**
     * In the not expanded rendering each child's closed rendering is shown,
     * preceded by the icon of its role (condition, true branch, false branch).
     */
    public void updateRenderer() {

        this.getOpenedComponent().clearComponents();
        this.getClosedComponent().clearComponents();

        this.getOpenedComponent().addIcon(227);
        // Role icons are indexed by child position: 227 condition, 228 true branch, 229 false
        // branch.
        int  iconArray[] = new int [4];
        iconArray[0] = 227;
        iconArray[1] = 228;
        iconArray[2] = 229;
        iconArray[3] = 227;

        int childCount = this.getChildCount();
        // With three children the collapsed form reads 227, condition, 228, true branch, 229,
        // false branch, while the expanded form shows only 227.
        if ( childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                this.getClosedComponent().addIcon(iconArray[i]);
                TreeEditableNode node = (TreeEditableNode) this.getChildAt(i);
                node.updateRenderer();
                this.getClosedComponent().addComponents(node.getClosedComponent());
            }
        }
    }
}
