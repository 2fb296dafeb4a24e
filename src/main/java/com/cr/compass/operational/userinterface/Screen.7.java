package com.cr.compass.operational.userinterface;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.ffs.SearchResult;
import com.cr.compass.ffs.api.SearchApi;
import com.cr.compass.ffs.external.ICandidate;
import com.cr.compass.ffs.rex.SearchRequest;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.ListValue;
import com.cr.compass.general.Value;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.userinterface.UIDescriptionConstants;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.knowledge.userinterface.UITextInputDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.CaseAttributeValue;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.CaseObjectRelation;
import com.cr.compass.operational.POSRequest;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.Source;
import com.cr.compass.operational.casexml.CaseXMLConstants;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class Screen implements TransientWorld, CommandHandler, ScreenCommandConstants, CaseXMLConstants, UIDescriptionConstants
{
// Private possible searchRequest with SearchScreen
private SearchRequestHandler searchRequests = null;

// Private Context
private CaseObject contextObject = null;


// Private Topgroup and Subgroups
private ArrayList<ScreenList> subscreens = new ArrayList<ScreenList>();
private int activeScreenListIndex;

// values in questions for consistency check
// these values MUST be called each time on a screen an event occurs
// such that this functions switch off the next and previous pushbuttons
private boolean localConsistency = true;


// Private POSScreenList
private ArrayList<POSTrigger> posTriggerArray = null;

private int lastActivePOSQuestionID;
private int lastActivePOSSubscreenID;
private int lastActivePOSTriggerID;

private boolean hasPOSSubscreens;
private Source source;



Hashtable<UIElementDescription,Question> questionTable = new Hashtable<UIElementDescription,Question>();

Proposal proposal;
UIScreenDescription screenDescription;
CommandHandler parent = null;
AllScreens topScreen = null;
ObjectManager om;


Screen onLastPosScreen() {
    Screen screen = null;
    if (getConditionResult()) {
        if (JLog.isTraceInfo())
            JLog.info(LogTextConstantsUI.SCREEN_ON_LAST_POS_SCREEN, screenDescription, contextObject);
        if (posTriggerArray != null) {
            // Points the trigger cursor at the last POS trigger, so a later onPreviousPosScreen
            // walks backwards from the end. With an empty list this becomes -1 and no trigger is
            // asked.
            lastActivePOSTriggerID = posTriggerArray.size()-1;
            if (lastActivePOSTriggerID >= 0) {
                screen = posTriggerArray.get(lastActivePOSTriggerID).onLastScreen();
            }
        }
        if (screen == null) {
            Iterator sls = getAllPOSRelations().iterator();
            Question sl = null;
            // Nothing inside this loop changes screen, so it always runs to the end and sl ends up
            // as the last POS relation question, or null if there are none. Only that last trigger
            // is asked for its last screen.
            while (sls.hasNext() && screen==null) {
                sl = (Question) sls.next();
            }
            if (sl != null) {
                lastActivePOSSubscreenID = sl.getIDInt();
                screen = sl.getPOSTrigger().onLastScreen();
            }
        }
        if (screen == null) {
            Iterator sls = getAllPOSQuestions().iterator();
            Question sl = null;
            // The same pattern applies here: sl ends at the last POS attribute question, and only
            // that question's trigger is asked for its last screen.
            while (sls.hasNext() && screen==null) {
                sl = (Question) sls.next();
            }
            if (sl != null) {
                lastActivePOSSubscreenID = sl.getIDInt();
                screen = sl.getPOSTrigger().onLastScreen();
            }
        }
		// If no POS trigger or question yields a screen, this screen becomes the active one, so
		// going back always lands somewhere.
		if (screen==null) {
			screen = this;
      getTopScreen().setNewActiveScreen(this);
		}
	}

	return screen;
}

Screen onLastScreen() {

    if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsUI.SCREEN_ON_LAST_SCREEN, screenDescription, contextObject);
    Screen screen = null;
    if (getConditionResult()) {
        onLastScreenList();

        ScreenList sl = getCurrentSubscreenlist();
        if (sl != null)
            screen = sl.onLastScreen();
        else {
			screen = this;
            getTopScreen().setNewActiveScreen(this);
		}
        //last Screen if pos Subscreen exist/is active
        if (screen.hasPOSSubscreens)
            screen.onLastPosScreen();

    }

    return screen;

}


