package com.cr.compass.maintenance.uieditor.model.nodes.elements;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.userinterface.UIExtendedElement;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.Context;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.misc.UILabelNode;
import com.cr.compass.maintenance.uieditor.model.nodes.util.DefaultValueHelperMicroAttribute;
import com.cr.compass.maintenance.uieditor.model.nodes.util.ExtendedHelperMicroAttributeContainer;
import com.cr.compass.maintenance.uieditor.model.nodes.util.PlausiConditionHelperMicroAttribute;
import com.cr.compass.maintenance.uieditor.model.nodes.util.PlausiNameHelperMicroattribute;
import com.cr.compass.maintenance.uieditor.model.nodes.util.SB2ReCalcHelperMicroAttribute;
import com.cr.compass.maintenance.uieditor.model.nodes.util.UnknownReactionHelperMicroAttribute;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>Title: Abstract super class of UIQuestionNodes</p>
 * <p>Description: Keeps the labels and the context node of a question node.</p>
 */

public class AbstractUIQuestionNode extends AbstractUIElementNode{
	
	/**
	 * Question node that tracks its label nodes and the context it was added in, so deletion can
	 * clean both up.
	 */
	protected Set<UILabelNode> labelSet = new HashSet<UILabelNode>();
	
	protected AbstractUINode contextNode;
	
	protected final static String QUESTION = CP.getMaintenanceText(1002, 16016, LanguageManager.getMainLocale());
	
	/**
	 * Constructor
	 * @param uiquestion - instance of UIQuestionDescription
	 * @param groupnode
	 */
	public AbstractUIQuestionNode(UIQuestionDescription uiquestion, UIGroupNode groupnode){
		super(uiquestion);
		// The context is taken from the group at construction time; groupnode must not be null.
		contextNode = groupnode.getContextNode();
		// Replaces the inherited container before customizeRenderer runs, so the extended helper
		// attributes go into this container.
		helperMicroAttributeContainer = new ExtendedHelperMicroAttributeContainer(this);
		customizeRenderer();		
	}
	
	/*
	 * does the same as its super plus adds more helper micro attributes
	 * @see com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIElementNode#initMicroAttributes()
	 */
	@Override
	public void initMicroAttributes(){
		super.initMicroAttributes();
		helperMicroAttributeContainer.add(new DefaultValueHelperMicroAttribute(this));
		helperMicroAttributeContainer.add(new UnknownReactionHelperMicroAttribute(this));
		helperMicroAttributeContainer.add(new PlausiConditionHelperMicroAttribute(this));
		helperMicroAttributeContainer.add(new PlausiNameHelperMicroattribute(this));
		helperMicroAttributeContainer.add(new SB2ReCalcHelperMicroAttribute(this));
	}
	
	/*
	 * Adds a label node to the label set of this question node.
	 */
	public void addLabelNode(UILabelNode labelNode) {
		labelSet.add(labelNode);	
	}

	/**
	 * @see AbstractUINode.customizeRenderer()
	 */
	@Override
	public void customizeRenderer(){
		SourceAttributeDescription srcAttrDescr = ((UIQuestionDescription) getUserObject()).getSourceAttributeDescription(getTransactionObjectManager());
		if (srcAttrDescr != null) {
			CaseAttributeType caseAttrType = srcAttrDescr.getCaseAttributeType(getTransactionObjectManager());
			// Concatenates the case attribute type directly; if it is null the tooltip shows the
			// text "null".
			cellRenderer.setToolTipText(QUESTION + caseAttrType);
		}
	}
	
	@Override
	public void delete() {
		
		TransactionObjectManager tom = getTransactionObjectManager();
		UIQuestionDescription questionDescription = (UIQuestionDescription) getUserObject();
		
		// Read before anything is deleted, because the context cleanup and relation removal below
		// both need it.
		SourceAttributeDescription srcAttrDescr = questionDescription.getSourceAttributeDescription(tom);
		
		//delete all labels
		if (!labelSet.isEmpty()) {
			Object labelNode = null;
			// Iterating a copy lets label deletion run without changing the set being walked; the
			// set is cleared afterwards in one step.
			Object[] labelArray = labelSet.toArray();
			for (int i = labelSet.size(); --i >= 0;) {
				labelNode = labelArray[i];
				//also delete label description from the question description
				questionDescription.removeLabelDescription(tom, ((UILabelNode) labelNode).getPersistentLabel());
				((UILabelNode)labelNode).delete();
			}
			labelSet.clear();
		}
		
		//also remove the source attribute description from the context
		if (contextNode != null) {
			((Context)contextNode).removeSourceAttributeDescription(srcAttrDescr);
			contextNode = null;
		}
		
		// Delete question description - source attribute description relation, if applicable.
		// The source attribute itself is not deleted.
		if (srcAttrDescr != null) {
			// Only the link is removed; the source attribute description itself stays in the
			// store.
			tom.deletePersistentRelation(questionDescription, PRC.UIQUESTIONDESCR_HAS_SRCATTRDESCR,
								srcAttrDescr);
		}
		
		//Delete DoesntRequireSB2Recalc relation, if existing 
		ValueDescription doesntRequireSB2Recalc = questionDescription.getDoesntRequireSB2Recalc(tom);
		if(doesntRequireSB2Recalc != null) {
			tom.deletePersistentRelation(questionDescription, PRC.UIQUESTIONDESCR_DOESNT_REQUIRE_SB2RECALC,
							doesntRequireSB2Recalc);
		}
		
		// Runs last so the element-level cleanup (condition, layout) sees the question's relations
		// already removed.
		super.delete();
	}

