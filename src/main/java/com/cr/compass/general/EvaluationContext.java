package com.cr.compass.general;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.CompassOperationRuntimeException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.BenefitDescription;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.EventPaymentDescription;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.AbstractionRule;
import com.cr.compass.knowledge.assessment.CertaintyFactorAssessment;
import com.cr.compass.knowledge.assessment.CertaintyFactorLevel;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.assessment.ResultRule;
import com.cr.compass.knowledge.assessment.ResultRuleParameter;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.Benefit;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.EventPayment;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.assessment.MissingInfoCollection;
import com.cr.compass.operational.assessment.Risk;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * <em>Evaluation Context</em> describes a set of variables that can be used in
 * rules, value and constraint descriptions.
 * Typically an instance of Evaluation Context is used to typecheck value and
 * constraint descriptions as well as proposal descriptions.
 */
public class EvaluationContext {

  // first variable in a NULL terminated list
  private ContextVariable firstVariable;

  private ObjectManager objectManager;

  // if this context is connected to a proposal, we store it here
  private Proposal proposal;

  private boolean collectUnknown = false;

  // during evaluation, this component collects all unknown correlation
  // description fields that cannot be evaluated.
  private MissingInfoCollection unknownFields = null;

  // holds unknown fields derived from worst-case evaluation
  private MissingInfoCollection unknownWorstCaseFields = null;

  private Locale lang = null;

  // variable info used for the "unknown" keyword (vartype 3)
  private static final VariableInfo UNKNOWN_VAR_INFO =
    new VariableInfo(3, 0, null);

  //
  //
  // operations
  //
  //

  /**
   * adds the variables of the evaluation context of the given risk type as
   * result variables (vartype 5) with the given serial number.
   */
  private void addResultVars(RiskType route, int serial) {
	  EvaluationContext routeContext = EvaluationContext.getEvaluationContext(route, getObjectManager());
	  ContextVariable ctxVar = routeContext.firstVariable;
	  while (ctxVar != null) {
		// Each variable of the risk type's context is re-added as a result variable (vartype 5)
		// under the serial number; a duplicate means two parameters share a variable and is fatal.
		if (!addVariable(
	        ctxVar.getDataType(),
	        Variable.VARTYPE_RESULT,
	        serial)) {
		  FatalExceptionManager
	        .handle(new CompassOperationException(
	          11,
	          ctxVar.getDataType().getLogName()));
	    }
	    ctxVar = ctxVar.getSuccessor();
	  }
  }


  public void addToScoreVariable(double scoreToAdd)  {
   VariableInfo scoreVarInfo = NumericType.getGeneralNumberType(getObjectManager()).getVariableInfo(6, 0);
	  
    ContextVariable ctxVar = this.firstVariable;
   while (ctxVar != null) {
     // A ContextVariable compares equal to a VariableInfo, so the scan finds the score variable
     // (vartype 6, id 0 of the general number type) by its description, not by identity.
     if (ctxVar.equals(scoreVarInfo)) { // the score variable
       SingleValue scoreVal = (SingleValue) ctxVar.getBinding();
       if (scoreVal == null) {
         FatalExceptionManager.handle(new CompassOperationException(345));
       }
       // The score is accumulated in place on the bound SingleValue; e.g. a score of 2.5 plus 1.5
       // leaves the same value object holding 4.0.
       scoreVal.setValue(scoreVal.getValue() + scoreToAdd);
       break;
     }
     ctxVar = ctxVar.getSuccessor();
   }
   // ctxVar is null here only when the loop ran to the end without the break, meaning the context
   // has no score variable.
   if (ctxVar == null) {
     FatalExceptionManager.handle(new CompassOperationException(345));
   }
  }


  public void addUnknown(MissingInfoCollection coll) {
	  // unknownFields is created only by setCollectingUnknown(true), so this must not be called
	  // before collecting has been switched on.
	  unknownFields.merge(coll);
  }


  /**
   * adds field descriptions to the collection of unknown fields which has been
   * encountered during evaluation.
   */
  public void addUnknown(CaseObject caseObj, CaseAttributeType attrType, SourceType sourceType) {
	  // Needs setCollectingUnknown(true) first, since unknownFields starts as null.
	  unknownFields.add(proposal, caseObj, attrType, sourceType);
  }

  /**
   * adds a variable to an evaluation context, but only if the variable is
   * really needed. In more detail, the datatype is to be specified as well as
   * the id and the vartype. However, the variable is only added if this triple
   * describes a variable which is neither a fixed variable nor a "this"
   * reference. If the variable already exists, false is returned, otherwise
   * true.
   */
  public boolean addVariable(DataType dataType, int vartype, int id) {
    // A null VariableInfo means the triple names a fixed variable or a "this" reference that needs
    // no list entry; this counts as success so callers do not raise a duplicate error for it.
    VariableInfo varInfo = getVariableInfo(dataType, vartype, id);
    if (varInfo == null) {
      return true;
    }
    if (variableExists(varInfo)) {
      return false;
    }
    // New variables are prepended, so the list always runs from the most recently added variable
    // to the oldest; getAllVariables and the iterator rely on this order.
    ContextVariable newVar = ContextVariable.create(varInfo);
    ContextVariable oldFirst = this.firstVariable;
    this.firstVariable = newVar;
    if (oldFirst != null) {
      newVar.setSuccessor(oldFirst);
    }
    return true;
  }


