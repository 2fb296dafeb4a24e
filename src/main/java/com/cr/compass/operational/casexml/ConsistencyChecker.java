package com.cr.compass.operational.casexml;

import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TypecheckResult;
import com.cr.compass.general.Value;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.ConsistencyRule;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.CaseAttributeValue;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.CaseObjectRelation;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;

import java.util.Iterator;
import java.util.Locale;

/**
 * Checks properties for the complete Case:
 *
 * <ul>
 *   <li>CaseObjectTypeRelations
 *   <li>the valid Attributevalues of the case (rechecks, that, the Datatype ist correct
 * </ul>
 *
 * <p>Lifetime of arguments and return: Return: local Other objects: - try not to store or trust
 * them longer
 */
public class ConsistencyChecker {
  /**
   * Set again on each call of the public checkConsistency, so one instance must not run two checks
   * at once.
   */
  private Proposal proposal; // valid for lifetime of this
  private ObjectManager om; // valid for lifetime of this
  private Locale loc; // valid for lifetime of this
  /**
   * A fresh mapper for each run. It records visited objects so that cycles and shared targets are
   * checked only once.
   */
  private CaseWriterObjectMapper objMapper;

  /**
   * The value is OK.
   */
  private static final int VALUE_OK = 0;

  /** There are problems. The value is kept. */
  private static final int VALUE_INCONSISTENT_BUT_KEEP =
      1;

  /**
   * There are problems. The value is removed and not kept.
   */
  private static final int VALUE_CORRUPT_DO_NOT_KEEP = 2;

  /**
   * Checks all CaseAttributes remove any value that it considers corrupt
   *
   * @return true if everything is ok, false if something was corrupted
   */
  private boolean checkCaseAttributes(CaseObject curCaseObject, EvaluationContext ec) {
    // The return value collects every problem found instead of stopping at the first, so all
    // warnings get reported.
    boolean ret = true;
    Iterator iterCA = curCaseObject.getDirectCaseAttributes();
    CaseAttribute curCA;
    CaseAttributeValue curCAV;
    int valueStatus;
    boolean identifyFound = false;
    // The identifying attribute type of this object's type. Its value must come either from this
    // object or from the object it identifies.
    CaseAttributeType identifyId =
        curCaseObject.getCaseObjectType().getIDAttributeType(om);

    while (iterCA.hasNext()) {
      curCA = (CaseAttribute) iterCA.next();
      if (curCA.isAbstracted()) {
        continue; // nächste
      }

      if (JLog.isTraceInfo()) {
        JLog.info(
            LogTextConstantsAssess.START_TEST_CASEATTRIBUTE_XML,
            curCA.getCaseAttributeType(),
            1);
      }

      // alle Fallattributwerte
      Iterator iterCAV = curCA.getCaseAttributeValues();
      while (iterCAV.hasNext()) {
        curCAV = (CaseAttributeValue) iterCAV.next();
        valueStatus = checkValue(curCaseObject, curCA.getCaseAttributeType(), curCAV,
            ec);
        if (valueStatus != VALUE_OK) {
          ret = false;
          if (valueStatus == VALUE_CORRUPT_DO_NOT_KEEP) {
            // aktuellen Wert löschen
            curCA.removeCaseAttributeValue(curCAV.getSource());
            // Removing a value invalidates the old iterator, so the loop restarts on a new one.
            // Values already passed are checked again, so each one triggers its warnings again.
            iterCAV = curCA.getCaseAttributeValues();
          }
        }

        // handle identify stuff
        if (curCA.getCaseAttributeType() == identifyId) {
          // A value is counted as an identifier even when it was just marked corrupt and removed,
          // since curCAV still holds it.
          if (curCAV.getValue() != null) {
            identifyFound = true;
          }
        }
      }

      if (JLog.isTraceInfo()) {
        JLog.info(LogTextConstantsAssess.END_TEST_CASEATTRIBUTE_XML, -1);
      }
    }
    //check, if id attribute is set
    if (!identifyFound) {
      // otherwise look at the identified object
      if (curCaseObject.getIdentifies() != null
          && curCaseObject.getIdentifies().getCaseAttribute(identifyId) != null) {
        identifyFound = true;
      }
    }
    // With no identifying value at all, the object is reported but nothing is removed.
    if (!identifyFound) {
      // no IdentifyAttribute found!
      FatalExceptionManager.handle(new CompassWarning(138));
      ret = false;
    }
    return ret;
  }

