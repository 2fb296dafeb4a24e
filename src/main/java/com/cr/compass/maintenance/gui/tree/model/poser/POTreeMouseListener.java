/*
 * Handles mouse clicks on the poser tree. A popup trigger on a tree row selects that row and shows
 * the clicked node's own popup menu. A double-click on exactly one selected relation entry node
 * opens that node's partner object. For relations whose partner is a value description, and only
 * while the panel shows composed expressions, it builds an expression tree; the evaluation context
 * and expected data type for that tree come from the parent object. Otherwise it opens an ordinary
 * tab and syncs the panel's group and object lists, with all collaborators reached through the
 * shared POTreeObject.
 */
package com.cr.compass.maintenance.gui.tree.model.poser;

import com.cr.compass.general.BoolType;
import com.cr.compass.general.CaseObjectReferenceType;
import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TypecheckResult;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.assessment.AbstractionRule;
import com.cr.compass.knowledge.assessment.AssessmentMethod;
import com.cr.compass.knowledge.assessment.AttributeAbstractionRule;
import com.cr.compass.knowledge.assessment.ConditionalEventAssessment;
import com.cr.compass.knowledge.assessment.ObjectAbstractionRule;
import com.cr.compass.knowledge.assessment.RelationAbstractionRule;
import com.cr.compass.knowledge.assessment.ResultAttribute;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.knowledge.assessment.RiskEvidence;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.StandardAssessmentMethod;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.poser.POCElementContainer;
import com.cr.compass.maintenance.gui.poser.POElementContainer;
import com.cr.compass.maintenance.gui.tree.POTree;
import com.cr.compass.maintenance.gui.tree.model.POTreeAbstractNode;
import com.cr.compass.maintenance.gui.tree.transfer.POTreeObject;
import com.cr.compass.maintenance.gui.tree.util.TreeGenerator;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

public class POTreeMouseListener implements MouseListener {
	
	/**
	 * Source of the tree generator, transaction object manager and poser panel; it must be set
	 * before any click arrives or every handler path fails.
	 */
	private POTreeObject poTreeObject = null;
	
	public POTreeMouseListener(final POTreeObject aPOTreeObject) {
		setPoTreeObject(aPOTreeObject);	
	}
	
	 /**
	  * The answer depends only on the relation type: true for the nine relations whose partner
	  * createNewTab then casts to ValueDescription, false for all others.
	  */
	 private boolean canCreateValueDescriptionContext(
			Persistent aPersistentObject,
			PersistentRelationType aPersistentRelationType) {

		 if ( aPersistentRelationType == PRC.ABSTRACTRULE_HAS_COND ){
				return true;
		}else if	( aPersistentRelationType == PRC.ATTRABSTRACT_HAS_VALDESCR ){
			return true;
		}else if	( aPersistentRelationType == PRC.OBJABSTRACT_HAS_OBJDESCR ){
			return true;
		}else if	( aPersistentRelationType == PRC.RELABSTRACT_HAS_PARTNERDESCR ){
			return true;
		}else if	( aPersistentRelationType == PRC.RISKEVIDENCE_HAS_COND){
			return true;
		}else if	( aPersistentRelationType == PRC.RISKTY_HAS_GENERATOR ){
			return true;
		}else if	( aPersistentRelationType == PRC.RISKTY_HAS_COND ){
			return true;
		}else if	( aPersistentRelationType == PRC.CONDEVENTASSESS_HAS_COND ){
			return true;
		}else if	( aPersistentRelationType == PRC.RESATTR_HAS_VALDESCR){
			return true;
		}else
			return false;
	}

