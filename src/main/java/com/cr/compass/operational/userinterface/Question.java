/*
 * Holds the runtime state of one question on a screen, bound either to a case attribute of a
 * context case object or to a relation description. Raw input lives in a list of ScreenValue
 * entries, one per input field. checkConsistency parses them into typed values to set the
 * consistency flag and tooltip, and storeValue parses them again into the CaseAttributeValue,
 * reusing value objects that are not yet persistent. The reverse path,
 * getScreenValueFromCurrentValue and getSelectedScreenValuesFromCurrentValue, first resolves or
 * creates the attribute value for the main or top-screen source and then refills the screen values
 * from it. The private parse helpers share the isConsistent field and clear it on any parse
 * failure, and storeValue writes null for a question whose flag is false, so a check with set=true
 * belongs before a store.
 */
package com.cr.compass.operational.userinterface;

import com.cr.compass.general.AggregateValue;
import com.cr.compass.general.BoolValue;
import com.cr.compass.general.CaseObjectReference;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DataType;
import com.cr.compass.general.DateValue;
import com.cr.compass.general.DualValue;
import com.cr.compass.general.DualValueUnit;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ListType;
import com.cr.compass.general.ListValue;
import com.cr.compass.general.NumericValue;
import com.cr.compass.general.PeriodValue;
import com.cr.compass.general.SetType;
import com.cr.compass.general.SetValue;
import com.cr.compass.general.SingleValue;
import com.cr.compass.general.SingleValueUnit;
import com.cr.compass.general.StringType;
import com.cr.compass.general.StringValue;
import com.cr.compass.general.TimeValue;
import com.cr.compass.general.TypecheckResult;
import com.cr.compass.general.Unit;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.userinterface.UIDateInputDescription;
import com.cr.compass.knowledge.userinterface.UIDescriptionConstants;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.knowledge.userinterface.UINumberInputDescription;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.knowledge.userinterface.UISelectionDescription;
import com.cr.compass.knowledge.userinterface.UITimeInputDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.CaseAttributeValue;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.CaseObjectRelation;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.Source;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/** 
 * class representing a question, that is currently on the screen
 *  
 */
public class Question implements UIDescriptionConstants {

    /**
     * Screen description of this question; when it is a UIQuestionDescription it determines the
     * attribute type, data type and input layout, otherwise it may be a relation description.
     */
    private UIElementDescription question;

    /**
     * Case object whose attribute this question edits; setContextObject and setNewContext replace
     * it, and getCaseAttribute looks the attribute up in it.
     */
    private CaseObject contextObject;

    private CaseObject searchContextObject;

    /**
     * Resolved from the description's source attribute description in the constructor or lazily in
     * getCaseAttributeType; stays null for non-question descriptions.
     */
    private CaseAttributeType caseAttributeType;

    /**
     * Data type of the attribute; its group decides which parse helper checkConsistency and
     * storeValue use, and null disables both.
     */
    private DataType dataType;

    /**
     * Syntax flag written by checkConsistency (when set is true) and cleared as a side effect by
     * every parse helper that fails; only resetConsistency and checkConsistency can set it back to
     * true.
     */
    private boolean isConsistent;

    /**
     * Set true only for editable question descriptions in the constructor or by
     * checkConsistencyForSure; while false, checkConsistency reports consistent without looking at
     * the input.
     */
    private boolean shouldCheckConsistency;

    private boolean isReadOnly;

    /**
     * Numeric id of the question; getID exposes it with a leading underscore, for example 7
     * becomes "_7".
     */
    private int id;

    private List<String> possibleValues;

    /**
     * Selected entries of a list or set selection; created empty in the constructor for such
     * questions and replaced by getSelectedScreenValuesFromCurrentValue.
     */
    private SimpleList<ScreenValue> selectedValues;

    /**
     * True when the description is a UIQuestionDescription; fixed in the constructor and guarding
     * lazy resolution in getCaseAttributeType.
     */
    private boolean hasCaseAttributeType;

    private boolean canLinkCaseObjects;

    private boolean comeFromRelation;

    private boolean comeFromRelationWithUnifier;

    //marked wether a question belongs to either the input group or the additional list 
    //of a relation description
    private boolean belongsToInputGroupOfRelation;

    /**
     * True when this question's description is one of the elements of the additional list group of
     * the enclosing non-inline, non-optional relation.
     */
    private boolean belongsToAddListGroupOfRelation;

    /**
     * Sticky change flag: setAdditionalSomethingChanged only ORs into it, so it stays true until
     * resetSomethingChanged.
     */
    private boolean somethingChanged;

    private Screen parent;

    /**
     * Attribute value that storeValue writes into and the screen-value refresh reads from;
     * initialiseCaseAttributeValue may swap it for the value of the main or top-screen source.
     */
    private CaseAttributeValue caseAttributeValue;

    /**
     * Raw text, id and unit of each input field, indexed by field position; getScreenValue and
     * setScreenValue pad it with empty entries so any requested index exists.
     */
    private List<ScreenValue> screenValues;

    /**
     * Local syntax error text; shown by getConsistencyToolTip only while isConsistent is false.
     */
    private String consistencyToolTip;

    /**
     * Error text of a failed global check; when isGlobalConsistent is false it takes precedence
     * over the local tooltip.
     */
    private String globalConsistencyToolTip;

    private boolean isGlobalConsistent;

    /**
     * Cached attribute of the context object; getCaseAttribute fills it lazily and several methods
     * set it to null to force a fresh lookup.
     */
    private CaseAttribute caseAttribute;

    //the context of an object belonging to a contextobject that is
    //a relation
    private CaseObject innerRelationContextObject;

    private boolean isQuestionVisible;

    /**
     * Trigger found for this attribute or relation in the constructor; storeValue casts it to
     * POSAttributeTrigger for a question and the enclosing relation's one to POSRelationTrigger.
     */
    private POSTrigger posTrigger;

    private boolean questionAlreadyShown;

    // if this question is situated in a relation environment, they may
    // need access to each other
    private Question belongsToRelation;

    // Used by dbrefs.
    private Locale searchLang;