  /**
   * adds a value to an evaluation context. If the combination of datatype,
   * id, and vartype does not specify a context variable, nothing is done. If a
   * binding for the corresponding context variable already exists, a fatal
   * error is raised.
   */
  public void addVariable(DataType dataType, int vartype, int id, Value val) {
    VariableInfo varInfo = getVariableInfo(dataType, vartype, id);
    if (varInfo == null) {
      return;
    }
    // Unlike the boolean overload, a duplicate here is a fatal error, because a second binding for
    // the same variable would be shadowed by lookup order.
    if (variableExists(varInfo)) {
      FatalExceptionManager.handle(
        new CompassOperationException(11));
    }
    ContextVariable newVar = ContextVariable.create(varInfo);
    newVar.setBinding(val);
    ContextVariable oldFirst = this.firstVariable;
    this.firstVariable = newVar;
    if (oldFirst != null) {
      newVar.setSuccessor(oldFirst);
    }
  }
  
  /**
   * Skips the duplicate check; used only by copy, where the source list already holds each
   * variable at most once.
   */
  private void addVariableNoCheck( VariableInfo varInfo , Value val){
	    ContextVariable newVar = ContextVariable.create(varInfo);
	    newVar.setBinding(val);
	    ContextVariable oldFirst = this.firstVariable;
	    this.firstVariable = newVar;
	    if (oldFirst != null) {
	      newVar.setSuccessor(oldFirst);
	    }
  }


  /**
   * add context variable for the result input parameter rrp
   */
  public void addVars(ResultRuleParameter rrp) {
	ObjectManager om = getObjectManager();
	ResultType rt = rrp.getResult(om).getResultType(om);
	DataType resRefType = ResultReferenceType.getReferenceType(rt, om);
	// A select-all parameter refers to all results at once, so its variable takes the list type of
	// the result reference type.
	if (rrp.isSelectAll()) { // handle List(<ResultType>)
	  resRefType = resRefType.getCorrespondingListType(om);
	}
	int serial = rrp.getSerialNumber();
	if (!addVariable(
	  resRefType,
	  Variable.VARTYPE_RESULT,
	  serial)) {
	  FatalExceptionManager.handle(new CompassOperationException(
	    11,
	    rrp.getLogName()));
	}
	// The parameter's serial number is reused as the id of every result variable it adds, which
	// lets updateResultVarRiskBindings find exactly these variables by vartype 5 and that id.
	addResultVars(rrp.getRiskType(om), serial);
  }


  public void addWorstCaseUnknown(CaseObject caseObj, CaseAttributeType attrType,
		    SourceType sourceType) {
	// unknownWorstCaseFields starts as null and is created only by clearUnknownWorstCaseFields,
	// which must run first.
	unknownWorstCaseFields.add(proposal, caseObj, attrType, sourceType);
  }


  public void addWorstCaseUnknown(MissingInfoCollection mic) {
	unknownWorstCaseFields.merge(mic);
	}


  /**
   * resets the worst-case unknown fields to a new, empty collection.
   */
  public void clearUnknownWorstCaseFields() {
    unknownWorstCaseFields = MissingInfoCollection.create(proposal);
  }


  /**
   * 
   * @return true iff this contains a variable of type BenefitType or a
   *         variable of a type derived from Benefit
   */
  public boolean containsBenefitType() {
    DataType benTypeRefType =
      DBReferenceType.getReferenceType(objectManager.getREXSystem()
        .getDBDescriptionBenefitType(), getObjectManager());
    Iterator<ContextVariable> it = getAllVariablesIterator();
    boolean result = false;
    while (!result && it.hasNext()) {
      DataType dt = it.next().getDataType();
      // Reference types are compared by identity, which assumes getReferenceType returns one
      // shared instance per database description.
      if (dt == benTypeRefType) {
        result = true;
      }
      else if (dt instanceof CaseObjectReferenceType) {
        CaseObjectType cot =
          ((CaseObjectReferenceType) dt)
            .getCaseObjectType(getObjectManager());
        if (cot instanceof BenefitDescription) {
          result = true;
        }
      }
    }
    return result;
  }

  /**
   * Copies this evaluation context into a new context for the given proposal;
   * the copied variables keep their bindings.
   */
  public EvaluationContext copy(Proposal proposal) {
    // The new context takes the proposal's object manager and locale; collecting state and unknown
    // fields are not copied.
    EvaluationContext result = EvaluationContext.create(proposal);
    ContextVariable var = this.firstVariable;
    while (var != null) {
      result.addVariableNoCheck(var.getVariableInfo(), var.getBinding()); // add with same binding
      var = var.getSuccessor();
    }
    return result;
  }


