/*
 * Gives access to a single persistent system record and to the configured constants attached to it
 * through named relations in an object manager. create picks the record by id according to whether
 * the manager is password protected, binds that manager to the instance and raises fatal error 73
 * if no record is found. Most getters look up one related object by relation type and cast it to
 * the expected class. The checked ones raise fatal error 74 with a tag naming the missing
 * relation, while the relation methods at the end return the lookup result, possibly null, without
 * checking. Getters without a manager parameter go through getConstant and so depend on the
 * manager stored by create; getters taking a manager use the one passed in.
 */
package com.cr.compass.knowledge;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.BoolType;
import com.cr.compass.general.CompanySpecificParameter;
import com.cr.compass.general.DateType;
import com.cr.compass.general.GeneralDataType;
import com.cr.compass.general.NumericType;
import com.cr.compass.general.PeriodType;
import com.cr.compass.general.SingleValueUnit;
import com.cr.compass.general.StringType;
import com.cr.compass.general.TimeType;
import com.cr.compass.knowledge.assessment.AbstractionRule;
import com.cr.compass.knowledge.assessment.PersistentAtomicResult;
import com.cr.compass.knowledge.assessment.PersistentResult;
import com.cr.compass.knowledge.assessment.Reaction;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.knowledge.assessment.ResultLevel;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.userinterface.UINoneText;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.knowledge.userinterface.UIUnknownText;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

/**
 * REXSystem represents the knowledge that is basis of this domain
 */
public class REXSystem extends PersistentObject {
    /**
     * Manager bound by create and read by getConstant and by both lookups in getResultLevelOffer;
     * this class assigns it nowhere else, so the no-argument getters rely on create having run for
     * this instance.
     */
    private ObjectManager objectManager;

    /**
     * Ids of the system record chosen by create: ID for an unprotected manager, ID_PW when the
     * manager reports password protection.
     */
    public static final int ID = 0;
    public static final int ID_PW = 1;
    
