/*
 * ValueDescription is the abstract base for persistent expressions that can be typechecked,
 * evaluated and pretty printed. Subclasses supply typecheck and evaluate; this class builds the
 * tree checks, the derived-type lookup and the expected-type check on top of typecheck. The
 * derived type is cached per object once a check succeeds in a context that has a proposal. The
 * getUsing methods are reverse lookups: each asks the given object manager for the objects tied to
 * this description through one relation constant.
 */
package com.cr.compass.general;

import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.ConsistencyRule;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.assessment.AbstractionRule;
import com.cr.compass.knowledge.assessment.AttributeAbstractionRule;
import com.cr.compass.knowledge.assessment.ConditionalEventAssessment;
import com.cr.compass.knowledge.assessment.ConditionalResult;
import com.cr.compass.knowledge.assessment.Explanation;
import com.cr.compass.knowledge.assessment.LoopResult;
import com.cr.compass.knowledge.assessment.ObjectAbstractionRule;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.assessment.RelationAbstractionRule;
import com.cr.compass.knowledge.assessment.ResultAttribute;
import com.cr.compass.knowledge.assessment.ResultDescription;
import com.cr.compass.knowledge.assessment.ResultRule;
import com.cr.compass.knowledge.assessment.RiskEvidence;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.knowledge.userinterface.UISelectionDescription;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.OrderedSimpleSet;