  /**
   * Copies this evaluation context into a new context that only knows the
   * object manager; the copied variables keep their bindings.
   */
  public EvaluationContext copy(ObjectManager om) {
	    EvaluationContext result = EvaluationContext.create(om);
	    ContextVariable var = this.firstVariable;
	    while (var != null) {
	      result.addVariableNoCheck(var.getVariableInfo(), var.getBinding());
	      var = var.getSuccessor();
	    }
	    return result;
	  }

  /**
   * creates an empty context.
   */
  static public EvaluationContext create(Proposal proposal) {
    EvaluationContext result = new EvaluationContext();
    result.setProposal(proposal);
    result.setObjectManager(proposal.getObjectManager());
    result.setLanguage(proposal.getLocale());
    return result;
  }


  static public EvaluationContext create(ObjectManager om) {
	EvaluationContext result = new EvaluationContext();
	result.setObjectManager(om);
	result.setLanguage(LanguageManager.getMainLocale());
	return result;
  }

  /**
   * does nothing.
   */
  public void delete() {
	  // we do nothing
  }


  /**
   * deletes the variable with given data type and VARTYPE_xxx keyword if
   * present
   */
  public void delVariable(DataType dataType, int vartype, int id) {
    VariableInfo varInfo = getVariableInfo(dataType, vartype, id);
    // Nothing to delete when the triple needs no list entry or the list is empty; a missing
    // variable is fatal only when the list is not empty.
    if (varInfo == null  // this type of var does not get entered 
    		|| (firstVariable == null)) { return; }
    
    // is it the first
    if (firstVariable.equals(varInfo)) {
      firstVariable = firstVariable.getSuccessor();
    }
    else {
      ContextVariable previous = firstVariable;
      ContextVariable current = previous.getSuccessor();
      while (current != null) {
        if (current.equals(varInfo)) {
          previous.setSuccessor(current.getSuccessor());
          return;
        }
        previous = current;
        current = previous.getSuccessor();
      }
      FatalExceptionManager
        .handle(new CompassOperationException(
          41,
          dataType.getLogName()));
    }
  }

  /**
   * Returns the list of variables, the most recently added one first.
   */
  public SimpleList<ContextVariable> getAllVariables() {
    SimpleList<ContextVariable> result = new SimpleList<ContextVariable>();
    ContextVariable var = this.firstVariable;
    while (var != null) {
      result.add(var);
      var = var.getSuccessor();
    }
    return result;
  }


  /**
   * iterator over all variables, starting with the most recently added one.
   */
  public Iterator<ContextVariable> getAllVariablesIterator() {
    return new ContextVariableIterator(firstVariable);
  }


  /**
   * 
   * @return returns the benefit bound to the context variable with id=0 of this
   *         evaluation context, if any; or null otherwise
   */
  public Benefit getBenefit() {
    Iterator<ContextVariable> it = getAllVariablesIterator();
    while (it.hasNext()) {
      ContextVariable ctxVar = it.next();
      // Only variables with id 0 are considered, the ones describing the current fixed context;
      // the first such binding to a Benefit wins, newest variable first.
      if (ctxVar.getId() == 0) {
        Value bindingVal = ctxVar.getBinding();
        if (!Value.isUnknown(bindingVal)
          && bindingVal instanceof CaseObjectReference) {
          CaseObject cobj =
            ((CaseObjectReference) bindingVal)
              .getCaseObject();
          if (cobj instanceof Benefit) { return (Benefit) cobj; }
        }
      }
    }
    return null;
  }


  /**
   * returns the benefit type of that variable which has the reference type to
   * the corresponding database type as associated with the rex system used by
   * this evaluation context. Raises a fatal error, if the evaluation context is
   * not based on an REX with benefit, or the benefit type cannot be determined.
   */
  public BenefitType getBenefitType() {
	ObjectManager om = getObjectManager();
	DataType benTypeRefType =
      DBReferenceType.getReferenceType(om.getREXSystem()
        .getDBDescriptionBenefitType(), om);
    Iterator<ContextVariable> it = getAllVariablesIterator();
    BenefitType benType = null;
    while (it.hasNext() && benType == null) {
      ContextVariable ctxVar = it.next();
      if (ctxVar.getDataType() == benTypeRefType
        && ctxVar.getId() == 0) {
        DBReferenceValue ref =
          (DBReferenceValue) ctxVar.getBinding();
        // A missing binding is reported, and the scan goes on in case FatalExceptionManager
        // returns instead of throwing.
        if (ref == null) {
          FatalExceptionManager.handle(new CompassOperationException(42));
          continue;
        }
        // The cast assumes every entry of the benefit type database description is a BenefitType.
        benType = (BenefitType) ref.getDBEntry(getObjectManager());
      }
    }
    if (benType == null) {
      /*
       * did not find setting in context, set by benefit type. So try to get it
       * from benefit instead
       */
      it = getAllVariablesIterator();
      while (it.hasNext() && benType == null) {
        ContextVariable ctxVar = it.next();
        Value bindingVal = ctxVar.getBinding();
        if (!Value.isUnknown(bindingVal)
          && bindingVal instanceof CaseObjectReference) {
          CaseObject cobj =
            ((CaseObjectReference) bindingVal)
              .getCaseObject();
          if (cobj instanceof Benefit) {
            benType =
              ((Benefit) cobj).getBenefitType(getObjectManager());
          }
        }
      }
    }
    if (benType == null) {
      FatalExceptionManager.handle(new CompassOperationException(42));
    }
    return benType;
  }


