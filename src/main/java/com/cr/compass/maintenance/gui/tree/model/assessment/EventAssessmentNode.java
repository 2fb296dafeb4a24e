/*
 * Abstract base for the tree nodes that display event assessments. It supplies shared action
 * handling for DELETE and ADD, a default empty placeholder, and three helpers that build child
 * nodes for a branch, a condition or a result. Each helper creates the node, records where it
 * belongs in a creation description and gives it the transfer object. It then initialises the node
 * with the child, or with the parent when the child is missing or a placeholder, and builds the
 * node's own children. Subclasses call the helpers from createChilds, using the related objects
 * their init loaded.
 */
package com.cr.compass.maintenance.gui.tree.model.assessment;

import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.maintenance.gui.tree.menu.CreationDescription;
import com.cr.compass.maintenance.gui.tree.menu.PopupMenuItems;
import com.cr.compass.maintenance.gui.tree.model.TreeEditableNode;
import com.cr.compass.maintenance.gui.tree.model.TreeRootNode;
import com.cr.compass.maintenance.gui.tree.model.result.ResultNode;
import com.cr.compass.maintenance.gui.tree.model.valuedescription.ValueDescriptionNode;
import com.cr.compass.maintenance.gui.tree.transfer.TreeTransferObject;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.PRC;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

public abstract class EventAssessmentNode extends TreeEditableNode {
	/**
	 * DELETE removes the node; ADD hands the firing menu item to the creator and rebuilds the node
	 * only when creation succeeds. Any exception is reported with the tree panel instead of
	 * propagating.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getActionCommand().equalsIgnoreCase("DELETE")){
				deleteNode();
			}

			if (e.getActionCommand().equalsIgnoreCase("ADD")){
				PopupMenuItems menuItem = (PopupMenuItems)e.getSource();
				if (getTreeTransferObject().getTreeEditablesCreator().create(this, menuItem)){
					recreateNode();
				}
			}
		}
		catch (Exception ex){
			RuntimeExceptionHandler.handleException(getTransferObject().getTreePanel(), ex);
		}
	}

	/**
	 * The node kind comes from the root node's tree type, so branch nodes follow the tree being
	 * edited.
	 */
	protected TreeEditableNode createBranchNode(EventAssessment parent,PersistentRelationType relation,EventAssessment child){
		TreeEditableNode newBranch = null;

		TreeRootNode rootNode = (TreeRootNode)getTreeTransferObject().getRootNode();
		int treeType = rootNode.getTreeType();

		newBranch = TreeEditableNode.createInstance(treeType, child, getTreeTransferObject());
		newBranch.setCreateDescription(new CreationDescription(getTreeTransferObject(),parent,relation,child,null,0,false,false));
		newBranch.setTransferObject(getTreeTransferObject());
		// A null child or an empty reaction yields a node initialised with the parent; for
		// example, a conditional with no false branch still gets a false child, bound to the
		// conditional itself.
		if (child != null && !TreeTransferObject.isEmptyReaction(child)){
			newBranch.init(child);
		} else {
			newBranch.init(parent);
		}
		newBranch.createChilds();

		return newBranch;
	}

	/**
	 * Unlike createBranchNode, the tree type is fixed and the relation is always the condition
	 * relation, whatever the parent.
	 */
	protected TreeEditableNode createConditionNode(EventAssessment parent,ValueDescription child, DataType dt){
		ValueDescriptionNode newCondition = null;

		// tree type of value description nodes
		int treeType = 1;

		newCondition = (ValueDescriptionNode)TreeEditableNode.createInstance(treeType,child , getTreeTransferObject());
		newCondition.setCreateDescription(new CreationDescription(getTreeTransferObject(),parent,PRC.CONDEVENTASSESS_HAS_COND,child,dt,0,false,false));
		newCondition.setTransferObject(getTreeTransferObject());
		// The expected data type is set both in the creation description and on the node itself.
		newCondition.setExpectedDataType(dt);

		// A null child or the unknown variable counts as absent, matching the placeholder that
		// ConditionalEventAssessmentNode returns for the condition slot.
		if (child != null && !TreeTransferObject.isUnknownVariable(child)){
			newCondition.init(child);
		} else {
			newCondition.init(parent);
		}
		newCondition.createChilds();

		return newCondition;
	}

	protected TreeEditableNode createResultNode(EventAssessment parent,Result child){
		TreeEditableNode newResult = null;

		// tree type of result nodes
		int treeType = 2;

		// Fixed tree type and the DIRECTCOMP_HAS_RES relation; the cast fails if createInstance
		// returns anything but a ResultNode.
		newResult = (ResultNode)TreeEditableNode.createInstance(treeType, child , getTreeTransferObject());
		newResult.setCreateDescription(new CreationDescription(getTreeTransferObject(),parent,PRC.DIRECTCOMP_HAS_RES,child,null,0,false,false));
		newResult.setTransferObject(getTreeTransferObject());

		if (child != null && !TreeTransferObject.isEmptyReaction(child)){
			newResult.init(child);
		} else {
			newResult.init(parent);
		}
		newResult.createChilds();

		return newResult;
	}

	/**
	 * Default placeholder for any slot; ConditionalEventAssessmentNode overrides it to supply a
	 * different one for its condition slot.
	 */
	public TreeEditable getEmptyTreeEditable(CreationDescription myCreationDescription){
		return TreeTransferObject.getEmptyEventAssessment(getTransferObject().getTom());
	}

	/**
	 * Casts the linked object, so it throws if something other than an EventAssessment is linked.
	 */
	public EventAssessment getLinkedAssessment() {
		return (EventAssessment)getLinkedObject();
	}

	public void init(TreeEditable treeEditable){
		super.init(treeEditable);
	}

	/**
	 * Replaces the linked object with the given result.
	 */
	public void setLinkedResult(Result r){
		setLinkedObject(r);
	}

	public abstract void typecheck(LinkedList errorList, ObjectManager om, EvaluationContext evalCon, boolean printSchemaErrors);
}
