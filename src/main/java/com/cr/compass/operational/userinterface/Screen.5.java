package com.cr.compass.operational.userinterface;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.StringValue;
import com.cr.compass.general.Value;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.userinterface.UIDescriptionConstants;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIFontDescription;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.knowledge.userinterface.UISelectionDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.CaseObjectRelation;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.Source;
import com.cr.compass.operational.casexml.CaseXMLConstants;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class Screen implements TransientWorld, CommandHandler, ScreenCommandConstants, CaseXMLConstants,
        UIDescriptionConstants {
    private ArrayList<ScreenList> subscreens = new ArrayList<ScreenList>();
    Proposal proposal;
    ObjectManager om;
    boolean screenIsVisible;

    CommandHandler parent = null;
    /**
     * Maps each relation description to its temporary case object. The relation lookups walk both
     * its keys and its values.
     */
    protected Hashtable<UIRelationDescription, CaseObject> relationTable = new Hashtable<UIRelationDescription, CaseObject>();

    /**
     * The case object this screen is showing.
     */
    private CaseObject contextObject;
    private Source source;

    // used to market wether the screenvalues have been set with the proposal
    // data or not
    private boolean takeValuesFromProposal;
    /**
     * While this is true and takeValuesFromProposal is set, selected values are read from the
     * proposal instead of the screen values.
     */
    private boolean localConsistency = true;

    private boolean hasPOSSubscreens;

    /**
     * Cached top screen, resolved lazily through the parent.
     */
    AllScreens topScreen = null;

    private String screenID = null;

    /**
     * Gives the object manager of this screen.
     */
    @Override
    public ObjectManager getObjectManager() {
        return this.om;
    }

    /**
     * returns the target of the detail relation starting at the context object,
     * if a temporary object and a question exist for the relation description
     *
     */
    private CaseObject getOptionalRelationTarget(UIRelationDescription rdes) {
        CaseObject optional = null;

        CaseObject tempObject = getTemporaryCaseObject(rdes);
        Question relatedQuestion = getCurrentQuestion(rdes);

        if (tempObject != null && relatedQuestion != null) {
            CaseObjectTypeRelation comparisonRelation = rdes.getDetailRelation(om);

            Iterator relationsOfContextObject = contextObject.getStartingRelations();
            while (relationsOfContextObject.hasNext()) {
                CaseObjectRelation relation = (CaseObjectRelation) relationsOfContextObject.next();
                // The last matching relation of the context object wins. The lookup runs only when
                // both a temporary object and a question exist for the description.
                if (relation.getCaseObjectTypeRelation().equals(comparisonRelation)) {
                    optional = relation.getToCaseObject();
                }
            }
        }
        return optional;
    }

    /**
     * If a relation description has input elements, there could be more than one
     * CO-type supported. This method returns the first screen of the first
     * subscreen whose context object has the given type.
     *
     */
    private Screen getOptionalSubscreen(CaseObjectType cot) {
        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsUI.SCREEN_GETSUBSCREEN, cot);
        }

        Screen requestedScreen = null;

        for (ScreenList referringSubscreen : subscreens) {
            // Only the first subscreen with a matching context type is used; if its first screen
            // is null, null is returned and later subscreens are not tried.
            if (referringSubscreen.getContextObject().getCaseObjectType().equals(cot)
                    && (requestedScreen == null)) {
                requestedScreen = referringSubscreen.onFirstScreen(false);
                break;
            }
        }
        return requestedScreen;
    }

    /**
     * If a relation description has input elements, there could be more than one
     * CO-type supported.
     *
     * @see getOptionalSubscreen
     */
    public Iterator<Screen> getOptionalSubscreens(CaseObjectType cot) {
        ArrayList<Screen> optionalSubscreens = new ArrayList<Screen>();

        for (ScreenList referringSubscreen : subscreens) {
            if (referringSubscreen.getContextObject().getCaseObjectType().equals(cot)
                    && (referringSubscreen.onFirstScreen(false) != null)) {
                optionalSubscreens.add(referringSubscreen.onFirstScreen(false));
            }
        }
        return optionalSubscreens.iterator();
    }

    @Override
    public CommandHandler getParent() {
        return this.parent;
    }

    /**
     * @return a <code>SimpleList<CaseObject></code> which cote maches the the
     *         cote-restrictions on the input
     */
    @Override
    public SimpleList<CaseObject> getPossibleCanBeObjects(UIRelationDescription rdes) {
        return getPossibleCanBeObjects(rdes, true);
    }

    /**
     * @param suppressHandledCOs : defines if already related objects are excluded, true BY default
     * @return a <code>SimpleList<CaseObject></code> which cote maches the the cote-restrictions on the input
     */
    public SimpleList<CaseObject> getPossibleCanBeObjects(UIRelationDescription rdes, boolean suppressHandledCOs) {
        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsUI.SCREEN_GETPOSSIBLE_CAN_BES, rdes);
        }

        CaseObjectTypeRelation comparisonRelation = rdes.getDetailRelation(om);
        CaseObjectType primaryCOT = comparisonRelation.getCaseObjectTypeTo(om);

        // FatalExceptionManager.handle is called when the relation has no target type. If it
        // returns, getAlternativeTypes below is called on null.
        if (primaryCOT == null) {
            FatalExceptionManager.handle(new CompassFatalException(4));
        }

        // getCurrentQuestion must not return null here; otherwise the next line throws.
        Question targetQuestion = getCurrentQuestion(rdes);
        CaseObject contextOfQuestion = targetQuestion.getContextObject();
        SimpleList<CaseObject> alreadyExcludedObjects = new SimpleList<CaseObject>();
        // When suppressHandledCOs is true, objects already related to the context of the question
        // through the detail relation are left out.
        if (suppressHandledCOs) {
            alreadyExcludedObjects = new SimpleList<CaseObject>(
                    contextOfQuestion.getRelatedObjects(comparisonRelation));
        }

        // For the primary cot
        Iterator<CaseObject> coCompliantWithPrimaryCOT = proposal.getCaseObjectTypeInstances(primaryCOT);
        SimpleList<CaseObject> potentialCOTargets = new SimpleList<CaseObject>(coCompliantWithPrimaryCOT);
        // remove the objects that are already related through the requested relation
        potentialCOTargets = excludeElementsAndReturnTheUppermostUnifyingObjects(potentialCOTargets,
                alreadyExcludedObjects);

        // For all alternative types
        Iterator alternativeTypes = primaryCOT.getAlternativeTypes(om);
        while (alternativeTypes.hasNext()) {
            CaseObjectType alternativeCOT = (CaseObjectType) alternativeTypes.next();

            if (alternativeCOT != null) {
                Iterator<CaseObject> coCompliantWithAlternativeCOT = proposal.getCaseObjectTypeInstances(alternativeCOT);
                SimpleList<CaseObject> potentialAlternativeTargets = new SimpleList<CaseObject>(
                        coCompliantWithAlternativeCOT);
                potentialAlternativeTargets = excludeElementsAndReturnTheUppermostUnifyingObjects(
                        potentialAlternativeTargets, alreadyExcludedObjects);
                // Alternative objects that are already among the primary candidates are excluded,
                // so the primary candidates come first and objects are not listed twice. Null
                // alternative types are skipped.
                potentialAlternativeTargets = excludeElementsAndReturnTheUppermostUnifyingObjects(
                        potentialAlternativeTargets, potentialCOTargets);
                potentialCOTargets.addAll(potentialAlternativeTargets);
            }
        }
        return potentialCOTargets;
    }

    /**
     * gives a pointer to the proposal
     */
    @Override
    public Proposal getProposal() {
        return this.proposal;
    }

    /**
     * retrieves the UI-description of a relation whose internal string
     * matches the passed parameter.
     */
    private UIRelationDescription getRelationDescription(String relatedObjInternalString) {
        for (UIRelationDescription uird : relationTable.keySet()) {
            // Descriptions are compared through toInternalString(true); the first key that matches
            // in the hashtable is returned, and the iteration order is not defined.
            if (uird.toInternalString(true).equals(relatedObjInternalString)) {
                return uird;
            }
        }
        return null;
    }

    @Override
    public UIFontDescription getScreenFont() {
        return LanguageManager.getFontDescription(om, getCurrentLocale());
    }

    String getScreenID() {
        return this.screenID;
    }

    private boolean getScreenIsVisible() {
        return this.screenIsVisible;
    }

    /**
     * marks the question of the element as shown
     *
     * @return a list of ScreenValue-objects of each of those
     *         <code>CaseObjects</code>
     */
    @Override
    public SimpleList<ScreenValue> getSelectedScreenValuesAndMarkQuestion(UIElementDescription uied) {
        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsUI.SCREEN_GETSELECTED_SCREENVALUES, uied);
        }
        SimpleList<ScreenValue> sel = null;
        // The question is marked as shown as a side effect. When there is no question, an empty
        // list is returned instead of null.
        Question theQuestion = getQuestion(uied);

        if (theQuestion != null) {
            theQuestion.markQuestionAlreadyShown();
            // Values come from the proposal only when the screen is locally consistent and is
            // still taking values from the proposal; otherwise the values entered on the screen
            // are shown.
            if (localConsistency && takeValuesFromProposal) {
                sel = new SimpleList(theQuestion.getSelectedScreenValuesFromCurrentValue(proposal));
            }
            else { // if the element is not locally consistent
                sel = new SimpleList(theQuestion.getScreenValues());
            }
        }

        if (sel == null) {
            sel = new SimpleList<ScreenValue>();
        }
        return sel;
    }

    @Override
    public Source getSource() {
        return this.source;
    }

    /**
     * Gibt die Hierarchie der Quellen des Parents zurueck, ergaenzt um die
     * Quelle dieses Screens, falls sie nicht schon das letzte Element ist.
     *
     * @return ArrayList der Source-Hierarchie
     */
    @Override
    public ArrayList<Source> getSourceHierarchy() {
        ArrayList<Source> sourceHierarchy = parent.getSourceHierarchy();
        // The parent hierarchy must not be empty, otherwise get(size - 1) throws. The source of
        // this screen is added only when it is not already the last entry, which prevents
        // duplicate consecutive entries.
        if (!(sourceHierarchy.get(sourceHierarchy.size() - 1)).equals(this.source)) {
            sourceHierarchy.add(this.source);
        }
        return sourceHierarchy;
    }

    /**
     * calculates if a subscreen of this screen contians the context objects
     *
     * @param identification the string created from the current display string
     *                       and the XML-id of the context Object (
     *                       <code>toString()_xmlId</code> )
     * @return an intialized subscreens that contains the context object
     */
    private Screen getSubscreen(String identification, boolean fromRightToLeft) {
        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsUI.SCREEN_GETSUBSCREEN, new LogText(identification));
        }
        Screen theReturnedSubscreen = null;

        if (identification == null) {
            return null;
        }

        // The POS trigger screens are searched before the plain subscreens.
        if (hasPOSSubscreens()) {
            for (POSTrigger currentTrigger : getAllPOSTriggers()) {
                if (theReturnedSubscreen == null) {
                    Screen upperTriggerScreen = currentTrigger.getFirstVisibleScreen();

                    if (upperTriggerScreen != null) {
                        if ((upperTriggerScreen.getContextObject().getDisplayString(proposal) + "_"
                                + upperTriggerScreen.getContextObject().getXmlID()).equalsIgnoreCase(identification)) {
                            theReturnedSubscreen = upperTriggerScreen;
                        }

                        // the first visible screen does not match
                        if (theReturnedSubscreen == null) {
                            Screen lowerTriggerScreen = currentTrigger.onNextScreen(false, fromRightToLeft);

                            // The walk through the trigger's screens by onNextScreen continues
                            // until a key matches or null is returned; it advances the trigger's
                            // current position.
                            while ((lowerTriggerScreen != null) && (theReturnedSubscreen == null)) {
                                if ((lowerTriggerScreen.getContextObject().getDisplayString(proposal) + "_"
                                        + lowerTriggerScreen.getContextObject().getXmlID())
                                        .equalsIgnoreCase(identification)) {
                                    theReturnedSubscreen = lowerTriggerScreen;
                                }
                                else {
                                    lowerTriggerScreen = currentTrigger.onNextScreen(false, fromRightToLeft);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (theReturnedSubscreen == null) {
            int POScounter = 0;

            for (ScreenList referringSubscreen : subscreens) {
                if ((referringSubscreen.getContextObject().getDisplayString(proposal) + "_"
                        + referringSubscreen.getContextObject().getXmlID())
                        .equalsIgnoreCase(identification)) {
                    // Matching is case-insensitive on the "displayString_xmlId" key. The first
                    // matching subscreen returns its first screen directly; POScounter is counted
                    // but not read.
                    return referringSubscreen.onFirstScreen(fromRightToLeft);
                }
                POScounter++;
            }
        }

        return theReturnedSubscreen;
    }

    /**
     * used to retrieve an objct from the relationTable of this screen.
     */
    CaseObject getTemporaryCaseObject(UIRelationDescription rdes) {
        return relationTable.get(rdes);
    }

    @Override
    public AllScreens getTopScreen() {
        if (topScreen == null) {
            // The top screen is resolved through the parent the first time and cached. This needs
            // a non-null parent on that first call.
            AllScreens theTopScreen = getParent().getTopScreen();
            topScreen = theTopScreen;
        }
        return topScreen;
    }

    /**
     * gets the CaseObject of the requested type that uniquely identifies this
     * case object.
     *
     */
    @Override
    public CaseObject getUpperCaseObject(CaseObjectType cot) {
        CaseObject returnedCO = null;

        if (cot.equals(this.contextObject.getCaseObjectType())) {
            returnedCO = this.contextObject;
        }
        else {
            boolean returnedCOHasBeenFound = false;
            Iterator identifyingCOs = this.contextObject.getIdentifiedBy();

            while (identifyingCOs.hasNext() && !returnedCOHasBeenFound) {
                CaseObject identifyingCO = (CaseObject) identifyingCOs.next();
                if (cot.equals(identifyingCO.getCaseObjectType())) {
                    // When an identifying object has the requested type, the context object of
                    // this screen is returned, not the identifying object.
                    returnedCO = this.contextObject;
                    returnedCOHasBeenFound = true;
                }
            }

            if (!returnedCOHasBeenFound) {
                // If no identifying object matches the type, the lookup goes on through the
                // parent. The root screen must have a non-null parent or be the object that
                // answers the lookup.
                returnedCO = parent.getUpperCaseObject(cot);
            }
        }
        return returnedCO;
    }

    /**
     * Spezial-Variante von {@link Screen#getVisibleRelationQuestion(CaseObject, CaseObjectTypeRelation, boolean)},
     * die bei fehlender Sichtbarkeit <b>nur</b> die PosTrigger prueft.
     *
     * @param theContextObject           das Context Objekt der gesuchten Relation
     * @param theCaseObjectTypeRelation  die gesuchte Relation
     * @param checkOnlyAlreadyShownItems unterfuellt ob noch nicht angezeigte Items eingeblendet werden sollen
     * @return eine gefundene Question oder null
     * @see Screen#getVisibleRelationQuestion(CaseObject, CaseObjectTypeRelation, boolean)
     */
    private Question getVisiblePosRelation(CaseObject theContextObject, CaseObjectTypeRelation theCaseObjectTypeRelation, boolean checkOnlyAlreadyShownItems) {
        Question returnQuestion = null;

        // Alle Screens des POS-Moduls fragen, welches die Relation anzeigen will
        for (POSTrigger posTrigger : getAllPOSTriggers()) {
            if (returnQuestion != null) {
                break;
            }

            returnQuestion = posTrigger.getVisibleRelationQuestion(
                    theContextObject, theCaseObjectTypeRelation, checkOnlyAlreadyShownItems);
        }

        return returnQuestion;
    }

    /**
     * Spezial-Variante von {@link Screen#getVisibleQuestion(CaseObject, CaseAttributeType, boolean, boolean)},
     * die bei fehlender Sichtbarkeit <b>nur</b> die PosTrigger prueft.
     *
     * @param theContextObject           das Context Objekt des gesuchten Attributs
     * @param theCaseAttribute           das gesuchte Attribut
     * @param checkOnlyAlreadyShownItems unterfuellt ob noch nicht angezeigte Items eingeblendet werden sollen
     * @param alsoCheckRelatedObjects    unterfuellt ob bei dieser Suche auch die dependentScreens dazugenommen werden sollen
     * @return eine gefundene Question oder null
     * @see Screen#getVisibleQuestion(CaseObject, CaseAttributeType, boolean, boolean)
     */
    private Question getVisiblePosQuestion(CaseObject theContextObject, CaseAttributeType theCaseAttribute, boolean checkOnlyAlreadyShownItems, boolean alsoCheckRelatedObjects) {
        Question returnQuestion = null;

        // Alle Screens des POS-Moduls fragen, welches das Attribut anzeigen will
        for (POSTrigger posTrigger : getAllPOSTriggers()) {
            if (returnQuestion != null) {
                break;
            }

            returnQuestion = posTrigger.getVisibleQuestion(theContextObject, theCaseAttribute, checkOnlyAlreadyShownItems, alsoCheckRelatedObjects);
        }

        return returnQuestion;
    }

    /**
     * Returns a Question that is displayed on the Screen.
     *
     * A Question might be displayed if its context object and the requested
     * CaseAttributeType is does not have a section that blocks this display
     * or a subscreen that contains this screen will display this question.
     *
     * @param conditiontestedCO          the CaseObject for which the Question is to be retrieved
     * @param conditionTestedCT          the CATY Type for which the Question is to be retrieved
     * @param checkOnlyAlreadyShownItems defines if only the shown items should be checked
     * @param alsoCheckRelatedObjects    unterfuellt ob bei dieser Suche auch die dependentScreens dazugenommen werden sollen
     * @return das gefundene visible Question
     */
    Question getVisibleQuestion(CaseObject conditiontestedCO, CaseAttributeType conditionTestedCT,
                                boolean checkOnlyAlreadyShownItems, boolean alsoCheckRelatedObjects) {
        Question returnQuestion = null;

        if (getConditionResult()) {
            // The AssessmentCondition has to be fulfilled
            // or must not be checked

            boolean alreadyShown = getAlreadyShown();

            if (alreadyShown || !checkOnlyAlreadyShownItems) {
                // this screen shows contains a question
                // either the question is already shown
                // or we check regardless if the question is already shown

                CaseObject returnable = contextObject.getUppermostIdentifyingObjectThatHasThisAttribute(om,
                        conditionTestedCT, this.getCurrentSourceType());

                // No meaning in continue through this if
                if (returnable == conditiontestedCO) {
                    // The question that would pop up here would be related
                    // to the CO that would e.g. be found by this CA in
                    // a former assessment

                    returnQuestion = getCurrentQuestion(conditiontestedCO, conditionTestedCT);

                    // todo is this if really necessary?
                    if (checkOnlyAlreadyShownItems) {
                        // We have to check if the question is already shown
                        if (returnQuestion != null) {
                            if (!returnQuestion.isQuestionAlreadyShown()) {
                                returnQuestion = null;
                            }
                        }
                    }
                }

                // BUG if this screen is related to more than one screen
                // then the wrong retrieve question is found by this code,
                // especially because here the firstly found relation is taken.
                if (returnQuestion == null) {
                    // So the Screen will retrieve the first question
                    // that has the requested CaseAttribute as its context

                    Enumeration dependentScreens = relationTable.elements();
                    while ((returnQuestion == null) && (dependentScreens.hasMoreElements())) {
                        CaseObject coRelatedWithScreen = (CaseObject) dependentScreens.nextElement();
                        Question dependentQuestion = null;

                        if (conditiontestedCO == coRelatedWithScreen) {
                            returnQuestion = getCurrentQuestion(conditiontestedCO, conditionTestedCT);
                            // todo is this if really necessary?
                            if (checkOnlyAlreadyShownItems) {
                                // We have to check if the question is already shown
                                if (returnQuestion != null) {
                                    if (!returnQuestion.isQuestionAlreadyShown()) {
                                        // return nothing
                                        returnQuestion = null;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Hier werden die einzustreuenden Screens des POS-Moduls gefragt
            if (returnQuestion == null &&
                    this.hasPOSSubscreens) {
                returnQuestion = getVisiblePosQuestion(conditiontestedCO, conditionTestedCT, checkOnlyAlreadyShownItems, alsoCheckRelatedObjects);
            }

            // The question has not been found yet
            if (returnQuestion == null) {
                // Nun werden alle Subscreens gefragt, ob sie das Attribut anbieten

                Iterator dependentScreens = subscreens.iterator();
                while ((dependentScreens.hasNext()) && (returnQuestion == null)) {
                    ScreenList coreScreenForRelatedCO = (ScreenList) dependentScreens.next();

                    returnQuestion = coreScreenForRelatedCO.getVisibleQuestion(
                            conditiontestedCO, conditionTestedCT, checkOnlyAlreadyShownItems, alsoCheckRelatedObjects);
                }
            }
        }
        return returnQuestion;
    }

    /**
     * Method to know, if a Question /relation is displayed on the Screen it is.
     *
     * @param conditiontestedCO          the CaseObject for which the Question is to be retrieved
     * @param conditionTestedCOTR        die COTR die gecheckt werden soll
     * @param checkOnlyAlreadyShownItems defines if only the shown items should be checked
     * @return das gefundene visible Question
     * @see #getVisibleRelationQuestionPosSensitive getVisibleRelationQuestionPosSensitive
     * @todo This method is quite complex and almost the same as getVisibleQuestion,
     * which has to be maintained
     */
    Question getVisibleRelationQuestion(CaseObject conditiontestedCO, CaseObjectTypeRelation conditionTestedCOTR,
                                        boolean checkOnlyAlreadyShownItems) {
        Question returnQuestion = null;

        if (getConditionResult()) {
            // The AssessmentCondition has to be fulfilled
            // or must not be checked

            boolean alreadyShown = getAlreadyShown();

            if (alreadyShown || !checkOnlyAlreadyShownItems) {
                // this screen shows contains a question
                // either the question is already shown
                // or we check regardless if the question is already shown

                // No meaning in continue through this if
                if (contextObject == conditiontestedCO) {
                    // The question that would pop up here would be related
                    // to the CO that would e.g. be found by this CA in
                    // a former assessment

                    returnQuestion = getCurrentRelation(conditiontestedCO, conditionTestedCOTR);

                    // todo is this if really necessary?
                    if (checkOnlyAlreadyShownItems) {
                        // We have to check if the question is already shown
                        if (returnQuestion != null) {
                            if (!returnQuestion.isQuestionAlreadyShown()) {
                                returnQuestion = null;
                            }
                        }
                    }
                }

                // BUG if this screen is related to more than one screen
                // then the wrong retrieve question is found by this code,
                // especially because here the firstly found relation is taken.
                if (returnQuestion == null) {
                    // So the Screen will retrieve the first question
                    // that has the requested relation as its context

                    Enumeration dependentScreens = relationTable.elements();
                    while ((returnQuestion == null) && (dependentScreens.hasMoreElements())) {
                        CaseObject coRelatedWithScreen = (CaseObject) dependentScreens.nextElement();
                        Question dependentQuestion = null;

                        // The values of relationTable are compared by reference. The loop stops at
                        // the first match, and Hashtable enumeration order is not defined.
                        if (conditiontestedCO == coRelatedWithScreen) {
                            returnQuestion = getCurrentRelation(conditiontestedCO, conditionTestedCOTR);
                            // todo is this if really necessary?
                            if (checkOnlyAlreadyShownItems) {
                                // We have to check if the question is already shown
                                if (returnQuestion != null) {
                                    if (!returnQuestion.isQuestionAlreadyShown()) {
                                        // return nothing
                                        returnQuestion = null;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Hier werden die einzustreuenden Screens des POS-Moduls gefragt
            if (returnQuestion == null &&
                    this.hasPOSSubscreens) {
                returnQuestion = getVisiblePosRelation(conditiontestedCO, conditionTestedCOTR, checkOnlyAlreadyShownItems);
            }

            // The question has not been found yet
            if (returnQuestion == null) {
                // Nun werden alle Subscreens gefragt, ob sie die Relation anbieten

                Iterator dependentScreens = subscreens.iterator();
                while ((dependentScreens.hasNext()) && (returnQuestion == null)) {
                    ScreenList coreScreenForRelatedCO = (ScreenList) dependentScreens.next();

                    returnQuestion = coreScreenForRelatedCO.getVisibleRelationQuestion(
                            conditiontestedCO, conditionTestedCOTR, checkOnlyAlreadyShownItems);
                }
            }
        }

        return returnQuestion;
    }

    /**
     * Works like the method getVisibleRelationQuestion,
     * but tests false if the found question has another
     * context object than the requested one.
     *
     * @param conditiontestedCO          the CaseObject for which the Question is to be retrieved
     * @param conditionTestedCOTR        die COTR die gecheckt werden soll
     * @param checkOnlyAlreadyShownItems defines if only the shown items should be checked
     * @return das gefundene visible Question
     * @see #getVisibleRelationQuestion getVisibleRelationQuestion
     */
    Question getVisibleRelationQuestionPosSensitive(CaseObject conditiontestedCO, CaseObjectTypeRelation conditionTestedCOTR, boolean checkOnlyAlreadyShownItems) {
        Question returnQuestion = null;

        if (getConditionResult()) {
            returnQuestion = getCurrentRelation(conditiontestedCO, conditionTestedCOTR);
            if (returnQuestion != null) {
                // A question is dropped when its context object is not exactly the requested
                // object, compared by reference.
                if (returnQuestion.getContextObject() != conditiontestedCO) {
                    returnQuestion = null;
                }
            }

            // todo is this if really necessary?
            if (checkOnlyAlreadyShownItems) {
                // We have to check if the question is already shown
                if (returnQuestion != null) {
                    if (!returnQuestion.isQuestionAlreadyShown()) {
                        // return nothing
                        returnQuestion = null;
                    }
                }
            }

            // Hier werden die einzustreuenden Screens des POS-Moduls gefragt
            if (returnQuestion == null &&
                    this.hasPOSSubscreens) {
                returnQuestion = getVisiblePosRelation(conditiontestedCO, conditionTestedCOTR, checkOnlyAlreadyShownItems);
            }

            // Wenn nicht gefunden, fragen
            if (returnQuestion == null) {
                Iterator dependentScreens = subscreens.iterator();

                while ((dependentScreens.hasNext()) && (returnQuestion == null)) {
                    ScreenList coreScreenForRelatedCO = (ScreenList) dependentScreens.next();
                    returnQuestion = coreScreenForRelatedCO.getVisibleRelationQuestion(
                            conditiontestedCO, conditionTestedCOTR, checkOnlyAlreadyShownItems);
                }
            }
        }
        return returnQuestion;
    }

    /**
     * Works like the method getVisibleQuestion,
     * but tests false if the uppermost identifying object of the found
     * question's context object is not the requested one.
     *
     * @param conditiontestedCO          the CaseObject for which the Question is to be retrieved
     * @param conditionTestedCT          the CATY Type for which the Question is to be retrieved
     * @param checkOnlyAlreadyShownItems defines if only the shown items should be checked
     * @param alsoCheckRelatedObjects    unterfuellt ob bei dieser Suche auch die dependentScreens dazugenommen werden sollen
     * @return das gefundene visible Question
     * @see #getVisibleQuestion getVisibleQuestion
     */
    Question getVisibleQuestionPosSensitive(CaseObject conditiontestedCO, CaseAttributeType conditionTestedCT, boolean checkOnlyAlreadyShownItems, boolean alsoCheckRelatedObjects) {
        Question returnQuestion = null;

        if (getConditionResult()) {
            returnQuestion = getCurrentQuestion(conditiontestedCO, conditionTestedCT);
            // the returned Question is not the right one because it is
            // realted to another CaseObject except the one in the parameter
            // so NULL will be returned
            if (returnQuestion != null) {
                // A question counts only when its context object resolves to the requested object
                // as the uppermost identifying object for the attribute.
                CaseObject returnable = returnQuestion.getContextObject().getUppermostIdentifyingObjectThatHasThisAttribute(om,
                        conditionTestedCT, this.getCurrentSourceType());
                if (returnable != conditiontestedCO) {
                    returnQuestion = null;
                }
            }

            // todo is this if really necessary?
            if (checkOnlyAlreadyShownItems) {
                // We have to check if the question is already shown
                if (returnQuestion != null) {
                    if (!returnQuestion.isQuestionAlreadyShown()) {
                        // return nothing
                        returnQuestion = null;
                    }
                }
            }

            // Hier werden die einzustreuenden Screens des POS-Moduls gefragt
            if (returnQuestion == null &&
                    this.hasPOSSubscreens) {
                returnQuestion = getVisiblePosQuestion(conditiontestedCO, conditionTestedCT, checkOnlyAlreadyShownItems, alsoCheckRelatedObjects);
            }

            // Wenn nicht gefunden, fragen
            if (returnQuestion == null) {
                Iterator dependentScreens = subscreens.iterator();

                while ((dependentScreens.hasNext()) && (returnQuestion == null)) {
                    ScreenList coreScreenForRelatedCO = (ScreenList) dependentScreens.next();
                    returnQuestion = coreScreenForRelatedCO.getVisibleQuestion(
                            conditiontestedCO, conditionTestedCT, checkOnlyAlreadyShownItems, alsoCheckRelatedObjects);
                }
            }
        }
        return returnQuestion;
    }

    /**
     * when an optional relation describes has a related question this method is
     * called
     *
     * @return true if an already existing object matched by display string or id
     */
    private boolean handleAddOfOptionalRelationElement(UIRelationDescription rdes) {
        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsUI.SCREEN_ADD_OPTIONAL);
        }

        // This local variable hides the contextObject field. Relations are resolved from the
        // context object of the question, not from the context object of the screen.
        CaseObject contextObject = getCurrentQuestion(rdes).getContextObject();

        CaseObject objToBeRelated = getTemporaryCaseObject(rdes);

        CaseObjectTypeRelation relationBetweenCOs = rdes.getDetailRelation(om);

        SimpleList<CaseObject> relatedObjects = getPossibleCanBeObjects(rdes);
        boolean existingObjectHasBeenFound = false;

        CaseObject identifiedCO = null;
        CaseObject identifiedCOById = null;

        // size() is never negative, so this block always runs, even when the list is empty.
        if (relatedObjects.size() >= 0) {

            String requeteDescStringOfRelatedCO = getCurrentQuestionOfId(objToBeRelated).getScreenValue().getStrValue();

            Value rawrequestedCOTRIdValue = objToBeRelated.getIdValue();
            String requeteIdOfRelatedCO = null;
            if (rawrequestedCOTRIdValue instanceof StringValue) {
                requeteIdOfRelatedCO = ((StringValue) rawrequestedCOTRIdValue).getValue();
            }

            /* Loop for finding related Objects that match the description
             * string from screen or id
             */
            for (CaseObject currentRelatedObject : relatedObjects) {
                // The temporary object itself is skipped, so it can never match itself.
                if (objToBeRelated != currentRelatedObject) {
                    String descStringOfRelatedCO = currentRelatedObject.getDisplayString(proposal);

                    if (descStringOfRelatedCO != null) {
                        if (descStringOfRelatedCO.equalsIgnoreCase(requeteDescStringOfRelatedCO)) {
                            identifiedCO = currentRelatedObject;
                        }
                    }

                    Value idStandardizedValue = currentRelatedObject.getIdValue();
                    String idOfRelatedCO = null;

                    if (idStandardizedValue instanceof StringValue) {
                        idOfRelatedCO = ((StringValue) idStandardizedValue).getValue();
                    }

                    if ((idOfRelatedCO != null) && (requeteIdOfRelatedCO != null)) {
                        if (idOfRelatedCO.equalsIgnoreCase(requeteIdOfRelatedCO)) {
                            identifiedCOById = currentRelatedObject;
                        }
                    }
                }
            }
        }

        // a match by display string is preferred to a match by id
        CaseObject objToRelateTo = identifiedCO;
        if (objToRelateTo == null) {
            objToRelateTo = identifiedCOById;
        }

        if (objToRelateTo != null) {
            // When the matched object has a different type from the temporary object, a new object
            // of the temporary object's type is created and identified from the match.
            if (!objToBeRelated.getCaseObjectType().equals(objToRelateTo.getCaseObjectType())) {
                objToRelateTo = objToRelateTo.createAndIdentify(proposal, objToBeRelated.getCaseObjectType(), getSource());
            }

            // objects of case object type 24 get no information copied
            if (objToRelateTo.getCaseObjectType().getIdInt() != 24) {
                POSHelper.copyInformationOfCos(proposal, getSource(), objToBeRelated, objToRelateTo, true);
            }
            existingObjectHasBeenFound = true;
        }
        // if there is no related object matching the requested description or id
        else {
            objToRelateTo = CaseObject.createAndSetType(proposal,
                    objToBeRelated.getCaseObjectType(), getSource(), getCurrentLocale(), false);

            POSHelper.copyInformationOfCos(proposal, getSource(), objToBeRelated, objToRelateTo);

            // A newly created object gets the next free xml id and its required attributes only
            // after the information has been copied over.
            objToRelateTo.setToNextFreeXmlID(proposal);
            objToRelateTo.createRequiredAttributes(proposal, source);
        }

        // The relation is attached to the uppermost identifying object that has this relation, not
        // necessarily to the context object of the question.
        CaseObject searchCOLevel = contextObject.getUppermostIdentifyingObjectThatHasThisRelation(om, relationBetweenCOs);

        POSHelper.createRelation(getTopScreen(), proposal, relationBetweenCOs,
                searchCOLevel, objToRelateTo, getEvaluationContext());

        return existingObjectHasBeenFound;
    }

    /**
     * Turns the temporary object of a relation description into a real case object, adds it to the
     * selection lists when requested, and records the new relation for the store phase.
     */
    private void handleAddOfStandardRelationElement(UIRelationDescription rdes, boolean addNewQuestion) {

        // A new object is created only if the input group of the relation is consistent; otherwise
        // the method does nothing.
        if (checkConsistencyOfInputElementsOfRelationDescription(rdes.getInputGroup(om), true)) {
            // Now its ok to proceed
            CaseObject temporaryCO = getTemporaryCaseObject(rdes);
            CaseObject newCO = CaseObject.createAndSetType(proposal, temporaryCO.getCaseObjectType(),
                    getSource(),
                    getCurrentLocale(),
                    false);

            POSHelper.moveAttributesFromTempCOtoRealCO(proposal, getSource(), temporaryCO, newCO);

            // Add an entry for the new object to the selection lists of the additional list group
            if (addNewQuestion && rdes.isVisible() &&
                    (rdes.getAdditionalListGroup(om) != null) &&
                    (rdes.getDisplayOfRelatedQuestion() == 1)) {
                Iterator det = rdes.getAdditionalListGroup(om).getElementDescriptions(om);

                Question tempQ = null;
                while (det.hasNext()) {
                    UIElementDescription element = (UIElementDescription) (det.next());

                    if (element instanceof UISelectionDescription) {
                        Question q = getCurrentQuestion(element);
                        if (q != null) {
                            // Appending at index getNrScreenValues() puts the new entry after the
                            // existing ones.
                            int index = q.getNrScreenValues();
                            String strRepres = newCO.getDisplayString(proposal);

                            // The id has the form "displayString_xmlId", the same key that
                            // getSubscreen and fileAlternativeRelation compare against. A display
                            // string of "Car" with xml id 7 gives "Car_7". The null check below
                            // only guards strRepres, because the concatenation never yields null.
                            String idRepres = strRepres + "_" + newCO.getXmlID();
                            if ((strRepres != null) && (idRepres != null)) {
                                q.setScreenValue(index, strRepres, idRepres, null);
                            }
                        }
                    }
                }
            }

            // The new related objects has to be stored for the store-phase
            addNewRelation(rdes, temporaryCO, newCO);

            if (JLog.isTraceInfo()) {
                JLog.info(LogTextConstantsUI.SCREEN_ADD_SUBSCREEN, newCO);
            }
        }
    }

    /**
     * Stores the values of this screen without consistency check, reassesses
     * the proposal and recalculates the situation of the top screen.
     */
    private void fileScreenValuesNoCheck() {
        // Values are stored first so that the assessment and the new situation of the top screen
        // are computed from the stored values.
        storeValues(true, false);
        proposal.assessAfterLocalSave();
        getTopScreen().calculateNewSituation(true);

    }

    /**
     * In read only mode nothing is filed.
     */
    private void fileAlternativeRelations() {
        if (!this.isReadOnlyMode()) {
            // store the alternative relations of all relation descriptions
            // that display a related question
            proposal.setImplicitUnrelating(true);

            for (UIRelationDescription relationDescription : relationTable.keySet()) {
                if (relationDescription.getDisplayOfRelatedQuestion() == 1) {
                    fileAlternativeRelation(relationDescription);
                }
            }

            proposal.setImplicitUnrelating(false);
        }
    }

    /**
     * Brings the relations of one relation description in line with the selection list of its
     * additional list group; only relations that are visible, have such a group and show the
     * related question are handled.
     */
    private void fileAlternativeRelation(UIRelationDescription relDescr) {
        if ((relDescr.isVisible()) && (relDescr.getAdditionalListGroup(om) != null) &&
                (relDescr.getDisplayOfRelatedQuestion() == 1)) {

            String internalStringOfCurrentlyWorkedOnRelation = relDescr.toInternalString(true);
            // The values of the CATY 900 elements of this relation are stored first, so the
            // related objects read below reflect the current input.
            storeValuesOfCATY900Only(internalStringOfCurrentlyWorkedOnRelation);

            Iterator det = relDescr.getAdditionalListGroup(om).getElementDescriptions(om);
            Question q = null;

            while (det.hasNext()) {
                UIElementDescription element = (UIElementDescription) (det.next());

                if (element instanceof UISelectionDescription) {
                    q = getCurrentQuestion(element);
                }
            }

            CaseObjectTypeRelation detailRelation = relDescr.getDetailRelation(om);
            CaseObject contextObjectOfQuestion = getQuestion(relDescr).getContextObject();
            Iterator alternativeObjects = contextObjectOfQuestion.getRelatedObjects(detailRelation.isFilterOf(om));
            Iterator relatedObjects = contextObjectOfQuestion.getRelatedObjects(detailRelation);

            // q is the last selection element found in the additional list group; if the group
            // holds no selection description, q stays null and this call throws.
            Iterator screenValues = q.getScreenValues();

            ArrayList realObjects = new ArrayList();
            ArrayList choosedObjects = new ArrayList();

            while (relatedObjects.hasNext()) {
                Object currentObject = relatedObjects.next();
                realObjects.add(currentObject);
            }

            // Duplicate screen value ids are collapsed so that each identifier is kept once; the
            // ids have the same "displayString_xmlId" form that is built for the alternative
            // objects below.
            while (screenValues.hasNext()) {
                String strIdentifier = ((ScreenValue) ((screenValues.next()))).strId;

                if (!choosedObjects.contains(strIdentifier)) {
                    choosedObjects.add(strIdentifier);
                }
            }

            while (alternativeObjects.hasNext()) {
                CaseObject currentObject = (CaseObject) alternativeObjects.next();
                String strRepres = currentObject.getDisplayString(proposal);

                String idRepres = strRepres + "_" + currentObject.getXmlID();

                // Reconciles the list with the model for every alternative object: an object that
                // is related but no longer in the list is unrelated, and an object that is in the
                // list but not yet related is related.
                if (realObjects.contains(currentObject)) {
                    if (!choosedObjects.contains(idRepres)) {
                        // objects added by a POS request are kept if their module
                        // filters exactly this relation
                        if (currentObject.getAddedByPOSRequest() != null) {
                            // An object added by a POS request is unrelated when its recorded
                            // relation differs from this detail relation, or when no recorded
                            // relation exists and its starting module does not filter exactly this
                            // relation; otherwise it stays related even though it is not chosen.
                            POSModule currentModule = currentObject.getAddedByPOSRequest().getStartingModule();
                            CaseObjectTypeRelation termChangefilteredRelation = null;
                            if (currentModule != null) {
                                termChangefilteredRelation = currentModule.getTermChangeFilteredRelation(om);
                            }
                            if ((currentObject.getAddedByPOSRequestCOTR() != null)
                                    && (currentObject.getAddedByPOSRequestCOTR() != detailRelation)) {
                                onRemoveOrUnrelate(idRepres, internalStringOfCurrentlyWorkedOnRelation, false);
                            }
                            else {
                                if ((termChangefilteredRelation == null) || (termChangefilteredRelation != detailRelation)) {
                                    onRemoveOrUnrelate(idRepres, internalStringOfCurrentlyWorkedOnRelation, false);
                                }
                            }
                        }
                        else {
                            onRemoveOrUnrelate(idRepres, internalStringOfCurrentlyWorkedOnRelation, false);
                        }
                    }
                }
                else {
                    if (choosedObjects.contains(idRepres)) {
                        onRelate(idRepres, internalStringOfCurrentlyWorkedOnRelation, false);
                    }
                }
            }
        }
    }
}