	/**
	 * Deletes the relation between the source attribute description and its default value object
	 */
	public void deleteDefaultValue() {
		SourceAttributeDescription srcAttrDesc = getPersistentQuestion().getSourceAttributeDescription(getTransactionObjectManager());
		if (srcAttrDesc != null) {
			// A singleton partner lookup: at most one default value is expected per source
			// attribute description.
			ValueDescription valDescr = (ValueDescription) getTransactionObjectManager().selectRelatedObject(srcAttrDesc, PRC.SRCATTRDESCR_HAS_DEFAULT, PartnerTo.singleton());
			if (valDescr != null) {
				getTransactionObjectManager().deletePersistentRelation(srcAttrDesc, PRC.SRCATTRDESCR_HAS_DEFAULT, valDescr);
			}
		}
	}

	/**
	 * Deletes the relation between question node and plausicondition object.
	 */
	public void deletePlausi() {
		if (getPersistentQuestion().getPlausi(getTransactionObjectManager()) != null) {
			getPersistentQuestion().setPlausi(getTransactionObjectManager(), null);
		}
	}
	
	/**
	 * Deletes the relation from questiondescription to doesntrequiresb2recalc microattribute
	 */
	public void deleteDoesntRequireSB2Recalc() {
		if(getPersistentQuestion().getDoesntRequireSB2Recalc(getTransactionObjectManager())!=null)
			getPersistentQuestion().setDoesntRequireSB2Recalc(getTransactionObjectManager(), null);
	}

	/**
	 * Deletes the relation from questiondescription to unknownreaction microattribute
	 */
	public void deleteUnknownReaction() {
		if(getPersistentQuestion().getUnknownReaction(getTransactionObjectManager())!=null)
			getPersistentQuestion().setUnknownReaction(getTransactionObjectManager(), null);
	}

	//INTERFACE	=========================================================================================
	
	public AbstractUINode getContextNode() {
		return contextNode;
	}
	
	public int getNumOfLabels() {
		return labelSet.size();
	}
	
	public UIQuestionDescription getPersistentQuestion(){
		return (UIQuestionDescription) this.getUserObject();
	}
	
	// ACTION ================================================================================================
	/**
	 * Initializes the extended fields of the given element
	 * @param extElement
	 */
	protected void initExtendedFields(Persistent extElement) {
		UIExtendedElement element = (UIExtendedElement) extElement;
		try {
			element.initExtendedFields(getTransactionObjectManager(), this);
		} catch(PersistentObjectIsLockedException ex){
			JLog.exception(ex);
			// The message dialog is created lazily and reused for later failures.
			if (messageDisplay == null) messageDisplay = new InsidersMessageDisplay(null,true);
			messageDisplay.showMessages(CP.getMaintenanceText(1002, 16061, LanguageManager.getMainLocale()),
										CP.getMaintenanceText(1002, 16204, LanguageManager.getMainLocale()) +
										ex.getMessage());
			// stop initializing when the persistent object is locked
			return;
		}
	}
	
	/**
	 * Removes a label node from the label set.
	 * @param labelNode is the label node to be removed
	 */
	public void removeLabelNode(UILabelNode labelNode) {
		if (labelSet.contains(labelNode))
			labelSet.remove(labelNode);
	}
	
	/**
	 * 
	 * @param contextNode is the context node of this UIQuestionNode
	 */
	public void setContextNode(AbstractUINode contextNode) {
		this.contextNode = contextNode;
	}
	
	/**
	 * Set given Question Description's SourceAttribute Description
	 */
	protected void setSourceAttributeDescription(UIQuestionDescription questionDescr, SourceAttributeDescription srcAttrDescr) {
		questionDescr.setSourceAttributeDescription(getTransactionObjectManager(), srcAttrDescr);
	}
	
	/**
	 * Set given Question Description's SourceAttribute Description
	 * @param questionDescr is a persistent UIQuestionDescription object
	 * @param contextNode is taken to find out the source type
	 * @param caseAttr is a persistent CaseAttribute object
	 */
	protected void setSourceAttributeDescription(UIQuestionDescription questionDescr, UIRelationNode contextNode, CaseAttributeType caseAttr) {
		AbstractUINode context = contextNode;
		// The relation node passed in must implement Context, which supplies both the source type
		// and the case object type.
		SourceType contextSrcType = ((Context)context).getSourceType();
		CaseObjectType contextCaseObjType = ((Context)context).getSourceObjectDescription().getCaseObjectType(getTransactionObjectManager());
		questionDescr.setSourceAttributeDescription(getTransactionObjectManager(), contextCaseObjType, caseAttr, contextSrcType);
	}
}