    /**
     * Builds the question and derives its state from the description; nrScreenValues empty
     * ScreenValue entries are created at the end. The flags and helpers computed here depend on
     * the order: the attribute and data type come first, then relation-group membership, then
     * read-only state (which depends on membership), then the trigger.
     */
    public Question(Screen parent, UIElementDescription question, CaseObject contextObject, int id, CaseAttributeValue caseAttributeValue, int nrScreenValues, Question belongsToRelation) {

        this.parent = parent;
        this.question = question;

        // A non-question description is only logged; the object is still built, with no attribute
        // type and consistency checking left off.
        if (!(question instanceof UIQuestionDescription)) {
            JLog.debug(question.toString() + "is not a QuestionDescription");
        }

        this.id = id;
        this.contextObject = contextObject;
        this.belongsToRelation = belongsToRelation;

        this.questionAlreadyShown = false;

        this.caseAttributeValue = caseAttributeValue;
        this.caseAttributeType = null;
        this.caseAttribute = null;

        this.possibleValues = null;
        this.selectedValues = null;

        this.innerRelationContextObject = null;

        this.dataType = null;

        hasCaseAttributeType = question instanceof UIQuestionDescription;

        this.isConsistent = true;
        this.isQuestionVisible = false;
        this.isReadOnly = false;
        this.isGlobalConsistent = true;
        this.posTrigger = null;

        this.comeFromRelation = false;
        this.comeFromRelationWithUnifier = false;
        //marked wether a question belongs to either the input group or the additional list
        //of a relation description
        this.belongsToInputGroupOfRelation = false;
        this.belongsToAddListGroupOfRelation = false;

        ObjectManager om = question.getObjectManager();
        if (hasCaseAttributeType) {
            UIQuestionDescription uiqd = (UIQuestionDescription) question;
            // Read-only questions start with checking switched off, so checkConsistency accepts
            // them whatever their input.
            if (uiqd.isReadOnly())
                this.shouldCheckConsistency = false;
            else
                this.shouldCheckConsistency = true;
            this.caseAttributeType = (uiqd.getSourceAttributeDescription(om)).getCaseAttributeType(om);
            this.dataType = caseAttributeType.getDataType(om);
            // Only a list or set attribute shown as a selection gets a selected-values list; for
            // other questions it stays null.
            if (((dataType.isInstanceOfGroup(POC.LISTTY)) || (dataType.isInstanceOfGroup(POC.SETTY)))
                    && (uiqd.isInstanceOfGroup(POC.UISELECTIONDESCR))) {
                this.selectedValues = new SimpleList<ScreenValue>();
            }

            // Membership in the input or additional list group is only computed for relations that
            // are neither inline nor optional; for the others both flags remain false.
            if (belongsToRelation != null) {
                UIRelationDescription uird = (UIRelationDescription) belongsToRelation.getDescription();
                if (!uird.isInline() && !(uird.isOptionalRelation())) {

                    // get the part of the InputGroup and check, if question
                    // belongs to the input group
                    UIGroupDescription ig = uird.getInputGroup(om);
                    if (ig != null) {
                        Iterator iggIter = ig.getElementDescriptions(om);

                        // The loop stops at the first match, so a description that occurs twice in
                        // the group still just sets the flag once.
                        while (!belongsToInputGroupOfRelation && iggIter.hasNext()) {
                            UIElementDescription currentElement = (UIElementDescription) iggIter.next();
                            if (currentElement.equals(this.question)) {
                                this.belongsToInputGroupOfRelation = true;
                            }
                        }
                    }

                    // get the part of the Additional List Group and check, if
                    // question belongs to this group
                    UIGroupDescription alg = uird.getAdditionalListGroup(om);
                    if (alg != null) {
                        Iterator alggIter = alg.getElementDescriptions(om);

                        while (!belongsToAddListGroupOfRelation && alggIter.hasNext()) {
                            UIElementDescription currentElement = (UIElementDescription) alggIter.next();
                            if (currentElement.equals(this.question)) {
                                this.belongsToAddListGroupOfRelation = true;
                            }
                        }
                    }

                }
            }

            // Whether the attribute already holds a value is passed on to the description, which
            // decides read-only state from the screen, group membership and that emptiness.
            boolean valueIsNull = false;

            if (this.caseAttributeValue == null || this.caseAttributeValue.getValue() == null) {
                valueIsNull = true;
            }

            this.isReadOnly = uiqd.getReadOnly(parent, belongsToInputGroupOfRelation, valueIsNull);

            // A trigger is only looked up when there is a context object to search from.
            if (contextObject != null) {
                posTrigger = POSTrigger.searchForPOSTrigger(parent, caseAttributeType, contextObject);
            }

        } else if (question.isInstanceOfGroup(POC.UIRELATIONDESCR)) {
            // Relation branch: scans the acquired source attribute descriptions for the ID
            // attribute type of the relation's target case object type.
            UIRelationDescription uird = (UIRelationDescription) question;
            CaseObjectType cotTo = uird.getDetailRelation(om).getCaseObjectTypeTo(om);
            CaseObjectType cotFrom = uird.getDetailRelation(om).getCaseObjectTypeFrom(om);

            Iterator<SourceAttributeDescription> iter = uird.getAcquiredSourceAttributeDescription(om).iterator();
            boolean containsAId = false;

            CaseAttributeType caIdTo = cotTo.getIDAttributeType(om);

            while (iter.hasNext() && !containsAId) {
                SourceAttributeDescription sad = iter.next();
                if (caIdTo.equals(sad.getCaseAttributeType(om))) {
                    containsAId = true;
                }
            }

            //if the relation contains the Id of the contained CaseObject
            //or if POS sub screens are shown
            if (containsAId || (parent.screenDescription.isShowPOSSubScreens())) {
                // then look for a POSTrigger searching for the DetailCaseObject-Type and
                // the desired CaseObject-Type
                posTrigger = POSTrigger.searchForPOSTrigger(parent, cotFrom, cotTo);

                if (!cotFrom.equals(contextObject.getCaseObjectType()) && posTrigger == null)
                // if a trigger was not found and the question is contained in a sub-screen
                // then look for a POSTrigger searching for the subscreens-CaseObject-Type and
                // the desired CaseObject-Type
                {

                    posTrigger = POSTrigger.searchForPOSTrigger(parent, contextObject.getCaseObjectType(), cotTo);
                }

            }

            this.comeFromRelation = true;
        }

        this.searchContextObject = null;

        // Every new question starts with no pending change, independent of the screen values
        // created below.
        this.resetSomethingChanged();

        this.screenValues = new ArrayList<ScreenValue>();

        // Each field starts as an empty string, so somethingInTheInput reports false until input
        // arrives.
        for (int i = 0; i < nrScreenValues; i++) {
            screenValues.add(new ScreenValue(""));
        }
        screenValueInfo("Question(init)");

    }//Question

    boolean canLinkCaseObjects() {
        return canLinkCaseObjects;
    }

    /**
     * Syntax-checks the current screen input against the data type and returns whether it is
     * consistent; only when set is true is the result stored in isConsistent. The tooltip is
     * cleared first and set to an error text on failure. An empty input is an error when
     * isCheckAll is true or the description reports the question as required for the context
     * object's type; otherwise it passes.
     */
    boolean checkConsistency(Proposal proposal, boolean isCheckAll, boolean set) {
        // syntax check of the screen input
        boolean consistent = true;
        this.setConsistencyToolTip("");
        ObjectManager om = proposal.getObjectManager();

        if (shouldCheckConsistency && dataType != null) {
            String strValue;
            boolean hasValue = false;
            // Only the first screen value's text and unit feed the checks below; multi-field types
            // read their other fields inside their own parse helper.
            if (this.somethingInTheInput()) {
                hasValue = true;
                ScreenValue sv = getScreenValue(0);
                strValue = sv.getStrValue();
                Integer unitId = sv.getUnitId();

                if (dataType.isInstanceOfGroup(POC.DBREFTY) || dataType.isInstanceOfGroup(POC.CASEOBJREFTY)) {
                    //Nothing to check
                } else if (dataType.isInstanceOfGroup(POC.NUMTY)) {
                    // The parse helper may clear isConsistent on a number format error or set an
                    // error tooltip for an inconsistent second field, so the result is taken from
                    // the field rather than from nv alone.
                    NumericValue nv = getNumericValue(proposal, strValue, unitId, null);
                    consistent = this.isConsistent;
                    if (consistent) {
                        if (nv != null) {
                            // A parsed number is then type-checked against the data type, and the
                            // error code of a failed check is turned into the tooltip text in the
                            // screen's locale.
                            TypecheckResult tc = nv.typecheck(EvaluationContext.create(proposal), dataType);
                            if (tc.isErrorFound()) {
                                consistent = false;
                                this.setConsistencyToolTip(CP.getErrorCodeText(tc.getErrorCode(), parent
                                        .getCurrentLocale()));
                            }
                        } else {
                            consistent = false;
                            this.setConsistencyToolTip(CP.getErrorCodeText(248, parent.getCurrentLocale()));
                        }
                    }
                } else if (dataType.isInstanceOfGroup(POC.STRTY)) {
                    StringValue sv2;

                    sv2 = StringValue.create(proposal);
                    sv2.setValue(strValue);
                    TypecheckResult tc = sv2.typecheck(EvaluationContext.create(proposal), dataType);
                    if (tc.isErrorFound()) {
                        consistent = false;
                        this.setConsistencyToolTip(CP.getErrorCodeText(tc.getErrorCode(), parent.getCurrentLocale()));
                    }
                } else if (dataType.isInstanceOfGroup(POC.BOOLTY)) {
                    // nothing to check
                } else if (dataType.isInstanceOfGroup(POC.DATETY)) {
                    TypecheckResult tc = getDateValue(proposal, strValue, null).typecheck(EvaluationContext.create(proposal), dataType);
                    if (tc.isErrorFound()) {
                        consistent = false;
                        this.setConsistencyToolTip(CP.getErrorCodeText(tc.getErrorCode(), parent.getCurrentLocale()));
                    }
                } else if (dataType.isInstanceOfGroup(POC.TIMETY)) {
                    TypecheckResult tc = getTimeValue(proposal, strValue, null).typecheck(EvaluationContext.create(proposal), dataType);
                    if (tc.isErrorFound()) {
                        consistent = false;
                        this.setConsistencyToolTip(CP.getErrorCodeText(tc.getErrorCode(), parent.getCurrentLocale()));
                    }
                } else if (dataType.isInstanceOfGroup(POC.PERIODTY)) {
                    TypecheckResult tc = getPeriodValue(proposal, strValue, unitId, null).typecheck(EvaluationContext.create(proposal), dataType);
                    if (tc.isErrorFound()) {
                        consistent = false;
                        this.setConsistencyToolTip(CP.getErrorCodeText(tc.getErrorCode(), parent.getCurrentLocale()));
                    }
                } else if (dataType.isInstanceOfGroup(POC.LISTTY) || dataType.isInstanceOfGroup(POC.SETTY)) {
                    TypecheckResult tc;
                    Value value;
                    // With nulls for attribute value and old value a fresh list or set is built
                    // from the screen values and check=true applies the unknown/none rules; a null
                    // result means only "unknown" was chosen.
                    if (dataType.isInstanceOfGroup(POC.LISTTY))
                        value = getListValue(proposal, ((ListType) dataType).getBaseType(om), null, null, true);
                    else
                        value = getSetValue(proposal, ((SetType) dataType).getBaseType(om), null, null, true);

                    if (value != null) {
                        tc = value.typecheck(EvaluationContext.create(proposal), dataType);
                        if (tc.isErrorFound()) {
                            consistent = false;
                            this.setConsistencyToolTip(CP.getErrorCodeText(tc.getErrorCode(), parent.getCurrentLocale()));
                        }
                    } else if (isCheckAll || ((UIQuestionDescription) question).getRequired(om, this.contextObject
                            .getCaseObjectType(), parent, isCheckAll)) {
                        consistent = false;
                        this.setConsistencyToolTip(CP.getMaintenanceText(1002, 16907, proposal.getLocale()));
                    }
                } else if (dataType.isInstanceOfGroup(POC.DUALVALTY)) {
                    // The null test guards the combined format, where getDualValue splits the text
                    // at a slash.
                    if (strValue != null) {
                        TypecheckResult tc = getDualValue(proposal, strValue, unitId, null).typecheck(
                                EvaluationContext.create(proposal), dataType);
                        if (tc.isErrorFound()) {
                            consistent = false;
                            this.setConsistencyToolTip(CP.getErrorCodeText(tc.getErrorCode(), parent.getCurrentLocale()));
                        }
                    } else {
                        consistent = false;
                        this.setConsistencyToolTip(CP.getErrorCodeText(248, parent.getCurrentLocale()));
                    }
                }
            } else if (isCheckAll
                    || ((UIQuestionDescription) question).getRequired(om, this.contextObject.getCaseObjectType(),
                            parent, isCheckAll)) {
                consistent = false;
                this.setConsistencyToolTip(CP.getMaintenanceText(1002, 16907, proposal.getLocale()));
            }

            // traces, if a question was O.K. or not.
            if (JLog.isTraceInfo()) {
                if (consistent) {
                    if (hasValue)
                        if (caseAttributeValue.getValue() == null) {
                            if (JLog.isTraceInfo())
                                JLog.info(4, LogTextConstantsUI.QUESTION_CHECK_OK, caseAttributeType,
                                        LogTextConstantsUI.QUESTION_VALUES_NULL);
                        } else {
                            if (JLog.isTraceInfo())
                                JLog.info(4, LogTextConstantsUI.QUESTION_CHECK_OK, caseAttributeType);
                        }
                } else {
                    if (caseAttributeValue != null)
                        if (caseAttributeValue.getValue() == null) {
                            if (JLog.isTraceInfo())
                                JLog.info(LogTextConstantsUI.QUESTION_CHECK_FAILED, caseAttributeType,
                                        LogTextConstantsUI.QUESTION_VALUES_NULL);
                        } else {
                            if (JLog.isTraceInfo())
                                JLog.info(LogTextConstantsUI.QUESTION_CHECK_FAILED, caseAttributeType);
                        }
                }
            }
        } else
            consistent = true;

        // With set false the method is a dry run whose outcome leaves isConsistent as the parse
        // helpers left it.
        if (set)
            this.isConsistent = consistent;

        return consistent;
    }