private ScreenList onLastScreenList() {
    if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsUI.SCREEN_ON_LAST_SCREENLIST, screenDescription, contextObject);
    // An empty subscreen list sets the index to -1, and getCurrentSubscreenlist then decides what
    // is returned.
    activeScreenListIndex = subscreens.size()-1;
    return getCurrentSubscreenlist();

}
/****************************************************************************
 * CONDITIONAL SCREENLOGIC
 ****************************************************************************/

private Screen onNextPosAttributeTriggerScreen(boolean basic) {
    Screen screen = null;
    // A cursor below zero means the attribute questions are already done, so none are tried again.
    // A cursor of 0 means start from the first question. A positive ID means resume after the
    // question with that ID: matching it sets the cursor to -1, and the following questions are
    // then tried because -1 <= 0.
    if (lastActivePOSQuestionID >= 0) {
        Iterator sls = getAllPOSQuestions().iterator();
        while (sls.hasNext() && screen==null) {
            Question sl = (Question) sls.next();
            if (lastActivePOSQuestionID <= 0) {
                screen = sl.getPOSTrigger().onFirstScreen(basic);
                if (screen != null)
                    lastActivePOSQuestionID = sl.getIDInt();
            }
            else if (lastActivePOSQuestionID == sl.getIDInt()) {
                lastActivePOSQuestionID = -1;
            }
        }
    }
    return screen;

}

private Screen onNextPosRelationTriggerScreen(boolean basic) {
    Screen screen = null;
    Iterator sls = getAllPOSRelations().iterator();
    while (sls.hasNext() && screen==null) {
        Question sl = (Question) sls.next();
        // A cursor of 0 or -1 makes each question's trigger eligible. A positive ID skips
        // questions up to and including the one with that ID. The cursor then holds the ID of the
        // question whose trigger gave a screen.
        if (lastActivePOSSubscreenID <= 0) {
            screen = sl.getPOSTrigger().onFirstScreen(basic);
            if (screen != null)
                lastActivePOSSubscreenID = sl.getIDInt();
        }
        else if (lastActivePOSSubscreenID == sl.getIDInt()) {
            lastActivePOSSubscreenID = -1;
        }
    }
    return screen;
}

private Screen onNextPosScreen(boolean basic) {
    if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsUI.SCREEN_ON_NEXT_POS_SCREEN, screenDescription, contextObject);
    Screen screen = null;

    //first find next Screen of an active attribute question
    if (getScreenIsVisible()) {
        screen = onNextPosAttributeTriggerScreen(basic);

        // find next screen of an active posTrigger defined on this screen
        if (screen==null && posTriggerArray != null) {
            screen = onNextPosScreenTriggerScreen(basic);
        }

        //find next Screen of an active posRelation question
        if (screen==null) {
            screen = onNextPosRelationTriggerScreen(basic);
        }
    }
    else if (screenDescription.isShowPOSSubScreens()) {
        // find next screen of an active posTrigger defined on this screen
        if (posTriggerArray != null) {
            screen = onNextPosScreenTriggerScreen(basic);
        }
        // find next Screen of an active posRelation question
        if (screen==null) {
           screen = onNextPosRelationTriggerScreen(basic);
        }
    }
    return screen;
}

private Screen onNextPosScreenTriggerScreen(boolean basic){

   Screen screen = null;
    // The trigger cursor is -1 before the first step. Each call moves it one forward, so with 3
    // triggers the calls try indexes 0, 1 and 2. After that the cursor stays clamped at 3, the
    // size, and no screen is returned.
    if (lastActivePOSTriggerID < 0) {//this is the initial screen
        lastActivePOSTriggerID = 0;
    }
    else {
        lastActivePOSTriggerID++;
    }
    if (lastActivePOSTriggerID < posTriggerArray.size()) {
        screen = posTriggerArray.get(lastActivePOSTriggerID).onFirstScreen(basic);

    }
    else {
        // The cursor is clamped to the size so that onPreviousPosScreen can detect that the end
        // was passed and restart from the last trigger.
        lastActivePOSTriggerID = posTriggerArray.size();
    }
    return screen;
}

