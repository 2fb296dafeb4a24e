package com.cr.compass.operational.userinterface;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.CaseObjectReference;
import com.cr.compass.general.CaseObjectReferenceType;
import com.cr.compass.general.ContextVariable;
import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.Literal;
import com.cr.compass.general.StringValue;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.userinterface.UIDescriptionConstants;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.CaseObjectRelation;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.casexml.CaseXMLConstants;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

public class Screen implements TransientWorld, CommandHandler, ScreenCommandConstants, CaseXMLConstants,
        UIDescriptionConstants {
    /**
     * Context object of the screen
     */
    private CaseObject contextObject;
    /**
     * Registered subscreens
     */
    private ArrayList<ScreenList> subscreens = new ArrayList<>();
    /**
     * Stores registered questions
     */
    Hashtable<UIElementDescription, Question> questionTable = new Hashtable<>();
    Proposal proposal;
    UIScreenDescription screenDescription;
    protected Hashtable<UIRelationDescription, CaseObject> relationTable = new Hashtable<>();
    ObjectManager om;
    /**
     * Contains the number of displayed elements
     */
    private int iElementCount = 0;
    /**
     * number of the actually active subscreenlist
     */
    private int activeScreenListIndex;
    private EvaluationContext currentContext;
    private boolean localConsistency = true;
    /**
     * Triggers added from outside
     */
    private ArrayList<POSTrigger> posTriggerArray = null;
    private boolean hasPOSSubscreens;
    private boolean conditionWasTrue;
    private boolean screenWasAlreadyShown;
    private boolean takeValuesFromProposal;
    private int gotoId;

    Iterator<SourceAttributeDescription> getAllGeneralSADs() {
        SimpleList<SourceAttributeDescription> sadList = new SimpleList<>();
        if (getConditionResult()) {
            // not if screen or inline relation is hidden (null or e.g. condition-false)
            for (UIDescriptionConstants key : relationTable.keySet()) {
                UIRelationDescription desc = (UIRelationDescription) key;
                if (!desc.isInline() && !desc.isUnifier()) {
                    UIGroupDescription inputGroup = desc.getInputGroup(om);

                    if (inputGroup != null) {
                        sadList.addAll(getAllGeneralSADs(inputGroup));
                    }
                }
            }
        }
        return sadList.iterator();
    }

    private Iterator<SourceAttributeDescription> getAllGeneralSADs(UIGroupDescription uiGroupDescription) {
        SimpleList<SourceAttributeDescription> sadList = new SimpleList<>();
        Iterator elementDescriptions = uiGroupDescription.getElementDescriptions(om);
        while (elementDescriptions.hasNext()) {
            UIElementDescription element = (UIElementDescription) elementDescriptions.next();
            // Elements whose condition fails are skipped together with all their nested groups.
            if (element.checkCondition(this)) {
                if (element instanceof UIQuestionDescription) {
                    sadList.add(((UIQuestionDescription) element).getSourceAttributeDescription(om));
                } else if (element.getGroupId() == POC.UIGROUPDESCR.getGroupId()) {
                    sadList.addAll(getAllGeneralSADs((UIGroupDescription) element));
                }
            }
        }
        return sadList.iterator();
    }

    private SimpleList<Object> getAllPOSQuestions() {
        SimpleList<Object> posList = new SimpleList<>();
        for (Iterator iter = getQuestions(); iter.hasNext(); ) {
            Question question = (Question) iter.next();
            // skip questions that were already shown and are hidden now
            if ((!question.isQuestionAlreadyShown() || question.isQuestionVisible())
                    && question.getPOSTrigger() != null) {
                if (!question.getComesFromRelation()) {
                    posList.add(question);
                }
            }
        }
        return posList;
    }

    /**
     * Returns a list of QUESTIONS
     */
    private SimpleList<Object> getAllPOSRelations() {
        SimpleList<Object> posList = new SimpleList<>();
        for (UIRelationDescription uiRelDesc : relationTable.keySet()) {
            Question question = getCurrentQuestion(uiRelDesc);
            // skip questions that were already shown and are hidden now
            if ((!question.isQuestionAlreadyShown() || question.isQuestionVisible())
                    && question.getPOSTrigger() != null) {
                posList.add(question);
            }
        }
        return posList;
    }

    /**
     * Returns ALL relations
     */
    public SimpleList<UIRelationDescription> getAllRelations() {
        SimpleList<UIRelationDescription> list = new SimpleList<>();
        for (UIRelationDescription relationDescription : relationTable.keySet()) {
            list.add(relationDescription);
        }
        return list;
    }

    /**
     * Collects the POS triggers of the questions, the triggers added from
     * outside and the triggers of the relations
     */
    SimpleList<POSTrigger> getAllPOSTriggers() {
        SimpleList<POSTrigger> posList = new SimpleList<>();
        for (Iterator iter = getQuestions(); iter.hasNext(); ) {
            Question question = (Question) iter.next();
            // skip questions that were already shown and are hidden now
            if ((!question.isQuestionAlreadyShown() || question.isQuestionVisible())
                    && question.getPOSTrigger() != null) {
                if (!question.getComesFromRelation()) {
                    posList.add(question.getPOSTrigger());
                }
            }
        }
        // The external triggers come after the question triggers and before the relation triggers.
        // This order sets the order in which getFirstVisibleScreen searches them.
        if (posTriggerArray != null) {
            posList.addAll(posTriggerArray);
        }

        // Relation questions must be registered; getCurrentQuestion raises fatal error 352 for any
        // that are missing.
        for (UIRelationDescription uiRelDesc : relationTable.keySet()) {
            Question question = getCurrentQuestion(uiRelDesc);
            // skip questions that were already shown and are hidden now
            if ((!question.isQuestionAlreadyShown() || question.isQuestionVisible())
                    && question.getPOSTrigger() != null) {
                posList.add(question.getPOSTrigger());
            }
        }
        return posList;
    }

    /**
     * Returns all subscreens
     */
    Iterator<ScreenList> getAllSubscreens() {
        return (subscreens.iterator());
    }

    /**
     * Collects all case attributes that are visible due to the description
     */
    Iterator<CaseAttribute> getAllVisibleCaseAttributes() {
        SimpleList<CaseAttribute> caList = new SimpleList<>();
        // Nothing is collected when the screen condition is false or the screen lies below a
        // cancelled node.
        if (getConditionResult()) {
            for (Iterator iter = getQuestions(); iter.hasNext(); ) {
                Question question = (Question) iter.next();
                if (question.getCaseAttributeValue() != null) {
                    if (question.isQuestionVisible(this)) {
                        caList.add(question.getCaseAttribute());
                    } else {
                        if (JLog.isTraceInfo()) {
                            JLog.info(LogTextConstantsUI.SCREEN_TEST_VISIBLE_CA, question.getCaseAttributeType(om),
                                    LogTextConstantsUI.SCREEN_NOTADDED);
                        }
                    }
                }
            }
        } else {
            if (JLog.isTraceInfo()) {
                JLog.info(LogTextConstantsUI.SCREEN_TEST_VISIBLE_CA, contextObject, LogTextConstantsUI.SCREEN_FAILED);
            }
        }
        return caList.iterator();
    }

    Iterator<CaseObjectRelation> getAllVisibleAPHasDisorderFilterRelations() {
        SimpleList<CaseObjectRelation> coRelList = new SimpleList<>();
        // Relations are filtered against the fixed relation type with id 38 from the object
        // manager.
        CaseObjectTypeRelation detailAPHasDisorderFilter = (CaseObjectTypeRelation) om.selectId(POC.CASEOBJTYREL, 38);
        if (getConditionResult()) {
            // bearbeite alle potentiell sichtbaren relationen
            for (UIRelationDescription relDescr : relationTable.keySet()) {
                CaseObjectTypeRelation currentRelation = relDescr.getCaseObjectTypeRelation(om);
                // isFilterOf is checked for null before equals is called on it.
                if ((currentRelation.isFilterOf(om) != null)
                        && currentRelation.isFilterOf(om).equals(detailAPHasDisorderFilter)) {

                    // ist relation wirklich sichtbar
                    if (relDescr.checkConditionOnly(this)) {

                        // the question must be registered for the relation
                        getCurrentQuestion(relDescr);

                        // add the relations of the screen's context object of this type
                        for (Iterator iter = contextObject.getStartingRelations(); iter.hasNext(); ) {
                            CaseObjectRelation currentRel = (CaseObjectRelation) iter.next();
                            if (currentRel.getCaseObjectTypeRelation().equals(currentRelation)) {
                                coRelList.add(currentRel);
                            }
                        }
                    }
                }
            }
        } else {
            if (JLog.isTraceInfo()) {
                JLog.info(LogTextConstantsUI.SCREEN_TEST_VISIBLE_CO, contextObject, LogTextConstantsUI.SCREEN_FAILED);
            }
        }
        return coRelList.iterator();
    }

    /**
     * Collects the context object and the objects of all visible relations
     */
    Iterator<CaseObject> getAllVisibleCaseObjects() {
        SimpleList<CaseObject> coList = new SimpleList<>();
        if (getConditionResult()) {
            // The context object comes first in the list and is present whenever the screen
            // condition holds.
            coList.add(contextObject);
            // bearbeite alle potentiell sichtbaren relationen
            for (UIRelationDescription relDescr : relationTable.keySet()) {
                // ist relation wirklich sichtbar
                if (relDescr.checkConditionOnly(this)) {

                    if (relDescr.isInline() || relDescr.isOptionalRelation()) {

                        // ergebnis von den fragen verarbeiten
                        Question currentQuestion = getCurrentQuestion(relDescr);
                        if (currentQuestion.isQuestionVisible(this)) {
                            // An optional relation contributes its inner object only when one
                            // exists. An inline relation adds it unconditionally, which may be
                            // null.
                            if (relDescr.isOptionalRelation()) {
                                if (currentQuestion.getInnerRelationContextObject() != null) {
                                    coList.add(currentQuestion.getInnerRelationContextObject());
                                }
                            } else {
                                coList.add(currentQuestion.getInnerRelationContextObject());
                            }
                        }
                    } else {
                        if (!relDescr.isUnifier()) {
                            // normale keine Optional Relation
                            if (relDescr.isVisible()) {
                                CaseObjectTypeRelation relType = relDescr.getDetailRelation(om);
                                // hole die entsprechende objekte
                                coList.addAll(contextObject.getRelatedObjects(relType));
                            }
                        }
                    }
                }
            }
        } else {
            if (JLog.isTraceInfo()) {
                JLog.info(LogTextConstantsUI.SCREEN_TEST_VISIBLE_CO, contextObject, LogTextConstantsUI.SCREEN_FAILED);
            }
        }
        return coList.iterator();
    }

    private boolean getAlreadyShown() {
        return screenWasAlreadyShown;
    }

    /**
     * This functions sets the caseobject used for case attribute processing
     * by the requested type and given base object
     */
    private CaseObject getAttributeContextObject(CaseObject relationContextObject,
                                                 UIQuestionDescription questionDescription) {
        CaseObject currentCaseObject;
        currentCaseObject = relationContextObject;
        // When the question belongs to another object type, an enclosing object of that type is
        // used, falling back to the relation object if none exists.
        if (!relationContextObject.getCaseObjectType().equals(questionDescription.getCaseObjectType(om))) {

            currentCaseObject = getUpperCaseObject(questionDescription.getCaseObjectType(om));
            if (currentCaseObject == null) {
                currentCaseObject = relationContextObject;
            }
        }
        return currentCaseObject;
    }

    /**
     * Sucht ein Kandidatcaseobject innerhalb des Screens, welches als
     * Identifier candObjectID vorkommt.
     */
    private CaseObject getCanBeObject(UIRelationDescription candCandDescription, String candObjectID) {

        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsUI.SCREEN_GET_CAN_BE_OBJECT, candCandDescription,
                    new LogText(candObjectID));
        }

        // collect the possible candidate objects of the relation
        SimpleList<CaseObject> candCObjects = getPossibleCanBeObjects(candCandDescription);

        // durchsuche jetzt alle Kandidaten und versuche diesen zu identifizeren

        for (CaseObject currentCanCandObject : candCObjects) {
            // Candidate IDs take the form display string, underscore, XML id. For example, "Fever"
            // with XML id 12 gives "Fever_12". Only an exact match returns the object.
            String canCandObjectIdentifier = currentCanCandObject.getDisplayString(proposal);
            String currentObjectID = canCandObjectIdentifier + "_" + currentCanCandObject.getXmlID();
            if (currentObjectID.equals(candObjectID)) {
                return currentCanCandObject;
            }
        }
        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsUI.SCREEN_GET_CAN_BE_OBJECT_FAIL);
        }
        return null;
    }

    /**
     * returns the combination of all caseobjects of type plus all their alternatives
     */
    @Override
    public Iterator<CaseObject> getCaseObjectTypeInstances(CaseObjectType type) {
        // Instances of the type come first, followed by the instances of each alternative type in
        // iteration order. Duplicates are not removed.
        SimpleList<CaseObject> list = new SimpleList<>(proposal.getCaseObjectTypeInstances(type));
        for (Iterator iter = type.getAlternativeTypes(om); iter.hasNext(); ) {
            CaseObjectType altType = (CaseObjectType) iter.next();
            Iterator altIter = proposal.getCaseObjectTypeInstances(altType);
            list.addAll(new SimpleList<>(altIter));
        }
        return list.iterator();
    }

    /**
     * Returns the caseobjects of type without alternative types; an identified
     * object is kept instead of the objects identifying it
     */
    @Override
    public Iterator<CaseObject> getCaseObjectTypeInstancesWithoutAlternatives(CaseObjectType type) {
        Iterator<CaseObject> iter = proposal.getCaseObjectTypeInstances(type);
        ArrayList<CaseObject> list = new ArrayList<>();
        while (iter.hasNext()) {
            CaseObject tempObject = iter.next();
            // An object that identifies another is added only if no object already in the list is
            // identified by it, so the identified object is kept in place of its identifiers.
            if (tempObject.getIdentifies() != null) {
                boolean contains = false;
                for (CaseObject caseObj : list) {
                    if (caseObj.isIdentifiedBy(tempObject)) {
                        contains = true;
                    }
                }
                if (!contains) {
                    list.add(tempObject);
                }
            } else {
                list.add(tempObject);
                // Removes every already-listed object that the new unidentified object is
                // identified by, so the identified object replaces them. The iterator is recreated
                // after each removal to avoid a ConcurrentModificationException, which restarts
                // the scan from the start of the list.
                for (Iterator sortIterator = list.iterator(); sortIterator.hasNext(); ) {
                    CaseObject sortObject = (CaseObject) sortIterator.next();
                    if (tempObject.isIdentifiedBy(sortObject)) {
                        list.remove(sortObject);
                        sortIterator = list.iterator();
                    }
                }
            }
        }
        return ScreenHelper.sortCaseObjects(list, proposal).iterator();
    }

    /**
     * Returns the result of "test" of the screen-description
     */
    boolean getConditionResult() {
        // Bearbeitung des Bedingungsausdruckss ergibt die Sichtbarkeit des Screens
        return ((conditionWasTrue && !belowCancelledNode()));
    }

    /**
     * Returns the context object of the screen
     */
    @Override
    public CaseObject getContextObject() {
        return contextObject;
    }

    /**
     * This method returns the current id of the registered object
     */
    @Override
    public String getCurrentID(UIElementDescription descr) {
        Question question = getQuestion(descr);
        if (question != null) {
            return question.getID();
        } else {
            return "";
        }
    }

    /**
     * This method returns the original id of the registered object to the uielementdescription
     */
    @Override
    public String getOriginalID(UIElementDescription descr) {

        // An empty string is returned when there is no context object, no registered question, or
        // the description is of another kind.
        Question question = getQuestion(descr);
        String origID = "";

        CaseObject contextObject = getContextObject();

        if ((contextObject != null) && (question != null)) {

            if (descr instanceof UIQuestionDescription) {
                UIQuestionDescription uiQuestionDescription = (UIQuestionDescription) descr;

                CaseAttributeType caType = uiQuestionDescription.getCaseAttributeType(om);
                // The ID is the context object's XML id, then the ids of the enclosing relation,
                // then "_" and the attribute type id. For example, XML id 5, relation 7 and
                // attribute type 3 give "5_7_3". Without a relation it is "5_3".
                String caTypeIDInt = "_" + caType.getIdInt();
                origID = contextObject.getXmlID() + caTypeIDInt;

                // nun muessen noch die uebergeordneten relations-descriptoren
                // geholt werden
                // fuer up relations gilt:
                // * inputgroup ->inputuirelation
                // * uigroup -> uirelation
                // * uigroup d -> altern uirel
                UIGroupDescription uiGroupDescription = uiQuestionDescription.getUsingUIGroupDescription(om);
                if (uiGroupDescription != null) {
                    // The relation is taken in this order of precedence: input relation, normal
                    // relation, then additional-list relation.
                    UIRelationDescription inRel = uiGroupDescription.getUsingInputUIRelationDescription(om);
                    if (inRel != null) {
                        origID = contextObject.getXmlID() + "_" + inRel.getIdInt() + caTypeIDInt;
                    } else {
                        // dann ist es eine normal group, dann verwende die
                        // uirelation
                        UIRelationDescription uiRelationDescription = uiGroupDescription
                                .getUsingUIRelationDescription(om);
                        if (uiRelationDescription != null) {
                            origID = contextObject.getXmlID() + "_" + uiRelationDescription.getIdInt() + caTypeIDInt;
                        } else {
                            // otherwise use the relation of the additional list
                            UIRelationDescription alternDescription = uiGroupDescription
                                    .getUsingAdditionalUIRelationDescription(om);
                            if (alternDescription != null) {
                                origID = contextObject.getXmlID() + "_" + alternDescription.getIdInt() + caTypeIDInt;
                            }
                        }
                    }
                }
            } else if (descr instanceof UIRelationDescription) {
                UIRelationDescription relDescr = (UIRelationDescription) descr;
                origID = contextObject.getXmlID() + "_" + relDescr.getIdInt();

            }

        }
        return (origID);
    }

    /**
     * retrieves the question for the requested element
     */
    private Question getQuestion(UIElementDescription elementdescr) {
        return (questionTable.get(elementdescr));
    }

    @Override
    public Locale getCurrentLocale() {
        // Without a context object the locale comes from the parent, which must then exist.
        if (getContextObject() == null) {
            return getParent().getCurrentLocale();
        } else {
            return getContextObject().getLanguage();
        }
    }

    /**
     * Only the first question with this attribute type is examined. If its condition fails, null
     * is returned even when a later question of the same type would pass.
     */
    private Question getCurrentQuestion(CaseAttributeType caType) {
        for (Iterator iter = getQuestions(); iter.hasNext(); ) {
            Question question2 = (Question) iter.next();
            if (caType == question2.getCaseAttributeType(om)) {
                if (question2.getDescription().checkConditionOnly(this)) {
                    return question2;
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the registered question of a screen for the description
     */
    @Override
    public Question getCurrentQuestion(UIElementDescription descr) {
        Question question = getQuestion(descr);
        if (question != null) {
            return (question);
        }
        // An unregistered description is a fatal error 352. If the handler returns, null is passed
        // back to the caller.
        FatalExceptionManager.handle(new CompassFatalException(352));
        return (question);
    }

    /**
     * Finds the visible question for caType whose context object is the relevant object. A null
     * caType matches the given object directly, as does an object type that can have caType.
     * Otherwise the first bound, known context variable whose type is a subtype of one of caType's
     * related object types is used.
     */
    private Question getCurrentQuestion(CaseObject currentObject, CaseAttributeType caType) {
        CaseObject relevantObject = null;
        if (caType == null) {
            // ohne bindung an casetype, muss das screenobject genommen
            // werden
            relevantObject = currentObject;
        } else if (om.existsRelation(currentObject.getCaseObjectType(), PRC.CASEOBJTY_CANHAVE_CASEATTRTY, caType)) {
            // pruefe zunaechst ob die aktuelle screen objekt passt
            relevantObject = currentObject;
        } else {
            // search the context variables for an object of one of the
            // related object types
            for (Iterator iter3 = caType.getRelatedCaseObjectTypes(om); iter3.hasNext() && relevantObject == null; ) {
                CaseObjectType currentCOType = (CaseObjectType) iter3.next();
                // hole jetzt die Kontextvariablen
                Iterator bindingsIterator = getEvaluationContext().getAllVariablesIterator();
                while (bindingsIterator.hasNext() && relevantObject == null) {
                    ContextVariable checkVariable = (ContextVariable) bindingsIterator.next();
                    DataType type = checkVariable.getDataType();
                    if (type instanceof CaseObjectReferenceType) {
                        CaseObjectType coType = ((CaseObjectReferenceType) type).getCaseObjectType(om);
                        if (coType.isSubTypeOf(om, currentCOType)) {
                            CaseObjectReference caseObjectReferenceValue = (CaseObjectReference) checkVariable
                                    .getBinding();
                            // the binding may be unknown
                            if (!Value.isUnknown(caseObjectReferenceValue)) {
                                relevantObject = caseObjectReferenceValue.getCaseObject();
                            }
                        }
                    }
                }
            }
            // No matching variable in the context means there is no question for this attribute.
            if (relevantObject == null) {
                return null;
            }
        }

        // nun vergleiche dieses Objekt mit dem Contextobjekt
        for (Iterator iter = getQuestions(); iter.hasNext(); ) {
            Question question2 = (Question) iter.next();
            if (caType == question2.getCaseAttributeType(om)) {
                CaseObject contextObject = question2.getContextObject();
                // The first question that matches on type and object decides the result. If its
                // description condition fails, null is returned without looking further.
                if (relevantObject == contextObject) {
                    if (question2.getDescription().checkConditionOnly(this)) {
                        return question2;
                    }
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Returns the registered question of the relation for the object
     */
    private Question getCurrentRelation(CaseObject currentObject, CaseObjectTypeRelation coRel) {
        for (Iterator iter = getQuestions(); iter.hasNext(); ) {
            Question question2 = (Question) iter.next();
            UIElementDescription elementDescription = question2.getDescription();
            // only if class relation, check if related to requested coRel
            if (elementDescription != null) {
                if (elementDescription instanceof UIRelationDescription) {
                    CaseObjectTypeRelation coTRef = ((UIRelationDescription) elementDescription)
                            .getCaseObjectTypeRelation(om);
                    if (coRel == coTRef) {
                        if (currentObject == question2.getContextObject()) {
                            if (question2.getDescription().checkConditionOnly(this)) {
                                return question2;
                            }
                            return null;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Return current Question by Question ID
     *
     * @param questionID Question ID
     * @return question of corresponding Question ID
     */
    @Override
    public Question getCurrentQuestion(String questionID) {

        Iterator questions = getQuestions();
        while (questions.hasNext()) {
            Question question = (Question) questions.next();
            if (question.getID().equals(questionID)) {
                return question;
            }
        }
        // An unknown ID is reported as fatal error 352, and the method then returns null.
        FatalExceptionManager
                .handle(new CompassFatalException(352, "- QuestionID: "
                        + questionID));
        return null;
    }

    /**
     * Returns current Question for UIElementDescription, no FatalError if not found
     *
     * @param elementDescription description of requested element
     * @return question object, null if not present
     */
    @Override
    public Question getCurrentQuestionNoError(UIElementDescription elementDescription) {
        Question question = getQuestion(elementDescription);
        if (question != null) {
            return (question);
        }
        return (question);
    }

    /**
     * Returns the question, if CaseObject is context Object, and the casetype is the id for the case object
     */
    private Question getCurrentQuestionOfId(CaseObject currentObject) {
        // durchsuche alle Questions nach der, die zum uebergebenen Contextobjekt
        // passt
        // und die Id fuer diesen CaseObjectType ist.
        Question currentQuestion = null;
        // Among questions that hold the ID attribute of the object, the first one found is kept.
        // It is replaced only when the kept question belongs to an additional list group of a
        // relation. For example, with list-group question A before normal question B, B is
        // returned.
        for (Iterator iter = getQuestions(); iter.hasNext(); ) {
            Question question2 = (Question) iter.next();
            if ((currentObject == question2.getContextObject())
                    && (currentObject.getCaseObjectType().getIDAttributeType(om) == question2.getCaseAttributeType(om))) {
                if (currentQuestion == null) {
                    currentQuestion = question2;
                } else if (currentQuestion.getBelongsToAdditionalListGroupOfRelation()) {
                    // replace a question of an additional list group
                    currentQuestion = question2;
                }
            }
        }
        return currentQuestion;
    }

    private Iterator<Question> getCurrentQuestions(CaseObject currentObject) {
        // durchsuche alle Questions nach der, die zum uebergebenen Contextobjekt
        // passt
        SimpleList<Question> questionList = new SimpleList<>();
        for (Iterator iter = getQuestions(); iter.hasNext(); ) {
            Question question2 = (Question) iter.next();

            if (currentObject == question2.getContextObject() && question2.getCaseAttribute() != null) {
                questionList.add(question2);
            }
        }
        // An object without any question carrying a case attribute is reported as fatal error 352.
        // An empty iterator is returned if the handler does not abort.
        if (questionList.isEmpty()) {
            FatalExceptionManager.handle(new CompassFatalException(352));
        }
        return questionList.iterator();
    }

    @Override
    public ScreenValue getCurrentScreenValueAndMarkQuestion(UIElementDescription descr) {
        return getCurrentScreenValueAndMarkQuestion(descr, 0);
    }

    @Override
    public ScreenValue getCurrentScreenValueAndMarkQuestion(UIElementDescription descr, int index) {
        Question question = null;
        ScreenValue screenValue = null;

        question = getQuestion(descr);
        if (question != null) {
            // The question is marked as shown even when its value comes from the proposal.
            question.markQuestionAlreadyShown();
            // with local consistency the value is taken from the proposal

            if ((localConsistency) && (takeValuesFromProposal)) {
                screenValue = question.getScreenValueFromCurrentValue(proposal, index);
            } else {
                screenValue = question.getScreenValue(index);
            }

        }
        // Callers never receive null; a missing question yields an empty screen value.
        if (screenValue == null) {
            screenValue = new ScreenValue("", null, null);
        }

        return screenValue;
    }

    @Override
    public void markQuestion(UIElementDescription descr) {

        Question question = null;
        question = getQuestion(descr);
        if (question != null) {
            question.markQuestionAlreadyShown();
        }

    }

    @Override
    public SourceType getCurrentSourceType() {
        return screenDescription.getSourceType(om);
    }

    /**
     * Returns the current subscreenlist or null
     */
    private ScreenList getCurrentSubscreenlist() {
        ScreenList currentState = null;
        // An index outside the list, including a negative one, gives null instead of an exception.
        if ((activeScreenListIndex >= 0) && (activeScreenListIndex < subscreens.size())) {
            currentState = subscreens.get(activeScreenListIndex);
        }
        return currentState;
    }

    /**
     * Returns the text of the screen resolved by the language
     */
    public String getDisplayString() {
        String formatString2 = screenDescription.getNameOrId(getCurrentLocale());

        ValueDescription expressionDescription = screenDescription.getTextDescription(om);
        if (expressionDescription != null) {
            EvaluationContext evalContext = getEvaluationContext();
            // The proposal's locale is set before evaluation, so the appended text is in the
            // screen's language. Only string results are appended, after a space.
            evalContext.getProposal().setCurrentLocale(getCurrentLocale());
            Literal literal = expressionDescription.evaluate(evalContext);
            if (literal instanceof StringValue) {
                formatString2 += " " + ((StringValue) literal).getValue();
            }
        }

        return formatString2;

    }

    @Override
    public int getElementCount() {
        return iElementCount;
    }

    /**
     * This method returns an evaluation context, which always
     * get the proposal of the command handler which is above
     */
    @Override
    public EvaluationContext getEvaluationContext() {
        // The context is built once and cached. Later changes to the parent's context or to the
        // context object are not picked up until currentContext is reset.
        if (currentContext == null) {
            EvaluationContext upperContext = getParent().getEvaluationContext();
            // copy the upper context with the proposal of this screen
            currentContext = upperContext.copy(proposal);
            SimpleList<ContextVariable> varList = currentContext.getAllVariables();
            // wenn die erste variable schon den richtigen objekttyp besitzt,
            // dann muss dieser nicht als caseobject-variable gesetzt werden
            Object firstObj = varList.getFirst();
            // If the copied context has no variables, the context object is not added at all. The
            // first variable's data type is cast to CaseObjectReferenceType, so it must be an
            // object reference.
            if (firstObj != null) {
                ContextVariable firstVar = (ContextVariable) firstObj;
                // The context object is added only when the first variable holds a different
                // object type, which avoids binding the same type twice.
                if (((CaseObjectReferenceType) firstVar.getDataType()).getCaseObjectType(om) != contextObject
                        .getCaseObjectType()) {
                    contextObject.addToEvaluationContext(currentContext, proposal);
                }
            }
        }
        return (currentContext);
    }

    /**
     * Returns this screen if it is visible, otherwise the first visible screen
     * of the subscreens and, if present, the POS triggers
     */
    @Override
    public Screen getFirstVisibleScreen() {
        if (!getConditionResult()) {
            return null;
        }
        if (getScreenIsVisible()) {
            return this;
        }

        // Works on a copy of the subscreens so that appending the POS triggers does not alter the
        // registered subscreen list. Subscreens are searched before triggers, and the loop stops
        // at the first visible screen found.
        ArrayList<Object> selList = (ArrayList) subscreens.clone();
        if (hasPOSSubscreens) {
            selList.addAll(getAllPOSTriggers());
        }
        Screen currentScreen = null;

        // Every element is cast to CommandHandler, so every POS trigger and subscreen must
        // implement it.
        for (Iterator iter = selList.iterator(); iter.hasNext() && currentScreen == null; ) {
            CommandHandler handler = (CommandHandler) iter.next();
            currentScreen = handler.getFirstVisibleScreen();
        }
        return currentScreen;
    }

    private int getGotoId() {
        return gotoId;
    }

    /**
     * Returns the locale whose UI name matches the option of the command
     */
    Locale getLocaleFromCommand(Command command) {

        String selectedLanguage = command.getOption();
        Iterator localeIter = LanguageManager.getAllLocales();
        while (localeIter.hasNext()) {
            Locale currentLocale = (Locale) localeIter.next();
            // The option is compared case-insensitively with each locale's UI name as rendered in
            // the current locale.
            if (selectedLanguage.equalsIgnoreCase(LanguageManager.getUIName(currentLocale, getCurrentLocale()))) {
                return currentLocale;
            }
        }
        // with only one language, that one is taken
        if (LanguageManager.getSubLocaleCount() == 0) {
            return LanguageManager.getMainLocale();
        }
        return null;
    }

}
