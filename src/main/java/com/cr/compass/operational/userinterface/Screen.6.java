package com.cr.compass.operational.userinterface;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.DataType;
import com.cr.compass.general.StringType;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.userinterface.UIDescriptionConstants;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.knowledge.userinterface.UITextInputDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.CaseObjectRelation;
import com.cr.compass.operational.POSRequest;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.casexml.CaseXMLConstants;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * represents one screen of a hierarchy of local screens.
 * <ul>
 * <li>the subscreens of a screen are kept as ScreenList objects</li>
 * <li>the relation table associates the relation descriptions of this screen with their case objects</li>
 * </ul>
 */
public class Screen
	implements TransientWorld, CommandHandler, ScreenCommandConstants, CaseXMLConstants, UIDescriptionConstants {
		
		// **********************************************************************************************************
	    // navigation - stuff 
		// **********************************************************************************************************
	
    /**
     * the current screen description that this object was created for
     */
    UIScreenDescription screenDescription;

    /**
     * the ScreenList objects holding the subscreens of this screen
     */
    private ArrayList<ScreenList> subscreens = new ArrayList<ScreenList>();

    /**
     * relationTable that keeps the relation - case object relationships
     */
    protected Hashtable<UIRelationDescription, CaseObject> relationTable = new Hashtable<UIRelationDescription, CaseObject>();

    /**
     * the parent command handler of this screen
     */
    CommandHandler parent = null;

    /**
     * the topScreen containing this local screen
     */
    AllScreens topScreen = null;

    /**
     * the Proposal to which this screen belongs to
     */
    Proposal proposal;

    private ArrayList<POSTrigger> posTriggerArray = null;

    private SearchRequestHandler searchRequests = null;

    /**
     * a stored flag value mentioning that the screen only allows extending the case;
     * set for this screen and all its sub-screens after a save
     */
    private boolean extendOnlyMode;

    /**
     * a stored flag value mentioning that this screen was already shown
     */
    private boolean screenWasAlreadyShown = false;

    /**
     * flag mentioning that we want to ignore accumulated warnings
     */
    private boolean ignoreWarnings = false;

    /**
     * flag mentioning that only warnings are handled for this screen
     */
    private boolean warningsOnly = false;



    /**
     * show if this screen features some subscreens
     */
    private boolean hasPOSSubscreens;

    /**
     * used by the POS functionality and the AllScreens object to remember which ScreenList represents
     * with it's call back the currently active screen hierarchy
     */
    private int activeScreenListIndex;

    /**
     * used by the POS functionality and the AllScreens object to remember which POSTrigger represents
     * with it's call back to the currently active screen hierarchy
     */
    private int lastActivePOSTriggerID;

    /**
     * used by the POS functionality and the AllScreens object to remember which relation question
     * (with POSTrigger) represents
     * with it's call back to the currently active screen hierarchy
     */
    private int lastActivePOSSubscreenID;

    /**
     * used by the POS functionality and the AllScreens object to remember which POS question
     * (with POSTrigger) represents
     * with it's call back to the currently active screen hierarchy
     */
    private int lastActivePOSQuestionID;
    
    
    // **********************************************************************************************************
    // transactionality / validity - stuff 
    // **********************************************************************************************************

    /**
     * state flag mentioning that this screen is consistent
     */
    private boolean consistent;
    
    // **********************************************************************************************************
    // misc
    // **********************************************************************************************************

    /**
     * the context case object the UI elements belonging to this screen
     */
    private CaseObject contextObject;

    /**
     * the object manager for the screen
     */
    ObjectManager om;

    // **********************************************************************************************************
    // local screen - stuff 
    // **********************************************************************************************************

	  
    /**
     * handles a command issued to this screen and forwards it to the parent if it is not handled here
     */
    @Override
    public Command handleCommand(Command aCommand) {

        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsUI.SCREEN_START_HANDLE_COMMAND, screenDescription, aCommand, 1);
        }

        // decide which command has to be performed

        int cmd = aCommand.getCommand();
        String str = aCommand.getOption();
        String referringRelation = aCommand.getReference();
        getTopScreen().setLastCommand(aCommand);

        // execute the handling
        switch (cmd) {

        case 3: // previous screen
            if (onPreviousScreen() != null) {
                aCommand.setCommandHandled();
            }
            break;

        case 2: // next screen
            fileAlternativeRelations();

            // When a subscreen other than the active one receives the command, it only tries its
            // own step; on failure the command bubbles up to the parent without filing values.
            if (getTopScreen().getActiveScreen() != this) {
                // this is not the active screen: just try the step here
                int previousPOSSubscreenID = lastActivePOSSubscreenID;
                if (onNextScreen() != null) {
                    aCommand.setCommandHandled();
                    if (JLog.isTraceInfo()) {
                        JLog.info(
                            LogTextConstantsUI.SCREEN_END_HANDLE_COMMAND,
                            screenDescription,
                            aCommand,
                            -1);
                    }
                    return aCommand;
                }
                if (JLog.isTraceInfo()) {
                    JLog.info(
                        LogTextConstantsUI.SCREEN_END_HANDLE_COMMAND,
                        screenDescription,
                        aCommand,
                        -1);
                }
                // restore the POS subscreen position if it was reset by the failed step
                if (screenDescription.isShowPOSSubScreens() && lastActivePOSSubscreenID == -1) {
                    lastActivePOSSubscreenID = previousPOSSubscreenID;
                }
                return getParent().handleCommand(aCommand);
            }

            // Filing runs twice in a row, so any value that depends on one filed in the same pass
            // is read back with the updated case data.
            fileScreenValues(true);
            // Only the second call's result is used; the first filing runs for its side effects on
            // the question state before the result is taken.
            Command newCommand = fileScreenValues(true);

            // The step continues when filing handled the command or the proposal forces
            // navigation; otherwise the unhandled result of filing is returned as it is.
            if ((newCommand.isCommandHandled()
                    || proposal.isForceNavigation()) == true) {
                // we have to find out which screen is active now
                Screen newScreen = getTopScreen().getActiveScreen();

                // If a POS cancellation was reset here, the whole situation has been recalculated,
                // so the command is handed to whichever screen is active afterwards instead of
                // continuing the step on a stale screen.
                if (newScreen.handlePOSScreenResetCancel()) {
                    aCommand = getTopScreen().getActiveScreen().handleCommand(aCommand);

                    break;
                }
                
                // Adding objects can change the active screen, so it is fetched again before the
                // next step is proposed.
                if (newScreen.handleNextScreenAddStuff()) {
                    // something was added; issue the command towards the now active screen
                    newScreen = getTopScreen().getActiveScreen();
                }
                // now propose the step to the new active screen
                // and if this one accepts, then go
                if (newScreen.onNextScreen() != null) {
                    // next step was successful; just mark command as done
                    aCommand.setCommandHandled();
                    if (JLog.isTraceInfo()) {
                        JLog.info(
                            LogTextConstantsUI.SCREEN_END_HANDLE_COMMAND,
                            screenDescription,
                            aCommand,
                            -1);
                    }

                    return aCommand;
                } else {
                    // handling by the active screen failed;
                    // so pass the command to its parent
                    if (JLog.isTraceInfo()) {
                        JLog.info(
                            LogTextConstantsUI.SCREEN_END_HANDLE_COMMAND,
                            screenDescription,
                            aCommand,
                            -1);
                    }
                    // The fallback goes to the parent of the new active screen, which may differ
                    // from this screen's parent after the active screen changed.
                    return newScreen.getParent().handleCommand(aCommand);
                }
            } else {
                if (JLog.isTraceInfo()) {
                    JLog.info(
                        LogTextConstantsUI.SCREEN_END_HANDLE_COMMAND,
                        screenDescription,
                        aCommand,
                        -1);
                }
                return newCommand;
            }

        case 4: // file values and check local consistency
            fileAlternativeRelations();
            fileScreenValues(false);
            checkLocalConsistency(true, true);
            
            Screen allowedBy = getTopScreen().getActiveScreen();
            // A POS cancellation reset has already recalculated the situation, so the add of
            // changed relation objects is skipped in that case.
            if (!allowedBy.handlePOSScreenResetCancel()) {
            	allowedBy.handleNextScreenAddStuff();
            }
            break;

        case 6: // file values forced and forward to the top screen
            fileAlternativeRelations();
            fileScreenValuesForced(true);
            allowedBy = getTopScreen().getActiveScreen();
            if (!allowedBy.handlePOSScreenResetCancel()) {
            	allowedBy.handleNextScreenAddStuff();
            }
            // ask the top screen to find the current active screen and forward the command to this screen
            return getTopScreen().handleCommand(aCommand);

        case 10: // calculate new situation via the top screen

            // When no filing is required, newCommand stays null, and null counts as success, so
            // the command always goes on to the top screen.
            if (proposal.isFileAndAbstractionRequired()) {
                fileAlternativeRelations();
                fileScreenValues(false);
                newCommand = fileScreenValues(false);
            } else {
                newCommand = null;
            }
            // Only an unhandled filing result without forced navigation stops the recalculation
            // here; that result is returned to the caller.
            if ((newCommand == null || newCommand.isCommandHandled() || proposal.isForceNavigation()) == false) {
                if (JLog.isTraceInfo()) {
                    JLog.info(
                        LogTextConstantsUI.SCREEN_END_HANDLE_COMMAND,
                        screenDescription,
                        aCommand,
                        -1);
                }
                return newCommand;
            } else {
                if (JLog.isTraceInfo()) {
                    JLog.info(
                        LogTextConstantsUI.SCREEN_END_HANDLE_COMMAND,
                        screenDescription,
                        aCommand,
                        -1);
                }

                // Adding objects and resetting a POS cancellation only make sense after values
                // were filed, so both are skipped when filing was not required.
                if (proposal.isFileAndAbstractionRequired()) {
                    allowedBy = getTopScreen().getActiveScreen();
                    if (!allowedBy.handlePOSScreenResetCancel()) {
	                    allowedBy.handleNextScreenAddStuff();
                    }
                }
                return getTopScreen().handleCommand(aCommand);
            }

        case 12: // file values without checks
            fileAlternativeRelations();

            fileScreenValuesNoCheck();
            aCommand.setCommandHandled();
            break;

        // getRelationDescription must find the referring relation here, since getInputGroup is
        // called on its result directly.
        case 101: // add
            // check consistency of the input group and if ok, store its values and add the object
            fileAlternativeRelations();
            // The values of the input group are stored and the object is added only if the screen
            // is not read only and the group's inputs are consistent; the command counts as
            // handled either way.
            if (!isReadOnlyMode()
                    && checkConsistencyOfInputElementsOfRelationDescription(getRelationDescription(referringRelation)
                    .getInputGroup(om), true)) {
                storeValuesOfReferringInputGroupOnly(false, referringRelation);
                onAdd(referringRelation);
            }
            aCommand.setCommandHandled();
            break;

        case 102: // edit
            fileAlternativeRelations();
            if (!isReadOnlyMode()) {
                onEdit(str);
            }
            aCommand.setCommandHandled();
            break;

        case 103: // remove
            fileAlternativeRelations();
            if (!isReadOnlyMode()) {
                onRemove(str, referringRelation);
            }
            aCommand.setCommandHandled();
            break;

        case 104: // relate to
            fileAlternativeRelations();
            if (!isReadOnlyMode()) {
                storeValuesOfReferringInputGroupOnly(false, referringRelation);
                onRelate(retrieveValueOfReferringAdditionalListGroup(), referringRelation, true);
            }
            aCommand.setCommandHandled();
            break;

        case 105: // remove or unrelate
            fileAlternativeRelations();
            if (!isReadOnlyMode()) {
                onRemoveOrUnrelate(str, referringRelation, true);
            }
            aCommand.setCommandHandled();
            break;

        case 1002: // selection change
            fileAlternativeRelations();
            onSelChange(str);
            // Filing runs twice after a selection change, as on the next step, so dependent values
            // catch up with the new selection.
            fileScreenValues(false);
            fileScreenValues(false);
            aCommand.setCommandHandled();
            break;

        case 401: // POS cancel
            onPOSCancel();
            fileScreenValues(false);
            fileScreenValues(false);
            aCommand.setCommandHandled();
            break;

        case 402: // POS uncancel
            onPOSUnCancel();
            aCommand.setCommandHandled();
            break;

        default:
            break;
        }

        // issue the command to the parent window, if necessary
        if (!aCommand.isCommandHandled()) {
            aCommand = getParent().handleCommand(aCommand);
        }

        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsUI.SCREEN_END_HANDLE_COMMAND, screenDescription, aCommand, -1);
        }
        return aCommand;
    }

    /**
     * Returns true if at least one visible relation with a changed question was processed, even
     * when no object was actually added.
     */
    private boolean handleNextScreenAddStuff() {

        // find all visible relations of this screen whose question has changed data
        // and add the corresponding objects
        Enumeration<UIRelationDescription> keys = relationTable.keys();
        boolean addStuff = false;
        while (keys.hasMoreElements()) {
            UIRelationDescription rDescription = (UIRelationDescription) keys.nextElement();
            Question question = getCurrentQuestion(rDescription);
            if (rDescription.isVisible()
                && question != null
                && question.getSomethingChanged()) {

                String relationDescription = rDescription.toInternalString(true);

                CaseObject rTcUseCO = getTemporaryCaseObject(rDescription);

                // Unifier and inline relations are skipped for adding; their change flag is left
                // untouched.
                if (rDescription.isUnifier() || rDescription.isInline()) {
                    // do plain nothing;

                } else if (!rDescription.isOptionalRelation()) {
                    // standard stuff; try to do an add of the object

                    Question relationQuestion = getCurrentQuestionOfId(rTcUseCO);

                    // A standard relation object is added only when the temporary object has an id
                    // and its id question holds a changed, non-empty value; the change flags are
                    // reset in either case.
                    if ((rTcUseCO.getIdValue() != null
                        && (relationQuestion != null
                            && relationQuestion.getScreenValue() != null
                            && relationQuestion.getScreenValue().getStrValue().length() > 0
                            && relationQuestion.getSomethingChanged())) == true) {

                        onAdd(relationDescription, true);
                    }

                    question.resetSomethingChanged();
                    resetSomethingChangedOfAllQuestionsWithThisContext(getTemporaryCaseObject(rDescription));
                    addStuff = true;

                }
                // Everything below this point applies to optional relations only.
                if (rDescription.isUnifier() || rDescription.isInline() || !rDescription.isOptionalRelation()) {
                    continue;
                }
                // several necessary steps for optional relations
                question.resetSomethingChanged();
                //	the temporary object - original object in case there was already one
                CaseObject tempCO = getTemporaryCaseObject(rDescription);
                boolean oRIsActive = isOptionalRelationInstantiated(rDescription);

                if (oRIsActive) {
                    // if the id question has changed, do the remove
                    // and then re-add via the id question value

                    Question idOfCurrentCO = getCurrentQuestionOfId(tempCO);
                    CaseObject currentOCO = getOptionalRelationTarget(rDescription);
                    // A changed id on an instantiated optional relation means a different target:
                    // the current one is removed and a new one is added from the entered id.
                    if (idOfCurrentCO.getSomethingChanged()) {

                        resetSomethingChangedOfAllQuestionsWithThisContext(tempCO);
                        onRemove(currentOCO.getDisplayString(proposal), relationDescription);

                        String idVal = idOfCurrentCO.getScreenValue().getStrValue();
                        boolean canAdd = true;
                        // a value longer than the string type allows is not added
                        if (idOfCurrentCO.getDataType() instanceof StringType
                            && ((StringType) idOfCurrentCO.getDataType()).getLength() < idVal.length()) {
                            canAdd = false;
                        }
                        // An empty id leaves the optional relation removed without adding a new
                        // target.
                        if (idVal != null && idVal.length() > 0 && canAdd) {
                            onAdd(relationDescription);
                        }
                    } else {
                        // move the changed values of the temporary object to the target object
                        copyValuesOfAllChangedQuestionsWithThisContextToTheDesiredOne(tempCO, currentOCO);

                    }
                } else {
                    // to start the optional relation:
                    // reset the change flags and do the add if an id was entered
                    resetSomethingChangedOfAllQuestionsWithThisContext(tempCO);

                    Question idOfCurrentCO = getCurrentQuestionOfId(tempCO);

                    if (tempCO.getIdValue() != null
                        && (idOfCurrentCO != null
                            && idOfCurrentCO.getScreenValue() != null
                            && idOfCurrentCO.getScreenValue().getStrValue().length() > 0)) {
                        onAdd(relationDescription);
                    }
                }
                addStuff = true;
            }
        }

        return addStuff;
    }

    /**
     * Returns true only when the parent POS request was cancelled at this screen's POS node and
     * group screens are off; the cancellation is then cleared and the whole situation
     * recalculated.
     */
    private boolean handlePOSScreenResetCancel() {
    	if (parent instanceof POSScreen && !proposal.isGroupScreens()) {
    		POSScreen posParent = (POSScreen) parent;
    		POSRequest posRequest = posParent.getPosRequest();
    		// if the request was cancelled at this node, reset the cancellation and recalculate
    		if (posRequest.getCancelledAtNode() == posParent.getPosNode()) {
    			posRequest.setCancelledAtNode(null);
    			// Three levels up from the POS parent is the handler that recalculates the
    			// situation for the whole proposal.
    			posParent.getParent().getParent().getParent().calculateNewSituation(true);
    			return true;
    		}
    	}

    	return false;
    }
    
    /**
     * A search starts only for a changed or still unresolved, non read only, searchable database
     * reference text input with a non-empty value.
     */
    private Command handleSearchStuff(Command aCommand, boolean isActivation) {

        // start a search for every changed, searchable database reference question
        Iterator<Question> questionIterator = getQuestions();
        // Earlier search requests are reset first, so only the searches from this pass take the
        // command.
        SearchRequestHandler.initSearchRequests(searchRequests);

        while (questionIterator.hasNext()) {
            Question question = (Question) questionIterator.next();
            CaseAttributeType dd;
            if ((dd = question.getCaseAttributeType(om)) != null) {
                
                DataType type = dd.getDataType(om);
                if (type != null && type instanceof DBReferenceType && question.getScreenValue() != null) {
                    String val = question.getScreenValue().getStrValue();
                    if (val != null && val.length() > 0 && question.getDescription() instanceof UITextInputDescription) {
                        CaseAttribute c = question.getContextObject().getCaseAttribute(dd);
                        DBReferenceValue dbrv = null;
                        if (c != null) {
                            dbrv = (DBReferenceValue) c.getValue(topScreen.getSourceType());
                        }
                        if (question.isReadOnly() == false) {
                            if (dbrv == null || question.getSomethingChanged()) {
                                if (((DBReferenceType) type).getDBDescription(om).isSearchable()) {
                                    onSearchRequest(question, isActivation);
                                }
                            }
                        }
                    }
                }
            }

        }

        // The command is attached to the last search request started, so it runs once the searches
        // are done.
        return SearchRequestHandler.placeCommandToLastSearchRequest(searchRequests, aCommand);
    }

    boolean hasPOSSubscreens() {
        return hasPOSSubscreens;
    }

    @Override
    public boolean isCasePrint() {
        return getProposal().isCasePrint();
    }

    private boolean isConsistent() {
        return consistent;
    }

    @Override
    public boolean isCurrentQuestionConsistent(UIElementDescription aDescription) {
        Question question = getCurrentQuestion(aDescription);
        // A question counts as consistent only if it is both locally and globally consistent; the
        // question must exist here, since there is no null check.
        return question.isConsistent() && question.isGlobalConsistent();
    }

    @Override
    public boolean isCurrentQuestionReadOnly(UIElementDescription aDescription) {
        Question question = getCurrentQuestionNoError(aDescription);
        if (question != null && question.isReadOnly()) {
            return true;
        }
        return false;
    }

    /**
     * marks the question editable and returns true if it belongs to the input group of a relation
     * or has no value yet
     */
    private boolean isCurrentQuestionWithinInputGroupOfRelationOrMaybeUnknown(Question aQuestion) {
        if (aQuestion != null) {
            if (aQuestion.getBelongsToInputGroupOfRelation()) {
                aQuestion.setEditable();
                return true;
            }
            if (aQuestion.getCaseAttributeValue() == null) {
                aQuestion.setEditable();
                return true;
            }
            if (aQuestion.getCaseAttributeValue().getValue() == null) {
                aQuestion.setEditable();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isExtendOnlyMode() {
        return extendOnlyMode;
    }

    private boolean isIgnoreWarnings() {
        return ignoreWarnings;
    }

    private boolean isOptionalRelationInstantiated(UIRelationDescription rDescription) {
        return getOptionalRelationTarget(rDescription) != null;
    }

    boolean isPOSCancelled() {
        if (getParent() instanceof POSScreen) {
            POSScreen posParent = (POSScreen) parent;
            if (posParent.getPosNode().equals(posParent.getPosRequest().getCancelledAtNode())) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean isPosMode() {
        return topScreen.isPosMode();
    }

    @Override
    public boolean isQuestionnaireMode() {
        return topScreen.isQuestionnaireMode();
    }

    @Override
    public boolean isReadOnlyMode() {
        return topScreen.isReadOnlyMode();
    }

    @Override
    public boolean isThisTheActiveScreenInHierarchy(CommandHandler aHandler) {
        // This screen is the active one only if the handler is the active screen list here and
        // this screen is itself active in its parent, up the whole chain.
        return subscreens.indexOf(aHandler) == activeScreenListIndex && parent.isThisTheActiveScreenInHierarchy(this);
    }

    @Override
    public boolean isThisTheFirstVisibleScreenInThisSequence() {
        return equals(getTopScreen().getFirstVisibleScreen());
    }

    private boolean isWarningsOnly() {
        return warningsOnly;
    }

    /**
     * switches this screen and all its sub-screens to extend only mode;
     * questions that can't be extended become read only
     */
    @Override
    public void markAllScreensToExtendOnlyBecauseOfSave() {
        extendOnlyMode = true;
        Iterator<Question> questionIterator = getQuestions();
        while (questionIterator.hasNext()) {
            Question question = (Question) questionIterator.next();
            if (!isCurrentQuestionWithinInputGroupOfRelationOrMaybeUnknown(question)) {
                question.setReadOnly();
            }
        }
        for (POSTrigger trigger : getAllPOSTriggers()) {
            trigger.markAllScreensToExtendOnlyBecauseOfSave();
        }
        for (ScreenList list : subscreens) {
            list.markAllScreensToExtendOnlyBecauseOfSave();
        }
    }

    private void markScreenAlreadyShown() {
        screenWasAlreadyShown = true;
    }

    /**
     * replaces the temporary object of the relation and moves all questions of the old object to the new one
     */
    private void moveTemporaryObject(UIRelationDescription rDescription, CaseObject oldCO, CaseObject newCO) {
        // The old key is removed before the put, so the relation maps to the new object only;
        // questions on the old object then take the new one as context.
        relationTable.remove(rDescription);
        if (JLog.isTraceInfo()) {
            JLog.info(LogTextConstantsUI.SCREEN_ADD_TEMP_CO, newCO.getCaseObjectType());
        }
        relationTable.put(rDescription, newCO);
        Iterator<Question> questionIterator = getQuestions();
        while (questionIterator.hasNext()) {
            Question question = (Question) questionIterator.next();
            if (question.getContextObject().equals(oldCO)) {
                question.setContextObject(newCO, false);
            }
        }
    }

    @Override
    public void notifyAddNewRelation(CaseObjectRelation aRelation) {
        Enumeration<UIRelationDescription> keys = relationTable.keys();
        while (keys.hasMoreElements()) {
            UIRelationDescription rDescription = (UIRelationDescription) keys.nextElement();
            Question question = getCurrentQuestion(rDescription);
            if (contextObject == aRelation.getFromCaseObject()
                    && rDescription.getDetailRelation(om).equals(aRelation.getCaseObjectTypeRelation())) {
                // add a screen list only if there is none for the target object yet
                boolean found = false;
                Iterator allSubscreens = getAllSubscreens();
                while (allSubscreens.hasNext() && !found) {
                    ScreenList list = (ScreenList) allSubscreens.next();
                    if (list.getContextObject() != null && list.getContextObject() == aRelation.getToCaseObject()) {
                        found = true;
                    }
                }
                if (!found) {
                    addScreenList(question, rDescription, aRelation.getToCaseObject(), false, false);
                    if (JLog.isTraceInfo()) {
                        JLog.info(LogTextConstantsUI.SCREEN_NOTIFY_HANDLED, rDescription);
                    }
                }
            }
        }
        // The notification is passed on to all POS triggers and screen lists, so subscreens at
        // every depth update their own relations.
        for (POSTrigger trigger : getAllPOSTriggers()) {
            trigger.notifyAddNewRelation(aRelation);
        }
        for (ScreenList list : subscreens) {
            list.notifyAddNewRelation(aRelation);
        }
    }

    /**
     * remembers which POS question, POS trigger, POS relation or screen list holds the activated child
     */
    @Override
    public void notifyChildrensScreenActivation(CommandHandler aHandler) {
        // The parent is told first, so activation passes up the hierarchy before this screen
        // records its own position.
        parent.notifyChildrensScreenActivation(this);
        lastActivePOSQuestionID = 0;
        lastActivePOSSubscreenID = 0;
        lastActivePOSTriggerID = -1;
        activeScreenListIndex = -1;
        // The search order is POS questions, POS triggers, POS relations, then screen lists; the
        // first match fixes its index and the later ones keep their reset values.
        for (Question question : (SimpleList<Question>) (SimpleList) getAllPOSQuestions()) {
            // The id is set before the comparison, so when no POS question matches it keeps the id
            // of the last question looked at.
            lastActivePOSQuestionID = question.getIDInt();
            if (question.getPOSTrigger().equals(aHandler)) {
                return;
            }
        }
        if (posTriggerArray != null) {
            lastActivePOSTriggerID = 0;
            while (lastActivePOSTriggerID < posTriggerArray.size()) {
                if (posTriggerArray.get(lastActivePOSTriggerID).equals(aHandler)) {
                    return;
                }
                lastActivePOSTriggerID++;
            }
        }
        for (Question question : (SimpleList<Question>) (SimpleList) getAllPOSRelations()) {
            lastActivePOSSubscreenID = question.getIDInt();
            if (question.getPOSTrigger().equals(aHandler)) {
                return;
            }
        }
        activeScreenListIndex = 0;
        while (activeScreenListIndex < subscreens.size()) {
            if (subscreens.get(activeScreenListIndex).equals(aHandler)) {
                return;
            }
            activeScreenListIndex++;
        }
        // -1 means no screen list holds the activated child.
        activeScreenListIndex = -1;
    }

    @Override
    public void notifyDeleteRelation(CaseObjectRelation aRelation) {
        Enumeration<UIRelationDescription> keys = relationTable.keys();
        while (keys.hasMoreElements()) {
            UIRelationDescription rDescription = (UIRelationDescription) keys.nextElement();
            Question question = getCurrentQuestion(rDescription);
            if (question.getContextObject() == aRelation.getFromCaseObject()
                    && rDescription.getDetailRelation(om).equals(aRelation.getCaseObjectTypeRelation())) {
                removeScreenList(question, rDescription.getDetailRelation(om), aRelation.getToCaseObject());
                if (JLog.isTraceInfo()) {
                    JLog.info(LogTextConstantsUI.SCREEN_NOTIFY_HANDLED, rDescription);
                }
            }
        }
        for (POSTrigger trigger : getAllPOSTriggers()) {
            trigger.notifyDeleteRelation(aRelation);
        }
        for (ScreenList list : subscreens) {
            list.notifyDeleteRelation(aRelation);
        }
    }

    void notifyScreenActivation() {
        lastActivePOSQuestionID = 0;
        lastActivePOSSubscreenID = 0;
        lastActivePOSTriggerID = -1;
        activeScreenListIndex = -1;
        parent.notifyChildrensScreenActivation(this);
    }

    void notifySearchHandled(SearchScreen aScreen) {
        SearchRequestHandler.searchRequestHandled(searchRequests, aScreen);
    }

    /**
     * adds an object to the relation described by the given string
     */
    private void onAdd(String aRelationDescription) {

        onAdd(aRelationDescription, false);
    }

    private void onAdd(String aRelationDescription, boolean doNotCheckAdd) {

        UIRelationDescription rDescription = getRelationDescription(aRelationDescription);
        boolean saveAlways = true;
        if (rDescription != null) {

            if (rDescription.isOptionalRelation()) {
                
                // For an optional relation the later save and recalculation run only if the
                // optional add returns false.
                saveAlways = !handleAddOfOptionalRelationElement(rDescription);
            } else if (!rDescription.isInline()) {
                // only add if the maximum number of objects is not exceeded
                int nr = rDescription.countNrObjectInstances(this);
                // For example, with a maximum of 3 and 3 objects already present, 3 + 1 exceeds
                // the limit and nothing is added; the save and recalculation still run.
                if (nr + 1 <= (rDescription.getDetailRelation(om)).getGenMax()) {
                	handleAddOfStandardRelationElement(rDescription, doNotCheckAdd);
                    clearValuesOfReferringInputGroupOnlyAfterAddOfObject(aRelationDescription);
                }

            }
        } else {
            JLog.error(
                LogTextConstantsUI.SCREEN_HANDLE_COMMAND_ADD.getLogName()
                    + " "
                    + screenDescription.toString()
                    + " "
                    + contextObject.toString());
        }

        // The assessment runs before the recalculation so that the new situation is built from the
        // assessed proposal.
        if (saveAlways) {
            proposal.assessAfterLocalSave();
            getTopScreen().calculateNewSituation(true);
        }
    }

    /**
     * makes the subscreen identified by the given string the active screen
     */
    private void onEdit(String iStr) {

        if (iStr != null) {
            // An unknown or null subscreen string leaves the active screen as it is.
            Screen subscreen = getSubscreen(iStr, true);
            if (subscreen != null) {

                getTopScreen().setNewActiveScreen(subscreen);
            }
        }
    }
}