    void checkConsistencyForSure() {
        this.shouldCheckConsistency = true;
    }

    void clearScreenValues() {
        this.screenValues.clear();
        this.screenValueInfo("clearScreenValues");
    }

    /**
     * Carries the user-visible state of another question over to this one, for example when a
     * screen is rebuilt; the trigger is re-parented to the new screen. The screen and selected
     * value lists are taken by reference, so afterwards both questions work on the same list
     * objects.
     */
    void copyImportantInformations(Question other, Screen parent) {
        this.isConsistent = other.isConsistent;
        this.isGlobalConsistent = other.isGlobalConsistent;
        this.posTrigger = other.posTrigger;
        if (posTrigger != null)
            posTrigger.setParentForce(parent);
        this.setConsistencyToolTip(other.getConsistencyToolTip());
        this.selectedValues = other.selectedValues;
        this.screenValues = other.screenValues;
        this.questionAlreadyShown = other.questionAlreadyShown;
        this.isQuestionVisible = other.isQuestionVisible;
        this.comeFromRelationWithUnifier = other.comeFromRelationWithUnifier;
        this.searchContextObject = other.searchContextObject;
        this.isReadOnly = other.isReadOnly;
        this.somethingChanged = other.somethingChanged;
        this.searchLang = other.searchLang;
        this.screenValueInfo("copyImportantInformations " + other);
    }

    void dontCheckConsistency() {
        this.shouldCheckConsistency = false;
    }

    /**
     * Builds an aggregate numeric value from two texts; an empty or null second text becomes 0.0,
     * so "3" and "" give 3.0 and 0.0. A parse failure clears isConsistent but the partly filled
     * value is still returned.
     */
    private AggregateValue getAggregateValue(Proposal proposal, String str1, String str2, Unit unit) {
        AggregateValue av = AggregateValue.create(proposal);
        try {
            av.setValue1(Double.parseDouble(str1));
            if (str2 != null && str2.length() > 0)
                av.setValue2(Double.parseDouble(str2));
            else
                av.setValue2(0.0);
            av.setCurrentUnit(unit);
        } catch (NumberFormatException e) {
            this.isConsistent = false;
        }

        return av;
    }

    public boolean getBelongsToInputGroupOfRelation() {
        return this.belongsToInputGroupOfRelation;
    }

    public boolean getBelongsToAdditionalListGroupOfRelation() {
        return this.belongsToAddListGroupOfRelation;
    }

    public Question getBelongsToRelation() {
        return this.belongsToRelation;
    }

    /**
     * Looks the attribute up in the context object on first use only; it needs a context object
     * whenever an attribute type is set.
     */
    CaseAttribute getCaseAttribute() {
        if (caseAttribute == null && caseAttributeType != null) {
            caseAttribute = contextObject.getCaseAttribute(caseAttributeType);
        }
        return caseAttribute;
    }

    /**
     * Resolves the attribute type lazily for question descriptions and updates dataType with it,
     * so a caller that needs dataType should call this first; for other descriptions it returns
     * null.
     */
    public CaseAttributeType getCaseAttributeType(ObjectManager om) {
        if (hasCaseAttributeType) {
            if (caseAttributeType == null) {
                this.caseAttributeType = ((UIQuestionDescription) question).getSourceAttributeDescription(om)
                        .getCaseAttributeType(om);
                this.dataType = caseAttributeType.getDataType(om);
            }
        }
        return caseAttributeType;
    }

    CaseAttributeValue getCaseAttributeValue() {
        return this.caseAttributeValue;
    }

    boolean getCheckConsistency() {
        return this.shouldCheckConsistency;
    }

    boolean getComesFromRelation() {
        return this.comeFromRelation;
    }

    boolean getComesFromRelationWithUnifier() {
        return this.comeFromRelationWithUnifier;
    }

    /**
     * Returns the global error text when the global check failed, else the local text when the
     * syntax check failed, else null.
     */
    public String getConsistencyToolTip() {
        String result = null;

        if (!isConsistent)
            result = this.consistencyToolTip;
        if (!isGlobalConsistent)
            result = this.globalConsistencyToolTip;

        return result;
    }

    public CaseObject getContextObject() {
        return contextObject;
    }