Screen onNextScreen() {
    return onNextScreen(true);
}


/**
 * go to the next screen.
 * - It first looks for a next screen among the active POS subscreens.
 * - If none is found, the next element of its own list of subscreens is taken.
 */
@Override
public Screen onNextScreen(boolean basic) {
	Screen screen = null;

	if (getConditionResult()) {

        // In non-basic mode, when handleNextScreenAddStuff returns true, the step is handed to the
        // top screen's active screen. This skips this screen's own POS and subscreen logic.
        if (!basic && handleNextScreenAddStuff()) {
            Screen top = getTopScreen().getActiveScreen();
            if (top != null)
                return top.onNextScreen(); //let the next screen deal with it
        }

		//look first for relevant POS, make just sense if there subscreens
        if (hasPOSSubscreens)
            screen = onNextPosScreen(basic);

		//if we did not succedd in getting a next screen, we take the next element
		//in our own list of subscreens
		if (screen == null){
			//get sizeof subscreenlist
			int size = subscreens.size();

			//are we already at the end of all subscreens?
			if (activeScreenListIndex >= size-1) {
				// Past the last subscreen the index is set to size rather than size-1, so
				// onPreviousScreen steps back to the last list first. Returning null tells the
				// caller to move on.
				activeScreenListIndex=size;
			}else{
				//activate next subscreen
				activeScreenListIndex = activeScreenListIndex+1;
				// The active list index is always in range here, because size-1 was greater than
				// the old index.
				screen = getCurrentSubscreenlist().onFirstScreen(true);
			}
		}

    }
	return screen;

}

private void onPOSCancel(){
    if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsUI.SCREEN_ON_CANCEL_POS_REQUEST, screenDescription, contextObject);
    // Cancel and uncancel only act when the parent is a POSScreen. For any other parent nothing
    // happens.
    if (parent instanceof POSScreen) {
        POSScreen parentPosScreen = (POSScreen)parent;
        POSNode node = parentPosScreen.getPosNode();
        //register the error
        POSRequest posRequest = parentPosScreen.getPosRequest();
        // In a worst-case assessment, the cancel is also passed up to the caller before the
        // cancelling node is recorded.
        if (proposal.isWorstCaseAssessment()) {
            posRequest.propagateCancelToCaller();
        }
        posRequest.setCancelledAtNode(node);

        //to show the situation in the tree let's recalculate all down from the parent POSScreen
        ((POSSource)parentPosScreen.getParent()).getPOSTrigger().calculateNewSituation(true);
        //get the current screen and start setting the next pressed
        Screen top = getTopScreen().getActiveScreen();
        CommandHandler ch = top;

        // After a cancel the flow moves forward automatically: it tries the active screen, then
        // climbs the parent chain until some handler gives a next screen or the chain ends.
        Screen screen = top.onNextScreen();
        while (screen==null && ch != null) {
            screen = ch.onNextScreen(true);
            ch = ch.getParent();
        }



    }
}

private void onPOSUnCancel(){
    if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsUI.SCREEN_ON_UNCANCEL_POS_REQUEST, screenDescription, contextObject);
    if (parent instanceof POSScreen) {
        POSScreen parentPosScreen = (POSScreen)parent;
        //clear the cancellation
        POSRequest posRequest = parentPosScreen.getPosRequest();
        // Clearing the node with null removes the cancellation set in onPOSCancel.
        posRequest.setCancelledAtNode(null);

        //to show the situation in the tree let's recalculate all down from the parent POSScreen
        ((POSSource)parentPosScreen.getParent()).getPOSTrigger().calculateNewSituation(true);
    }
}


