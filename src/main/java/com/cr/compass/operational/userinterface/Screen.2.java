package com.cr.compass.operational.userinterface;
import com.cr.compass.general.DataType;
import com.cr.compass.general.NumericType;
import com.cr.compass.general.StringType;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.ConsistencyRule;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.userinterface.UIDescriptionConstants;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.knowledge.userinterface.UIRelationDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.knowledge.userinterface.UITextInputDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.casexml.CaseXMLConstants;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class Screen implements TransientWorld, CommandHandler, ScreenCommandConstants, CaseXMLConstants, UIDescriptionConstants
{
  private CaseObject contextObject;                       // the default contextobject

  /* possible subscreens of this screen. Currently, there can be two kinds of subscreens:
   the subscreens associated with POS or Optional relations */
   private ArrayList<ScreenList> subscreens = new ArrayList<>();

  Hashtable<UIElementDescription, Question> questionTable = new Hashtable<UIElementDescription, Question>();  // questions referred by the screen, these are references to the real ones
  Proposal proposal;					// the proposal
  /**
   * The screen's description
   */
  UIScreenDescription screenDescription;

  //
  // This table associates the relationDescriptions which are contained in the screendescription with the
  // associated object.
  //
  protected Hashtable<UIRelationDescription,CaseObject> relationTable = new Hashtable<UIRelationDescription,CaseObject>();

  ObjectManager om;
  AllScreens topScreen = null;    // screen list which activated this screen

  private int activeScreenListIndex;						// index of the active screen list

  private boolean localConsistency=true;
  private int lastActivePOSQuestionID;
  private int lastActivePOSSubscreenID;
  private int lastActivePOSTriggerID;                   // it is stored, which subscreen had been activated the last time by the POS event

  // POS subscreen active or something to calculate?
  private boolean hasPOSSubscreens;

  private boolean extendOnlyMode = false;

  private SearchRequestHandler searchRequests = null;

  private boolean conditionWasTrue;
  boolean screenIsVisible;

  private boolean screenWasAlreadyShown = false;
  private boolean takeValuesFromProposal = false;


  /**
   * calculate the new situation of this screen. All possible subscreens receive the same information
   */
  @Override
  public void calculateNewSituation(boolean makeQuestionInvisibleIfIntermediateObjectIsDeleted) {

    if (JLog.isTraceInfo())
        JLog.info(4, LogTextConstantsUI.SCREEN_START_CALCULATE_NEW_SITUATION, screenDescription, contextObject, 1);

    conditionWasTrue = screenDescription.checkCondition(this);
    screenIsVisible = screenDescription.willCreateSomethingVisible(this);

    // POS triggers are recalculated when the screen shows something or its description asks for
    // POS subscreens even when hidden; otherwise only a trace line is written.
    if (screenIsVisible || screenDescription.isShowPOSSubScreens()) {
      for (Iterator<POSTrigger> it=getAllPOSTriggers().iterator();it.hasNext();) {
         POSTrigger posTrigger = it.next();
         SimpleList newList = posTrigger.calculateNewPOSSituation(makeQuestionInvisibleIfIntermediateObjectIsDeleted);
         if (newList != null) {    // new list created ?
            addToSubscreens(posTrigger,newList);
            // The iterator is rebuilt because addToSubscreens can change the trigger list; the
            // restart re-walks triggers from the first, so a trigger that keeps returning a
            // non-null list would keep the loop going.
            it = getAllPOSTriggers().iterator();   // restart loop since list of POSTriggers has changed
         }
         // A trigger whose cancelled node was deleted is calculated a second time, and the list
         // this second call returns is not added to the subscreens.
         if (posTrigger.cancelledNodeDeleted) {
            posTrigger.calculateNewPOSSituation(makeQuestionInvisibleIfIntermediateObjectIsDeleted);
         }
      }
    } else {
        if (JLog.isTraceInfo())
            JLog.info(LogTextConstantsUI.SCREEN_HIDDEN_FALSE, screenDescription, contextObject);
    }


    // Subscreens are recalculated whether or not this screen is visible, so hidden screens still
    // keep their children up to date.
    for (ScreenList subscreen : subscreens) {
         subscreen.calculateNewSituation(makeQuestionInvisibleIfIntermediateObjectIsDeleted);
      }

    if (JLog.isTraceInfo())
        JLog.info(4, LogTextConstantsUI.SCREEN_END_CALCULATE_NEW_SITUATION, screenDescription, contextObject, -1);
  }

  /**
 * go through all fields of this uigrouprelationdescription and
 * check if any no id fields are provided
 *
 * @param uigrouprelationdescription whose fields we should check
 * @return true, if a field other than the id field has a value
 */
private boolean checkAnyFieldExceptIdGiven(UIGroupDescription uigrouprelationdescription) {
    if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsUI.SCREEN_LOOKUP_NON_ID_FIELD, uigrouprelationdescription);

    boolean anyFieldGiven = false;
    for (
        Iterator<UIElementDescription> it = uigrouprelationdescription.getElementDescriptions(om);
        it.hasNext();) {
        UIElementDescription element = it.next();
        if (element.isInstanceOfGroup(POC.UIGROUPDESCR)) // is it a group ?
        {
            // The recursive result overwrites anyFieldGiven, which is safe only because the loop
            // breaks as soon as it turns true; moving the break would lose earlier hits.
            anyFieldGiven = checkAnyFieldExceptIdGiven((UIGroupDescription) element); // recursive
        } else if (element instanceof UIQuestionDescription) {
            Question question = getCurrentQuestion((UIQuestionDescription) element);

            CaseAttributeType isIdQuestion = question.getCaseAttributeType(om);
            CaseAttributeType idAttributeType = null;

            // A missing context object or case object type shows up as a NullPointerException;
            // idAttributeType then stays null, so only questions without a case attribute type
            // count as ID questions.
            try {
                idAttributeType = question.getContextObject().getCaseObjectType().getIDAttributeType(om);
            } catch (NullPointerException npe) {
                idAttributeType = null;
            }

            // The check compares references, so it relies on the object manager handing out one
            // instance per case attribute type.
            if (isIdQuestion != idAttributeType ) { // is it an ID type of a Question ?
                String currentValue = question.getScreenValue().getStrValue();
                // A null or empty screen value does not count as given; whitespace does.
                if ((currentValue != null) && (currentValue.length() > 0)) {
                    anyFieldGiven = true;
                }
            }
        }
        if (anyFieldGiven) {
            break;
        }
    }
    return anyFieldGiven;
}

