package com.cr.compass.operational.assessment;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.BoolValue;
import com.cr.compass.general.CaseObjectReference;
import com.cr.compass.general.CaseObjectReferenceType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ListValue;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.general.Variable;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.assessment.AbstractionRule;
import com.cr.compass.knowledge.assessment.AttributeAbstractionRule;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.assessment.PersistentResult;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.CaseAttributeValue;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.CaseObjectRelation;
import com.cr.compass.operational.POSRequest;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.util.LeanMap;
import com.cr.compass.util.LeanSet;
import com.cr.compass.util.OrderedSimpleSet;
import com.cr.compass.util.SimpleList;
import com.cr.compass.util.SimpleOrderedMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Part of the assessment algorithm that takes the explicit case-representation result of the
 * pre-interview and derives additional case-objects and case-object relationships (including their
 * attributes) in order to prepare the proposal (case) for the actual knowledge inference.
 */
public class CaseAbstraction {
  
  private final static int MAX_NO_COT = 51;
  private final static int MAX_NO_CASEOBJ = 201;
  
  // the proposal
  private Proposal proposal;
  
  /**
   * Maps case objects by their type
   */
  private SimpleOrderedMap<CaseObjectType, CaseObjectCollection> caseObjects =
    new LeanMap<CaseObjectType, CaseObjectCollection>(MAX_NO_COT);
  
  /**
   * Keeps track of abstracted relations in order to know if a CoT qualifies as
   * start CoT wrt. a new abstracted CoT (see getAllCaseObjectsOfType).
   */
  private OrderedSimpleSet<CaseObjectTypeRelation> abstractedRels =
    new LeanSet<CaseObjectTypeRelation>();
  
  /**
   * The evaluation context with the top case object
   */
  private EvaluationContext topEvalContext;
  
  private ObjectManager objectManager;
  
  /**
   * Abstracts the case data residing in the proposal
   * <dl><dt>PostCondition:</dt>
   * <dd>possibly hidden case attributes and objects are derived and set in the proposal</dd></dl>
   */
  public void abstractCaseData() {
    JLog.enterArea(8);
    if (JLog.isTraceInfo()) {
      JLog.info(LogTextConstantsAssess.START_ABSTRACTION, 1);
    }
    long t = System.currentTimeMillis();
    // Cached collections from a previous run are marked inconsistent so they are rebuilt against
    // the current case data.
    clearCaseObjects();
    createTopEvalContext();
    applyAbstractionRules();
    long t1 = System.currentTimeMillis();
    if (JLog.isTracePerf()) {
      JLog.perf("abstract took ms " + (t1-t));
    }
    if (JLog.isTraceInfo()) {
      JLog.info(LogTextConstantsAssess.END_ABSTRACTION, -1);
    }
  }
  