    /**
     * Parses date input into a newly created DateValue. A combined field is parsed as one string,
     * and its success becomes isConsistent. Separated fields are year, month and day in that
     * order; empty fields are skipped, and a number format error clears isConsistent.
     */
    private DateValue getDateValue(Proposal proposal, String str, DateValue dValue) {
        if (dValue == null || dValue.isPersistent())
            dValue = DateValue.create(proposal);

        UIDateInputDescription uidid = (UIDateInputDescription) question;
        DateValue newDValue = DateValue.create(proposal);

        if (!uidid.getSeparated(proposal))
            this.isConsistent = newDValue.setValueFromString(str);
        else {
            int size = getNrScreenValues();
            try {

                // The cases fall through, so fields with no screen value are marked -1: with 0
                // fields year, month and day, with 1 month and day, with 2 only the day.
                switch (size) {
                case 0:// Jahr
                    newDValue.setYear(-1);
                case 1:// Monat
                    newDValue.setMonth(-1);
                case 2:// Tag
                    newDValue.setDay(-1);
                    break;
                }

                // Tracks which of year, month and day held text, for the completeness rule below.
                boolean hasValue[] = { false, false, false };
                for (int i = 0; i < size; i++) {
                    String strValue = getScreenValue(i).getStrValue();
                    if (strValue.length() > 0) {
                        int intValue = Integer.parseInt(strValue);
                        hasValue[i] = true;
                        switch (i) {
                        case 0:// Jahr
                            newDValue.setYear(ValueHelper.makeAMagicYear(intValue));
                            break;
                        case 1:// Monat
                            newDValue.setMonth(intValue);
                            break;
                        case 2:// Tag
                            newDValue.setDay(intValue);
                            break;
                        }
                    }
                }

                //  wenn Endtag/Monat ausgefuellt
                //  dann muss entsprechender Monat/Jahr ebenfalls ausgefuellt
                // werden
                if (hasValue[2])
                    this.isConsistent &= (hasValue[1]);
                if (hasValue[1])
                    this.isConsistent &= (hasValue[0]);

            } catch (NumberFormatException e) {
                this.isConsistent = false;
            }

        }
        return newDValue;
    }

    /**
     * Builds a DB reference for an element of a list or set of the given reference type. In a text
     * input a known key is stored as such; otherwise an id without a leading underscore is stored
     * as the entry id, and anything else keeps value1 as an unmappable name. In a selection
     * "unknown" yields null and leading underscores are stripped from the id, so "__12" becomes
     * "12".
     */
    private DBReferenceValue getDBReferenceValue(Proposal proposal, DataType dataType, String value1, String value2, DBReferenceValue dbrValue) {
        ObjectManager om = proposal.getObjectManager();
        // A value object that is already persistent is never changed; a fresh one is created and
        // given the reference type instead.
        if (dbrValue == null || dbrValue.isPersistent()) {
            dbrValue = DBReferenceValue.create(proposal);
            dbrValue.setDBReferenceType((DBReferenceType) dataType);
        }

        if (getDescription().isInstanceOfGroup(POC.UITEXTINPUTDESCR)) {
            if (dbrValue.getDBReferenceType(om).getDBDescription(om).getDBEntryByGCRKey(om, value1) == null) {
                if (value2 != null && value2.length() > 0 && value2.charAt(0) != '_')
                    dbrValue.setDBEntryId(value2);
                else
                    dbrValue.setNotMappableName(value1);
            } else
                dbrValue.setGCRKey(value1);
        } else {
            if (value2.equalsIgnoreCase("unknown")) {
                dbrValue = null;
            } else {
                if (value2.length() > 0)
                    while (value2.charAt(0) == '_') {
                        value2 = value2.substring(1);
                    }

                dbrValue.setDBEntryId(value2);
            }

        }

        return dbrValue;
    }

    /**
     * Builds the single DB reference stored by storeValue from the displayed text and the selected
     * id. A text that matches a key in the reference's DB description is stored as that key.
     */
    private DBReferenceValue getDBReferenceValue(Proposal proposal, String str, String id, DBReferenceValue dbrValue) {
        ObjectManager om = proposal.getObjectManager();
        if (dbrValue == null || dbrValue.isPersistent()) {
            dbrValue = DBReferenceValue.create(proposal);
            dbrValue.setDBReferenceType((DBReferenceType) dataType);
        }

        if (getDescription().isInstanceOfGroup(POC.UITEXTINPUTDESCR)) {
            DBDescription description = dbrValue.getDBReferenceType(om).getDBDescription(om);
            if (description.getDBEntryByGCRKey(om, str) == null) {
                // A real id (no leading underscore) is resolved to its entry; if the shown text
                // differs from the entry's name in the current locale, id and edited text are both
                // stored.
                if (id != null && id.length() > 0 && id.charAt(0) != '_') {
                    DBEntry dbe = (DBEntry) om.selectId(description, Integer.parseInt(id));
                    if (dbe != null) {
                        if (str == null || str.equals(dbe.getName(parent.getCurrentLocale()))) {
                            //Namen bleiben gleich
                            dbrValue.setDBEntryId(id);
                        } else {

                            //Namen wurden geändert
                            dbrValue.setDBEntryIdAndName(id, str);
                        }
                    } else {
                        dbrValue.setDBEntryId(id);
                    }
                } else {
                    // Without a usable new id, the previously stored entry id is kept only if the
                    // text still equals that entry's name; otherwise the text becomes an
                    // unmappable name.
                    String oldId = dbrValue.getDBEntryId(om);
                    if (oldId != null) {
                        DBEntry dbe = (DBEntry) om.selectId(description, Integer.parseInt(oldId));
                        if (dbe != null) {
                            if (str != null && str.equals(dbe.getName(parent.getCurrentLocale()))) {
                                //Namen bleiben gleich
                                dbrValue.setDBEntryIdAndName(oldId, str);
                            } else {
                                dbrValue.setNotMappableName(str);
                            }
                        } else {
                            dbrValue.setNotMappableName(str);
                        }
                    } else {
                        dbrValue.setNotMappableName(str);
                    }
                }
            } else
                dbrValue.setGCRKey(str);

        } else {
            // Selection path: "unknown" means no reference at all and the caller stores null;
            // other ids lose their leading underscores, matching the "_" prefix of getID-style
            // ids.
            if (id.equalsIgnoreCase("unknown")) {
                dbrValue = null;
            } else {
                if (id.length() > 0)
                    while (id.charAt(0) == '_') {
                        id = id.substring(1);
                    }

                dbrValue.setDBEntryId(id);
            }

        }

        return dbrValue;
    }

    public UIElementDescription getDescription() {
        return question;
    }

    /**
     * Parses a two-part number into a DualValue, reusing dvValue unless it is null or persistent.
     * In separated mode the two numbers come from screen values 0 and 1, and the unit id from
     * screen value 1 replaces the id argument. A parse failure clears isConsistent and the partly
     * filled value is returned.
     */
    private DualValue getDualValue(Proposal proposal, String str, Integer id, DualValue dvValue) {
        Integer idTemp = id;
        if (dvValue == null || dvValue.isPersistent())
            dvValue = DualValue.create(proposal);

        UINumberInputDescription uinid = (UINumberInputDescription) question;
        try {
            if (!uinid.getSeparated(proposal)) {
                // A combined input must hold a slash, as in "120/80" giving 120.0 and 80.0;
                // without one the input is treated like an unparsable number.
                int indexOfSlash = str.indexOf("/");
                if (indexOfSlash < 0)
                    throw new NumberFormatException(str);
                String strValue1 = str.substring(0, indexOfSlash);
                String strValue2 = str.substring(indexOfSlash + 1);
                dvValue.setValue1(Double.parseDouble(strValue1));
                dvValue.setValue2(Double.parseDouble(strValue2));
            } else {
                double dValue1 = Double.parseDouble(getScreenValue(0).getStrValue());
                double dValue2 = Double.parseDouble(getScreenValue(1).getStrValue());
                idTemp = getScreenValue(1).getUnitId();
                dvValue.setValue1(dValue1);
                dvValue.setValue2(dValue2);
            }
            // A null unit id stores no unit; otherwise the unit is selected from the object
            // manager by that id.
            if (idTemp != null)
                dvValue.setCurrentUnit((DualValueUnit) proposal.getObjectManager().selectId(POC.DUALVALUNIT,
                        idTemp.intValue()));
            else
                dvValue.setCurrentUnit(null);

        } catch (NumberFormatException e) {
            this.isConsistent = false;
        }
        return dvValue;
    }

    public String getID() {
        return "_" + id;
    }

    int getIDInt() {
        return this.id;
    }

    CaseObject getInnerRelationContextObject() {
        return this.innerRelationContextObject;
    }

