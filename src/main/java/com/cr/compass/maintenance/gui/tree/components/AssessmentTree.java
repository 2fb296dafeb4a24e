package com.cr.compass.maintenance.gui.tree.components;

import com.cr.compass.general.EvaluationContext;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.tree.TreeForTreeEditables;
import com.cr.compass.maintenance.gui.tree.model.TreeRootNode;
import com.cr.compass.maintenance.gui.tree.transfer.TreeTransferObject;
import com.cr.compass.maintenance.gui.tree.widgets.MaintTreePanel;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.pool.transaction.TransactionObjectManager;

/**
 * This class specifies an interface only for displaying and editing of
 * an EventAssessment object. This special component is needed to display
 * an event assessment object as a tree node without having an actual node from
 * which the relation is shown to the user.
 */

public class AssessmentTree extends AbstractTreeEditableWrapper {
	private MaintTreePanel assessmentPanel = null;
	private RiskType riskType = null;
	private EventType eventType = null;
	private DBEntry entry = null;

	/**
	 * method : public AssessmentTree(TransactionObjectManager tom, riskType
	 * rType, EventType eType)
	 * description : method to get a most simple instance of the assessment tree
	 */
	public AssessmentTree(TransactionObjectManager tom, RiskType rType, EventType eType) {
		this.tom = tom;
		riskType = rType;
		eventType = eType;
	}
	
	/**
	 * method : public AssessmentTree(TransactionObjectManager tom, riskType
	 * rType, EventType eType, DBEntry entry)
	 * description : method to get an instance of the assessment tree with
	 *             	an additional database entry
	 */
	public AssessmentTree(TransactionObjectManager tom, RiskType rType, 
							EventType eType, DBEntry entry) 
	{
		this.tom = tom;
		riskType = rType;
		eventType = eType;
		this.entry = entry;
	}
	
	/**
	 * method : public MaintTreePanel getAssessmentPanel(EventAssessment)
	 * description : method to get the tree panel of the event assessment;
	 * an empty event assessment is used if none is given
	 */
	public MaintTreePanel getAssessmentPanel(EventAssessment evAs) {
		// The check point marks where cancelInput starts undoing, so it must come before the empty
		// assessment is created.
		tom.setCheckPoint();
		
		if (evAs == null) {
			// A placeholder assessment is created inside the transaction so the tree has a root;
			// cancelInput can delete it again.
			evAs = TreeTransferObject.getEmptyEventAssessment(tom);
		}
		
		EvaluationContext evalContext =
			EvaluationContext.getEvaluationContext(riskType, tom);
					
		// The risk and event type and the optional entry are handed to the panel only here; the
		// other wrappers pass null for them.
		assessmentPanel = TreeForTreeEditables.getTreePanel(
							tom, evAs, null, evalContext,
							true, false, 0, commitPossibleListenerSet, 
							riskType, eventType, entry);
	
		TreeTransferObject trO = (TreeTransferObject)assessmentPanel.getTransferObject();
		return assessmentPanel;
	}
	
	/**
	 * method : public EventAssessment getEventAssessment()
	 * description : method to get the current state of the event assessment
	 */
	public EventAssessment getEventAssessment() {
		// Only valid after getAssessmentPanel has built the panel, otherwise assessmentPanel is
		// null.
		TreeRootNode root = (TreeRootNode)assessmentPanel.getTransferObject().getRootNode();
		if (root.commitPossibleWithNotification()) {
			EventAssessment evAs = (EventAssessment)root.getCleanedTree();
			// An untouched placeholder is reported as null, the same as a failed commit check, so
			// callers cannot tell the two apart.
			if (TreeTransferObject.isEmptyEventAssessment(evAs)) {
				return null;
			}
			return evAs;
		}
		return null;
	}
	
	/**
	 * method : public EventType getEventType()
	 * description : simple get method 
	 */
	public EventType getEventType() {
		return eventType;
	}
	
	/**
	 * method : public RiskType getRiskType()
	 * description : simple get method 
	 */
	public RiskType getRiskType() {
		return riskType;
	}
	
	/**
	 * method : public void setEventType()
	 * description : simple set method 
	 */
	public void setEventType(EventType et) {
		eventType = et;
	}
	
	/**
	 * method : public void setRiskType()
	 * description : simple set method 
	 */
	public void setRiskType(RiskType rt) {
		riskType = rt;
	}
}