  /**
   * Applies a single abstraction rule
   * <dl><dt>PreCondition:</dt>
   * <dd><b>rule</b> is not null</dd></dl>
   * @param rule the abstraction rule to be applied
   */
  private void applyAbstractionRule(AbstractionRule rule) {
    // get the context case object type
    // if the rule is not an "all" or a "list" rule but a specialized one
    // the proposal may contain more than one case object of the context
    // case object type -> apply rule to every case object of that type
    if (JLog.isTraceInfo()) {
      JLog.info(LogTextConstantsAssess.START_ABSTRACTRULE,rule, 1);
    }
    CaseObjectType contextCaseObjectType = rule.getContextCaseObjectType(objectManager);
    if (contextCaseObjectType == null) {
      FatalExceptionManager.handle(
          new CompassOperationException(129, rule.getLogName()));
      return;
    }
    boolean isTopIsContext = false;
    if (contextCaseObjectType == objectManager.getREXSystem().getCaseObjectTypeTop()) {
      isTopIsContext = true;
    }
    // The type's case objects are computed lazily and cached per type; objects derived by earlier
    // rules are included only if their relation was registered in abstractedRels.
    Iterator allCaseObjectsOfType = getAllCaseObjectsOfType(contextCaseObjectType);
    while (allCaseObjectsOfType.hasNext()) {
      // clone evaluation context for each case object
      CaseObject co = (CaseObject) allCaseObjectsOfType.next();
      if (JLog.isTraceInfo()) {
        JLog.info(LogTextConstantsAssess.START_ABSTRACT_EVAL_CASEOBJECT,co,1);
      }
      // Each case object gets its own copy of the top context so bindings added for one object do
      // not leak into the next; the copy is deleted after the rule is applied.
      EvaluationContext evalContext = topEvalContext.copy(proposal);
      if (!isTopIsContext){
        // evaluation context is already filled for the case context cot
        // otherwise top and context cot must be added
        co.addToEvaluationContext(evalContext, proposal);
      }
      boolean proceed = true;
      ValueDescription cond = rule.getCondition(objectManager);
      if (cond != null) {
        if(JLog.isTraceInfo()) {
          JLog.info(LogTextConstantsAssess.CHECK_COND);
        }
        BoolValue result = (BoolValue) cond.evaluate(evalContext);
        // An unknown condition counts as false, so the rule is not applied to this object.
        if (Value.isUnknown(result)) {
          if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsAssess.UNEXPECTED_UNKNOWN);
          }
          proceed = false;
        } else {
          proceed = result.getValue();
          if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsAssess.COND_EVALUATED_TO,result);
          }
        }
      }
      if (proceed) {
        applySpecificRule(rule, co, evalContext);
      }
      evalContext.delete();
      // register CaseObjectTypeRelation from relation rules for updating caseObjects,
      // otherwise getAllCaseObjectsOfType will not work correctly.
      CaseObjectTypeRelation cotrel = rule.getCaseObjectTypeRelation(objectManager);
      if (cotrel != null) {
        abstractedRels.add(cotrel);
        Iterator cocIter = caseObjects.getValues();
        while (cocIter.hasNext()) {
          ((CaseObjectCollection) cocIter.next()).setStateInconsistent();
        }
      }
      if (JLog.isTraceInfo()) {
        JLog.info(LogTextConstantsAssess.END_ABSTRACT_EVAL_CASEOBJECT,co,-1);
      }
    }
    if (JLog.isTraceInfo()) {
      JLog.info(LogTextConstantsAssess.END_ABSTRACTRULE,rule, -1);
    }
  }
  
  /**
   * Applies all abstraction rules.
   */
  private void applyAbstractionRules() {
    // Rules run in their successor chain order; a rule may depend on objects, relations or
    // attributes derived by earlier rules.
    AbstractionRule rule = AbstractionRule.getFirstAbstractionRule(objectManager);
    while (rule != null) {
      applyAbstractionRule(rule);
      rule = rule.getSuccessor(objectManager);
    }
  }
  
  /**
   * Applies an abstraction rule that derives an attribute of a case object, 
   * <dl><dt>PostCondition:</dt>
   * <dd>a cot_attribute with type attrType is added to co</dd>
   * <dd>the value of the attribute is set depending on rule</dd></dl>
   * @param rule the rule to be applied
   * @param attrType the type of the attribute
   * @param co the case object to which the attribute is added
   * @param context the evaluation context with the attribute shall be evaluated
   */
  private void applyAttributeAbstraction(
    AttributeAbstractionRule rule, CaseAttributeType attrType, CaseObject co, EvaluationContext context) {
    // An existing attribute and value are reused and overwritten, so re-running a rule replaces
    // the earlier derived value.
    CaseAttribute attr = co.getCaseAttribute(attrType);
    // create the attribute of not existing
    if (attr == null) {
      attr = CaseAttribute.createAndSetType(proposal, co, attrType, null);
    }
    if (attr == null) {
      FatalExceptionManager.handle(
          new CompassOperationException(131, attrType.getLogName()));
      return;
    }
    // get the attribute value or create it if not existant,
    CaseAttributeValue cav = attr.getCaseAttributeValue();
    if (cav == null) {
      // craete the casattribute value and set it into the new attribute
      cav = CaseAttributeValue.createAndAddToCaseAttribute(proposal, attr);
    }
      
    if (cav == null) {
      FatalExceptionManager.handle(
          new CompassOperationException(132, attrType.getLogName()));
      return;
    }
    // set value according to the rule type
    ValueDescription vd = rule.getValueDescription(objectManager);
    if (vd != null) {
      // it is a value description -> evaluate it
      context.setCollectingUnknown(true);
      Value val = (Value) vd.evaluate(context);
      cav.setValue(val);
      
      if (Value.isUnknown(val)) {
        // update attribute with the unknown arguments
        attr.setUnknownArguments(context.getUnknownFields().copy(proposal));
        
        if (JLog.isTraceInfo()) {
          JLog.info(LogTextConstantsAssess.DERIVED_ATTR_VAL,attrType, 
              LogTextConstantsAssess.UNKNOWN);
        }
      } else {
        if (JLog.isTraceInfo()) {
          JLog.info(LogTextConstantsAssess.DERIVED_ATTR_VAL,attrType, val);
        }
      }
      
      context.setCollectingUnknown(false);
      attr.setAbstracted();;
    } else {
      // it is a POS Assessment Method
      Value val = applyPOSAttributeAbstraction(
          co, attrType, rule.getPOSAssessmentMethod(objectManager));
      cav.setValue(val);
      if (Value.isUnknown(val)) {
        if (JLog.isTraceInfo()) {
          JLog.info(LogTextConstantsAssess.DERIVED_ATTR_VAL,attrType, 
              LogTextConstantsAssess.UNKNOWN);
        }
      } else {
        if (JLog.isTraceInfo()) {
          JLog.info(LogTextConstantsAssess.DERIVED_ATTR_VAL,attrType, val);
        }
      }
      attr.setAbstracted();
    }
  }

  /**
   * Applies an abstraction rule that derives case objects of a certain type related to co.
   * It also derives the identification attribute of that case object.
   * <dl><dt>PostCondition:</dt>
   * <dd>a case object of coType with status abstracted and generated ID is created
   *     and related with c</dd>
   * <dd>the ID attribute has type attrType and the value is set depending on vd</dd></dl>
   * @param rel the case object type relation
   * @param vd the value description which yields the id(s) of the case object(s)
   * @param co the case object with the new case objects are related
   * @param context the evaluation context in which the vd is evaluated
   */
  private void applyObjectAbstraction(
      CaseObjectTypeRelation rel, ValueDescription vd, CaseObject co, EvaluationContext context) {
    // before case objects with unknown id shall be created
    // they must be hidden
    CaseObjectType coType = rel.getCaseObjectTypeTo(objectManager);
    if (coType == null) {
      return;
    }
    CaseAttributeType idAttrType = coType.getIDAttributeType(objectManager);
    if (idAttrType == null) {
      return;
    }
    //  get a value for every value id of the description in context
    Value val = (Value) vd.evaluate(context);
    // A list yields one new case object per element; with unique target IDs duplicates are removed
    // first, so a list of ids 4, 4, 7 creates two objects.
    if (val instanceof ListValue) {
      Iterator iter = null;
      if (rel.isUniqueTargetID()) {
        iter = ((ListValue)val).convertToSet(proposal).getElements(objectManager);
      } else {
        iter =((ListValue)val).getElements(objectManager);
      }
      while (iter.hasNext()) {
        Value eleval = (Value) iter.next();
        // Objects already created for earlier elements are kept; only the remaining elements are
        // dropped.
        if (Value.isUnknown(eleval)) {
          // any single unknown id -> no case object creation
          // vd is unknown, no case object id must be created
          FatalExceptionManager.handle(new CompassWarning(133, coType.getLogName()));
          return;
        }
        // create a new case object
        CaseObject newCO = CaseObject.create(proposal);
        newCO.setCaseObjectType(coType);
        newCO.setAbstracted();
        // The generated XML ID marks the object as derived rather than entered in the
        // pre-interview.
        newCO.setToNextFreeAbstractedXmlID(proposal);
        // create an id attribute and add it to the new case object
        CaseAttribute id = CaseAttribute.createAndSetType(proposal, newCO, idAttrType, null);
        CaseAttributeValue cav = CaseAttributeValue.createAndAddToCaseAttribute(proposal, id);
        cav.setValue(eleval);
        if (JLog.isTraceInfo()) {
          JLog.info(LogTextConstantsAssess.DERIVED_CASEOBJECT, newCO);
        }
        //add new relation to case object
        CaseObjectRelation rel2 =
          CaseObjectRelation.createAndSetTypeAndRelation(proposal, rel, co, newCO);
        rel2.setAbstracted();

      }
    } else {
      if (Value.isUnknown(val)) {
        // any single unknown id -> no case object creation
        // vd is unknown, no case object id must be created
        FatalExceptionManager.handle(new CompassWarning(133, coType.getLogName()));
        return;
      }
      // create a new case object
      CaseObject newCO = CaseObject.create(proposal);
      newCO.setCaseObjectType(coType);
      newCO.setAbstracted();
      newCO.setToNextFreeAbstractedXmlID(proposal);
      // create an id attribute and add it to the new case object
      CaseAttribute id = CaseAttribute.createAndSetType(proposal, newCO, idAttrType, null);
      CaseAttributeValue cav = CaseAttributeValue.createAndAddToCaseAttribute(proposal, id);
      cav.setValue(val);
      if (JLog.isTraceInfo()) {
        JLog.info(LogTextConstantsAssess.DERIVED_CASEOBJECT, newCO);
      }
      //add new relation to case object
      CaseObjectRelation rel2 =
        CaseObjectRelation.createAndSetTypeAndRelation(proposal, rel, co, newCO);
      rel2.setAbstracted();
      if (JLog.isTraceInfo()) {
        JLog.info(LogTextConstantsAssess.DERIVED_CASEOBJECTREL, rel, co, newCO);
      }
    }
  }


  /**
   * Evaluates the attribute settings of the results reachable in all triggered POS requests.
   */
  public void applyPOSAbstractions() {
    if(!(proposal.isPOS() || proposal.isForm())) {
      return;
    }
    // iterate over all tripped pos requests
    if (JLog.isTraceInfo()) {
      JLog.info(LogTextConstantsAssess.START_POS_ABSTRACTION, 1);
    }
    // Every triggered request whose start node is valid is walked breadth first from its starting
    // module's start node, evaluating attribute settings of each result met.
    Iterator triggeredReqs = proposal.getTriggeredPOSRequests();
    while (triggeredReqs.hasNext()) {
      POSRequest req = (POSRequest) triggeredReqs.next();
      if (JLog.isTraceInfo()) {
        JLog.info(LogTextConstantsAssess.START_POS_REQUEST_ABSTRACT,req,1);
      }
      if (!req.startNodeValidForUI(proposal)) {
        if (JLog.isTraceInfo()) {
          JLog.info(LogTextConstantsAssess.END_POS_REQUEST_ABSTRACT,req,-1);
        }
        continue;
      }
      // ask all successors in the POS whether they have a result containing
      // a fitting assessment method
      List queue = new SimpleList<POSNode>();
      queue.add(req.getStartingModule().getStartNode(objectManager));
      int pos = 0;
      while (queue.size() > pos) {
        POSNode curr = (POSNode) queue.get(pos);
        PersistentResult res = curr.getResult(objectManager);
        if (res != null) {
          EvaluationContext context = req.getContextWithoutBenefit(proposal);
          res.evaluateAttributeSettings(context);
        }
        Iterator it = req.evaluateSuccessorsForPOSAbstract(proposal, curr);
        while (it.hasNext()) {
          queue.add(it.next());
        }
        pos++;
      }
      if (JLog.isTraceInfo()) {
        JLog.info(LogTextConstantsAssess.END_POS_REQUEST_ABSTRACT,req,-1);
      }
    }
    if (JLog.isTraceInfo()) {
      JLog.info(LogTextConstantsAssess.END_POS_ABSTRACTION, -1);
    }

  }
  
  /**
   * Finds an assesment method tied to the attribute and calculates its value
   * <dl><dt>PreCondition:</dt>
   * <dd>there is an unambigous assement method for the attribute in the proposal</dd></dl>
   * @param co the case object the attribute is derived for
   * @param attr the case attribute to be derived
   * @param pam the POSAssessmentMethod for which the value is calculated
   * @return the derived value or null if all POS-requests with this pam are ignored
   */
  private Value applyPOSAttributeAbstraction(
      CaseObject co, CaseAttributeType attr, POSAssessmentMethod pam) {
    if(!(proposal.isPOS() || proposal.isForm())) {
      return null;
    }
    // a complicated affair:
    // get all possible context cots for the case object type where the pam will be applied
    // -> all case objects with this type
    // the pam must be used with a POS-Request with a context containing co
    // -> POS-Request only needs evaluation once for all case objects of this cot
    CaseObjectReferenceType cort = CaseObjectReferenceType.getReferenceType(
    co.getCaseObjectType(), objectManager);
    // -> evaluation context must be found that is cotobjectvar
    // iterate over all tripped pos requests
    Iterator triggeredReqs = proposal.getTriggeredPOSRequests();
    while (triggeredReqs.hasNext()) {
      POSRequest req = (POSRequest) triggeredReqs.next();
      //    check if it contains the pam
      POSAssessmentMethod pamPOS = req.getPOSAssessmentMethod(objectManager);
      if (!pam.equals(pamPOS)) {
        continue;
      }
      //    check if the proposal one that with the co
      EvaluationContext con102 = null;
      con102 = req.getContextWithoutBenefit(proposal);
      // Only the first evaluation context is inspected; it replaces the benefit-free context only
      // if it contains it.
      Iterator it = req.getEvaluationContexts(proposal).iterator();
      // there is only one evaluation tree, and therefore only one collecting result-list
      // -> list must not be iterated but item 0
      if (it.hasNext()) {
        EvaluationContext er = (EvaluationContext) it.next();
        if (er.contains(con102)) {
          con102 = er;
        }
      }
      CaseObjectReference cor =
        (CaseObjectReference) con102.getVariableBinding(cort, Variable.VARTYPE_RISK_CONTEXT, 0);
      if (Value.isUnknown(cor) || co != cor.getCaseObject()) {
        continue;
      }
      if (JLog.isTraceInfo()) {
        JLog.info(LogTextConstantsAssess.START_POS_REQUEST_ABSTRACT,req,1);
      }
      if (!req.startNodeValidForUI(proposal)) {
        if (JLog.isTraceInfo()) {
          JLog.info(LogTextConstantsAssess.END_POS_REQUEST_ABSTRACT,req,-1);
        }
        continue;
      }

      //    iterate through POS, look for attribute settings and return first occurance of a
      //    valid -> known value result argument
      List queue = new SimpleList<POSNode>();
      queue.add(req.getStartingModule().getStartNode(objectManager));
      int pos = 0;
      while (queue.size() > pos) {
        POSNode curr = (POSNode) queue.get(pos);
        PersistentResult res = curr.getResult(objectManager);
        if (res != null) {
          ValueDescription vd = res.getAttributeFormula(con102, attr);
          if (vd != null) {
            Value val = (Value)vd.evaluate(con102);
            if (!Value.isUnknown(val)) {
              if (JLog.isTraceInfo()) {
                JLog.info(LogTextConstantsAssess.END_POS_REQUEST_ABSTRACT,req,-1);
              }
              return val;
            }
          }
        }
        Iterator succ = req.evaluateSuccessorsForUI(proposal, curr);
        while (succ.hasNext()) {
          queue.add(succ.next());
        }
        pos++;
      }
      if (JLog.isTraceInfo()) {
        JLog.info(LogTextConstantsAssess.END_POS_REQUEST_ABSTRACT,req,-1);
      }
    }
    // Null means no triggered request delivered a known value for co.
    return null;
  }
  

  /**
   * Applies an abstraction rule that derives relationships between a case object (univocally)
   * related to co and another case object.
   * <dl><dt>PostCondition:</dt>
   * <dd>new relation of type relationType to the case object that is defined by rule exists</dd></dl>
   * @param rel the case object type relation
   * @param vd the value description which yields the id(s) of the related case object(s)
   * @param co the case object to which the new relationship is added
   * @param context the evaluation context in which the vd is evaluated
   */
  private void applyRelationAbstraction(
      CaseObjectTypeRelation rel, ValueDescription vd, CaseObject co, 
      EvaluationContext context) {
    Value val = (Value)vd.evaluate(context);
    // A single reference creates one relation; a list creates one per known element, deduplicated
    // when target IDs must be unique. Unknown references are skipped silently.
    if (val instanceof CaseObjectReference) {
      CaseObjectReference cor = (CaseObjectReference)val;
      if (!Value.isUnknown(cor)) {
        CaseObject coTo = cor.getCaseObject();
        CaseObjectRelation.createAndSetTypeAndRelation(proposal, rel, co, coTo).setAbstracted();
      }
    } else if (val instanceof ListValue) {
      if (!Value.isUnknown(val)) {
        Iterator iter = null;
        if (rel.isUniqueTargetID()) {
          iter = ((ListValue)val).convertToSet(proposal).getElements(objectManager);
        } else {
          iter = ((ListValue)val).getElements(objectManager);
        }
        while (iter.hasNext()) {
          CaseObjectReference cor = (CaseObjectReference)iter.next();
          if (!Value.isUnknown(cor)) {
            CaseObject coTo = cor.getCaseObject();
            CaseObjectRelation.createAndSetTypeAndRelation(proposal, rel, co, coTo).setAbstracted();
          }
        }
      }
    } else {
      // invalid, external problem
      FatalExceptionManager.handle(
          new CompassOperationException(134, rel.getLogName()));
    }
  }
  
  /** 
   * Checks which kind of an abstraction rule was given and creates either a 
   * new attribute, new case objects or a new relationship for a case object by calling
   * applyAttributeAbstraction, applyObjectAbstraction or applyRelationAbstraction.
   * @param rule the abstraction rule
   * @param co the case object for which object or relationships should be created
   * @param context the evaluation context in which the object description or relationship 
   * description is evaluated
   */
  private void applySpecificRule(AbstractionRule rule, CaseObject co, EvaluationContext context) {
    // A rule is classified by which part is set: attribute type first, then object description,
    // then partner description; a rule with none does nothing.
    CaseAttributeType attr = rule.getCaseAttributeType(objectManager);
    if (attr != null) {
      applyAttributeAbstraction((AttributeAbstractionRule) rule, attr, co, context);
    } else {
      // it is a relation rule
      CaseObjectTypeRelation cotRel = rule.getCaseObjectTypeRelation(objectManager);
      if (cotRel == null) {
        return;
      }
      ValueDescription vd = rule.getObjectDescription(objectManager);
      if (vd != null) {
        // it is an object rule
       applyObjectAbstraction(cotRel, vd, co, context);
      } else {
        // it is an relation rule
        vd = rule.getPartnerDescription(objectManager);
        if (vd != null) {
          applyRelationAbstraction(cotRel, vd, co, context);
        }
      }
    }
  }

  /**
   * Removes all abstracted objects and relationships in the proposal and activates
   * all non-abstracted objects and relationships
   */
  public void clearAbstractions() {
    // starting from the top case object
    // delete all abstracted objects and relations
    // and activate all non-abstracted ones
    if (JLog.isTraceInfo()) {
      JLog.info(new LogText("clear Abstractions"));
    }
    // to avoid cycles:
    // only CaseObjects with the path from top to their object over non-abstracted objects
    // are considered
    // a list of all "ToCaseObjects" already considered is maintained.
    List queue = new SimpleList<CaseObject>();
    HashSet considered = new HashSet(MAX_NO_CASEOBJ);
    queue.add(proposal.getTopCaseObject());
    // assumed number of not yet visited CaseObjects
    int coWL = 1;
    
    int pos = 0;
    while (queue.size() > pos) {
      CaseObject curr = (CaseObject) queue.get(pos);
      considered.add(curr);
      coWL--;
      Iterator it = curr.getStartingRelations();
      List<CaseObjectRelation> delList = new SimpleList<CaseObjectRelation>();
      // inspect all following or included case objects
      while (it.hasNext()) {
        CaseObjectRelation rel = (CaseObjectRelation) it.next();
        CaseObject toCO = rel.getToCaseObject();
        // for all toCOs: add the case object to the work list
        // if the CaseObject was already considered it is not added
        if (!considered.contains(toCO)) {
          queue.add(toCO);
          coWL++;
        }
        // and remove them if they are abstracted
        if (rel.isAbstracted()) {
          // The relation is detached from its target at once, but from its source only when the
          // source itself is not abstracted.
          toCO.removeEndingRelation(rel);
          delList.add(rel);
        } 
      }
      // delete all abstracted relations and attributes if the object is not abstracted
        if (!curr.isAbstracted()) {
          for (CaseObjectRelation del : delList) {
            curr.removeStartingRelation(del);
          }
          List<CaseAttribute> delList2 = new ArrayList<CaseAttribute>();
          Iterator it2 = curr.getCaseAttributes();
          while (it2.hasNext()) {
            CaseAttribute attr = (CaseAttribute) it2.next();
            if (attr.isAbstracted()) {
              delList2.add(attr);
            }
          }
          for (CaseAttribute del : delList2) {
            curr.removeCaseAttribute(del);
          }
        }
      pos++;
    }
  }
  

  /**
   * Clears all case objects in the cache, but keeps the collections for reuse
   */
  private void clearCaseObjects() {
    Iterator iter = caseObjects.getValues();
    while (iter.hasNext()) {
      CaseObjectCollection coc = (CaseObjectCollection) iter.next();
      coc.clearCaseObjects();
      coc.setStateInconsistent();
    }
    abstractedRels.clear();
  }
  
  /**
   * Collects all case objects reachable via the relation from case objects of the indicated case
   * object type. It only considers case objects of addressedCo.
   * @param curr the case object type the relation starts from
   * @param addressedCo the case object type of the collected case objects
   * @param curRel the relation to follow
   * @param coc the collection receiving the case objects
   * @param om the object manager
   */
  private void collectCaseObjectByRelation(CaseObjectType curr, 
  CaseObjectType addressedCo, CaseObjectTypeRelation curRel, CaseObjectCollection coc, ObjectManager om) {
    CaseObject co = null;
    for (Iterator iter = getAllCaseObjectsOfType(curr); iter.hasNext();) {
      co = (CaseObject) iter.next();
      // collect the target case objects
      for (Iterator iter2 = co.getRelatedObjects(curRel); iter2.hasNext();) {
        CaseObject toD = (CaseObject) iter2.next();
        CaseObjectType toType = toD.getCaseObjectType();
        // Targets of a subtype of the addressed type count as members of it.
        if (toType == addressedCo || toType.isSubTypeOf(om, addressedCo)) {
          coc.addCaseObject(toD);
        }
      }
      
    }
  }
  
  /**
   * Creates a new instance of this class for the given proposal
   * @param proposal the proposal to which the instance is "tied"
   * @return the new instance
   */
  public static CaseAbstraction create(Proposal proposal) {
    CaseAbstraction caseAbstraction = new CaseAbstraction();
    
    caseAbstraction.proposal = proposal;
    caseAbstraction.objectManager =proposal.getObjectManager();

    return caseAbstraction;
  }
  
  /**
   * creates an evaluation context setting the top case object in it
   * <dl><dt>PostCondition:</dt>
   * <dd>topEvalContext is set</dd></dl>
   */
  private void createTopEvalContext() {
    EvaluationContext context = EvaluationContext.create(proposal);
    CaseObject co = proposal.getTopCaseObject();
    // Without a top case object no abstraction is possible; the following line assumes the handler
    // does not return normally.
    if (co == null) {
      FatalExceptionManager.handle(
          new CompassOperationException(126));
    }
    co.addToEvaluationContext(context, proposal);
    topEvalContext = context;
  }  
  
  /**
   * Returns all case objects in the proposal with the case object type
   * @param coType the case object type of the searched case objects
   * @return an iterator over all case objects with the case object type coType
   */
  private Iterator<CaseObject> getAllCaseObjectsOfType(CaseObjectType coType) {
    ObjectManager om = proposal.getObjectManager();
    // State drives reentrancy: a type being built is requested again while following relations,
    // and the empty iterator stops that recursion.
    CaseObjectCollection coc = caseObjects.get(coType);
    if (coc == null) {
      coc = CaseObjectCollection.create(proposal);
      caseObjects.put(coType, coc);
      coc.setStateInconsistent();
    }
    if (coc.stateOK()) {
      return coc.getCaseObjects();
    } else if (coc.stateUnderConstruction()) {
      // no further case objects -> return empty iterator
      return Collections.<CaseObject>emptyList().iterator();
    } else {
      coc.setStateUnderConstruction();
      coc.clearCaseObjects();
    }
    // each relation from X to coType is followed backwards -> case objects of all Xs are obtained
    // the top case object type is handled separately
    if (coType == proposal.getTopCaseObject().getCaseObjectType()) {
      coc.addCaseObject(proposal.getTopCaseObject());
      coc.setStateOK();
      return coc.getCaseObjects();
    }

    CaseObjectType startingType = null;
    for (Iterator relations = coType.getCaseObjectTypeRelationTo(om); relations.hasNext(); ) {
      CaseObjectTypeRelation curRel = (CaseObjectTypeRelation) relations.next();
      // workaround: ignore an abstract relation
      // that has not been abstracted yet
      if (curRel.isAbstracted(om) && !abstractedRels.contains(curRel)) {
        continue;
      }
      startingType = curRel.getCaseObjectTypeFrom(om);
      // collect all case objects of this type
      collectCaseObjectByRelation(startingType, coType, curRel, coc, om);
      // collect case objects that derive this type
      for (Iterator iter = startingType.getSubTypes(om); iter.hasNext();) {
        CaseObjectType curr = (CaseObjectType) iter.next();
        collectCaseObjectByRelation(curr, coType, curRel, coc, om);
      }
    }
    coc.setStateOK();
    return coc.getCaseObjects();
  }
}