/**
 * check recursivly all questions of this UIGroup relationdescription for consistency
 * fail if one question is not consistent
 *
 * @param originator UIGroup relationdescription
 * @param sendDialog whether the result is reported and remembered as local consistency
 * @return true, if all questions are consistent
 */
private boolean checkConsistencyOfInputElementsOfRelationDescription(UIGroupDescription originator, boolean sendDialog) {
    if (JLog.isTraceInfo())
        JLog.info(LogTextConstantsUI.SCREEN_CHECK_RELATIONDESCR, originator);

    boolean result = true;
    for (

        Iterator<UIElementDescription> it = originator.getElementDescriptions(om);

        it.hasNext();) {
        UIElementDescription element = it.next();
        if (element.isInstanceOfGroup(POC.UIGROUPDESCR)) // is it a group ?
        {
            // The && short-circuits, so once a group has failed, later sibling groups are not
            // checked and get no dialog, while plain questions are still checked because they use
            // a non-short-circuit &.
            result = result
                    && checkConsistencyOfInputElementsOfRelationDescription((UIGroupDescription) element, sendDialog); // recursive
        } else if (element instanceof UIQuestionDescription) {

            Question question = getCurrentQuestion((UIQuestionDescription) element);

            CaseAttributeType isIdQuestion = question.getCaseAttributeType(om);
            CaseAttributeType idAttributeType = null;

            try {
                idAttributeType =
                    question.getContextObject().getCaseObjectType().getIDAttributeType(om);
            } catch (NullPointerException npe) {
                idAttributeType = null;
            }


            // Saving the flag before the check lets the question's own consistency setting be
            // restored afterwards; forcing the check is only for this pass.
            boolean flag = question.getCheckConsistency();   // save this since context could change here

            // Questions whose CATY900 selection is set are skipped and keep their earlier
            // consistency state.
            if (!question.isCATY900Selected()) {
                question.checkConsistencyForSure(); // from now on this question has to be checked for consistency!
                result = result &
                question.checkConsistency(proposal,
                                         (isIdQuestion == idAttributeType ? true : false),
                                         sendDialog);
            }

            if (!flag) {    // readjust
                question.dontCheckConsistency();
            } else {            // readjust
                question.checkConsistencyForSure();
            }
        }
    }

    // Only reporting runs overwrite localConsistency; silent runs just return the result.
    if (sendDialog) {
        localConsistency = result;
    }

    return result;
}