  /**
   * returns the benefit type of a benefit that has been bound. Can return null
   * if not existing in this eval. context.
   */
  public BenefitType getBenefitTypeFromBenefit() {
    Iterator<ContextVariable> it = getAllVariablesIterator();
    BenefitType benType = null;
    while (it.hasNext() && benType == null) {
      ContextVariable ctxVar = it.next();
      Value bindingVal = ctxVar.getBinding();
      if (!Value.isUnknown(bindingVal)
        && bindingVal instanceof CaseObjectReference) {
        CaseObject cobj =
          ((CaseObjectReference) bindingVal)
            .getCaseObject();
        if (cobj instanceof Benefit) {
          benType = ((Benefit) cobj).getBenefitType(getObjectManager());
        }
      }
    }
    return benType;
  }


  /**
   * The method returns the evaluation context holding the variables needed to
   * evaluate the trigger clause of the rule. The evaluation context holds a
   * variable of the context case object type of the rule and, if different,
   * one of the top case object type. The
   * Evaluation Context is not cached, new objects are created for each call of
   * the method.
   */
  static public EvaluationContext getEvaluationContext(
    AbstractionRule rule,
    ObjectManager om) {
    EvaluationContext evalContext = EvaluationContext.create(om);
    CaseObjectType source = rule.getContextCaseObjectType(om);
    evalContext.addVariable(CaseObjectReferenceType.getReferenceType(source, om),
        Variable.VARTYPE_RISK_CONTEXT, 0);
    CaseObjectType top = CaseObjectType.getTopCaseObjectType(om);
    // The top case object variable is added only when it differs from the rule's own type, since
    // adding the same reference type twice would just return false.
    if (top != null && source != top) {
      evalContext.addVariable(CaseObjectReferenceType.getReferenceType(top, om),
        Variable.VARTYPE_RISK_CONTEXT, 0);
    }
    return evalContext;
  }  // getEvaluationContext( AbstractionRule rule )


  /**
   * The method returns the evaluation context holding the variables visible in
   * the certainty factor calculator: all variables visible in the risk type of
   * the assessment method, and a score variable of the generic number type.
   */
  static public EvaluationContext getEvaluationContext(
    CertaintyFactorLevel cfLevel, 
    ObjectManager om) {
    // The risk type is reached through two singleton relations: from the level to its certainty
    // factor assessment, then from that assessment to its risk type.
    EvaluationContext evalContext =
      getEvaluationContext((RiskType) om.selectRelatedObject(
        (CertaintyFactorAssessment) om.selectRelatedObject(
          cfLevel,
          PRC.CFASSESSMD_HAS_CFLEVEL,
          PartnerFrom.singleton()),
        PRC.RISKTY_HAS_STDASSESSMD,
        PartnerFrom.singleton()), om);
    DataType dataType = NumericType.getGeneralNumberType(om);
    // The score variable uses vartype 6, id 0; addToScoreVariable and initScoreVariable look it up
    // with the same triple.
    if (!evalContext.addVariable(
      dataType,
      6,
      0)) {
      FatalExceptionManager.handle(new CompassOperationException(
        11,
        cfLevel.getLogName()));
    }
    return evalContext;

  }


  static public EvaluationContext getEvaluationContext(
    POSAssessmentMethod posAsMeth, ObjectManager om) {
    EvaluationContext evalContext = getEvaluationContext(om);
    // add variables according to UIContext with id = 0
    evalContext.addVariable(
      CaseObjectReferenceType.getReferenceType(
        posAsMeth.getUIContext(om), om),
      Variable.VARTYPE_RISK_CONTEXT,
      0);
    // add variables according to the optional UITriggerContext with id = 0
    CaseObjectType uiTriggerContext = posAsMeth.getUITriggerContext(om);
    if (uiTriggerContext != null) {
      evalContext.addVariable(CaseObjectReferenceType.getReferenceType(
        uiTriggerContext, om), Variable.VARTYPE_RISK_CONTEXT, 0);
    }
    // if the risk type is benefit based add variables of benefit instance to
    // evaluation context
    if (posAsMeth.getRiskType(om).isBenefitBased(om)) {
      Iterator<ContextVariable> vars =
        getEvaluationContext(posAsMeth.getRiskType(om), om)
          .getAllVariablesIterator();
      while (vars.hasNext()) {
        ContextVariable var = vars.next();
        DataType type = var.getDataType();
        if (type.isInstanceOfGroup(POC.CASEOBJREFTY)) {
          CaseObjectType benDescr =
            ((CaseObjectReferenceType) type)
              .getCaseObjectType(om);
          if (benDescr.isInstanceOfGroup(POC.BENDESCR)) {
            // when adding benefit variable to evaluation context set id to 0,
            // because this variable will refer to the benefit of the current
            // fixed context
            evalContext.addVariable(type, Variable.VARTYPE_RISK_CONTEXT, 0);
          }
          else if (benDescr.isInstanceOfGroup(POC.EVENTPAYDESCR)) {
            // when adding event payment variable to evaluation context set id
            // to 0, because this variable will refer to the event payment of
            // the current fixed context
            evalContext.addVariable(type, Variable.VARTYPE_RISK_CONTEXT, 0);
          }
        }
      }
    }
    return evalContext;
  }