	private void createNewTab(POTreeRelationEntryNode relationEntryNode) {

		Persistent parentPersistentObject = relationEntryNode.getPersistentObject();

		Persistent toPersistentObject = relationEntryNode.getToPersistentObject();

		// Built before the branch but only used by the plain-tab branch to select the opened
		// object in the object list.
		POElementContainer poElementContainer = new POElementContainer(toPersistentObject, toPersistentObject.getIdInt(), toPersistentObject.getIdString());

		TreeGenerator treeCreator = (TreeGenerator) poTreeObject.getTreeCreator();

		TransactionObjectManager tom = getPoTreeObject().getTom();

		boolean showComposedExpressions = this.getPoTreeObject().getPoserPanel().isShowComposedExpression();

		// Both conditions are required; the relation check is what makes the ValueDescription cast
		// below valid.
		if (canCreateValueDescriptionContext(parentPersistentObject, relationEntryNode.getPersistentRelationType()) && showComposedExpressions) {

			EvaluationContext evalContex = getEvalContex(parentPersistentObject, tom);
			// getEvalContex returns null when a risk evidence cannot be traced up to its risk
			// type, so the general context is used instead.
			if (evalContex == null) {
				evalContex = POHelper.getEvalContext(tom);
			}

			ValueDescription vD = (ValueDescription) toPersistentObject;

			DataType expectedDataType = getExpectedDataType(parentPersistentObject, relationEntryNode.getPersistentRelationType(), tom, vD);
			
			// A new transaction manager over the same object manager; the context is pointed at it
			// so the expression tree and its evaluation context read through one manager.
			TransactionObjectManager copyTom = new TransactionObjectManager(tom.getObjectManager());
			
			evalContex.setObjectManager(copyTom);

			treeCreator.createNewExpressionTree(vD, toPersistentObject.getIdInt(), copyTom, expectedDataType, evalContex);
			
		} else {

			// The lists are only synced when newTab reports success, group list first and then the
			// object inside it.
			if (treeCreator.newTab(toPersistentObject, null)) {
				POCElementContainer poElementContainerPOC = new POCElementContainer(toPersistentObject.getGroup().getGroupName(), toPersistentObject.getGroup());

				poTreeObject.getPoserPanel().getPocList().setSelectedValue(poElementContainerPOC, true);

				poTreeObject.getPoserPanel().getPoList().setSelectedValue(poElementContainer, true);
			}
		}
	}

	/**
	 * Picks the evaluation context from the kind of parent: abstraction rules by Java type, the
	 * rest by group membership, falling back to the general context. Risk evidence and conditional
	 * event assessments have no context of their own and climb relations to their owning risk
	 * type.
	 */
	public EvaluationContext getEvalContex(Persistent aParentPersistentObject, TransactionObjectManager aTom) {
		if (aParentPersistentObject instanceof com.cr.compass.knowledge.assessment.AbstractionRule) {
			AbstractionRule aAbstractionRule = (AbstractionRule) aParentPersistentObject;
			return EvaluationContext.getEvaluationContext(aAbstractionRule, aTom);
		} else if (aParentPersistentObject.isInstanceOfGroup(POC.CASEOBJTY)) {
			CaseObjectType caseObjectType = (CaseObjectType) aParentPersistentObject;
			return EvaluationContext.getEvaluationContext(caseObjectType, aTom);
		} else if (aParentPersistentObject.isInstanceOfGroup(POC.DBDESCR)) {
			DBDescription dbDescription = (DBDescription) aParentPersistentObject;
			return EvaluationContext.getEvaluationContext(dbDescription, aTom);
		} else if (aParentPersistentObject.isInstanceOfGroup(POC.RISKTY)) {
			RiskType riskType = (RiskType) aParentPersistentObject;
			return EvaluationContext.getEvaluationContext(riskType, aTom);
		} else if (aParentPersistentObject.isInstanceOfGroup(POC.RISKEVIDENCE)) {

			RiskEvidence riskEvidence = (RiskEvidence) aParentPersistentObject;

			// Example chain: risk evidence, then its assessment method via
			// CFASSESSMD_HAS_RISKEVIDENCE, then the risk type via RISKTY_HAS_STDASSESSMD; a
			// missing link at either step yields null.
			AssessmentMethod parentAssessmentMethod = (AssessmentMethod) aTom.selectRelatedObject(riskEvidence, PRC.CFASSESSMD_HAS_RISKEVIDENCE, PartnerFrom
					.singleton());

			if (parentAssessmentMethod == null) {
				return null;
			}

			RiskType parentRiskType = (RiskType) aTom.selectRelatedObject(parentAssessmentMethod, PRC.RISKTY_HAS_STDASSESSMD, PartnerFrom
					.singleton());

			if (parentRiskType == null) {
				return null;
			}

			return EvaluationContext.getEvaluationContext(parentRiskType, aTom);
			

		} else if (aParentPersistentObject.isInstanceOfGroup(POC.RESTY)) {
			ResultType resultType = (ResultType) aParentPersistentObject;
			return EvaluationContext.getEvaluationContext(resultType, aTom);
		} else if (aParentPersistentObject.isInstanceOfGroup(POC.CONDEVENTASSESS)) {

			ConditionalEventAssessment conditionalEventAssessment = (ConditionalEventAssessment) aParentPersistentObject;

			// Three hops upward: assessment rule, then rule-based assessment method, then the risk
			// type whose context is returned.
			StandardAssessmentRule standardAssessmentRule = (StandardAssessmentRule) aTom.selectRelatedObject(conditionalEventAssessment, PRC.STDASSESSRULE_HAS_EVENTASSESS,
					PartnerFrom.singleton());

			StandardAssessmentMethod standardAssessmentMethod = (StandardAssessmentMethod) aTom.selectRelatedObject(standardAssessmentRule,
					PRC.RULEBASEDMD_HAS_STDASSESSRULE, PartnerFrom.singleton());

			RiskType parentRiskType = (RiskType) aTom.selectRelatedObject(standardAssessmentMethod, PRC.RISKTY_HAS_STDASSESSMD, PartnerFrom
					.singleton());

			return EvaluationContext.getEvaluationContext(parentRiskType, aTom);
		}

		else
			return POHelper.getEvalContext(aTom);
	}