    /**
     * Builds a list value from all screen values, whose ids carry either "unknown", "none" or an
     * entry id. "none" ends the scan, and only a DB-reference base type adds elements, so other
     * base types give an empty list. When caVal is given, a newly created list is attached to it
     * at once.
     */
    private ListValue getListValue(Proposal proposal, DataType baseType, CaseAttributeValue caVal, ListValue lValue, boolean check) {
        boolean unknownFound = false;
        boolean noneFound = false;
        boolean dbRefsFound = false;
        if (lValue == null || lValue.isPersistent()) {
            lValue = ListValue.create(proposal);
            lValue.setBasetype(baseType);
            if (caVal != null)
                caVal.setValue(lValue);
        }
        int groupId = baseType.getGroupId();
        lValue.clear();
        for (int i = 0; i < screenValues.size(); i++) {
            ScreenValue sv = getScreenValue(i);
            String str = sv.getStrValue();
            String id = sv.getStrId();
            if (id.equalsIgnoreCase("unknown")) {
                unknownFound = true;
            } else if (id.equalsIgnoreCase("none")) {
                noneFound = true;
                break;
            } else {

                if (groupId == POC.DBREFTY.getGroupId()) {
                    DBReferenceValue dbrValue = getDBReferenceValue(proposal, baseType, str, id, null);
                    lValue.addElement(proposal, dbrValue);
                    dbRefsFound = true;
                }
            }
        }
        // With check on: DB references mixed with "unknown" or "none" clear isConsistent;
        // "unknown" alone returns null; "none" alone returns an empty list. Both "unknown" and
        // "none" without references also clear isConsistent.
        if (check) {
            if (dbRefsFound && (unknownFound || noneFound)) {
                this.isConsistent = false;
            }
            if (unknownFound) {
                if (dbRefsFound || noneFound)
                    this.isConsistent = false;
                else
                    lValue = null;
            }
            if (noneFound) {
                if (dbRefsFound || unknownFound)
                    this.isConsistent = false;
                else
                    lValue.clear();
            }

        }

        return lValue;
    }

    /**
     * Picks the source to read and write through: normally this screen's source, but the top
     * screen's source when it differs and the context object's type has a source description for
     * the top source's type that covers this attribute type.
     */
    private Source getMainOrContextSource() {
        Source mainSource = parent.getSource();
        // let's only check this if we actually have a case attribute
        if (caseAttributeType != null && contextObject != null) {
            Source topSource = parent.getTopScreen().getSource();
            if (!topSource.equals(mainSource)) {
                SourceObjectDescription sod = contextObject.getCaseObjectType().getSourceDescription(
                        parent.getObjectManager(), topSource.getSourceType());
                if (sod != null) {
                    if (sod.getAttributeDescription(parent.getObjectManager(), caseAttributeType) != null) {
                        mainSource = topSource;
                    }
                }
            }
        }

        return mainSource;
    }

    int getNrScreenValues() {
        return this.screenValues.size();
    }

    /**
     * Turns numeric input into a SingleValue or AggregateValue. With more than one screen value
     * the unit mapped from the second field's unit id is used from then on; if it belongs to the
     * aggregate unit group both fields form an aggregate. Otherwise any text in the second field
     * marks the question inconsistent with an error tooltip.
     */
    private NumericValue getNumericValue(Proposal proposal, String str, Integer id, NumericValue nValue) {
        Integer temp = id;
        ObjectManager om = proposal.getObjectManager();
        Unit unit = UnitMapper.getMappedUnit(om, temp);
        NumericValue retValue;
        boolean aggregate = false;

        // aggregate values need a second text field,
        // so there might be a second screenValue
        // wherein a unit that belongs to the unitId graph is searched.
        if (getNrScreenValues() > 1) {
            unit = UnitMapper.getMappedUnit(om, getScreenValue(1).getUnitId());
            if (unit != null && unit.isInstanceOfGroup(POC.AGGRVALUNIT))
                aggregate = true;
            else {
                String strValue = getScreenValue(1).getStrValue();
                if (strValue != null && strValue.length() > 0) {
                    this.setInconsistent(CP.getErrorCodeText(393, parent.getCurrentLocale()));
                }
            }
        }
        if (aggregate) {
            // An aggregate with an empty first field is flagged inconsistent, yet the value is
            // still built below and its parse then fails again.
            if (str == null || str.length() == 0) {
                this.setInconsistent(CP.getErrorCodeText(394, parent.getCurrentLocale()));
            }
            retValue = getAggregateValue(proposal, str, getScreenValue(1).getStrValue(), unit);

        } else {
            // Single numbers are normalized first, so the text parsed below is the normalized
            // form.
            str = ValueHelper.checkAndNormNumberInput(str);

            if (nValue != null && nValue instanceof SingleValue) {
                SingleValue svValue = (SingleValue) nValue;
                retValue = getSingleValue(proposal, str, unit, svValue);
            } else {
                retValue = getSingleValue(proposal, str, unit, null);
            }
        }

        return retValue;
    }

    /**
     * Parses period input. A combined field goes through setValueFromString with the unit selected
     * by id. Separated fields are, by index, duration, start year, end year, start month, end
     * month, start day and end day; duration, end date and start date are reset first so cleared
     * fields do not keep old parts.
     */
    private PeriodValue getPeriodValue(Proposal proposal, String str, Integer id, PeriodValue pValue) {
        String strTemp = str;
        if (pValue == null || pValue.isPersistent()) {
            pValue = PeriodValue.create(proposal);
        }
        UIDateInputDescription uidid = (UIDateInputDescription) question;
        Unit unit = null;
        if (id != null)
            unit = (Unit) proposal.getObjectManager().selectId(POC.SGVALUNIT, id.intValue());
        if (!uidid.getSeparated(proposal))
            this.isConsistent = pValue.setValueFromString(proposal, strTemp, (SingleValueUnit) unit);
        else {
            try {
                // alle zuruecksetzen
                pValue.setDuration(null);
                pValue.setEndDate(null);
                pValue.setStartDate(null);
                int intValue = -1;
                boolean hasValue[] = { false, false, false, false, false, false, false };
                for (int i = 0; i < getNrScreenValues(); i++) {
                    String strValue = getScreenValue(i).getStrValue();
                    if (strValue.length() > 0) {
                        intValue = Integer.parseInt(strValue);
                        hasValue[i] = true;
                        switch (i) {
                        case 0:
                            pValue.setDuration(proposal, intValue, (SingleValueUnit) unit);
                            break;
                        case 1:
                            // Each year is normalized and written back into its screen value, so
                            // the screen then shows the normalized year.
                            int year = ValueHelper.makeAMagicYear(intValue);
                            pValue.setStartDateYear(proposal, year);
                            ScreenValue sv = getScreenValue(i);
                            sv.setStrValue(year + "");
                            setScreenValue(i, sv);
                            break;
                        case 2:
                            year = ValueHelper.makeAMagicYear(intValue);
                            pValue.setEndDateYear(proposal, year);
                            sv = getScreenValue(i);
                            sv.setStrValue(year + "");
                            setScreenValue(i, sv);
                            break;
                        case 3:
                            pValue.setStartDateMonth(proposal, intValue);
                            break;
                        case 4:
                            pValue.setEndDateMonth(proposal, intValue);
                            break;
                        case 5:
                            pValue.setStartDateDay(proposal, intValue);
                            break;
                        case 6:
                            pValue.setEndDateDay(proposal, intValue);
                            break;
                        }
                    }
                }
                // A day needs its month and a month needs its year, separately for end and start;
                // for example an end day with no end month clears isConsistent.
                if (hasValue[6])
                    isConsistent &= hasValue[4];
                if (hasValue[4])
                    isConsistent &= hasValue[2];
                if (hasValue[5])
                    isConsistent &= hasValue[3];
                if (hasValue[3])
                    isConsistent &= hasValue[1];
            } catch (NumberFormatException e) {
                this.isConsistent = false;
            }
        }
        return pValue;
    }

    public List<String> getPossibleValues() {
        return this.possibleValues;
    }

    POSTrigger getPOSTrigger() {
        return this.posTrigger;
    }

    ScreenValue getScreenValue() {
        return getScreenValue(0);
    }

    /**
     * Returns the screen value at index, first padding the list with empty entries so the index
     * exists; with 1 entry and index 2, two empty entries are added. Only positions at or past the
     * old size are padded, and a null already stored at an index is replaced by a fresh empty
     * value in the returned result only, not in the list.
     */
    ScreenValue getScreenValue(int index) {
        ScreenValue returnValue = null;

        for (int i = this.getNrScreenValues(); i <= index; i++) {
            ScreenValue val = new ScreenValue("");
            if (i < screenValues.size()) {
                if (screenValues.get(i) == null) {
                    screenValues.set(i, val);
                }
            } else {
                screenValues.add(val);
            }
        }
        this.screenValueInfo("getScreenValue " + index);
        returnValue = screenValues.get(index);

        // get an empty value if there are no values
        if (returnValue == null) {
            returnValue = new ScreenValue("");
        }
        return returnValue;

    }

    void getScreenValueFromCurrentValue(Proposal proposal) {
        for (int i = 0; i < getNrScreenValues(); i++) {
            getScreenValueFromCurrentValue(proposal, i);
        }
    }