private Screen onPreviousPosScreen() {
    if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsUI.SCREEN_ON_PREV_POS_SCREEN, screenDescription, contextObject);
    Screen screen = null;
    boolean isFirst = false;
    // A trigger cursor of -1 means no POS trigger was entered yet, so the trigger step is skipped.
    // A cursor at or past the size means the end was passed, and it moves back to the last
    // trigger.
    if (posTriggerArray != null && lastActivePOSTriggerID != -1) {
        if (lastActivePOSTriggerID >= posTriggerArray.size()) {
            lastActivePOSTriggerID = posTriggerArray.size() - 1;
        }
        else if (lastActivePOSTriggerID >= 0){
            lastActivePOSTriggerID--;
        }
        if ( lastActivePOSTriggerID >=0)
            screen = posTriggerArray.get(lastActivePOSTriggerID).onLastScreen();
        else
            isFirst = true;
    }

    // The relation walk keeps the last question before the current cursor ID whose trigger has a
    // last screen. Finding none sets isFirst, so control goes back to this screen. onLastScreen is
    // called a second time on a success, so the screen it returns is the one used.
    if (screen==null && lastActivePOSSubscreenID != 0) {
        boolean previous = false;
        Iterator sls = getAllPOSRelations().iterator();
        Question sl;
        int tmp = -1;
        int last = lastActivePOSSubscreenID;
        while (sls.hasNext() && !previous) {
            sl = (Question) sls.next();
            if (last == sl.getIDInt()) {
                previous = true;
            }
            else {
                if (sl.getPOSTrigger().onLastScreen()!=null) {
                    screen = sl.getPOSTrigger().onLastScreen();
                    tmp = sl.getIDInt();
                }
            }
        }
        lastActivePOSSubscreenID = tmp;
        if (tmp == -1)
            isFirst =true;
        if (screen==null)
            lastActivePOSSubscreenID=0;
    }
    if (screen==null && lastActivePOSQuestionID != 0) {
        Iterator sls = getAllPOSQuestions().iterator();
        Question prev = null;
        Question sl = null;

        while (sls.hasNext() && screen==null) {
            sl = (Question) sls.next();
            // A cursor of -1 here means the question matching the previous cursor was already
            // passed. The question just before the one visited now is then tried.
            if (lastActivePOSQuestionID == -1) {
                if (prev != null) {
                    screen = prev.getPOSTrigger().onLastScreen();
                    if (screen!=null) {
                        lastActivePOSQuestionID = prev.getIDInt();
                    }
                }
            }
            else if (lastActivePOSQuestionID == sl.getIDInt()) {
                lastActivePOSQuestionID = -1;
            }
            prev = sl;
        }

        // A cursor still at -1 means no earlier attribute question gave a screen, so this screen
        // itself becomes the target.
        if (lastActivePOSQuestionID == -1) {
            isFirst = true;
        }
        if (screen==null)
            lastActivePOSSubscreenID=0;

    }

    // jump out to parent
    if (isFirst) {
        screen = this;
        getTopScreen().setNewActiveScreen(this);
    }

    return screen;
}

@Override
public Screen onPreviousScreen() {
	Screen screen = null;
    // Consistency of all questions is reset before moving back, and localConsistency is set to
    // true afterwards, so leaving a screen never keeps a stale inconsistency.
    resetConsistencyOfAllQuestions();
	boolean onlastpos = false;

 if (getConditionResult()) {

	 // The list index -1 means the position is before every subscreen list. At index 0, stepping
	 // back leaves the lists. With POS subscreens the last POS screen is tried next; without them
	 // this screen is shown.
	 if (activeScreenListIndex <= -1) {
		    if (JLog.isTraceInfo())
                JLog.info(LogTextConstantsUI.SCREEN_NO_MORE_SUBSCREENS);
		    activeScreenListIndex=-1;
	 }
	 else if (activeScreenListIndex == 0) {
            activeScreenListIndex = -1;
			if (hasPOSSubscreens) {
			onlastpos = true;
		}
		else {
		    if (JLog.isTraceInfo())
                JLog.info(LogTextConstantsUI.SCREEN_THIS_IS_FIRSTONE);
            getTopScreen().setNewActiveScreen(this);

            screen = this;

        }
     }
	 else {
	    if (JLog.isTraceInfo())
            JLog.info(LogTextConstantsUI.SCREEN_PREVIOUS_AVAILABLE);
		activeScreenListIndex = activeScreenListIndex-1;
		screen = getCurrentSubscreenlist().onLastScreen();
	 }
	 if (screen == null && hasPOSSubscreens) {
		 if (onlastpos) {
			 screen = onLastPosScreen();
		 }
		 else {
			 screen = onPreviousPosScreen();
		 }
	 }
	}
	localConsistency = true;
    return screen;
}