  static public EvaluationContext getEvaluationContext(
    POSModule posModule, ObjectManager om) {
    EvaluationContext evalContext =
      getEvaluationContext(posModule.getPOSAssessMethod(om), om);
    // check whether posModule is scoring
    if (posModule.isScoring()) {
      evalContext.addVariable(NumericType.getGeneralNumberType(om),
        6, 0);
    }
    return evalContext;
  }


  static public EvaluationContext getEvaluationContext(
    POSNode posNode, ObjectManager om) {
    return getEvaluationContext(posNode.getPOSModule(om), om);
  }


  /**
   * The method returns the evaluation context holding to evaluate the
   * calculation rules attached to the rule. The evaluation context holds all
   * variables visible in the corresponding risk type, the variables for all
   * result inputs, and if
   * applicable (subsumption rule) a variable of the result type.
   */
  static public EvaluationContext getEvaluationContext(
    ResultRule resultRule, boolean withResultVar, ObjectManager om) {
    EvaluationContext evalContext = getEvaluationContext(resultRule.getRiskType(om), om);
    Iterator<ResultRuleParameter> resultRuleParams =
      resultRule.getResultInputParameter(om);
    while (resultRuleParams.hasNext()) {
      evalContext.addVars(resultRuleParams.next());
    }
    // The result variable of the rule's own result is added only for subsumption rules and when
    // the caller asks for it, under id 0.
    if (resultRule.isSubsumptionRule() && withResultVar) {
      DataType resRefType =
        ResultReferenceType.getReferenceType(
          resultRule.getResult(om)
            .getResultType(om), om);
      if (!evalContext.addVariable(resRefType,
        Variable.VARTYPE_RESULT, 0)) {
        FatalExceptionManager.handle(new CompassOperationException(
          11,
          resultRule.getLogName()));
      }
    }
    return evalContext;
  }


  /**
   * returns the EvaluationContext for the algorithm stored to the given
   * ResultRuleParameter. It holds the variables of the parameter's risk type
   * and those of all parameters of the same rule with a lower serial number.
   */
  static public EvaluationContext getEvaluationContext(
    ResultRuleParameter rrp, ObjectManager om) {
    int serial = rrp.getSerialNumber();
    ResultRule rrl =
      (ResultRule) om.selectRelatedObject(rrp,
        PRC.RESRULE_HAS_RESRULEPA, PartnerFrom
          .singleton());
    EvaluationContext evalContext = EvaluationContext.getEvaluationContext(
      rrp.getRiskType(om), om);
    Iterator<ResultRuleParameter> resPas =
      rrl.getResultInputParameter(om);
    ResultRuleParameter resPa;
    while (resPas.hasNext()) {
      resPa = resPas.next();
      // Only parameters with a strictly lower serial number are visible, so a parameter's
      // algorithm can use earlier inputs but never itself or later ones.
      if (resPa.getSerialNumber() < serial) {
        evalContext.addVars(resPa);
      }
    }
    return evalContext;
  }


  /**
   * creates an evaluation context holding a single result variable of the
   * given result type.
   * 
   * @param rt
   * @return evaluation context containing the result variable
   */
  static public EvaluationContext getEvaluationContext(
    ResultType rt, ObjectManager om) {
    EvaluationContext evalContext = EvaluationContext.create(om);
    evalContext.addVariable(ResultReferenceType.getReferenceType(rt, om),
      Variable.VARTYPE_RESULT, 0);
    return evalContext;
  }