    /**
     * Refreshes one screen value from the stored attribute value, after making sure the attribute
     * value exists for the right source. The converted value is returned in any case, but for the
     * single-entry selection case of isCATY900Selected it is not written into the list.
     */
    ScreenValue getScreenValueFromCurrentValue(Proposal proposal, int index) {
        ScreenValue sv = getScreenValue(index);
        this.initialiseCaseAttributeValue(proposal);
        if (dataType != null && caseAttributeValue != null) {
            sv = QuestionHelper
                    .getScreenValueFromValue(proposal, proposal.getObjectManager(), getDescription(),
                            caseAttributeValue.getValue(), this.dataType, contextObject.getLanguage(),
                            getNrScreenValues(), index);

            // values of CATY 900 must never be written to the ScreenValues (only in SVs of Questions with Selections)
            if (!isCATY900Selected())
                setScreenValue(index, sv);
        }

        return sv;
    }

    /**
     * True only when the attribute type id is 900, the description is a selection with selectIfOne
     * set, the screen has a proposal, and the selection's entries description is a list with
     * exactly one element; any other case returns false.
     */
    public boolean isCATY900Selected() {
        Proposal proposal = null;
        if (parent != null)
            proposal = parent.getProposal();

        if (caseAttributeType != null && caseAttributeType.getIdInt() == 900) {
            if (getDescription() instanceof UISelectionDescription) {
                UISelectionDescription uisd = (UISelectionDescription) getDescription();
                if (uisd.selectIfOne()) {
                    if (proposal == null)
                        return false;
                    else {
                        ObjectManager om = proposal.getObjectManager();

                        ValueDescription uivd = uisd.getEntrysValueDescription(om);

                        // is there exactly one element in the ValueDescription of the UISelectionDescription?
                        if (uivd != null && uivd instanceof ListValue
                                && ((ListValue) uivd).getNumberOfElements(om) == 1) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Drops the stored value; it needs caseAttributeValue to be non-null.
     */
    public void cleanupValue() {
        this.getCaseAttributeValue().setValue(null);
    }

    /**
     * Makes caseAttributeValue point at the value of the current attribute for the main or context
     * source. The cached attribute is cleared first so a changed context object is looked up
     * again. The source-specific value is preferred, then the attribute's default value, and only
     * if neither exists is a new value created; without an attribute at all, attribute and value
     * are created and their dependencies initialized.
     */
    private void initialiseCaseAttributeValue(Proposal proposal) {
        if (this.contextObject != null) {
            this.caseAttribute = null;
            Source mainSource = getMainOrContextSource();
            if (this.getCaseAttribute() != null) {
                CaseAttributeValue calmloginTemp = getCaseAttribute().getCaseAttributeValue(mainSource.getSourceType());
                if (this.caseAttributeValue == null || !this.caseAttributeValue.equals(calmloginTemp)) {
                    if (calmloginTemp == null) {
                        calmloginTemp = getCaseAttribute().getCaseAttributeValue();
                        if (calmloginTemp == null) {
                            calmloginTemp = CaseAttributeValue.createAndAddToCaseAttribute(proposal, this
                                    .getCaseAttribute(), mainSource);
                        }
                    }
                    this.caseAttributeValue = calmloginTemp;
                }
            } else if (this.caseAttributeType != null) {
                this.caseAttribute = CaseAttribute.createAndSetType(proposal, this.contextObject, this.caseAttributeType,
                        mainSource);
                this.caseAttributeValue = CaseAttributeValue.createAndAddToCaseAttribute(proposal, this
                        .getCaseAttribute(), mainSource);
                POSHelper.initDependenciesOfNewCaseAttribute(proposal, this.caseAttribute, this.caseAttributeValue,
                        parent.getEvaluationContext());
            }

        }
    }

    Iterator<ScreenValue> getScreenValues() {
        return this.screenValues.iterator();
    }

    /**
     * Lazily picks the language for DB reference searches: the context object's language,
     * overridden by the language stored in a current DB reference value. storeValue resets it to
     * null after a searchable store, so the next call recomputes it; it needs a context object and
     * an attribute value.
     */
    Locale getSearchLang() {
        // If no search language has been set.
        // Set the search language to the language
        // of the contextObject.
        if (searchLang == null) {
            searchLang = getContextObject().getLanguage();
            // if the current Value of this question has a possibly
            // different language as the context object ...
            // ... Set the SearchLang to this language before the search
            // is started. This ensures that the search is done in the
            // correct language in which the value was stored.
            Value val = getCaseAttributeValue().getValue();
            if (val != null && val instanceof DBReferenceValue) {
                Locale lang = ((DBReferenceValue) val).getLanguage();
                if (lang != null)
                    searchLang = lang;
            }
        }
        return searchLang;
    }

    /**
     * Rebuilds the selected entries from the stored value: screen values are reset to an empty
     * list and refilled from position 0 with the converted selection, which also becomes
     * selectedValues; no conversion yields an empty list.
     */
    SimpleList<ScreenValue> getSelectedScreenValuesFromCurrentValue(Proposal proposal) {
        SimpleList<ScreenValue> svList = null;
        this.initialiseCaseAttributeValue(proposal);
        if (dataType != null && caseAttributeValue != null) {
            svList = QuestionHelper.getSelectedScreenValueFromValue(proposal, proposal.getObjectManager(),
                    getDescription(), caseAttributeValue.getValue(), this.dataType, contextObject.getLanguage());
        }

        // special treatment for CATyId 900:
        // an unknown selection keeps the previously selected values
        if (caseAttributeType != null && caseAttributeType.getIdInt() == 900 && svList != null) {
            ScreenValue sv = svList.get(0);
            if ("unknown".equals(sv.getStrId())) {
                return this.selectedValues;
            }
        }
        // normally all ScreenValues are reseted to be set again according to CaseAttributeValue-value
        this.resetScreenValues();

        if (svList == null) {
            svList = new SimpleList<ScreenValue>();
        }
        else {
            int index = 0;
            for (ScreenValue temp : svList) {
                setScreenValue(index++, temp);
            }
        }
        this.selectedValues = svList;
        return svList;
    }

    /**
     * Set counterpart of getListValue with the same token handling: "none" stops the scan, only
     * DB-reference base types add elements, and a new set is attached to caVal when given.
     */
    private SetValue getSetValue(Proposal proposal, DataType baseType, CaseAttributeValue caVal, SetValue sValue, boolean check) {
        boolean unknownFound = false;
        boolean noneFound = false;
        boolean dbRefsFound = false;
        if (sValue == null || sValue.isPersistent()) {
            sValue = SetValue.create(proposal);
            sValue.setBasetype(baseType);
            if (caVal != null)
                caVal.setValue(sValue);
        }
        int groupId = baseType.getGroupId();
        sValue.clear();
        for (int i = 0; i < screenValues.size(); i++) {
            ScreenValue sv = getScreenValue(i);
            String str = sv.getStrValue();
            String id = sv.getStrId();

            if (id.equalsIgnoreCase("unknown")) {
                unknownFound = true;
            } else if (id.equalsIgnoreCase("none")) {
                noneFound = true;
                break;
            } else {
                if (groupId == POC.DBREFTY.getGroupId()) {
                    DBReferenceValue dbrValue = getDBReferenceValue(proposal, baseType, str, id, null);
                    sValue.addElement(proposal, dbrValue);
                    dbRefsFound = true;
                }
            }
        }

        // The else-if chain gives the same outcomes as the list version: references mixed with a
        // token clear isConsistent, "unknown" alone returns null, "none" alone returns an empty
        // set.
        if (check) {
            if (dbRefsFound && (unknownFound || noneFound)) {
                this.isConsistent = false;
            } else if (unknownFound) {
                if (dbRefsFound || noneFound)
                    this.isConsistent = false;
                else
                    sValue = null;
            } else if (noneFound) {
                if (dbRefsFound || unknownFound)
                    this.isConsistent = false;
                else
                    sValue.clear();
            }
        }
        return sValue;
    }

    /**
     * Parses one number into a SingleValue, reusing sValue unless it is null or persistent. The
     * unit is set before parsing, so a failed parse leaves the unit set and the old number, and
     * clears isConsistent.
     */
    private SingleValue getSingleValue(Proposal proposal, String str, Unit unit, SingleValue sValue) {
        if (sValue == null || sValue.isPersistent()) {
            sValue = SingleValue.create(proposal);
        }

        try {
            sValue.setCurrentUnit(unit);
            sValue.setValue(Double.parseDouble(str));
        } catch (NumberFormatException e) {
            this.isConsistent = false;
        }
        return sValue;
    }

    boolean getSomethingChanged() {
        return this.somethingChanged;
    }

    /**
     * Parses time input. A combined field goes through setValueFromString; separated fields are
     * hour, minute and second. Unlike the date fields every field is parsed, so an empty one
     * throws and clears isConsistent.
     */
    private TimeValue getTimeValue(Proposal proposal, String str, TimeValue timeValue) {
        String strTemp = str;
        UITimeInputDescription uitid = (UITimeInputDescription) question;
        if (timeValue == null || timeValue.isPersistent()) {
            timeValue = TimeValue.create(proposal);
        }

        if (!uitid.getSeparated())
            this.isConsistent = timeValue.setValueFromString(strTemp);
        else {
            try {
                for (int i = 0; i < getNrScreenValues(); i++) {
                    String strValue = getScreenValue(i).getStrValue();
                    switch (i) {
                    case 0:
                        timeValue.setHour(Integer.parseInt(strValue));
                        break;
                    case 1:
                        timeValue.setMinute(Integer.parseInt(strValue));
                        break;
                    case 2:
                        timeValue.setSecond(Integer.parseInt(strValue));
                        break;
                    }
                }
            } catch (NumberFormatException e) {
                this.isConsistent = false;
            }
        }
        return timeValue;
    }

    public boolean isConsistent() {
        return isConsistent;
    }

    public boolean isGlobalConsistent() {
        return isGlobalConsistent;
    }

    boolean isQuestionAlreadyShown() {
        return questionAlreadyShown;
    }

    boolean isQuestionVisible() {
        return isQuestionVisible;
    }

    /**
     * Lets the description evaluate its condition against the world and then returns the flag;
     * inside this class the flag only changes through setQuestionVisible,
     * copyImportantInformations and the constructor.
     */
    boolean isQuestionVisible(TransientWorld tw) {
        // check visibility
        question.checkCondition(tw);

        return isQuestionVisible;
    }

    boolean isReadOnly() {
        return isReadOnly;
    }

    boolean isVisibleOnScreen(TransientWorld tw, boolean isMainCheck) {
        return question.checkConditionOnScreen(tw, isMainCheck);
    }

    void markQuestionAlreadyShown() {
        this.questionAlreadyShown = true;
    }

    /**
     * Runs the same per-index refresh as getScreenValueFromCurrentValue(Proposal) over every
     * current screen value.
     */
    void reloadScreenValues(Proposal proposal) {
        for (int i = 0; i < getNrScreenValues(); i++) {
            getScreenValueFromCurrentValue(proposal, i);
        }

    }

    void resetConsistency() {
        this.isGlobalConsistent = true;
        this.isConsistent = true;
    }

    /**
     * Replaces the list with a new empty one rather than clearing it, so a question that shares
     * the old list through copyImportantInformations keeps its entries.
     */
    public void resetScreenValues() {
        this.screenValues = new ArrayList<ScreenValue>();
        this.screenValueInfo("resetScreenValues");
    }

    void resetSomethingChanged() {
        this.somethingChanged = false;
    }

    /**
     * True only when the context object's type id is 24, the attribute type id is 44, the context
     * object has at least one non-abstracted ending relation whose source is not the parent
     * screen's context object, and the parent screen's context object is not of type id 44.
     */
    private boolean isDoctorIDChange() {
        if ((getContextObject() != null) && (getContextObject().getCaseObjectType() != null)
                && (getContextObject().getCaseObjectType().getIdInt() == 24)) {

            if (caseAttributeType != null && caseAttributeType.getIdInt() == 44) {
                // jetzt muss das Fallobjekt noch mindestens eine
                // nicht abstrahierte Relation besitzen.
                Iterator crIter = getContextObject().getEndingRelations();
                CaseObjectRelation cor;

                int nrEndingRel = 0;
                while (crIter.hasNext()) {
                    cor = (CaseObjectRelation) crIter.next();
                    if (!cor.isAbstracted()) {
                        if (cor.getFromCaseObject() != parent.getContextObject())
                            nrEndingRel++;
                    }
                }

                if (nrEndingRel < 1)
                    return false;

                // und das Fallobjekt des darueberliegenden Screens darf nicht
                // der Arzt sein (Arzt im del. Arzt)
                if (parent != null && parent.getContextObject() != null
                        && parent.getContextObject().getCaseObjectType() != null
                        && parent.getContextObject().getCaseObjectType().getIdInt() == 44) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * ORs the flag in and passes the same flag up the chain of enclosing relation questions;
     * passing false never clears anything.
     */
    protected void setAdditionalSomethingChanged(boolean somethingChanged) {
        this.somethingChanged |= somethingChanged;
        if (belongsToRelation != null)
            belongsToRelation.setAdditionalSomethingChanged(somethingChanged);
    }

    void setCanLinkCaseObjects(boolean canLinkCaseObjects) {
        this.canLinkCaseObjects = canLinkCaseObjects;
    }

    void setComesFromRelation() {
        this.comeFromRelation = true;
    }

    public void setComesFromRelationWithUnifier() {
        this.comeFromRelationWithUnifier = true;
    }

    private void setConsistencyToolTip(String consistencyToolTip) {
        this.consistencyToolTip = consistencyToolTip;
    }

    /**
     * Switches the question to another case object, which must already have an attribute of this
     * type. If that attribute has no value, one is created for the screen's source; for a deep
     * search it is filled with every entry of the selection, which requires a selection
     * description whose entries are a list.
     */
    void setContextObject(CaseObject co, boolean isDeepSearch) {
        this.contextObject = co;
        this.caseAttribute = null;
        this.caseAttributeValue = getCaseAttribute().getCaseAttributeValue();
        if (this.caseAttributeValue == null) {
            caseAttributeValue = CaseAttributeValue.createAndAddToCaseAttribute(this.parent.getProposal(),
                    this.getCaseAttribute(), this.parent.getSource());
            if (isDeepSearch) {
                // fill the new value with all entries of the selection
                ListValue lv = ListValue.create(parent.getProposal());
                UISelectionDescription uisd = (UISelectionDescription) getDescription();

                ObjectManager om = parent.getProposal().getObjectManager();
                Iterator entrysValue = ((ListValue) uisd.getEntrysValueDescription(om)).getElements(om);

                lv.addElements(this.parent.getProposal(), entrysValue);
                caseAttributeValue.setValue(lv);
            }
        }
    }

    void setEditable() {
        this.isReadOnly = false;
    }

    /**
     * Records a failed global check; its text then wins over the local tooltip until
     * setGlobalConsistentOK or resetConsistency.
     */
    void setGlobalConsistentFailed(String globalCT) {
        this.globalConsistencyToolTip = globalCT;
        this.isGlobalConsistent = false;
    }

    void setGlobalConsistentOK() {
        this.isGlobalConsistent = true;
    }

    /**
     * Used by getNumericValue to report a field-level error with a specific message.
     */
    void setInconsistent(String errorMessage) {
        this.isConsistent = false;
        this.setConsistencyToolTip(errorMessage);
    }

    void setInnerRelationContext(CaseObject relationContextObject) {
        this.innerRelationContextObject = relationContextObject;
    }

    /**
     * Unlike setContextObject this stores the given attribute value as is and leaves the cached
     * attribute untouched.
     */
    void setNewContext(CaseObject contextObject, CaseAttributeValue car) {
        this.contextObject = contextObject;
        this.caseAttributeValue = car;
    }

    public void setPossibleValues(List<String> possibleValues) {
        this.possibleValues = possibleValues;
    }

    public void setQuestionVisible(boolean visible) {
        this.isQuestionVisible = visible;
    }

    void setReadOnly() {
        this.isReadOnly = true;
    }

    /**
     * Replaces the entry at pos, first padding with empty entries up to pos; with 1 entry and pos
     * 3 three are added. No change flag is raised here.
     */
    void setScreenValue(int pos, ScreenValue sv) {
        // we have to add this screenValue(and maybe all that come before)
        int size = screenValues.size();
        if (size <= pos) {
            for (int i = size; i <= pos; i++) {
                screenValues.add(new ScreenValue(""));
            }
        }
        screenValues.set(pos, sv);
        this.screenValueInfo("setScreenValueA " + pos);
    }

    /**
     * Updates the entry at pos in place and flags a change only when text, id or unit differ from
     * what is stored, compared by the data type.
     */
    void setScreenValue(int pos, String strValue, String strId, Integer unitId) {
        ScreenValue sv = this.getScreenValue(pos);

        this.setAdditionalSomethingChanged(!(sv.equals(strValue, strId, unitId, dataType)));
        sv.setStrValue(strValue);
        sv.setUnitId(unitId);
        sv.setStrId(strId);

        this.screenValueInfo("setScreenValueB " + pos);
    }

    void setSearchContextObject(CaseObject caseObject) {
        this.searchContextObject = caseObject;
    }

    void setSearchLang(Locale searchLang) {
        this.searchLang = searchLang;
    }

    /**
     * True when any screen value holds non-empty text; every entry is visited and a null entry is
     * only logged.
     */
    private boolean somethingInTheInput() {
        boolean isFilled = false;

        this.screenValueInfo("somethingInTheInputStart");
        for (int i = 0; i < getNrScreenValues(); i++) {
            ScreenValue sv = getScreenValue(i);
            if (sv != null) {
                String strValue = sv.getStrValue();
                if (strValue.length() > 0) {
                    isFilled = true;
                }
            } else {
                JLog.warning("there is a null screenValue" + this);
            }
        }

        this.screenValueInfo("somethingInTheInputEnd");
        return isFilled;
    }

    /**
     * Writes the screen input into the attribute value, skipping read-only questions or those
     * without a data type or attribute value. An inconsistent question stores null. Otherwise the
     * helper for the data type's group builds the value, reusing the current value object where
     * possible, and it is stored on the attribute value. DB references, lists and sets then let
     * POSHelper update dependent values; finally the attribute's trigger and an inline relation's
     * trigger are updated.
     */
    public void storeValue(Proposal proposal, boolean special, boolean fromComPASSWriteToProposal) {
        boolean utilCallNeeded = false;
        if (dataType != null && this.caseAttributeValue != null) {
            if (!isReadOnly) {
                // if we have a consistancy problem then the value has to be
                // reseted
                if (!this.isConsistent()) {
                    this.caseAttributeValue.setValue(null);
                } else {
                    ObjectManager om = proposal.getObjectManager();
                    String strValue;
                    Integer unitId;

                    // With special set the attribute value is moved to the main or top-screen
                    // source before writing.
                    if (special) {
                        this.caseAttributeValue.setSource(getMainOrContextSource());
                    }

                    strValue = getScreenValue(0).getStrValue();
                    String id = getScreenValue(0).getStrId();
                    unitId = getScreenValue(0).getUnitId();
                    Value value = null;
                    int dGroupId = dataType.getGroupId();
                    // For a period the texts of all fields are joined, so "5" and "2020" give
                    // "52020"; the joined text serves the emptiness and length tests and the
                    // combined-format parse.
                    if (dGroupId == POC.PERIODTY.getGroupId()) {
                        for (int i = 1; i < getNrScreenValues(); i++) {
                            strValue += getScreenValue(i).getStrValue();
                        }
                    }

                    CaseAttributeValue castaVa = caseAttributeValue;
                    boolean tooLong = false;
                    // Text longer than the string type's length is not stored; the value is set to
                    // null below instead.
                    if (dataType instanceof StringType) {
                        int max_length = ((StringType) dataType).getLength();
                        if (strValue.length() > max_length) {
                            tooLong = true;
                        }
                    }
                    if (strValue != null && strValue.length() > 0 && !tooLong) {
                        if (dGroupId == POC.DBREFTY.getGroupId()) {
                            DBReferenceValue dbrValue = this.getDBReferenceValue(proposal, strValue, id,
                                    (DBReferenceValue) castaVa.getValue());
                            // For searchable descriptions the reference records the search
                            // language, and the search language is then cleared so the next search
                            // starts from the context object again.
                            if (((DBReferenceType) this.dataType).getDBDescription(om).isSearchable()) {
                                if (dbrValue != null)
                                    dbrValue.setLanguage(getSearchLang());
                                setSearchLang(null);
                            }
                            value = dbrValue;
                            utilCallNeeded = true;
                        } else if (dGroupId == POC.CASEOBJREFTY.getGroupId()) {
                            CaseObjectReference corefVal = (CaseObjectReference) castaVa.getValue();
                            if (corefVal == null || corefVal.isPersistent()) {
                                corefVal = CaseObjectReference.create(proposal);
                            }
                            // The stored object reference is always set to no case object here.
                            corefVal.setCaseObject(null);
                            value = corefVal;

                        } else if (dGroupId == POC.NUMTY.getGroupId()) {
                            value = getNumericValue(proposal, strValue, unitId, (NumericValue) castaVa.getValue());
                        } else if (dGroupId == POC.STRTY.getGroupId()) {
                            StringValue sValue = (StringValue) castaVa.getValue();
                            if (sValue == null || sValue.isPersistent()) {
                                sValue = StringValue.create(proposal);
                            }
                            sValue.setValue(strValue);
                            value = sValue;
                        } else if (dGroupId == POC.BOOLTY.getGroupId()) {
                            BoolValue bValue = (BoolValue) castaVa.getValue();
                            if (bValue == null || bValue.isPersistent()) {
                                bValue = BoolValue.create(proposal);
                            }
                            // Any text other than "true" in any letter case stores false.
                            bValue.setValue(strValue.equalsIgnoreCase("true") ? true : false);
                            value = bValue;
                        } else if (dGroupId == POC.DATETY.getGroupId()) {
                            value = getDateValue(proposal, strValue, (DateValue) castaVa.getValue());
                        } else if (dGroupId == POC.TIMETY.getGroupId()) {
                            value = getTimeValue(proposal, strValue, (TimeValue) castaVa.getValue());
                        } else if (dGroupId == POC.PERIODTY.getGroupId()) {
                            value = getPeriodValue(proposal, strValue, unitId, (PeriodValue) castaVa.getValue());
                        } else if (dGroupId == POC.LISTTY.getGroupId()) {
                            ListValue lVal = (ListValue) castaVa.getValue();
                            // The check flag for list and set parsing is
                            // fromComPASSWriteToProposal, so the unknown/none rules only apply on
                            // that path.
                            value = getListValue(proposal, ((ListType) this.dataType).getBaseType(om), castaVa,
                                    lVal, fromComPASSWriteToProposal);
                            utilCallNeeded = true;
                        } else if (dGroupId == POC.SETTY.getGroupId()) {
                            SetValue sVal = (SetValue) castaVa.getValue();
                            value = getSetValue(proposal, ((SetType) this.dataType).getBaseType(om), castaVa, sVal,
                                    fromComPASSWriteToProposal);
                            utilCallNeeded = true;
                        } else if (dGroupId == POC.DUALVALTY.getGroupId()) {
                            DualValue dValue = (DualValue) castaVa.getValue();

                            if (strValue != null) {
                                dValue = getDualValue(proposal, strValue, unitId, dValue);
                            }

                            value = dValue;
                        }

                        // to avoid mupltiple ValueObjects
                        this.caseAttributeValue.setValue(value);
                        // only if there is some DB-Ref-Value the POSHelper
                        // has to update the dependent values
                        if (utilCallNeeded)
                        {
                            POSHelper.updateDBRefValue(this.parent.getTopScreen(), proposal, this.getCaseAttribute(),
                                    parent.getEvaluationContext());

                        }
                    } else {
                        // Empty or too long input clears the stored value.
                        castaVa.setValue(null);
                    }
                }

                if (this.getPOSTrigger() != null) {
                    ((POSAttributeTrigger) this.getPOSTrigger()).setPosModule(this.getCaseAttribute());
                }

                // Only an inline enclosing relation updates its trigger with this question's
                // context object and its id attribute; the return value is not used.
                if (this.getBelongsToRelation() != null) {
                    Question bqes = this.getBelongsToRelation();
                    if (bqes.getPOSTrigger() != null) {
                        if (((UIRelationDescription) bqes.getDescription()).isInline()) {
                            if (((POSRelationTrigger) bqes.getPOSTrigger()).setPosModule(contextObject.getIdAttribute(),
                                    contextObject) != null) {
                            }
                        }
                    }
                }
            }
        }
    }

    /*
     * @return a string representation of this question
     *  
     */
    @Override
    public String toString() {
        String str = super.toString();
        if (question != null) {
            str += "_" + question.toString();
        }

        return str;
    }

    /**
     * Keeps only the first index entries, so 5 values with index 2 keep positions 0 and 1, and
     * flags a change; with index at or past the size nothing happens. The kept list is a view of
     * the old one.
     */
    void resetScreenValues(int index) {
        if (this.getNrScreenValues() > index) {
            screenValues = screenValues.subList(0, index);
            this.setAdditionalSomethingChanged(true);
        }
        this.screenValueInfo("resetScreenValues " + index);
    }

    private void screenValueInfo(String methodName) {
    }

    /**
     * Null until the attribute type has been resolved, and always null for non-question
     * descriptions.
     */
    public DataType getDataType() {
        return dataType;
    }
}//Question
