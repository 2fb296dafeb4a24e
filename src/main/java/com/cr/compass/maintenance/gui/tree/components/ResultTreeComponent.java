/*
 * Wraps a Result in an editable tree panel with an evaluation context supplied by the caller, then
 * hands back the edited tree. getTreePanel must run before getResult, which reads the editPanel it
 * builds. A null result is replaced by an empty reaction at that point.
 */
package com.cr.compass.maintenance.gui.tree.components;

import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.maintenance.gui.tree.TreeForTreeEditables;
import com.cr.compass.maintenance.gui.tree.model.TreeRootNode;
import com.cr.compass.maintenance.gui.tree.transfer.TreeTransferObject;
import com.cr.compass.maintenance.gui.tree.widgets.MaintTreePanel;
import com.cr.compass.pool.transaction.TransactionObjectManager;

/**
 * This class specifies an interface for displaying and editing of a
 * CompensationExpectation
 */

public class ResultTreeComponent extends AbstractTreeEditableWrapper {
	private MaintTreePanel benefitCompensationPanel = null;
	private Result result = null;
	private EvaluationContext evalContext = null;
	private MaintTreePanel editPanel = null; 
	/**
	 * False unless the four-argument constructor sets it; it is passed on to the panel builder.
	 */
	private boolean createdInPOS = false;
	
	public ResultTreeComponent(TransactionObjectManager tom, Result result, EvaluationContext evalContext) {
		this.tom = tom;
		this.result = result;
		this.evalContext = evalContext;
		createdInPOS = false;
	}
	
	/**
	 * The last parameter marks a result tree that is created within a POS node.
	 */	
	public ResultTreeComponent(TransactionObjectManager tom, Result result, EvaluationContext evalContext, boolean createdInPOS) {
		this.tom = tom;
		this.result = result;
		this.evalContext = evalContext;
		this.createdInPOS = createdInPOS;
	}
	
	public TreeEditable getResult() {
		TreeRootNode root = (TreeRootNode)editPanel.getTransferObject().getRootNode();
		// Null means the tree can't be committed yet.
		if (root.commitPossibleWithNotification()) {
			return root.getCleanedTree();
		}
		return null;
	}
	
	/**
	 * method : public MaintTreePanel getTreePanel()
	 */
	public MaintTreePanel getTreePanel() {
		// The checkpoint is set before any empty reaction is created, so that object counts as
		// created after it for cancelInput.
		tom.setCheckPoint();
		// The replacement is stored in the field, so a second call reuses the same empty reaction
		// instead of creating another.
		if (result == null) {
			result = TreeTransferObject.getEmptyReaction(tom);
		}
		editPanel = TreeForTreeEditables.getTreePanel(tom, result, null, evalContext,
														true, createdInPOS, 0, commitPossibleListenerSet, 
														null, null, null);
		return editPanel;
	}
}