  /**
   * Check this CaseObject and its children.
   *
   * @return true if everything is ok, false if something was wrong.
   */
  private boolean checkConsistency(CaseObject curCaseObject, EvaluationContext ec) {
    // The return value uses non-short-circuit &, so every check runs and reports even after an
    // earlier one has failed.
    boolean ret = true;

    // already checked?
    if (!objMapper.isCaseObjectAlreadySaved(curCaseObject)) {
      if (JLog.isTraceInfo()) {
        JLog.info(LogTextConstantsAssess.START_TEST_CASEOBJECT_XML, curCaseObject, 1);
      }
      // remember this one checked
      objMapper.setCaseObjectAlreadySaved(curCaseObject);

      // build EvaluationContext for this CaseObject
      EvaluationContext curCaseObjectEc = ec.copy(proposal);
      // Values in this object feed the context used by its own checks and, through the copy, by
      // the checks of its children. The parent context stays unchanged.
      curCaseObject.addToEvaluationContext(curCaseObjectEc, proposal);

      // check relation counts and attribute values
      ret = ret & checkRelationCardinality(curCaseObject);
      ret = ret & checkCaseAttributes(curCaseObject, curCaseObjectEc);

      // walk object graph: depth first
      Iterator itRelations = curCaseObject.getStartingRelationsWithoutIdentified();
      CaseObjectRelation curRel;
      CaseObjectTypeRelation filterRel;
      while (itRelations.hasNext()) {
        curRel = (CaseObjectRelation) itRelations.next();
        // ignore abstracted relations
        if (curRel.isAbstracted()) {
          continue; // nächste
        }

        // check relation
        ret = ret & checkRelation(curRel);

        // filter to target
        filterRel = curRel.getCaseObjectTypeRelation().isFilterOf(proposal.getObjectManager());
        // Recurse only when the relation, or the filter it stands for, chooses the target object.
        // With target choice 1 on an unfiltered relation, the target is not visited.
        if (filterRel == null
            && curRel.getCaseObjectTypeRelation().getTargetObjectChoice()
            != 1
            ||
            // TODO: Zum Target gefiltert:
            // RELATIONSHIP_FILTER und
            // RelationshipTargetType.CONSTANT Wird nicht ausgewertet
            filterRel != null && filterRel.getTargetObjectChoice()
                == 1) {
          CaseObject curTarget = curRel.getToCaseObject();
          if (curTarget.isAbstracted()) {
          }
          // Recursion depth follows the length of the relation chain. Marking the object as
          // visited before recursing stops endless loops.
          ret = ret & checkConsistency(curTarget, curCaseObjectEc);
        }
      }

      if (JLog.isTraceInfo()) {
        JLog.info(LogTextConstantsAssess.END_TEST_CASEOBJECT_XML, curCaseObject, -1);
      }
    } else {
      if (JLog.isTraceInfo()) {
        JLog.info(LogTextConstantsUI.CHECK_ALREADY, curCaseObject);
      }
    }

    return ret;
  }

  /**
   * Start the consistency check.
   *
   * @return true if sucessfull, false if there were errors
   */
  public boolean checkConsistency(Proposal proposal) {
    // Sets the per-run state that the private methods read, so it must come before any check.
    this.proposal = proposal;
    om = proposal.getObjectManager();
    loc = proposal.getLocale();
    objMapper = new CaseWriterObjectMapper();

    // Enters log area 256 and never leaves it anywhere in this method.
    JLog.enterArea(256);
    if (JLog.isTraceInfo()) {
      JLog.info(LogTextConstantsAssess.START_TEST_CASE_XML, 1);
    }

    // start
    boolean ret = true;

    // get TopCaseObject
    CaseObject topCaseObject = proposal.getTopCaseObject();
    if (topCaseObject == null) {
      FatalExceptionManager.handle(new CompassWarning(126));
      ret = false;
    } else {
      // check it
      ret = checkConsistency(topCaseObject, EvaluationContext
          .create(proposal));
    }

    // end
    if (ret && JLog.isTraceInfo()) {
      JLog.info(LogTextConstantsAssess.END_TEST_CASE_XML, -1);
    }
    return ret;
  }

  /** Test a CaseObjectRelation. */
  private boolean checkRelation(CaseObjectRelation relation) {
    boolean isConsistent = true;
    // check relation types
    CaseObjectTypeRelation relationType = relation.getCaseObjectTypeRelation();
    // Both ends must be the declared type or a subtype of it. The first mismatch is reported and
    // returns at once, so the target end is not checked.
    if (!relation.getFromCaseObject().getCaseObjectType().isSubTypeOf(
        om,
        relationType.getCaseObjectTypeFrom(om))) {
      FatalExceptionManager.handle(new CompassWarning(
          363, relationType
          .getLogName()
          + " " + relation.getFromCaseObject().getXmlID() /* errMsg */));
      return false;
    }
    if (!relation.getToCaseObject().getCaseObjectType().isSubTypeOf(
        om, relationType.getCaseObjectTypeTo(om))) {
      FatalExceptionManager.handle(new CompassWarning(
          363, relationType
          .getLogName()
          + " " + relation.getToCaseObject().getXmlID() /* errMsg */));
      return false;
    }
    return isConsistent;
  }