private void onRemove(String caseObjectID, String questionID) {
    if (caseObjectID == null){
        return;
    }

	CaseObject requiredCaseObject = null;

    if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsUI.SCREEN_HANDLE_COMMAND_REMOVE, screenDescription, contextObject);


    UIRelationDescription uiRelationDescription = getRelationDescription(questionID);
    Question q = getCurrentQuestion(uiRelationDescription);

    CaseObjectTypeRelation ctr = uiRelationDescription.getDetailRelation(om);

	if (uiRelationDescription.isOptionalRelation()) {
		Screen subscreen = getOptionalSubscreen(ctr.getCaseObjectTypeTo(om));
		CaseObjectRelation cr = findTargetRelation(q.getContextObject(), ctr, caseObjectID, true);
		if (cr != null) {
			requiredCaseObject = cr.getToCaseObject();
			// Objects added by a POS request are never removed here. requiredCaseObject is set
			// back to null, so their screen list stays too.
			if (requiredCaseObject.getAddedByPOSRequest() == null) {

				POSHelper.removeRelation(getTopScreen(), proposal, cr,
                                         getEvaluationContext(), false);
			}
			else{
				if (JLog.isTraceInfo())
                    JLog.info(LogTextConstantsUI.SCREEN_NO_REMOVE_OF_OBJECT_ADDED_BY_POSREQUEST,requiredCaseObject);
				requiredCaseObject = null;
			}
		}


        // check, if we shall remove the screenlist
        if (requiredCaseObject != null && subscreen != null) {
            // remove the other attributes from this screenlist
            // remove may be registered by all questions, they are all set to isDeleted
            // for saving these informations.
            // when these transient questions are called recover they will get back their values
            getTemporaryCaseObject(uiRelationDescription).clearNonIdAttributes(proposal, source);
            removeScreenList(q, ctr, requiredCaseObject);
        }
	}

	else{
		proposal.clearAbstractions();
		// find the case obejct that will be removed
		CaseObjectRelation cr = findTargetRelation(q.getContextObject(), ctr, caseObjectID, false);
		if (cr != null) {
			requiredCaseObject = cr.getToCaseObject();
			if (requiredCaseObject.getAddedByPOSRequest() == null) {
                POSHelper.removeRelation(getTopScreen(), proposal, cr,
                                         getEvaluationContext(), false);
            }
            else{
                if (JLog.isTraceInfo())
                JLog.info(LogTextConstantsUI.SCREEN_NO_REMOVE_OF_OBJECT_ADDED_BY_POSREQUEST,requiredCaseObject);
                requiredCaseObject = null;
            }
		}

		// check, if we shall remove the screenlist
		Screen subscreen = getSubscreen(caseObjectID, false);
		if (requiredCaseObject != null && subscreen != null) {
		// this may efect our requiredCaseObject, thus we get the actual one from the screen


            requiredCaseObject = subscreen.getContextObject();
            removeScreenList(q, ctr, requiredCaseObject);
        }

		// when we previously deleted a screenlist, requiredCaseObject
		// may now be deleted
		// check consistency to avoid that we delete a object, that has references
		if (ctr.getTargetObjectChoice() != 0 && requiredCaseObject != null && ScreenHelper.count(requiredCaseObject.getEndingRelations()) > 0) {
			requiredCaseObject = null;
		}
        if (requiredCaseObject != null){
            POSHelper.removeObject(proposal,requiredCaseObject);
        }
        // The local assessment runs before the top screen recalculates, so the new situation
        // reflects the removal.
        proposal.assessAfterLocalSave();
        getTopScreen().calculateNewSituation(true);
	}
}