	/**
	 * Derives the data type a value description under this relation must produce. Condition
	 * relations short-circuit to boolean; otherwise the parent's group decides, and anything
	 * unmatched gets the general value description type.
	 */
	public DataType getExpectedDataType(Persistent parentPersistentObject, PersistentRelationType aPersistentRelationType, TransactionObjectManager aTom,
			ValueDescription aValueDescription) {

		// conditions are always boolean
		if (aPersistentRelationType.getRelationName().endsWith("HAS_COND"))
			return BoolType.getGeneralBoolType(aTom);

		// Groups are compared by identity with the POC constants.
		if (parentPersistentObject.getGroup() == POC.ATTRABSTRACT) {

			AttributeAbstractionRule attributeAbstractionRule = (AttributeAbstractionRule) parentPersistentObject;

			return attributeAbstractionRule.getCaseAttributeType(aTom).getDataType(aTom);

		} else if (parentPersistentObject.getGroup() == POC.RELABSTRACT) {

			RelationAbstractionRule relationAbstractionRule = (RelationAbstractionRule) parentPersistentObject;

			CaseObjectTypeRelation caseObjectTypeRelation = relationAbstractionRule.getCaseObjectTypeRelation(aTom);

			CaseObjectType caseObjectType1 = caseObjectTypeRelation.getCaseObjectTypeTo(aTom);

			CaseObjectReferenceType caseObjectReferenceType = (CaseObjectReferenceType) aTom.selectRelatedObject(caseObjectType1, PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY, PartnerFrom
					.singleton());

			// Cardinality decides single versus list: with genMax 1 a single case object reference
			// is expected, with genMax 5 the corresponding list type.
			if (caseObjectTypeRelation.getGenMax() <= 1) {
				return caseObjectReferenceType;
			} else {
				return caseObjectReferenceType.getCorrespondingListType(aTom);
			}
		} else if (parentPersistentObject.getGroup() == POC.OBJABSTRACT) {
			ObjectAbstractionRule objectAbstractionRule = (ObjectAbstractionRule) parentPersistentObject;

			CaseObjectTypeRelation caseObjectTypeRelation = objectAbstractionRule.getCaseObjectTypeRelation(aTom);

			CaseObjectType caseObjectType = caseObjectTypeRelation.getCaseObjectTypeTo(aTom);

			// Object abstraction rules produce the ID attribute values of the target object type,
			// not references to it.
			DataType valueDescriptionDataType = caseObjectType.getIDAttributeType(aTom).getDataType(aTom);

			if (caseObjectTypeRelation.getGenMax() <= 1) {
				return valueDescriptionDataType;
			} else {
				return valueDescriptionDataType.getCorrespondingListType(aTom);
			}
		} else if (parentPersistentObject.getGroup() == POC.RISKTY) {

			RiskType aRiskType = (RiskType) parentPersistentObject;
			EvaluationContext evaluationContext = EvaluationContext.getEvaluationContext(aRiskType, aTom);

			// The value description is typechecked in its risk type's context; on error the method
			// falls through to the general default at the end.
			TypecheckResult tc = aValueDescription.typecheck(evaluationContext);

			if (!tc.isErrorFound()) {
				return tc.getDerivedType();
			}
		}
		// result attributes
		else if (parentPersistentObject.getGroup() == POC.RESATTR) {
			ResultAttribute resultAttribute = (ResultAttribute) parentPersistentObject;
			return resultAttribute.getResultAttributeType(aTom).getDataType(aTom);
		}

		return POHelper.getDataTypeForValueDescription(aTom);
	}