  /**
   * <em>getEvaluationContext( RiskType )</em> returns the EvaluationContext as
   * needed for operations on the given risk type.
   * <p>
   * The evaluation context holds all variables of the super risk type, or the
   * top case object variable if there is none, and for sub risk types the
   * variables derived from the type of the generator, but no value.
   * The context is cached at the risk type; a copy is returned.
   * 
   * @param rt
   * @return evaluation context containing all visible variables and a variable
   *         which holds the resulting list of case object references
   */
  static public EvaluationContext getEvaluationContext(
    RiskType rt, ObjectManager om) {
    EvaluationContext evalContext = rt.getEvalContext();
    if (evalContext == null) {
      RiskType superRT = rt.getSuperRiskType(om);
      if (superRT == null) {
        evalContext = EvaluationContext.create(om);
        evalContext.addVariable(CaseObjectReferenceType.getReferenceType(
          CaseObjectType.getTopCaseObjectType(om), om), Variable.VARTYPE_RISK_CONTEXT,
          0);
      }
      else {
        // A sub risk type starts from a copy of its super risk type's context, so the super type's
        // cached context is left untouched when the generator variable is added below.
        evalContext = getEvaluationContext(superRT, om).copy(om);
        ValueDescription valTD = rt.getGenerator(om);
        if (valTD != null) { // add possible variable koc for generator
          // use default typecheck
          TypecheckResult tcRes = valTD.typecheck(evalContext);
          CaseObjectReferenceType cobjrefT = null;
          DataType caseObjRefType = null;
          if (tcRes.getDerivedType() instanceof ListType) {
            caseObjRefType =
              ((CaseObjectReferenceType) ((ListType) tcRes
                .getDerivedType()).getBaseType(om));
            cobjrefT = (CaseObjectReferenceType) caseObjRefType;
          }
          else if (tcRes.getDerivedType() instanceof CaseObjectReferenceType) {
            caseObjRefType = (CaseObjectReferenceType) tcRes.getDerivedType();
            cobjrefT = (CaseObjectReferenceType) caseObjRefType;
          }
          else if (tcRes.getDerivedType() instanceof DBReferenceType) {
            caseObjRefType = tcRes.getDerivedType();
          }
          else {
            FatalExceptionManager.handle(new CompassOperationException(
              40,
              rt.getLogName()));
          }
          // the following operation only performed if there is no other
          // variable of this case object reference type in scope
          if (!evalContext.addVariable(caseObjRefType,
            Variable.VARTYPE_RISK_CONTEXT, 0)) {
            FatalExceptionManager.handle(new CompassOperationException(
              11,
              rt.getLogName() + cobjrefT.getLogName()));
          }
          // check that if event payment in generator also add type handling
          if (cobjrefT != null) {
            CaseObjectType cot = cobjrefT.getCaseObjectType(om);
            if (cot instanceof EventPaymentDescription) {
              if (!evalContext.addVariable(
                CaseObjectReferenceType.getReferenceType(om.getREXSystem()
                  .getCaseObjectTypeAP(), om),
                Variable.VARTYPE_RISK_CONTEXT, 0)) {
                FatalExceptionManager.handle(new CompassWarning(
                  11,
                  rt.getLogName()));
              }
            }
            DataType idVarType = cot.getIDAttributeType(om).getDataType(om);
            if (idVarType instanceof DBReferenceType) {
              if (!evalContext.addVariable(idVarType,
                Variable.VARTYPE_RISK_CONTEXT, 0)) {
                FatalExceptionManager.handle(new CompassWarning(
                  11,
                  idVarType.getLogName()));
              }
            }
          }
        }
      }
      // The context is cached only after it is fully built, so a recursive call for a super risk
      // type always sees either no cache or a complete one.
      rt.setEvalContext(evalContext);
    }
    // and always return a copy
    return evalContext.copy(om);
  }


  /**
   * The method returns the evaluation context holding a variable of the given
   * case object type and, if different, one of the top case object type.
   */
  static public EvaluationContext getEvaluationContext(CaseObjectType caseObjType,
		    ObjectManager om) {
    EvaluationContext evalContext = EvaluationContext.create(om);
    evalContext.addVariable(CaseObjectReferenceType.getReferenceType(caseObjType, om),
        Variable.VARTYPE_RISK_CONTEXT, 0);
    CaseObjectType top = CaseObjectType.getTopCaseObjectType(om);
    if (top != null && caseObjType != top) {
      evalContext.addVariable(CaseObjectReferenceType.getReferenceType(top, om),
          Variable.VARTYPE_RISK_CONTEXT, 0);
    }
    return evalContext;
  }


  static public EvaluationContext getEvaluationContext(DBDescription dbd,
    ObjectManager om) {

    // a variable for the database entry and one for the top case object
    DBReferenceType dbRefType = DBReferenceType.getReferenceType(dbd, om);
    EvaluationContext evalContext = EvaluationContext.create(om);
    evalContext.addVariable(dbRefType, Variable.VARTYPE_RISK_CONTEXT, 0);

    CaseObjectType top = CaseObjectType.getTopCaseObjectType(om);
    if (top != null) {
      evalContext.addVariable(
        CaseObjectReferenceType.getReferenceType(
          top, om),
        Variable.VARTYPE_RISK_CONTEXT, 0);
    }
    return evalContext;
  }


  /**
   * The method returns the evaluation context holding the variables visible in
   * the context of a case object, that is, all locally visible and scoped
   * variables
   */
  static public EvaluationContext getEvaluationContext(CaseObject caseObj,
    Proposal proposal) {
    EvaluationContext evalContext = EvaluationContext.create(proposal);
    caseObj.addToEvaluationContext(evalContext, proposal);
    evalContext.setLanguage(caseObj.getLanguage());
    return evalContext;
  }


  /**
   * The method returns the evaluation context holding only the top level case
   * object that defines the this reference to the contract.
   * 
   * @param om a valid object manager
   */
  static public EvaluationContext getEvaluationContext(
    ObjectManager om) {
    EvaluationContext evalContext = EvaluationContext.create(om);
    CaseObjectType top = CaseObjectType.getTopCaseObjectType(om);
    if (top != null) {
      evalContext.addVariable(CaseObjectReferenceType.getReferenceType(top, om),
          Variable.VARTYPE_RISK_CONTEXT, 0);
    }
    return evalContext;
  }