private void onRelate(String caseObjectID, String questionID, boolean deleteReferringVars) {
	// An empty or null object ID does nothing.
	if (caseObjectID == null || caseObjectID.length() <= 0) {
		return;
	}

	CaseObject requiredCaseObject = null;
	CaseObject contextCaseObject = null;
	Question q = null;
    Question qStayOut = null;
    UIQuestionDescription uiQuestionDescriptionStayOut;

	UIRelationDescription uiRelationDescription = getRelationDescription(questionID);
	q = getCurrentQuestion(uiRelationDescription);

	CaseObjectTypeRelation ctr = uiRelationDescription.getDetailRelation(om);
    CaseObjectTypeRelation filterctr =  ctr.isFilterOf(om);

    // Relating only applies to non-optional relations that filter another relation, and only when
    // the attribute type 900 input of the input group is consistent.
    if (!uiRelationDescription.isOptionalRelation() && filterctr != null) {

        if (checkConsistencyOfInputElementCATY900OfRelationDescription(uiRelationDescription.getInputGroup(om),true)) {
            CaseObjectRelation cr = findTargetRelation(q.getContextObject(),filterctr, caseObjectID, false);
            if (cr!= null) {
                requiredCaseObject = cr.getToCaseObject();
                contextCaseObject = cr.getFromCaseObject();
                // A new relation is created only if none to that object exists yet, so relating
                // twice never duplicates it.
                if (!existsCOR(q.getContextObject(), ctr, caseObjectID)) {
                    CaseObjectRelation caseObjectRelation = CaseObjectRelation.createAndSetTypeAndRelation(proposal, ctr, contextCaseObject, requiredCaseObject);
                    topScreen.notifyAddNewRelation(caseObjectRelation);
                }

            }
            else {
               // this should not happen
                FatalExceptionManager.handle(new CompassFatalException(363));
            }

            // set the search string in attribute type 900
            // If not longer needed remove the question and setScreenValue

            CaseAttribute ca = requiredCaseObject.getCaseAttribute( (CaseAttributeType)om.selectId(POC.CASEATTRTY,900));
            if (ca == null) {
                ca = CaseAttribute.createAndSetType(proposal, requiredCaseObject, (CaseAttributeType)om.selectId(POC.CASEATTRTY,900),source);
            }
            // A missing value is replaced by an empty list value, so the cast to ListValue below
            // always finds one.
            if (ca.getValue() == null) {
				CaseAttributeValue cav = CaseAttributeValue.create(proposal);
				cav.setValue(ListValue.create(proposal));
				ca.addCaseAttributeValue(cav);
            }
            ListValue lv = (ListValue)ca.getValue();

            Question things = null;
            uiQuestionDescriptionStayOut = null;
            boolean found = false;
            Enumeration questionElements = questionTable.keys();
            Iterator values = new ArrayList<Value>(0).iterator();
            while (! found &&  questionElements.hasMoreElements()) {
               UIElementDescription uied = (UIElementDescription)questionElements.nextElement();
               if (uied instanceof UIQuestionDescription) {
                    uiQuestionDescriptionStayOut = (UIQuestionDescription)uied;
                    UIQuestionDescription uiQuestionDescription = (UIQuestionDescription)uied;
                    if (uiQuestionDescription.getCaseAttributeType(om).equals(om.selectId(POC.CASEATTRTY,900))) {
                        found = true;
                    }
                }
            }

            // copy the values of the question into the list value of the related object
            if (found) {
                CaseAttributeValue cav = questionTable.get(uiQuestionDescriptionStayOut).getCaseAttributeValue();
                if (cav != null && cav.getValue() != null && cav.getValue() instanceof ListValue) {
                    ListValue listValue = (ListValue)cav.getValue();
                    values = listValue.getElements(om);
                }
                while (values.hasNext()) {

                   Value av = (Value)values.next();
                   // Each value is removed as a transient element before it is added again, so
                   // values copied twice are not duplicated as transient.
                   lv.removeTransientElement(proposal, av);
                   lv.addElement(proposal, av);
                }

             }

           if (deleteReferringVars) {
                this.clearValuesOfReferringInputGroupOnlyAfterAddOfObject(questionID);
           }

            proposal.assessAfterLocalSave();
            getTopScreen().calculateNewSituation(true);
        } //check validity of COTI900


    } // if filter

}