	public POTreeObject getPoTreeObject() {
		return poTreeObject;
	}

	public void mouseClicked(MouseEvent e) {

		int selRow, x, y;

		x = (e.getX());
		y = (e.getY());

		// The popup test comes before the click count, so a popup-trigger double-click shows the
		// menu instead of opening a tab.
		if (POHelper.testPopup(e)) {
			// A panel as event source is only logged at trace level; everything else is treated as
			// a POTree.
			if (e.getSource() instanceof JPanel) {
				if (JLog.isTraceInfo()) {
					JLog.info(16384, " what a fuck!");
				}
			} else {

				POTree tree = (POTree) e.getSource();
				// Row is -1 when the click is not on any row, and then nothing happens.
				selRow = tree.getRowForLocation(x, y);
				TreePath path = tree.getPathForLocation(x, y);

				if (selRow != -1) {
					POTreeAbstractNode clickedObject = (POTreeAbstractNode) path.getLastPathComponent();
					if (clickedObject != null) {
						// Selecting the row first makes the popup's actions apply to the node
						// under the pointer.
						tree.setSelectionRow(selRow);
					}
					// Nodes without a menu return null here, for example relation entries built
					// with showMenu false.
					JPopupMenu poJPopupMenu = clickedObject.getNodePopup();
					if (poJPopupMenu != null) {
						poJPopupMenu.show(tree, x, y);
					}
				}
			}
			// check if double klick, if object exists
			// in this case it could be a Relation, open the
			// POElementContainer
		} else if (e.getClickCount() == 2) {
			POTree tree = ((POTree) e.getSource());
			POTreeSelectionModel poTreeSelectionModel = (POTreeSelectionModel) tree.getSelectionModel();

			// only open new Tab if only one Element is selected
			if (poTreeSelectionModel.getSelectionCount() == 1) {
				POTreeAbstractNode clickedObject = (POTreeAbstractNode) poTreeSelectionModel.getSelectionPath().getLastPathComponent();
				// Only relation entry nodes open a tab or expression tree; other node kinds do
				// nothing on double-click.
				if (clickedObject instanceof POTreeRelationEntryNode) {
					createNewTab((POTreeRelationEntryNode) clickedObject);
				}
			}
		}
	}
	/**
	 * Only clicks are handled; the remaining mouse events are deliberately empty.
	 */
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}
	public void mousePressed(MouseEvent e) {
	}
	public void mouseReleased(MouseEvent e) {
	}
	public void setPoTreeObject(POTreeObject poTreeObject) {
		this.poTreeObject = poTreeObject;
	}
}
