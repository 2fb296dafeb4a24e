/*
 * Builds an editable tree panel for a Result under one risk type and reads the edited Result back.
 * getBenefitCompensationPanel must run before getResult, because getResult reads the panel it
 * stores. The panel receives the listeners registered through the inherited
 * addCommitPossibleListener.
 */
package com.cr.compass.maintenance.gui.tree.components;

import com.cr.compass.general.EvaluationContext;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.tree.TreeForTreeEditables;
import com.cr.compass.maintenance.gui.tree.model.TreeRootNode;
import com.cr.compass.maintenance.gui.tree.widgets.MaintTreePanel;
import com.cr.compass.pool.transaction.TransactionObjectManager;

/**
 * This class specifies an interface for displaying and editing of a
 * CompensationExpectation
 */

public class CompensationRuleTree extends AbstractTreeEditableWrapper {
	private MaintTreePanel benefitCompensationPanel = null;
	private RiskType risk = null;
	private Result result = null;
	
	public CompensationRuleTree(TransactionObjectManager tom, RiskType risk) {
		this.tom = tom;
		this.risk = risk;
	}
	
	/**
	 * method : public MaintTreePanel getBenefitCompensationPanel(Result)
	 */
	public MaintTreePanel getBenefitCompensationPanel(Result result) {
		// Each call moves the checkpoint, so cancelInput undoes only objects created after the
		// latest panel was opened.
		tom.setCheckPoint();
		
		this.result = result;
	
		EvaluationContext evalContext =
			EvaluationContext.getEvaluationContext(risk, tom);
			
		// risk must be non-null here because its id is passed to the panel builder; the other
		// wrappers pass 0 in this position.
		benefitCompensationPanel = TreeForTreeEditables.getTreePanel(
							tom, this.result, null, evalContext,
							true, false, risk.getIdInt(), commitPossibleListenerSet, 
							null, null, null);
		return benefitCompensationPanel;
	}
		
	/**
	 * method : public Result getResult()
	 */
	public Result getResult() {
		TreeRootNode root = (TreeRootNode)benefitCompensationPanel.getTransferObject().getRootNode();
		// Null means the tree can't be committed yet; an empty result is returned as it is, not
		// mapped to null.
		if (root.commitPossibleWithNotification()) {
			return (Result)root.getCleanedTree();
		}
		return null;
	}
}
