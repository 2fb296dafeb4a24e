package com.cr.compass.maintenance.gui.tree.components;

import com.cr.compass.general.BoolType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.knowledge.assessment.ResultRule;
import com.cr.compass.knowledge.assessment.ResultRuleParameter;
import com.cr.compass.maintenance.gui.tree.TreeForTreeEditables;
import com.cr.compass.maintenance.gui.tree.model.TreeRootNode;
import com.cr.compass.maintenance.gui.tree.transfer.TreeTransferObject;
import com.cr.compass.maintenance.gui.tree.widgets.MaintTreePanel;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;

/**
 * This components allows to display of rule consisting of a condition and a
 * result
 */

public class ResultRuleTree extends AbstractTreeEditableWrapper {
	private ResultRule resultRule = null;
	private MaintTreePanel conditionPanel = null;
	private MaintTreePanel resultPanel = null;
	private MaintTreePanel resultRuleParamPanel = null;
	private ResultRuleParameter resultRuleParameter = null;
	
	public ResultRuleTree(TransactionObjectManager tom, ResultRule resultRule) {
		this.tom = tom;
		this.resultRule = resultRule;
	}
		
	/**
	 * method : public MaintTreePanel getConditionPanel()
	 * description : method to get the condition tree as representative
	 * for the conditions of the ResultRule 
	 */
	public MaintTreePanel getConditionPanel() {
		// Each panel getter resets the check point, so cancelInput only undoes what the most
		// recently opened panel created.
		tom.setCheckPoint();

		BoolType boolType = BoolType.getGeneralBoolType(tom);
		ValueDescription conditionVariable = resultRule.getCondition(tom);
		
		if (conditionVariable == null) {
			// A missing condition is shown as the unknown variable placeholder; okConditionPanel
			// maps it back to no condition.
			conditionVariable = TreeTransferObject.getUnknownVariable(tom);
		}
		
		EvaluationContext evalContext =
			EvaluationContext.getEvaluationContext(resultRule, true, tom);
					
		// The condition tree is typed with the general BoolType, so its root must yield a boolean.
		conditionPanel = TreeForTreeEditables.getTreePanel(
							tom, conditionVariable, boolType, evalContext,
							true, false, 0, commitPossibleListenerSet, 
							null, null, null);
		((TreeTransferObject)conditionPanel.getTransferObject()).
			setConditionTreeInResultRule(true);	
		return conditionPanel;
	}
	
	/**
	 * method : public MaintTreePanel getResultPanel()
	 * description : method to get the result tree as representative
	 * for the result of the ResultRule 
	 */
	public MaintTreePanel getResultPanel() {
		tom.setCheckPoint();

		// Unlike the parameter panel, a missing result is created and immediately related to the
		// rule, so the relation exists even before ok is pressed.
		Result result = (Result)tom.
							selectRelatedObject(resultRule, PRC.RESRULE_HAS_RES);
		
		if (result == null) {	
			result = TreeTransferObject.getEmptyReaction(tom);
			tom.createPersistentRelation(resultRule, PRC.RESRULE_HAS_RES, result);
		}
							
		EvaluationContext evalContext =
			EvaluationContext.getEvaluationContext(resultRule, false, tom);
			
		resultPanel = TreeForTreeEditables.getTreePanel(
						tom, result, null, evalContext,
						resultRule.isConsolidationRule(), false, 0, commitPossibleListenerSet, 
						null, null, null);
		return resultPanel;
	}
	
	/**
	 * method : public MaintTreePanel getResultRuleParameterPanel()
	 * description : method to get the result tree as representative
	 * for the result of the ResultRuleParameter
	 */
	public MaintTreePanel getResultRuleParameterPanel(ResultRuleParameter ex) {
		tom.setCheckPoint();
		
		BoolType boolType = BoolType.getGeneralBoolType(tom);

		resultRuleParameter = ex;
		Result result =  (Result)tom.
					selectRelatedObject(resultRuleParameter, PRC.RESRULEPA_HAS_RES);
		
		if (result == null) {	
			// The placeholder is not related to the parameter here; okResultRuleParameterPanel
			// decides whether to store it.
			result = TreeTransferObject.getEmptyReaction(tom);
		}
	
		EvaluationContext evalContext =
			EvaluationContext.getEvaluationContext(resultRuleParameter, tom);
			
		resultRuleParamPanel = TreeForTreeEditables.getTreePanel(
							tom, result, null, evalContext,
							false, false, 0, commitPossibleListenerSet, 
							null, null, null);

		return resultRuleParamPanel;
	}
		
	/**
	 * method : public boolean okConditionPanel()
	 * description : operations which should be executed if the ok button is
	 * pressed
	 */
	public boolean okConditionPanel() {
		TreeRootNode root = (TreeRootNode)conditionPanel.getTransferObject().getRootNode();
		boolean done = root.commitPossibleWithNotification();
		if (done) {
			ValueDescription cond = (ValueDescription)root.getCleanedTree();
			// An empty list clears the relation, so leaving the placeholder in place removes any
			// stored condition.
			ArrayList erg = new ArrayList();
			if (!TreeTransferObject.isUnknownVariable(cond)) {
				erg.add(cond);
			}

			// The relation is replaced as a whole with zero or one element.
			tom.updatePersistentRelation(resultRule, PRC.RESRULE_HAS_COND, erg.iterator());
		}
		return done;
	}
	
	/**
	 * method : public boolean okResultPanel()
	 * description : operations which should be executed if the ok button is
	 * pressed
	 */
	public boolean okResultPanel() {
		TreeRootNode root = (TreeRootNode)resultPanel.getTransferObject().getRootNode();
		boolean done = root.commitPossibleWithNotification();
		if (done) {
			Result conc = (Result)root.getCleanedTree();
			ArrayList erg = new ArrayList();
			// An empty reaction is not stored; the update then leaves the rule without a result.
			if (!TreeTransferObject.isEmptyReaction(conc)) {
				erg.add(conc);
			}

			tom.updatePersistentRelation(resultRule, PRC.RESRULE_HAS_RES, erg.iterator());
		}
		return done;
	}
	
	/**
	 * method : public boolean okResultRuleParameterPanel()
	 * description : operations which should be executed if the ok button is
	 * pressed
	 */
	public boolean okResultRuleParameterPanel() {
		TreeRootNode root = (TreeRootNode)resultRuleParamPanel.getTransferObject().getRootNode();
		boolean done = root.commitPossibleWithNotification();
		if (done) {
			Result param = (Result)root.getCleanedTree();
			ArrayList erg = new ArrayList();
			if (!TreeTransferObject.isEmptyReaction(param)) {
				erg.add(param);
			}
				
			// Same rule as for the result panel: an empty reaction clears the parameter's result
			// relation.
			tom.updatePersistentRelation(resultRuleParameter, PRC.RESRULEPA_HAS_RES, erg.iterator());
		}
		return done;
	}
}