  /**
   * <em>contains( EvaluationContext evalCon )</em> checks whether <em>this </em>
   * contains all the ContextVariables contained in <em>evalCon </em>, and
   * returns true in this case.
   * <p>
   * condition that contribute to this are:
   * <ul>
   * <li> have evalCon ctxVar = canxVar1 , ctxVar2 ctxVar3, ...
   * <li> and this ctxVar = ctxVar1, ctxVar3
   * </ul>
   * then evalCon will not be contained in this
   * 
   */
  public boolean contains(EvaluationContext evalCon) {
    // A null context has no variables and so counts as contained.
    if (evalCon == null) {
      return true;
    }
    // Variables are compared by their string form, not by identity, so contexts built separately
    // can be compared; the order of variables does not matter.
    Iterator<ContextVariable> itCon1 = evalCon.getAllVariablesIterator(), itCon2 = this
      .getAllVariablesIterator();
    ArrayList<String> list1 = new ArrayList<String>(), list2 = new ArrayList<String>();
    // collect names in set
    while (itCon1.hasNext()) {
      list1.add(itCon1.next().toString());
    }
    while (itCon2.hasNext()) {
      list2.add(itCon2.next().toString());
    }
    if (list2.containsAll(list1)) { return true; }
    return false;
  }


  /**
   * constructs an evaluation context based on a set of case object types, that
   * is, it binds different variables of the given case object types in a list.
   */

  static public EvaluationContext getEvaluationContext(
    Iterator<CaseObjectType> listOfCaseObjectTypes, 
    ObjectManager om) {
    EvaluationContext evalContext = EvaluationContext.create(om);
    while (listOfCaseObjectTypes.hasNext()) {
      CaseObjectType coType = listOfCaseObjectTypes.next();
      evalContext.addVariable(
        CaseObjectReferenceType.getReferenceType(coType, om),
        Variable.VARTYPE_RISK_CONTEXT, 0);
    }
    return evalContext;
  }


  /**
   * 
   * @return returns the event payment bound to the context variable with id=0
   *         of this evaluation context, if any; or null otherwise
   */
  public EventPayment getEventPayment() {
    Iterator<ContextVariable> it = getAllVariablesIterator();
    while (it.hasNext()) {
      ContextVariable ctxVar = it.next();
      if (ctxVar.getId() == 0) {
        Value bindingVal = ctxVar.getBinding();
        if (!Value.isUnknown(bindingVal)
          && bindingVal instanceof CaseObjectReference) {
          CaseObject cobj =
            ((CaseObjectReference) bindingVal)
              .getCaseObject();
          if (cobj instanceof EventPayment) { return (EventPayment) cobj; }
        }
      }
    }
    return null;
  }


  /**
   * returns the event type of an event payment that has been bound. Can return
   * null if not existing in this eval. context.
   */
  public EventType getEventTypeFromEventPayment() {
    Iterator<ContextVariable> it = getAllVariablesIterator();
    EventType evType = null;
    while (it.hasNext() && evType == null) {
      ContextVariable ctxVar = it.next();
      Value bindingVal = ctxVar.getBinding();
      if (!Value.isUnknown(bindingVal)
        && bindingVal instanceof CaseObjectReference) {
        CaseObject cobj =
          ((CaseObjectReference) bindingVal)
            .getCaseObject();
        if (cobj instanceof EventPayment) {
          evType = ((EventPayment) cobj).getEventType(getObjectManager());
        }
      }
    }
    return evType;
  }


  public Locale getLanguage() {
    return lang;
  }


  public ObjectManager getObjectManager() {
    return objectManager;
  }

  public Proposal getProposal() {
    return proposal;
  }
  

  public MissingInfoCollection getUnknownFields() {
	  return unknownFields;
	  }


  /**
   * Returns null if no there is vartype and id combination for this datatype
   * exists in the context. Else return the value which is currently bound to
   * this variable. This value may be also null.
   * 
   */
  public Value getVariableBinding(DataType dt, int vartype, int id) {
    VariableInfo varInfo = getVariableInfo(dt, vartype, id);
    if (varInfo == null) {
      return null;
    } // illegal or trivial anyway
    ContextVariable var = this.firstVariable;
    while (var != null) {
      if (var.equals(varInfo)) { return var.getBinding(); }
      var = var.getSuccessor();
    }
    return null;
  }


  public int getVariableCount() {
    int c = 0;
    ContextVariable var = firstVariable;
    while (var != null) {
      c++;
      var = var.getSuccessor();
    }
    return c;
  }