    /**
     * Loads the system record matching the manager's protection mode and binds the manager to it,
     * making it the entry point to use before any no-argument getter.
     */
    public static REXSystem create(ObjectManager objectManager) {
        REXSystem system = null;
        // Example: a password-protected manager makes this select SYSTEM id 1; otherwise id 0 is
        // selected.
        if (objectManager.isPasswordProtected()) {
            system = (REXSystem)objectManager.selectId(POC.SYSTEM, ID_PW);
        } else {
            system = (REXSystem)objectManager.selectId(POC.SYSTEM, ID);
        }
        // The manager is bound only on a successful lookup, since a null result has no field to
        // set.
        if (system != null) {
            system.objectManager = objectManager;
        } else {
            // A missing record raises fatal error 73; if handle returns instead of throwing, the
            // method returns null.
            FatalExceptionManager.handle(new CompassFatalException(73));
        }

        return system;
    }
    /**
     * Presence test without the fatal error, for callers that must check before calling
     * getDBDescriptionBenefitType, which raises error 74 when the relation is absent.
     */
    public boolean existsDBDescriptionBenefitType() {
        return objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_DBDESCR_BENTY) != null;
    }
    /**
     * Same test for the event-type description guarded by getDBDescriptionEventType.
     */
    public boolean existsDBDescriptionEventType() {
        return objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_DBDESCR_EVENTTY) != null;
    }

    /**
     * Unlike the neighbouring getters, this one has no null check, so an absent relation simply
     * yields null.
     */
    public AbstractionRule getAbstractionRuleFirst() {
        return (AbstractionRule)getConstant(PRC.SYSTEM_HAS_ABSTRACTRULE_FIRST);
    }
    /**
     * Pattern repeated by each checked getter below: look up the relation through getConstant,
     * cast, and on null raise fatal error 74 tagged with the relation name; the value is returned
     * unchanged, null included if handle returns.
     */
    public CaseAttributeType getCaseAttributeTypeBenefitType() {
        CaseAttributeType caseAttributeType = (CaseAttributeType)getConstant(PRC.SYSTEM_HAS_CASEATTRTY_BENTY);
        if (caseAttributeType == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"CASEATTRTY_BENTY"));
        }
        return caseAttributeType;
    }
    public CaseAttributeType getCaseAttributeTypeEventType() {
        CaseAttributeType caseAttributeType = (CaseAttributeType)getConstant(PRC.SYSTEM_HAS_CASEATTRTY_EVENTTY);
        if (caseAttributeType == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"CASEATTRTY_EVENTTY"));
        }
        return caseAttributeType;
    }
    public CaseObjectType getCaseObjectTypeAP() {
        CaseObjectType caseObjectType = (CaseObjectType)getConstant(PRC.SYSTEM_HAS_CASEOBJTY_AP);
        if (caseObjectType == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"CASEOBJTY_AP"));
        }
        return caseObjectType;
    }
    public CaseObjectTypeRelation getCaseObjectTypeRelationEventPaymentAP() {
        CaseObjectTypeRelation caseObjectTypeRelation = (CaseObjectTypeRelation)getConstant(PRC.SYSTEM_HAS_CASEOBJTYREL_EVENTPAYAP);
        if (caseObjectTypeRelation == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"CASEOBJTYREL_EVENTPAYAP"));
        }
        return caseObjectTypeRelation;
    }
    public CaseObjectType getCaseObjectTypeTop() {
        CaseObjectType caseObjectType = (CaseObjectType)getConstant(PRC.SYSTEM_HAS_CASEOBJTY_TOP);
        if (caseObjectType == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"CASEOBJTY_TOP"));
        }
        return caseObjectType;
    }

    /**
     * Single-object lookup over the stored manager; every no-argument getter funnels through here,
     * so they all share its dependency on create having set the field.
     */
    private Persistent getConstant(PersistentRelationType type) {
        return objectManager.selectRelatedObject(this, type);
    }

    /**
     * Raises error 74 in exactly the case where existsDBDescriptionBenefitType would return false
     * for the same relation.
     */
    public DBDescription getDBDescriptionBenefitType() {
        DBDescription dbDescription = (DBDescription)getConstant(PRC.SYSTEM_HAS_DBDESCR_BENTY);
        if (dbDescription == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"DBDESCR_BENTY"));
        }
        return dbDescription;
    }
    public DBDescription getDBDescriptionEventType() {
        DBDescription dbDescription = (DBDescription)getConstant(PRC.SYSTEM_HAS_DBDESCR_EVENTTY);
        if (dbDescription == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"DBDESCR_EVENTTY"));
        }
        return dbDescription;
    }
    /**
     * The lookup uses the manager passed in, not the stored manager.
     */
    public DBRelationType getDBRelationTypeBenefitEventTypes(ObjectManager objectManager) {
        DBRelationType dbRelationType = (DBRelationType)objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_DBRELTY_BENEVENTTY);
        // Same check and error code as the getConstant-based getters; only the source manager
        // differs.
        if (dbRelationType == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"DBRELTY_BENEVENTTY"));
        }
        return dbRelationType;
    }
    /**
     * The manager-parameter getters from here on behave like the checked getters above, but they
     * look up through the passed manager and so work on any instance regardless of the bound
     * field.
     */
    public UINoneText getDefaultNoneText(ObjectManager objectManager) {
        UINoneText uiNoneText = (UINoneText)objectManager.selectRelatedObject(this, PRC.SYSTEM_HASDEFAULT_UINONETEXT);
        if (uiNoneText == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"SYSTEM_HASDEFAULT_UNNONETEXT"));
        }
        return uiNoneText;
    }
    public UIUnknownText getDefaultUnknownText(ObjectManager objectManager) {
        UIUnknownText ui = (UIUnknownText)objectManager.selectRelatedObject(this, PRC.SYSTEM_HASDEFAULT_UIUNKNOWNTEXT);
        if (ui == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"SYSTEM_HASDEFAULT_UNKNOWNTEXT"));
        }
        return ui;
    }
    /**
     * The general data-type getters each read one SYSTEM_HAS_*_GEN relation and raise error 74
     * with that relation's suffix when it is absent.
     */
    public BoolType getGeneralBoolType(ObjectManager objectManager) {
        BoolType boolType = (BoolType)objectManager.selectRelatedObject(this,PRC.SYSTEM_HAS_BOOLTY_GEN);
        if (boolType == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"BOOLTY_GEN"));
        }
        return boolType;
    }
    public GeneralDataType getGeneralDataType(ObjectManager objectManager) {
        GeneralDataType generalDataType = (GeneralDataType)objectManager.selectRelatedObject(this,PRC.SYSTEM_HAS_DATATY_GEN);
        if (generalDataType == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"DATATY_GEN"));
        }
        return generalDataType;
    }
    public DateType getGeneralDateType(ObjectManager objectManager) {
        DateType dateType = (DateType)objectManager.selectRelatedObject(this,PRC.SYSTEM_HAS_DATETY_GEN);
        if (dateType == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"DATETY_GEN"));
        }
        return dateType;
    }
    public NumericType getGeneralNumberType(ObjectManager objectManager) {
        NumericType numericType = (NumericType)objectManager.selectRelatedObject(this,PRC.SYSTEM_HAS_NUMTY_GEN);
        if (numericType == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"NUMTY_GEN"));
        }
        return numericType;
    }
    public PeriodType getGeneralPeriodType(ObjectManager objectManager) {
        PeriodType periodType = (PeriodType)objectManager.selectRelatedObject(this,PRC.SYSTEM_HAS_PERIODTY_GEN);
        if (periodType == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"PERIODTY_GEN"));
        }
        return periodType;
    }
    public StringType getGeneralStringType(ObjectManager objectManager) {
        StringType stringType = (StringType)objectManager.selectRelatedObject(this,PRC.SYSTEM_HAS_STRTY_GEN);
        if (stringType == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"STRTY_GEN"));
        }
        return stringType;
    }
    public TimeType getGeneralTimeType(ObjectManager objectManager) {
        TimeType timeType = (TimeType)objectManager.selectRelatedObject(this,PRC.SYSTEM_HAS_TIMETY_GEN);
        if (timeType == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"TIMETY_GEN"));
        }
        return timeType;
    }
    /**
     * No null check, so a missing relation returns null; the cast requires any related object
     * found to be a PersistentAtomicResult even though the declared return type is
     * PersistentResult.
     */
    public PersistentResult getNoWorstCaseAssessmentPossibleReaction(ObjectManager objectManager) {
        return (PersistentAtomicResult)objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_NO_WORSTCASE_POSSIBLE_REACT);
    }
    /**
     * Same unchecked lookup and atomic-result cast, for the POS-condition-unknown relation.
     */
    public PersistentResult getPOSConditionUnknownResult(ObjectManager objectManager) {
        return (PersistentAtomicResult)objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_POS_CONDITION_UNKNOWN_RESULT);
    }

    /**
     * The day, duration, month and year numeric types each come from their own relation via
     * getConstant, with the relation's short tag in error 74.
     */
    public NumericType getNumericTypeDay() {
        NumericType numericType = (NumericType)getConstant(PRC.SYSTEM_HAS_NUMTY_DAY);
        if (numericType == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"NUMTY_DAY"));
        }
        return numericType;
    }
    public NumericType getNumericTypeDuration() {
        NumericType numericType = (NumericType)getConstant(PRC.SYSTEM_HAS_NUMTY_DURATION);
        if (numericType == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"NUMTY_DURATION"));
        }
        return numericType;
    }
    public NumericType getNumericTypeMonth() {
        NumericType numericType = (NumericType)getConstant(PRC.SYSTEM_HAS_NUMTY_MONTH);
        if (numericType == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"NUMTY_MONTH"));
        }
        return numericType;
    }
    public NumericType getNumericTypeYear() {
        NumericType numericType = (NumericType)getConstant(PRC.SYSTEM_HAS_NUMTY_YEAR);
        if (numericType == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"NUMTY_YEAR"));
        }
        return numericType;
    }
    /**
     * Unchecked: a missing SYSTEM_HAS_CSP_POSDEL parameter yields null rather than a fatal error.
     */
    public CompanySpecificParameter getPOSDeleteCSP(ObjectManager objectManager) {
        return (CompanySpecificParameter)objectManager.selectRelatedObject(this,PRC.SYSTEM_HAS_CSP_POSDEL);
    }
    /**
     * Unchecked, and casts to PersistentAtomicResult like the two other result getters above.
     */
    public PersistentResult getPOSResultSuppressReaction(ObjectManager objectManager) {
        return (PersistentAtomicResult)objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_POSSUPRESREACT);
    }
    /**
     * The standard level has no fallback, unlike getResultLevelOffer below.
     */
    public ResultLevel getResultLevelStandard() {
        ResultLevel resLevelStandard = (ResultLevel)getConstant(PRC.SYSTEM_HAS_RESLEVEL_STANDARD);
        if (resLevelStandard == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"RESLEVEL_STANDARD"));
        }
        return resLevelStandard;
    }
    public ResultLevel getResultLevelOffer() {
        ResultLevel resLevelOffer = (ResultLevel)getConstant(PRC.SYSTEM_HAS_RESLEVEL_OFFER);
        if (resLevelOffer == null) { // fall back to the result level with id 0
            // The fallback goes through the stored manager, like the first lookup, so both depend
            // on create.
            resLevelOffer = (ResultLevel)objectManager.selectId(POC.RESLEVEL,0);	
            // Error 74 is raised only when both the relation and the fallback record are missing;
            // example: relation absent but RESLEVEL id 0 present returns that record with no
            // error.
            if (resLevelOffer == null) {
                FatalExceptionManager.handle(new CompassFatalException(74,"RESLEVEL_OFFER"));
            }
        }
        return resLevelOffer;
    }
    /**
     * Result and search screens are read through the passed manager; the unchecked
     * getUIScreenDescription and getUISearchScreenDescription below read the same two relations.
     */
    public UIScreenDescription getResultScreen(ObjectManager objectManager) {
        UIScreenDescription uiScreen = (UIScreenDescription)objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_RESULTSCREEN);
        if (uiScreen == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"SYSTEM_HAS_RESULTSCREEN"));
        }
        return uiScreen;
    }
    /**
     * getRiskType below reads the same relation without the check.
     */
    public RiskType getRiskTypeTop() {
        RiskType riskTypeTop = (RiskType)getConstant(PRC.SYSTEM_HAS_RISKTY_TOP);
        if (riskTypeTop == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"RISKTY_TOP"));
        }
        return riskTypeTop;
    }
    public UIScreenDescription getSearchScreen(ObjectManager objectManager) {
        UIScreenDescription uiScreen = (UIScreenDescription)objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_SEARCHSCREEN);
        if (uiScreen == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"SYSTEM_HAS_SEARCHSCREEN"));
        }
        return uiScreen;
    }
    /**
     * The unit getters mirror the numeric day, month and year getters but read the UNIT relations
     * and return SingleValueUnit.
     */
    public SingleValueUnit getSingleValueUnitDay() {
        SingleValueUnit singleValueUnit = (SingleValueUnit)getConstant(PRC.SYSTEM_HAS_UNIT_DAY);
        if (singleValueUnit == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"UNIT_DAY"));
        }
        return singleValueUnit;
    }
    public SingleValueUnit getSingleValueUnitMonth() {
        SingleValueUnit singleValueUnit = (SingleValueUnit)getConstant(PRC.SYSTEM_HAS_UNIT_MONTH);
        if (singleValueUnit == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"UNIT_MONTH"));
        }
        return singleValueUnit;
    }
    public SingleValueUnit getSingleValueUnitYear() {
        SingleValueUnit singleValueUnit = (SingleValueUnit)getConstant(PRC.SYSTEM_HAS_UNIT_YEAR);
        if (singleValueUnit == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"UNIT_YEAR"));
        }
        return singleValueUnit;
    }
    /**
     * Checked counterpart of getReaction, which reads the same SYSTEM_HAS_STDRESULT relation but
     * casts to Reaction.
     */
    public PersistentAtomicResult getStandardResult(ObjectManager objectManager) {
        PersistentAtomicResult standardResult = (PersistentAtomicResult)objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_STDRESULT);
        if (standardResult == null) {
            FatalExceptionManager.handle(new CompassFatalException(74,"SYSTEM_HAS_STDRESULT"));
        }
        return standardResult;
    }

    /**
     * Returns every system record of the manager, not only the one create would pick; the manager
     * is not bound to any of them.
     */
    public static IIterableIterator<REXSystem> rEXSystems(ObjectManager objectManager) {
        return objectManager.selectGroup(POC.SYSTEM);
    }

    /**
     * Fetches a system record by any id without binding the manager or raising an error; null
     * passes straight through when the id is absent.
     */
    public static REXSystem rEXSystem(ObjectManager objectManager, int id) {
        return (REXSystem)objectManager.selectId(POC.SYSTEM, id);
    }

    /* relation methods without fatal exception */

    public AbstractionRule getAbstractionRule(ObjectManager objectManager) {
        // Unchecked twin of getAbstractionRuleFirst, but through the passed manager.
        return (AbstractionRule)objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_ABSTRACTRULE_FIRST);
    }

    public CompanySpecificParameter getCompanySpecificParameter(ObjectManager objectManager) {
        // Reads the same relation as getPOSDeleteCSP.
        return (CompanySpecificParameter)objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_CSP_POSDEL);
    }

    /**
     * Reads the SYSTEM_HAS_POSSUPRESREACT relation, the one getPOSResultSuppressReaction reads,
     * but casts to the broader Result type.
     */
    public Result getResult(ObjectManager objectManager) {
        return (Result)objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_POSSUPRESREACT);
    }

    public UIScreenDescription getUIScreenDescription(ObjectManager objectManager) {
        return (UIScreenDescription)objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_RESULTSCREEN);
    }

    /**
     * Reads the EVENTPAYAP relation used by getCaseObjectTypeRelationEventPaymentAP, without its
     * error.
     */
    public CaseObjectTypeRelation getCaseObjectTypeRelation(ObjectManager objectManager) {
        return (CaseObjectTypeRelation)objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_CASEOBJTYREL_EVENTPAYAP);
    }

    public Reaction getReaction(ObjectManager objectManager) {
        return (Reaction)objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_STDRESULT);
    }

    /**
     * Reads the AP relation, not the TOP one.
     */
    public CaseObjectType getCaseObjectType(ObjectManager objectManager) {
        return (CaseObjectType)objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_CASEOBJTY_AP);
    }

    public NumericType getNumericType(ObjectManager objectManager) {
        // Reads the day relation only; the duration, month and year numeric types have no
        // unchecked getter here.
        return (NumericType)objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_NUMTY_DAY);
    }

    public PeriodType getPeriodType(ObjectManager objectManager) {
        return (PeriodType)objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_PERIODTY_GEN);
    }

    public UIUnknownText getUIUnknownText(ObjectManager objectManager) {
        return (UIUnknownText)objectManager.selectRelatedObject(this, PRC.SYSTEM_HASDEFAULT_UIUNKNOWNTEXT);
    }

    public BoolType getBoolType(ObjectManager objectManager) {
        return (BoolType)objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_BOOLTY_GEN);
    }

    public CaseAttributeType getCaseAttributeType(ObjectManager objectManager) {
        // Reads the benefit-type relation; the event-type attribute has no unchecked counterpart.
        return (CaseAttributeType)objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_CASEATTRTY_BENTY);
    }

    public DBDescription getDBDescription(ObjectManager objectManager) {
        // Reads the event-type description, not the benefit-type one.
        return (DBDescription)objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_DBDESCR_EVENTTY);
    }

    public DateType getDateType(ObjectManager objectManager) {
        return (DateType)objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_DATETY_GEN);
    }

    public UINoneText getUINoneText(ObjectManager objectManager) {
        return (UINoneText)objectManager.selectRelatedObject(this, PRC.SYSTEM_HASDEFAULT_UINONETEXT);
    }

    public DBRelationType getDBRelationType(ObjectManager objectManager) {
        return (DBRelationType)objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_DBRELTY_BENEVENTTY);
    }

    public IIterableIterator<UIScreenDescription> getUIScreenDescriptions(ObjectManager objectManager) {
        // The only multi-object relation here: returns all screens linked through
        // SYSTEM_HAS_UNUSEDSCREEN as an iterable iterator.
        return objectManager.selectRelatedObjects(this, PRC.SYSTEM_HAS_UNUSEDSCREEN);
    }

    public StringType getStringType(ObjectManager objectManager) {
        return (StringType)objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_STRTY_GEN);
    }

    public RiskType getRiskType(ObjectManager objectManager) {
        return (RiskType)objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_RISKTY_TOP);
    }

    public UIScreenDescription getUISearchScreenDescription(ObjectManager objectManager) {
        return (UIScreenDescription)objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_SEARCHSCREEN);
    }

    public TimeType getTimeType(ObjectManager objectManager) {
        return (TimeType)objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_TIMETY_GEN);
    }

}