abstract public class ValueDescription extends PersistentObject
                                       implements TreeEditable
{
  /**
   * Holds the derived type from the first error-free typecheck run with a proposal in the context.
   * Nothing in this class resets it, so later changes to the description are not reflected.
   */
  private DataType cachedDataType = null;

  /**
   * The simpleCompatibility flag is ignored in both overloads. This one adds the expected-type
   * check, so a mismatch comes back as error 162.
   */
  @Override
  public TreeCheckResult checkTree(EvaluationContext context, DataType expectedType,
								   boolean simpleCompatibility)
  {
  return typecheck(context, expectedType);
  }

  @Override
  public TreeCheckResult checkTree(EvaluationContext context,
								   boolean simpleCompatibility)
  {
  return typecheck(context);
  }

  /**
   * evaluate
   * @param context
   * @return Literal
   */
  public abstract Literal evaluate(EvaluationContext context);
  /**
   * Evaluates like evaluate, with an extra set for explanations that implementations can fill.
   */
  public abstract Literal evaluateAndExplain(EvaluationContext context, OrderedSimpleSet<Explanation> explanations);
  /**
   * getDerivedDataType
   * @param context
   * @return DataType
   */
  public DataType getDerivedDataType(EvaluationContext context)
  {
  DataType resultType = null;
  // Only contexts with a proposal use the cache. Once filled, it is returned for every later call
  // with a proposal, without typechecking again. Without a proposal the check runs on every call
  // and the result is not stored.
  if (context.getProposal() != null)
	 // then we can cache data type
	 if (cachedDataType != null)
	resultType = cachedDataType;
	 else
	 {
	TypecheckResult checkResult = typecheck(context);
	// On a type error the result stays null and nothing is cached, so the next call checks again.
	if (!checkResult.isErrorFound())
	{
	  resultType = checkResult.getDerivedType();
	  cachedDataType = resultType;
	}
	 }
  else
  {
	// This is the uncached path: the description is checked afresh each time, and null is returned
	// on error.
	TypecheckResult checkResult = typecheck(context);
	if (!checkResult.isErrorFound())
	  resultType = checkResult.getDerivedType();
  }
  return resultType;
  }
 /**
  * Compares both ValueDescriptions by their single-line pretty print
  * in the main locale.
  */
 public boolean matchForUpdate(ObjectManager thisObjMan, ValueDescription other,
									  ObjectManager frameworkOM)
			{
  // Two descriptions match when their single-line prints in the main locale are equal. Each side
  // is printed with its own object manager: this one with thisObjMan, the other with frameworkOM.
  // Object identity and ids play no part.
  return saveEqualsCheck(PrettyPrintHelper.prettyPrintSingleLine(this,
				thisObjMan, LanguageManager.getMainLocale()),
				PrettyPrintHelper.prettyPrintSingleLine(other,
					frameworkOM,
					LanguageManager.getMainLocale()));
  }

  /**
   * typecheck
   * @param context
   * @return TypecheckResult
   */
  public abstract TypecheckResult typecheck(EvaluationContext context);
  /**
   * Runs the basic typecheck, then tests the derived type against expectedType.
   */
  public TypecheckResult typecheck(EvaluationContext context, DataType expectedType)
  {
	TypecheckResult result = typecheck(context);
	// An error from the basic check is returned unchanged, so the expected type is only tested on
	// a well-typed result.
	if (result.isErrorFound())
	  return result;

	// The expected type is asked whether it covers the derived type together with its unit. If it
	// does not, the same result object is marked with code 162 and this description as the
	// position, so callers always get one result object.
	if (!(expectedType.subsumes(result.getDerivedType(), result.getUnit(), context.getObjectManager())))
	{
	  result.setErrorCode(162);
	  result.setErrorPosition(this);
	}

	return result;
  }
	/**
	 * Each getUsing method returns the objects in the passed manager that are linked to this
	 * description through a single relation constant. Which objects come back depends on the
	 * manager passed, not on the manager that loaded this object.
	 */
	public IIterableIterator<AbstractionRule> getUsingAbstractionRules(ObjectManager objectManager)
	{
		return objectManager.selectRelatedObjects(this, PRC.ABSTRACTRULE_HAS_COND, PartnerFrom.singleton());
	}
	public IIterableIterator<DBAttribute> getUsingDBAttributes(ObjectManager objectManager)
	{
		return objectManager.selectRelatedObjects(this, PRC.DBATTR_HAS_VALDESC, PartnerFrom.singleton());
	}
	public IIterableIterator<POSNode> getUsingPOSNodes(ObjectManager objectManager)
	{
		return objectManager.selectRelatedObjects(this, PRC.POSNODE_HAS_COND, PartnerFrom.singleton());
	}
	public IIterableIterator<RelationAbstractionRule> getUsingRelationAbstractionRules(ObjectManager objectManager)
	{
		return objectManager.selectRelatedObjects(this, PRC.RELABSTRACT_HAS_PARTNERDESCR, PartnerFrom.singleton());
	}
	public IIterableIterator<AttributeAbstractionRule> getUsingAttributeAbstractionRules(ObjectManager objectManager)
	{
		return objectManager.selectRelatedObjects(this, PRC.ATTRABSTRACT_HAS_VALDESCR, PartnerFrom.singleton());
	}
	public IIterableIterator<AttributeType> getUsingAttributeTypes(ObjectManager objectManager)
	{
		// Attribute types that use this description as their default.
		return objectManager.selectRelatedObjects(this, PRC.ATTRTY_HAS_DEFAULT, PartnerFrom.singleton());
	}
	public IIterableIterator<UIElementDescription> getUsingUIElementDescriptions(ObjectManager objectManager)
	{
		return objectManager.selectRelatedObjects(this, PRC.UIELEMENTDESCR_HASCONDITION_VALDESCR, PartnerFrom.singleton());
	}
	public IIterableIterator<ConditionalResult> getUsingConditionalResults(ObjectManager objectManager)
	{
		return objectManager.selectRelatedObjects(this, PRC.CONDRES_HAS_COND, PartnerFrom.singleton());
	}
	public IIterableIterator<ResultAttribute> getUsingResultAttributes(ObjectManager objectManager)
	{
		return objectManager.selectRelatedObjects(this, PRC.RESATTR_HAS_VALDESCR, PartnerFrom.singleton());
	}
	public IIterableIterator<ConditionalEventAssessment> getUsingConditionalEventAssessments(ObjectManager objectManager)
	{
		return objectManager.selectRelatedObjects(this, PRC.CONDEVENTASSESS_HAS_COND, PartnerFrom.singleton());
	}
	/**
	 * Risk types are reached through two relations: here as generator, and below at
	 * getUsingRiskTypes as condition.
	 */
	public IIterableIterator<RiskType> getUsingGeneratorRiskTypes(ObjectManager objectManager)
	{
		return objectManager.selectRelatedObjects(this, PRC.RISKTY_HAS_GENERATOR, PartnerFrom.singleton());
	}
	public IIterableIterator<LoopResult> getUsingLoopResults(ObjectManager objectManager)
	{
		return objectManager.selectRelatedObjects(this, PRC.LOOPRES_HAS_LOOPEXPR, PartnerFrom.singleton());
	}
	public IIterableIterator<UIScreenDescription> getUsingUIScreenDescriptions(ObjectManager objectManager)
	{
		return objectManager.selectRelatedObjects(this, PRC.UISCREENDESCR_HASCONDITION_VALDESCR, PartnerFrom.singleton());
	}
	public IIterableIterator<CaseObjectTypeRelation> getUsingCaseObjectTypeRelations(ObjectManager objectManager)
	{
		return objectManager.selectRelatedObjects(this, PRC.CASEOBJTYREL_HAS_COND, PartnerFrom.singleton());
	}
	/**
	 * Risk evidences are reached through three relations: as context here, and further below
	 * through the CF relation and the condition relation.
	 */
	public IIterableIterator<RiskEvidence> getUsingRiskEvidences(ObjectManager objectManager)
	{
		return objectManager.selectRelatedObjects(this, PRC.RISKEVIDENCE_HAS_CONTEXT, PartnerFrom.singleton());
	}
	public IIterableIterator<DBAttributeType> getUsingDBAttributeTypes(ObjectManager objectManager)
	{
		// Database attribute types that list this description among their excluded values.
		return objectManager.selectRelatedObjects(this, PRC.DBATTRTY_HAS_EXCLUDED_VALS, PartnerFrom.singleton());
	}
	/**
	 * Result descriptions are reached through two relations: as condition here, and as risk
	 * context in getUsingResultDescriptions.
	 */
	public IIterableIterator<ResultDescription> getUsingCondResultDescriptions(ObjectManager objectManager)
	{
		return objectManager.selectRelatedObjects(this, PRC.RESDESCR_HAS_COND, PartnerFrom.singleton());
	}
	public IIterableIterator<SourceAttributeDescription> getUsingSourceAttributeDescriptions(ObjectManager objectManager)
	{
		return objectManager.selectRelatedObjects(this, PRC.SRCATTRDESCR_HAS_DEFAULT, PartnerFrom.singleton());
	}
	public IIterableIterator<UISelectionDescription> getUsingUISelectionDescriptions(ObjectManager objectManager)
	{
		return objectManager.selectRelatedObjects(this, PRC.UISELECTIONDESCR_GETSENTRYS_VALDESC, PartnerFrom.singleton());
	}
	public IIterableIterator<ObjectAbstractionRule> getUsingObjectAbstractionRules(ObjectManager objectManager)
	{
		return objectManager.selectRelatedObjects(this, PRC.OBJABSTRACT_HAS_OBJDESCR, PartnerFrom.singleton());
	}
	public IIterableIterator<ResultDescription> getUsingResultDescriptions(ObjectManager objectManager)
	{
		return objectManager.selectRelatedObjects(this, PRC.RESDESCR_HAS_RISKCONTEXT, PartnerFrom.singleton());
	}
	public IIterableIterator<ConsistencyRule> getUsingConsistencyRules(ObjectManager objectManager)
	{
		return objectManager.selectRelatedObjects(this, PRC.CONSISTRULE_HAS_COND, PartnerFrom.singleton());
	}
	public IIterableIterator<ComposedExpression> getUsingComposedExpressions(ObjectManager objectManager)
	{
		// Only input-argument links are followed, so a composed expression that holds this
		// description through another relation is not returned.
		return objectManager.selectRelatedObjects(this, PRC.COMPEXPR_HAS_INARG, PartnerFrom.singleton());
	}
	public IIterableIterator<POSAssessmentMethod> getUsingPOSAssessmentMethods(ObjectManager objectManager)
	{
		// POS assessment methods that bind this description as their UI context.
		return objectManager.selectRelatedObjects(this, PRC.POSASSESSMD_HAS_UICONTEXTBINDING, PartnerFrom.singleton());
	}
	public IIterableIterator<RiskType> getUsingRiskTypes(ObjectManager objectManager)
	{
		return objectManager.selectRelatedObjects(this, PRC.RISKTY_HAS_COND, PartnerFrom.singleton());
	}
	public IIterableIterator<RiskEvidence> getUsingCFRiskEvidences(ObjectManager objectManager)
	{
		return objectManager.selectRelatedObjects(this, PRC.RISKEVIDENCE_HAS_CF, PartnerFrom.singleton());
	}
	public IIterableIterator<RiskEvidence> getUsingCondRiskEvidences(ObjectManager objectManager)
	{
		return objectManager.selectRelatedObjects(this, PRC.RISKEVIDENCE_HAS_COND, PartnerFrom.singleton());
	}
	public IIterableIterator<ResultRule> getUsingResultRules(ObjectManager objectManager)
	{
		// Result rules that use this description as their condition.
		return objectManager.selectRelatedObjects(this, PRC.RESRULE_HAS_COND, PartnerFrom.singleton());
	}
}