  public static VariableInfo getVariableInfo(DataType dataType,
		    int vartype, int id) {
		VariableInfo varInfo;
		// With no data type only the "unknown" keyword (vartype 3) is valid; any other vartype
		// without a data type is a runtime error rather than a fatal message.
		if (dataType != null) {
			varInfo = dataType.getVariableInfo(vartype, id);
		}
		else if (vartype == 3) { // the "unknown" keyword
			varInfo = EvaluationContext.UNKNOWN_VAR_INFO;
		}
		else {
			throw new CompassOperationRuntimeException(
		        new CompassOperationException(
		          "unexpected vartype " + vartype));
		}
		return varInfo;
		}


  public MissingInfoCollection getWorstCaseUnknownFields() {
    return unknownWorstCaseFields;
  }


  /**
   * this method creates a new SingleValue for the score variable
   * and set it to 0.0.
   * 
   */
  public void initScoreVariable() {
    // A fresh value object is bound, so a score held by an earlier copy of this context is not
    // reset.
    SingleValue newVal = SingleValue.create(proposal);
    newVal.setValue(0.0);
    // Requires the score variable to exist already; otherwise setVariableBinding raises a fatal
    // error.
    setVariableBinding(newVal, NumericType.getGeneralNumberType(getObjectManager()), 6, 0);
  }


  public boolean isCollectingUnknown() {
    return collectUnknown;
  }


  public void setCollectingUnknown(boolean collect) {
    this.collectUnknown = collect;
    // Turning collecting on always starts from an empty collection, reusing the existing object
    // when there is one; turning it off keeps whatever was collected.
    if (collect) {
    	if (unknownFields == null) {
    		unknownFields = MissingInfoCollection.create(proposal);
    	}
    	else {
    		unknownFields.clear();
    	}
    }
  }

  
  public void setLanguage(Locale lang) {
	// A null locale is ignored, so the context keeps its previous language; create(Proposal)
	// followed by a null case object language leaves the proposal's locale.
	if (lang != null) {
	  this.lang = lang;
	}
  }

  public void setObjectManager(ObjectManager objectManager) {
	this.objectManager = objectManager;
  }


  void setProposal(Proposal proposal) {
    this.proposal = proposal;
  }


  /**
   * sets the value bound for any of the current context variables variables
   * matching the specified infos. If the infos describe no context variable,
   * nothing is done; if no such variable exists, a fatal error is raised.
   */
  public void setVariableBinding(Value value, DataType dt, int vartype, int id) {
    VariableInfo varInfo = getVariableInfo(dt, vartype, id);
    if (varInfo == null) {
      return;
    }
    ContextVariable var = this.firstVariable;
    while (var != null) {
      if (var.equals(varInfo)) {
        var.setBinding(value);
        return;
      }
      var = var.getSuccessor();
    }
    FatalExceptionManager.handle(new CompassOperationException(
      43, //
       dt.getLogName()));
  }


  /**
   * binds the result variables with the given serial number that are not
   * result references to the corresponding this-context value of the risk's
   * evaluation context, or to the unknown value if no risk is given.
   */
  public void updateResultVarRiskBindings(Risk risk, int serial) {
    Iterator<ContextVariable> it = getAllVariablesIterator();
    EvaluationContext eval = null;  // evaluation context of risk
    if (risk != null) { eval = risk.getEvalContext(); }
    while (it.hasNext()) {
      ContextVariable ctxVar = it.next();
      // Only result variables of the given parameter serial are rebound; result references and
      // lists of them keep their bindings, since they refer to results, not to the risk's context.
      if (ctxVar.getVarType() == Variable.VARTYPE_RESULT
        && ctxVar.getId() == serial) {
        DataType dt = ctxVar.getDataType();
        boolean listResType =
          dt.isInstanceOfGroup(POC.RESREFTY);
        if (!listResType && dt.isInstanceOfGroup(POC.LISTTY)) {
          listResType =
            ((ListType) dt)
              .getBaseType(getObjectManager()).isInstanceOfGroup(POC.RESREFTY);
        }
        if (!listResType) {
          Value val = null; // unknown value for this unknown datatype
          // A risk whose evaluation context is null, for one not yet generated, also ends here
          // with a null binding rather than the unknown value.
          if (eval != null) { // there may be a risk instance but which has not been
            // generated
            val = eval.getVariableBinding(dt, Variable.VARTYPE_RISK_CONTEXT, 0);
          }
          else {
            // Without a risk the variable gets the data type's unknown value rather than staying
            // unbound.
            val = dt.getUnknownValue(getProposal()); 
          }
          ctxVar.setBinding(val);
        }
      }
    }
  }


  /**
   * does the context contain this combination of data type and vartype ( or
   * fixed keyword) and id ?
   */
  public boolean variableExists(DataType dt, int vartype, int id) {
    return variableExists(getVariableInfo(dt, vartype, id));
  }


  /**
   * scans the variable list and returns true iff the given formal parameter
   * matches one of the context variables
   */
  private boolean variableExists(VariableInfo varInfo) {
    // A null VariableInfo, for triples that need no entry, is reported as absent.
    if (varInfo != null) {
      ContextVariable var = firstVariable;
      while (var != null) {
        if (var.equals(varInfo)) { return true; }
        var = var.getSuccessor();
      }
    }
    return false;
  }
}