/**
 * Same walk as checkConsistencyOfInputElementsOfRelationDescription, but limited to questions of
 * case attribute type 900 and never treated as ID questions.
 */
private boolean checkConsistencyOfInputElementCATY900OfRelationDescription(UIGroupDescription originator, boolean sendDialog) {
    boolean result = true;
    for (
        Iterator<UIElementDescription> it = originator.getElementDescriptions(om);
        it.hasNext(); ) {
        UIElementDescription element = it.next();
        // Groups are found here by comparing group ids, not with isInstanceOfGroup as the sibling
        // methods do.
        if (element.getGroupId() ==  POC.UIGROUPDESCR.getGroupId()) // is it a group ?
        {
            result = result
                && checkConsistencyOfInputElementCATY900OfRelationDescription((UIGroupDescription) element, sendDialog); // recursive
        } else if (element instanceof UIQuestionDescription) {

            Question question = getCurrentQuestion((UIQuestionDescription) element);

            // getCaseAttributeType must not return null here, since getIdInt is called on it
            // directly.
            if (question.getCaseAttributeType(om).getIdInt()==900) {   // only questions of case attribute type 900 are checked
                boolean flag = question.getCheckConsistency(); // save this since context could change here
                if (!question.isCATY900Selected()) {
                    question.checkConsistencyForSure(); // from now on this question has to be checked for consistency!
                    result = result & question.checkConsistency(proposal,
                                                                false, sendDialog);
                }

                if (!flag) { // readjust
                    question.dontCheckConsistency();
                } else  {
                    // readjust
                    question.checkConsistencyForSure();
                }
            }
        }
    }
    if (sendDialog) {
        localConsistency = result;
    }

    return result;
}
  /**
   * loop over all questions of the screen and check, if the entries are valid
   *
   */
  void checkGlobalConsistency() {
      if (JLog.isTraceInfo())
          JLog.info(LogTextConstantsUI.SCREEN_START_CHECK_GLOBAL_CONSISTENCY, screenDescription, contextObject, 1);

      // Both flags are reset first, so a screen whose condition is false ends up consistent with
      // no warnings.
      setConsistent(true);    // assume: screen is consistent
      setWarningsOnly(false);   // assume: screen has no warnings only

      if (getConditionResult()) {
        // check the solo screens
        setConsistent(checkLocalConsistency(false,true));
        if (!isConsistent()) {  // screen not consistent?
          // After a local error, warnings are no longer ignored, so the user sees them on the next
          // check.
          setIgnoreWarnings(false);  // from now on, warnings will be reported.
          // Only the first inconsistent screen in the walk becomes the active screen; later ones
          // leave it unchanged.
          if (!topScreen.hasGlobalConsistencyError()) {  // not first error up to now?
            topScreen.setNewActiveScreen(this);  // this is the active screen
            topScreen.setGlobalConsistencyError(true);  // here an error was encountered
          }
        }
          // check the UI Group Screen of this screen only
          checkGlobalConsistencyOfThisScreenOnly();

        if (hasPOSSubscreens) {    // check the POS subscreens
          for (POSTrigger trigger : getAllPOSTriggers()) {
              trigger.checkGlobalConsistency();
          }
        }
        // check the subscreens
        // Do it regardless of isGlobalConsistent of this screen!!!
          for (ScreenList subscreen : subscreens) {
            subscreen.checkGlobalConsistency();
          }
      }
      if (JLog.isTraceInfo())
          JLog.info(LogTextConstantsUI.SCREEN_END_CHECK_GLOBAL_CONSISTENCY, screenDescription, contextObject, -1);

  }

  /**
   * Checks the plausibility rules of the visible questions and the mandatory relations of this screen only.
   */
  public void checkGlobalConsistencyOfThisScreenOnly() {
      if (JLog.isTraceInfo())
          JLog.info(LogTextConstantsUI.SCREEN_START_CHECK_GLOBAL_CONSISTENCY, screenDescription, 1);

      setConsistent(true);    // assume: screen is consistent
      setWarningsOnly(false);   // assume: screen has no warnings only

      // getSource must not return null; the source type picks which plausibility descriptions
      // apply.
      SourceType sourceType = getSource().getSourceType();
      boolean isFailure = false, isWarningsOnly = false;
      if (getConditionResult()) {
          for (Iterator<Question> it = getQuestions(); it.hasNext(); ) {
              Question question = it.next();
              if (question.isVisibleOnScreen(this,false)) {
                  // Questions lacking a context object, a source description or an attribute
                  // description have no plausibility rules and are skipped without being reset.
                  if (question.getContextObject() == null) {
                    continue;
                  }
                  SourceObjectDescription sourceDescription =
                      question.getContextObject().getCaseObjectType().getSourceDescription(om, sourceType);
                  if (sourceDescription == null) {
                    continue;
                  }
                  CaseAttributeType cat = question.getCaseAttributeType(om);
                  SourceAttributeDescription attrDescr = sourceDescription.getAttributeDescription(om, cat);
                  if (attrDescr == null) {
                    continue;
                  }
                  // The question is first marked OK, so each rule that fails marks it again and a
                  // question with no failing rule drops an old failure.
                  question.setGlobalConsistentOK();
                  for (Iterator<ConsistencyRule> it2 = attrDescr.checkPlausis(proposal, getEvaluationContext());
                       it2.hasNext(); ) {
                      ConsistencyRule consistencyRule = it2.next();
                      question.setGlobalConsistentFailed(
                          consistencyRule.getErrorMessage(om, getCurrentLocale()));
                      // Warnings and errors are tracked apart: any error wins, and warnings alone
                      // count only while they are not ignored.
                      if (consistencyRule.isWarning()) {
                          if (JLog.isTraceInfo())
                              JLog.info(LogTextConstantsAssess.FAILED_WARN, cat, consistencyRule);
                          isWarningsOnly = true;
                      } else {
                          if (JLog.isTraceInfo())
                              JLog.info(LogTextConstantsAssess.FAILED_COND, cat, consistencyRule);
                          isFailure = true;
                      }
                  }
              }
          }

          for (Iterator<UIRelationDescription> it = relationTable.keySet().iterator(); it.hasNext(); ) {
              UIRelationDescription groupRelationDescr = it.next();

              boolean isPlausible = true;
              if (!(groupRelationDescr.isVisible())) {
                  continue;
              }
              if (!(groupRelationDescr.isMandatory())) {
                  continue;
              }

              CaseObjectTypeRelation caseObjectTypeRelation = groupRelationDescr.getDetailRelation(om);
              Question question = getCurrentQuestion(groupRelationDescr);
              // A mandatory relation passes when an object is already related or the user changed
              // something; otherwise error text 311 is set.
              if (question.getContextObject().getRelatedObjects(caseObjectTypeRelation).hasNext() ||
                  question.getSomethingChanged()) {
                  continue;
              }
              else {
                  isPlausible = false;
              }
               if (!isPlausible) {
                  question.setGlobalConsistentFailed(CP.getErrorCodeText(311, getCurrentLocale()));
                  isFailure = true;
                  if (JLog.isTraceInfo())
                      JLog.info(LogTextConstantsUI.QUESTION_CHECK_FAILED, caseObjectTypeRelation, LogTextConstantsAssess.UNKNOWN);
              }
          }
          boolean isInconsistent = false;
          // On an error, the ignore-warnings flag is cleared, so warnings are shown again once the
          // errors are fixed.
          if (isFailure) {    // at least one check failed
              setConsistent(false);
              setIgnoreWarnings(false);
              setWarningsOnly(false);
              isInconsistent = true;
          } else if (isWarningsOnly && !isIgnoreWarnings()) {
              setConsistent(false);
              setWarningsOnly(true);
              isInconsistent = true;
          }

          if (isInconsistent) {
              if (!topScreen.hasGlobalConsistencyError()) {  // not first error up to now?
                  topScreen.setNewActiveScreen(this);  // this is the active screen
                  topScreen.setGlobalConsistencyError(true);  // here an error was encountered
              }
          }

      }
      if (JLog.isTraceInfo())
          JLog.info(LogTextConstantsUI.SCREEN_END_CHECK_GLOBAL_CONSISTENCY, screenDescription, contextObject, -1);

  }

  /**
   * Is there at least one inconsistent question on this screen
   * @return true, if all questions OK: false otherwise
   */
  private boolean isGlobalConsistentOfThisScreenOnly() {
      boolean isInconsistent = false;
      if (getConditionResult()) {
          for (Iterator<Question> it = getQuestions(); it.hasNext() && !isInconsistent; ) {
              Question question = it.next();
              // Both local and global consistency count; hidden questions never make the screen
              // inconsistent.
              if (question.isVisibleOnScreen(this,false) && (!question.isGlobalConsistent() || !question.isConsistent())) {
                  isInconsistent = true;
              }
          }
          for (Iterator<UIRelationDescription> it = relationTable.keySet().iterator(); it.hasNext() && !isInconsistent; ) {
              UIRelationDescription groupRelationDescr = it.next();
              // Relation questions are judged only by local consistency.
              if (groupRelationDescr.isVisible() && !getCurrentQuestion(groupRelationDescr).isConsistent()) {
                  isInconsistent = true;
              }
          }
      }
      return !isInconsistent;
 }

  private Iterator<Question> getQuestions() {
      return questionTable.values().iterator();
  }
  /**
   * loop over all questions of the screen and check, if the localconsistencyrules are logically correct.
   * Then check the mandatory and optional relations of the screen.
   */

  private boolean checkLocalConsistency(boolean forceAll,boolean sendDialog) {
      if (JLog.isTraceInfo())
          JLog.info(LogTextConstantsUI.SCREEN_START_CHECK_LOCAL_CONSISTENCY, screenDescription, contextObject, 1);

      boolean isConsistent = true;
      boolean checkLocalConsistency = true;

      for (Iterator<Question> it=getQuestions();it.hasNext();) {    // Check every question
          Question question = it.next();
          if (question.isVisibleOnScreen(this,false)) {
              // Unless forceAll is set, screen values are written back into the case objects
              // before checking. The write-back is skipped only when navigation is not forced and
              // the question belongs to a type-24 object whose text input has a unify dialog and a
              // non-empty consistency tooltip.
              if (!forceAll) {      // not all necessary?
                  if (!proposal.isForceNavigation() &&
                      (question.getConsistencyToolTip() == null ||
                       question.getConsistencyToolTip().length() <= 0 ||
                       question.getContextObject().getCaseObjectType().getIdInt() != 24 ||
                       question.getDescription() == null ||
                       !(question.getDescription() instanceof UITextInputDescription) ||
                       !((UITextInputDescription)question.getDescription()).isUnifyDialog())) {
                      question.getScreenValueFromCurrentValue(proposal);       // put screen value into caseobject value
                      // skipped for objects of type 24 with unify dialog and a consistency tooltip
                  }
              }

              // Inside a relation input group, a filled numeric field is always checked and a
              // filled non-numeric one never; an empty numeric field is not checked, and an empty
              // non-numeric one keeps its setting.
              if (question.getBelongsToInputGroupOfRelation()) {
                  // getStrValue is assumed to be non-null here, unlike in the ID-field check.
                  if (question.getScreenValue().getStrValue().length() > 0) {
                      if (question.getDataType() instanceof NumericType) {
                          question.checkConsistencyForSure();  // one field must be ok
                      } else {
                          question.dontCheckConsistency();
                      }
                  } else {
                      if (question.getDataType() instanceof NumericType) {
                          question.dontCheckConsistency();
                      }
                  }
              }

              if (!question.checkConsistency(proposal,
                                        false,sendDialog)) {
                 isConsistent=false;
              }
          }
      }	// end of loop over all questions

      // now check the consistency for relationdescriptions!!
      for (Iterator<UIRelationDescription> it = relationTable.keySet().iterator(); it.hasNext(); ) {
          UIRelationDescription groupRelationDescr = it.next();

          // Inline mandatory relations are not checked here; the check fires only when no related
          // object exists yet.
          if (groupRelationDescr.isVisible() && groupRelationDescr.isMandatory() && !groupRelationDescr.isInline()) {  // needs to be filled with entries?
              CaseObjectTypeRelation caseObjectTypeRelation = groupRelationDescr.getDetailRelation(om) ;
              Question question = getCurrentQuestion(groupRelationDescr);
              if (!question.getContextObject().getRelatedObjects(caseObjectTypeRelation).hasNext()) {
                  // the length of the entered id is considered too
                  boolean failed_empty = false;
                  boolean failed_too_long = false;
                  // The typed-in line is looked at after command 2 or for optional relations. A
                  // non-empty entry counts as input, and an entry longer than a positive
                  // StringType length gives error 183.
                  if (getTopScreen().getLastCommand() == 2 ||
                      groupRelationDescr.isOptionalRelation()) { // for optional relations the line input is always checked
                          Question invisibleQuestion = getCurrentQuestionOfId(getTemporaryCaseObject(groupRelationDescr));
                          if (invisibleQuestion != null &&
                              invisibleQuestion.getScreenValue() != null &&
                              invisibleQuestion.getScreenValue().getStrValue().length() > 0) {
                              failed_empty = true;
                              DataType dt = invisibleQuestion.getDataType();
                              if (dt != null && dt instanceof StringType) {
                                  int max_len = ((StringType)dt).getLength();
                                  if (max_len > 0 && invisibleQuestion.getScreenValue().getStrValue().length() > max_len) {
                                      failed_too_long = true;
                                  }
                              }
                          }
                  }
                  // It fails when nothing was typed (311) or the typed text is too long (183). The
                  // final else can never be reached, because that case does not fail.
                  if (!failed_empty || failed_too_long) {
                      if (sendDialog) {
                          if (!failed_empty) {
                              question.setInconsistent(CP.getErrorCodeText(311, getCurrentLocale()));
                          } else if (failed_too_long) {
                              question.setInconsistent(CP.getErrorCodeText(183, getCurrentLocale()));
                          } else {
                              question.setInconsistent(CP.getErrorCodeText(311, getCurrentLocale()));
                          }
                      }
                      isConsistent=false;
                      if (JLog.isTraceInfo())
                          JLog.info(LogTextConstantsUI.QUESTION_CHECK_FAILED, caseObjectTypeRelation, LogTextConstantsAssess.UNKNOWN);
                  }
              }
          }
          // Optional relations with text in their ID field also have their input group checked;
          // the result is not added to isConsistent, but with sendDialog it overwrites
          // localConsistency until it is set again below.
          if (groupRelationDescr.isOptionalRelation()) {
              Question question = getCurrentQuestionOfId(getTemporaryCaseObject(groupRelationDescr));
              String explicitEntry = question.getScreenValue().getStrValue();
              if (explicitEntry != null && explicitEntry.length() > 0) {
                  checkConsistencyOfInputElementsOfRelationDescription(groupRelationDescr.getInputGroup(om), sendDialog);
              }
          }
      }
      if (JLog.isTraceInfo())
          JLog.info(LogTextConstantsUI.SCREEN_END_CHECK_LOCAL_CONSISTENCY, screenDescription, contextObject, -1);

      if (sendDialog) {
          localConsistency=isConsistent;  // remember calculated value
          // Only reporting runs update the top screen's local-inconsistency flag.
          getTopScreen().setLocalInconsistent(!localConsistency);
      }
      return isConsistent;
  }

  /**
   * referringRelation is compared without case against the relation description's internal string.
   */
  private void clearValuesOfReferringInputGroupOnlyAfterAddOfObject(String referringRelation) {
      for (Iterator<Question> it = getQuestions(); it.hasNext(); ) {
          Question question = it.next();
          if (question.getBelongsToInputGroupOfRelation()) {
              if (question.getBelongsToRelation().getDescription().toInternalString(true).equalsIgnoreCase(referringRelation)) {
                  // the value of case attribute type 900 is cleared when it is not selected
                  if (question.getCaseAttributeType(om) == (CaseAttributeType)om.selectId(POC.CASEATTRTY, 900) &&
                      !question.isCATY900Selected()) {
                      question.cleanupValue();
                  }
                  question.reloadScreenValues(proposal);   // Reload values for this question; content may have been changed ...
                  // Resetting after the reload keeps the reloaded, possibly empty, values from
                  // counting as user changes, which would make a mandatory relation pass.
                  question.resetSomethingChanged();  // empty values are not considered as being changed!!
              }
          }
      }
  }

  /**
   * State is copied only when both screens share a description; the method always returns false.
   */
  boolean copyImportantInformations(Screen original) {

    if (screenDescription.equals(original.screenDescription)) {
        setScreenID(original.getScreenID());
        lastActivePOSQuestionID = original.lastActivePOSQuestionID;
        lastActivePOSSubscreenID = original.lastActivePOSSubscreenID;
        lastActivePOSTriggerID = original.lastActivePOSTriggerID;
        activeScreenListIndex = original.activeScreenListIndex;
        setConsistent(original.isConsistent());
        setWarningsOnly(original.isWarningsOnly());
        screenWasAlreadyShown = original.screenWasAlreadyShown;
        screenIsVisible = original.screenIsVisible;
        localConsistency = original.localConsistency;
        extendOnlyMode = original.extendOnlyMode;
        takeValuesFromProposal = original.takeValuesFromProposal;

        for (Iterator<Question> it = original.getQuestions(); it.hasNext(); ) {
            Question oQuestion = it.next();
            Question question = getCurrentQuestion(oQuestion.getDescription());
            if (question != null) {
                question.copyImportantInformations(oQuestion, this);
            }
        }

        // The search request handler is shared, not copied, and is relinked to this screen at the
        // end.
        searchRequests = original.searchRequests;

        for (Enumeration enumeration = relationTable.keys(); enumeration.hasMoreElements();) {
            UIRelationDescription uirelationdescription = (UIRelationDescription)
                (UIDescriptionConstants) enumeration.nextElement();
            // Instantiated optional relations copy their subscreen state recursively; both
            // subscreens may be missing, depending on conditions.
            if (uirelationdescription.isOptionalRelation() && isOptionalRelationInstantiated(uirelationdescription)) {
                    CaseObjectType detailCaseObjectType = uirelationdescription.getDetailRelation(om).
                        getCaseObjectTypeTo(om);
                    Screen optionalSubscreenTo = original.getOptionalSubscreen(detailCaseObjectType);
                    Screen screenTo = getOptionalSubscreen(detailCaseObjectType);

                    // Attention, the optional subscreen is not always present!! (dependend on conditions for example)
                    if ((optionalSubscreenTo != null) && (screenTo != null)) {
                        screenTo.copyImportantInformations(optionalSubscreenTo);
                    }
            }
            else
            {   // copy TemporaryCaseObject to CaseObject
                    CaseObject oTemporaryObject = original.getTemporaryCaseObject(uirelationdescription);
                    CaseObject temporaryObject = getTemporaryCaseObject(uirelationdescription);
                    moveTemporaryObject(uirelationdescription, temporaryObject,   oTemporaryObject);
                    if (getParent() instanceof POSScreen) {
                        CaseObjectType detailCaseObjectType = uirelationdescription.getDetailRelation(om).
                            getCaseObjectTypeTo(om);
                        CaseObject relatedObject = null;
                        // look for the matching subscreen of the original and copy information from it
                        for (Iterator<Screen> it = getOptionalSubscreens(detailCaseObjectType); it.hasNext(); ) {
                            Iterator<Screen> ITr = original.getOptionalSubscreens(detailCaseObjectType);
                            Screen subScreen = it.next();
                            while (ITr.hasNext()) {
                                Screen oScreen = ITr.next();
                                // same display string and same context object
                                if ((oScreen.getDisplayString() != null) && (subScreen.getDisplayString() != null) &&
                                     oScreen.getDisplayString().equals(subScreen.getDisplayString())
                                    &&
                                    (oScreen.getContextObject() != null) && (subScreen.getContextObject() != null) &&
                                     oScreen.getContextObject().equals(subScreen.getContextObject())
                                     ) {
                                    subScreen.copyImportantInformations(oScreen);
                                }
                            }
                        }
                    }
            }
        }

        SearchRequestHandler.relinkAllSearchRequests(searchRequests, this);
    }
    return false;
  }

}