private void onRemoveOrUnrelate(String caseObjectID, String questionID, boolean deleteReferringVars) {
	// unrelate behaves like remove whenever the proposal says so and the object
	// will get unrelated from its last relation
    if (proposal.isUnrelateDeletes() &&
        isLastRelatedRelation(caseObjectID, questionID)) {
	    onRemove(caseObjectID, questionID);
    }

    else if (deleteReferringVars) {
        // The referring input group values are stored before unrelating, so they can be cleared or
        // restored afterwards.
        this.storeValuesOfReferringInputGroupOnly(false, questionID);
        onUnrelate(caseObjectID, questionID, true);
    }
    else {
		onUnrelate(caseObjectID, questionID, false);
    }
}

    private void onSearchRequest(Question q, boolean withDialog) {
        // get the DBDescription to know where to search
        DBDescription description = ((DBReferenceType) q.getCaseAttributeType(om).getDataType(om)).getDBDescription(om);
        // get the search term
        String searchTerm = q.getScreenValue().getStrValue();
        // A search term starting with "?" never triggers a search, so no value is set and no
        // dialog opens.
        if (!searchTerm.startsWith("?")) {
            String searchString = ScreenHelper.tryToExtractFittingSearchString(q.getContextObject().getCaseObjectType(), searchTerm);

            SearchRequest searchRequest = new SearchRequest(searchString,
                                                            om.getSystemId(),
                                                            description,
                                                            q.getSearchLang(),
                                                            SearchApi.MAX_RESULTS,
                                                            SearchApi.MIN_QUALITY,
                                                            true,
                                                            SearchApi.LOG_LEVEL);
            SearchResult searchResult = getTopScreen().search(searchRequest, SearchApi.USE_CACHE);
            
            // filter string of the text input, if any
            String filterString = null;
            if (q.getDescription() instanceof UITextInputDescription) {
                if (((UITextInputDescription) q.getDescription()).getFilterString(om) != null)
                    filterString = ((UITextInputDescription) q.getDescription()).getFilterString(om).getValue();
            }
            
            // we try another search if there is a filter string, we found only one candidate with top quality,
            // and there are no candidates left after the filtering
            int numberOfCandidates = searchResult.getNumberOfUnique();
            boolean childCandidate = false;
            if (searchResult.getCandidates().length > 0) {
                childCandidate = searchResult.getCandidates()[0].getQuality() == 1000;
            }
            if (filterString != null) {
                searchResult.filter(filterString);
                // The second search runs only when the first one gave exactly one unique
                // candidate, its top candidate had quality 1000, and filtering then removed every
                // candidate. The search term gets a trailing "*" for this one call and is set back
                // afterwards, so the request stored by addSearchSpecification or passed to a
                // SearchScreen still holds the plain term.
                if (numberOfCandidates == 1 && childCandidate && searchResult.getCandidates().length == 0) {
                    // search again with a wildcard and filter the new result
                    searchRequest.setSearchTerm(searchString+"*");
                    searchResult = getTopScreen().search(searchRequest,SearchApi.USE_CACHE);
                    searchRequest.setSearchTerm(searchString);
                    searchResult.filter(filterString);
                }
            }
            // check the result
            if (searchResult.getNumberOfUnique() == 1 && searchResult.getCandidates()[0].getQuality() == 1000) { // we found the directed search string and no ambiguity.so we can save result here
                getTopScreen().addSearchSpecification(searchRequest, searchResult);
                ICandidate candidate = searchResult.getCandidates()[0];
                Integer key = new Integer(candidate.getData().getId());
                q.setScreenValue(0, candidate.getData().getText(), key.toString(), null);
            }
            else if (withDialog) { // we found no unique result
                // create SearchScreen
                SearchScreen searchScreen = new SearchScreen(this,
                                                             om.getREXSystem().getSearchScreen(om),
                                                             this.proposal,
                                                             searchRequest,
                                                             searchResult,
                                                             q);
                //put it in a searchRequests
                searchRequests = SearchRequestHandler.addSearchRequest(searchRequests, searchScreen);
                // add as transient world so we can save state and delete it
                getTopScreen().addSearchScreen(searchScreen);
                
            }
        }
    }


}