  /**
   * Checks all CaseObjectRelations
   *
   * @return true, if everything is ok, false if a cardinality is violated.
   */
  private boolean checkRelationCardinality(CaseObject curCaseObject) {
    boolean ret = true;
    CaseObjectType objType = curCaseObject.getCaseObjectType();
    Iterator relIter = objType.getCaseObjectTypeRelationFrom(om);
    CaseObjectTypeRelation curRel;
    while (relIter.hasNext()) {
      curRel = (CaseObjectTypeRelation) relIter.next();

      // ignore abstracted relations
      if (curRel.isAbstracted(om)) {
        continue; // next
      }
      if (JLog.isTraceInfo()) {
        JLog.info(LogTextConstantsAssess.START_TEST_CASEOBJECTRELATION_XML, curRel);
      }

      // check count
      int min = curRel.getGenMin();
      int max = curRel.getGenMax();
      Iterator iCaseObjects = curCaseObject.getRelatedObjects(curRel);
      int count = 0;
      // The count is taken by walking the iterator, since no size is exposed.
      while (iCaseObjects.hasNext()) {
        iCaseObjects.next();
        count++;
      }

      if (min > count) {
        FatalExceptionManager.handle(new CompassWarning(
            311,
            getPrintName(objType, curRel) /* errMsg */));
        ret = false;
      }
      if (max < count) {
        FatalExceptionManager.handle(new CompassWarning(
            312));
        ret = false;
      }
      if (JLog.isTraceInfo()) {
        JLog.info(LogTextConstantsAssess.END_TEST_CASEOBJECTRELATION_XML, curRel);
      }
    }
    return ret;
  }

  /**
   * Checks one value against its data type and source attribute description.
   *
   * @return VALUE_OK, VALUE_INCONSISTENT_BUT_KEEP or VALUE_CORRUPT_DO_NOT_KEEP
   */
  private int checkValue(
      CaseObject curCaseObject,
      CaseAttributeType type,
      CaseAttributeValue value,
      EvaluationContext ec) {
    // Severity only rises. Once a value is CORRUPT, later findings cannot lower it to
    // INCONSISTENT.
    int ret = VALUE_OK;

    // get CaseObjectType
    CaseObjectType objType = curCaseObject.getCaseObjectType();

    // get Value and inspect it
    SourceType source = value.getSource().getSourceType();
    Value val = value.getValue();

    if (JLog.isTraceInfo()) {
      JLog.info(LogTextConstantsAssess.START_TEST_CASEATTRIBUTEVAL_XML);
    }

    // source must be valid
    if (source == null) {
      FatalExceptionManager.handle(new CompassWarning(10));
      ret = VALUE_CORRUPT_DO_NOT_KEEP;
    } else {

      // Datatype check
      if (val != null) {
        TypecheckResult res = val.typecheck(ec, type.getDataType(om));
        if (res.isErrorFound()) {
          FatalExceptionManager.handle(new CompassWarning(
              313,
              getPrintName(objType, type, source) + " "
              + res.getErrorMessage() /* errMsg */));
          ret = VALUE_CORRUPT_DO_NOT_KEEP;
        }
      }

      // get SourceObjectDescription
      SourceObjectDescription sourceObjDescription = objType.getSourceDescription(om, source);
      // A missing description or failed plausibility rules keep the value but mark the result as
      // not OK.
      if (sourceObjDescription == null) {
        FatalExceptionManager.handle(new CompassWarning(
            308,
            getPrintName(objType, source) /* errMsg */));
        if (ret != VALUE_CORRUPT_DO_NOT_KEEP) {
          ret = VALUE_INCONSISTENT_BUT_KEEP;
        }
      } else {
        // get SourceAttributeDescription
        SourceAttributeDescription sourceAttrDescription = sourceObjDescription
            .getAttributeDescription(
                om, type);
        if (sourceAttrDescription == null) {
          FatalExceptionManager.handle(new CompassWarning(
              309,
              getPrintName(objType, type, source) /* errMsg */));
          if (ret != VALUE_CORRUPT_DO_NOT_KEEP) {
            ret = VALUE_INCONSISTENT_BUT_KEEP;
          }
        } else {
          // check values according to sourceattributedescription
          Iterator iCRs = sourceAttrDescription.checkPlausis(proposal, ec);
          ConsistencyRule consRule;
          // Each failed rule is reported with its own message before the status is set once.
          if (iCRs.hasNext()) {
            while (iCRs.hasNext()) {
              consRule = (ConsistencyRule) iCRs.next();
              // report the rule's clear text message
              FatalExceptionManager.handle(new CompassWarning(
                  314,
                  consRule.getErrorMessage(om, loc)));
            }
            if (ret != VALUE_CORRUPT_DO_NOT_KEEP) {
              ret = VALUE_INCONSISTENT_BUT_KEEP;
            }
          }
        }
      }
    }

    if (JLog.isTraceInfo()) {
      JLog.info(LogTextConstantsAssess.END_TEST_CASEATTRIBUTEVAL_XML);
    }
    return ret;
  }

  private String getPrintName(
      CaseObjectType objType,
      CaseAttributeType type,
      SourceType source) {
    // Builds the "source object attribute" text used in warnings. Each part falls back to its ID
    // when it has no name.
    return source.getNameOrId(loc) + " "
        + objType.getNameOrId(loc) + " "
        + type.getNameOrId(loc);
  }

  private String getPrintName(CaseObjectType objType, CaseObjectTypeRelation rel) {
    return objType.getNameOrId(loc) + " " + rel.getNameOrId(loc);
  }

  private String getPrintName(CaseObjectType objType, SourceType source) {
    return source.getNameOrId(loc) + " " + objType.getNameOrId(loc);
  }
}
