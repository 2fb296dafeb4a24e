package com.cr.compass.operational.userinterface;

import com.cr.compass.general.EvaluationContext;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.CaseObjectRelation;
import com.cr.compass.operational.POSRequest;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.Source;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.util.SimpleList;
import com.cr.compass.util.ecs.RexXML;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

/**
 * <p>
 * This is the abstract class from that more specific POSTriggers are inheriting.
 * </p>
 * <p>
 * They are inheriting from CommandHandler.
 * </p>
 */
public abstract class POSTrigger implements CommandHandler, ScreenCommandConstants {

  ObjectManager om;
  // Current Proposal
  Proposal proposal;

  AllScreens topScreen;
  // The AssessmentMethod that created this trigger
  POSAssessmentMethod posAssMD;

  ArrayList<POSSource> posSourceList;

  /**
   * the source index is used to identify which POS question is visible. Because we have the
   * following structure:
   * 
   * POS1 Screen11 Screen12
   * 
   * POS2 Screen21 POS3 Screen31 Screen32 Screen12 Screen21
   * 
   * It is obviously that we have to mind the order.
   */
  int activePOSSourceIndex;

  // Parent - reference from the left-right slideshow to the POSTriggers and
  // the other way around too
  CommandHandler parent;

  private Locale locale;

  private EvaluationContext currentContext;

  boolean cancelledNodeDeleted;

  /**
   * @param proposal Proposal
   * @param posAssMD POSAssessmentMethod
   * @param parent CommandHandler
   */
  public POSTrigger (Proposal proposal, POSAssessmentMethod posAssMD, CommandHandler parent) {
    cancelledNodeDeleted = false;
    this.proposal = proposal;
    this.posAssMD = posAssMD;
    posSourceList = new ArrayList<>();

    om = proposal.getObjectManager();

    this.parent = parent;
    topScreen = null;

    activePOSSourceIndex = -1;

    locale = null;

    currentContext = null;
  }

  public boolean containsSourceWithPOSRequest (POSRequest r) {
    boolean contained = false;
    Iterator it = posSourceList.iterator();
    while (!contained && it.hasNext()) {
      POSSource s = (POSSource) it.next();
      // Requests are compared by identity, not equality.
      if (s.getPOSRequest() != null && s.getPOSRequest() == r) {
        contained = true;
      }
    }
    return contained;
  }

  /**
   * The method adds a new request to the list of requests
   * @param posr POSRequest
   */
  void addPosRequest (POSRequest posr) {
    // The new source is inserted directly after the active one, so a request raised while
    // answering a POS is shown next. If no source is active, or the active source is the last one,
    // it is appended. For example, with sources [A, B, C] and index 0, the new source lands
    // between A and B.
    POSSource posS = new POSSource(posr, this);
    if (activePOSSourceIndex >= 0 && activePOSSourceIndex + 1 < posSourceList.size()) {
      posSourceList.add(activePOSSourceIndex + 1, posS);
    } else {
      posSourceList.add(posS);
    }
  }

  @Override
  public boolean belowCancelledNode () {
    // Assumes the parent is a Screen. A cancelled POS on the parent ends the search, and otherwise
    // the check continues up the hierarchy.
    if (((Screen) getParent()).isPOSCancelled()) return true;
    return getParent().belowCancelledNode();
  }

  /**
   * @return the requests whose sources were removed because of a term replace, or null
   */
  SimpleList<Object> calculateNewPOSSituation (boolean allowDeletion) {
    // The flag is reset on every pass, so it reports only on this recalculation.
    cancelledNodeDeleted = false;
    SimpleList<Object> equalRequests = null;

    for (int i = 0; i < posSourceList.size(); i++) {
      // Snapshot of the screens from the previous situation. Each screen rebuilt for the same node
      // is removed from this list, so whatever is left at the end lies outside the new POS paths.
      ArrayList<POSScreen> oldPOSScreens = new ArrayList<>();

      POSSource posS = posSourceList.get(i);
      POSRequest posr = posS.getPOSRequest();
      POSNode startNode = posr.getStartingModule().getStartNode(om);

      Iterator<POSScreen> it = posS.getPOSScreens();
      while (it.hasNext()) {
        oldPOSScreens.add(it.next());
      }

      if (allowDeletion) {
        // The previously selected screen is kept so that selection can be restored once the
        // screens have been rebuilt.
        POSScreen selected = posS.clearPosScreens();

        POSScreen screenNew;
        POSNode node = null;

        if (posr.startNodeValidForUI(proposal)) {
          // The start node may have its own request for the same related case object. If it has
          // none, the source's own request is used for the start screen.
          POSRequest startPosr = POSRequest.getRequestForNode(proposal, startNode, posr
              .getRelatedCaseObject());
          if (startPosr != null) {
            // evaluate successor nodes of this start node with the one and
            // only context save avail...
            // 1. create screen
            // 2. match the screens (match equal nodes)
            // 3. match attribs, relations, todos and documents and increase
            // succNode counter
            // 4. delete
            screenNew = new POSScreen(posS, startPosr, startNode, proposal);
            posS.addPosScreen(screenNew);
            matchScreenAndConvertImportantInformations(screenNew, oldPOSScreens);
          } else {
            screenNew = new POSScreen(posS, posr, startNode, proposal);
            posS.addPosScreen(screenNew);
            matchScreenAndConvertImportantInformations(screenNew, oldPOSScreens);
          }
          // A term replace was hit. The whole source is dropped, and its request is reported back
          // to the caller. The index is stepped back because removal shifts the next source into
          // slot i.
          if (!calculateNewSituation(posS, startNode, oldPOSScreens)) {
            if (equalRequests == null) {
              equalRequests = new SimpleList<>();
            }
            equalRequests.add(posr);
            posSourceList.remove(i);
            i--;
          }

          if (selected != null) {
            selectPosScreen(selected);
          }
        } else {
          if (JLog.isTraceInfo()) {
            JLog.info(1024, new LogText("Startnode not valid for UI"), posr.getStartingModule());
          }
        }
      }

      // Runs even when allowDeletion is false, so each source is always recalculated in place.
      posS.calculateNewSituation(allowDeletion);

      if (allowDeletion) {
        // Now delete all POSScreens that have been not reused in the calculated (new) situation.
        // These screens are now outside of the used pos paths...
        ArrayList<POSScreen> deleted = oldPOSScreens;
        // Only unmatched old screens reach this point. If one of them held the node where the POS
        // was cancelled, the cancel mark is cleared and cancelledNodeDeleted records the fact.
        for (POSScreen deletedScreen : deleted) {
          POSNode node = deletedScreen.getPosNode();
          if (node.equals(posr.getCancelledAtNode())) {
            // the cancelled node has been deleted
            posr.setCancelledAtNode(null);
            this.cancelledNodeDeleted = true;
          }
          posr.delModChangeOnRemove(proposal, node);
          deletedScreen.notifyScreenDeletion();

          if (JLog.isTraceInfo()) {
            JLog.info(deletedScreen.getSource());
          }
        }
      }
    }

    return equalRequests;
  }


  /**
   * Depth-first walk over the successors valid for the UI. It appends one screen per node in
   * visiting order, so screen order follows the node graph. It returns false as soon as any
   * successor triggers a term replace. Screens already added for that source stay added until the
   * caller drops the source.
   */
  private boolean calculateNewSituation (POSSource posS, POSNode node,
      ArrayList<POSScreen> oldPOSScreens) {
    POSScreen screenNew;

    POSRequest posr = posS.getPOSRequest();

    POSRequest posrForNode = POSRequest.getRequestForNode(proposal, node, posr
        .getRelatedCaseObject());
    Iterator<POSNode> it;

    it = posrForNode.evaluateSuccessorsForUI(proposal, node);

    // Check for possible add therm:
    HashSet<?> addedRelations = posrForNode.checkTermAdd(proposal, node, topScreen
        .getInitialBuild());
    // Relations added by a term add are attached to the module's start screen only when this node
    // is that start node.
    if (node.getPOSModule(om).getStartNode(om) == node && addedRelations != null
        && addedRelations.size() > 0) {
      // just like the term replace, handle it for the whole
      // module!
      screenNew = new POSScreen(posS, posrForNode, node, proposal);
      posS.addPosScreen(screenNew);
      matchScreenAndConvertImportantInformations(screenNew, oldPOSScreens);
      HashSet added = screenNew.getAddedRelations();

      // TODO probably break up the following compare:
      if (!added.equals(addedRelations)) {
        // was added so modify the screen anyway
        if (added != null && added.size() > 0) {
          screenNew.deleteAddedRelations();
        }
        for (Object item: addedRelations) {
          CaseObjectRelation r = (CaseObjectRelation) item;
          screenNew.addAddedRelation(r);
          if (!topScreen.getInitialBuild()) {
            topScreen.notifyAddNewRelation(r);
          }
        }
      }
    }

    while (it.hasNext()) {
      POSNode succNode = it.next();
      POSRequest posrSucc = POSRequest.getRequestForNode(proposal, succNode, posrForNode
          .getRelatedCaseObject());

      // A term replace aborts the whole walk for this source, not just this branch.
      if (posrSucc.checkTermReplace(proposal, succNode)) {
        return false;
      }

      screenNew = new POSScreen(posS, posrSucc, succNode, proposal);
      posS.addPosScreen(screenNew);
      matchScreenAndConvertImportantInformations(screenNew, oldPOSScreens);

      // Check for possible add therm:
      addedRelations = posrSucc.checkTermAdd(proposal, succNode, topScreen.getInitialBuild());
      // No added relations for this node means any left over from a matched old screen are
      // removed.
      if (addedRelations != null && addedRelations.size() > 0) {
        HashSet added = screenNew.getAddedRelations();

        // TODO probably break up the following compare:
        if (!added.equals(addedRelations)) {
          // was added so modify the screen anyway
          if (added != null && added.size() > 0) {
            screenNew.deleteAddedRelations();
          }
          for (Object item: addedRelations) {
            CaseObjectRelation r = (CaseObjectRelation) item;
            screenNew.addAddedRelation(r);
            topScreen.notifyAddNewRelation(r);
          }
        }
      } else {
        if (!screenNew.getAddedRelations().isEmpty()) {
          screenNew.deleteAddedRelations();
        }
      }

      // Recursion stops at the first false, which also stops the remaining siblings.
      if (!calculateNewSituation(posS, succNode, oldPOSScreens)) {
        return false;
      }
    }
    return true;

  }

  @Override
  public void calculateNewSituation (boolean full) {
    calculateNewPOSSituation(full);
  }

  void checkGlobalConsistency () {
    for (POSSource posS : posSourceList) {
      posS.checkGlobalConsistency();
    }
  }

  @Override
  public void createNavigationBar (RexXML xmo) {
    if (JLog.isTraceInfo()) JLog.info(4, LogTextConstantsUI.POSTRIGGER_CREATE_NAVIGATIONBAR, posAssMD);
    for (POSSource posS : posSourceList) {
      posS.createNavigationBar(xmo);
    }

  }

  @Override
  public void createRequiredAttributes (Source source,
      ArrayList<SourceObjectDescription> attrList) {
    parent.createRequiredAttributes(source, attrList);
  }

  private POSRequest getActivePosRequest () {
    // An index of -1 (nothing active) or one past the end yields null.
    if (activePOSSourceIndex >= 0 && activePOSSourceIndex < posSourceList.size()) {
      return posSourceList.get(activePOSSourceIndex).getPOSRequest();
    }
    return null;
  }

  @Override
  public CaseObject getContextObject () {
    return getParent().getContextObject();
  }

  /**
   * @return the locale valid at the PosTrigger level
   */
  @Override
  public Locale getCurrentLocale () {
    // Locale is never set in this class, so the parent's locale is always used.
    if (locale == null) {
      return parent.getCurrentLocale();
    }
    return locale;
  }

  @Override
  public SourceType getCurrentSourceType () {
    if (getActivePosRequest() != null) return getActivePosRequest().getSourceType();

    return null;
  }

  @Override
  public EvaluationContext getEvaluationContext () {
    // Copied from the parent's context once, then cached for the lifetime of this trigger.
    if (currentContext == null) {
      currentContext = getParent().getEvaluationContext().copy(proposal);
    }

    return currentContext;
  }

  @Override
  public Screen getFirstVisibleScreen () {
    Screen s = null;
    // The index ends on the source that produced the first visible screen. If none did, it ends on
    // the last source, or stays at -1 for an empty list.
    Iterator it = posSourceList.iterator();

    activePOSSourceIndex = -1;
    while (it.hasNext() && s == null) {
      s = ((CommandHandler) it.next()).getFirstVisibleScreen();
      activePOSSourceIndex++;
    }
    return s;
  }

  @Override
  public CommandHandler getParent () {
    return parent;
  }

  /**
   * @return Iterator
   */
  Iterator<POSSource> getPosSources () {
    return posSourceList.iterator();

  }

  @Override
  public Source getSource () {
    return null;
  }

  @Override
  public ArrayList<Source> getSourceHierarchy () {
    return parent.getSourceHierarchy();
  }

  @Override
  public AllScreens getTopScreen () {
    // The top screen is taken from the parent on first use and cached.
    if (topScreen == null) {
      topScreen = getParent().getTopScreen();
    }
    return topScreen;
  }

  @Override
  public CaseObject getUpperCaseObject (CaseObjectType type) {
    return parent.getUpperCaseObject(type);
  }

  /**
   * Searches the sources for a visible question of a specific attribute type.
   * 
   * @param co CaseObject
   * @param type CaseAttributeType
   * @param onlyMandatory boolean
   * @return Question
   */
  Question getVisibleQuestion (CaseObject co, CaseAttributeType type, boolean onlyMandatory,
      boolean omitSaved) {
    Question q = null;
    Iterator it = posSourceList.iterator();
    while (q == null && it.hasNext()) {
      q = ((POSSource) it.next()).getVisibleQuestion(co, type, onlyMandatory, omitSaved);
    }
    return q;
  }

  /**
   * Searches the sources for a visible question of a specific relation type.
   * 
   * @param relType CaseObjectTypeRelation
   * @param onlyMandatory boolean
   * @return Question
   */
  Question getVisibleRelationQuestion (CaseObject sourceCO,
      CaseObjectTypeRelation relType, boolean onlyMandatory) {
    Question q = null;
    Iterator it = posSourceList.iterator();
    while (q == null && it.hasNext()) {
      q = ((POSSource) it.next()).getVisibleRelationQuestion(sourceCO, relType, onlyMandatory);
    }
    return q;
  }

  @Override
  public Command handleCommand (Command command) {
    Command cmd = command;

    if (JLog.isTraceInfo()) {
      JLog.info(LogTextConstantsUI.POSTRIGGER_HANDLE_COMMAND, posAssMD, cmd);
    }

    int id = cmd.getCommand();

    // for the top screen we need to store the last command received

    getTopScreen().setLastCommand(cmd);

    switch (id) {

    // Next and Previous are handled here first. A command not handled here is passed up to the
    // parent.
    case NEXTSCREEN: // User clicked Next
      if (onNextScreen(false) != null) cmd.setCommandHandled();

      break;
    case PREVIOUSSCREEN: // User clicked Previous screen
      if (onPreviousScreen() != null) cmd.setCommandHandled();

      break;
    default:
      break;
    }
    if (!cmd.isCommandHandled()) {
      cmd = getParent().handleCommand(cmd);
    }
    return cmd;
  }

  @Override
  public boolean isThisTheActiveScreenInHierarchy (CommandHandler child) {
    // The child counts as active only if it sits at the active index and this trigger is itself
    // active in its parent.
    return posSourceList.indexOf(child) == activePOSSourceIndex
        && parent.isThisTheActiveScreenInHierarchy(this);
  }

  @Override
  public void markAllScreensToExtendOnlyBecauseOfSave () {
    for (POSSource posS : posSourceList) {
      posS.markAllScreensToExtendOnlyBecauseOfSave();
    }
  }

  private boolean matchScreenAndConvertImportantInformations (POSScreen screenNew,
      ArrayList<POSScreen> screenList) {
    if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.POSTRIGGER_START_MATCHSCREENS, posAssMD, 1);

    for (POSScreen screenOld : screenList) {
      // Screens are matched by POS node. The matched old screen's information is copied and the
      // screen is removed from the list. Returning right after the removal ends the iteration
      // before it could go on over the changed list.
      if (screenNew.getPosNode().equals(screenOld.getPosNode())) {
        // screen found!
        // increase now the global Counter for the node!
        screenNew.copyImportantInformations(screenOld);
        screenList.remove(screenOld);

        if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.POSTRIGGER_END_MATCHSCREENS, posAssMD, -1);

        return true;
      }
    }

    if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.POSTRIGGER_END_MATCHSCREENS, posAssMD, -1);

    return false;
  }

  @Override
  public void notifyAddNewRelation (CaseObjectRelation r) {
    for (POSSource posS : posSourceList) {
      posS.notifyAddNewRelation(r);
    }
  }

  @Override
  public void notifyChildrensScreenActivation (CommandHandler child) {
    if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.POSTRIGGER_NOTIFY, posAssMD);

    parent.notifyChildrensScreenActivation(this);
    // The index ends on the child's position. If the child is not one of the sources, it ends at
    // the list size.
    activePOSSourceIndex = 0;

    for (CommandHandler posSource : posSourceList) {
      if (posSource.equals(child) == false) {
        activePOSSourceIndex++;
      } else {
        break;
      }
    }
  }

  @Override
  public void notifyDeleteRelation (CaseObjectRelation r) {
    for (POSSource posS : posSourceList) {
      posS.notifyDeleteRelation(r);
    }
  }

  Screen onFirstScreen (boolean update) {
    // Starting from -1 makes the first step land on source 0.
    activePOSSourceIndex = -1;
    return onNextScreen(update);
  }

  Screen onLastScreen () {
    // Starting one past the end makes the first step land on the last source.
    activePOSSourceIndex = posSourceList.size();
    return onPreviousScreen();
  }

  @Override
  public Screen onNextScreen (boolean recalculatePOS) {
    return onNextScreen(recalculatePOS, true);
  }

  Screen onNextScreen (boolean recalculatePOS, boolean first) {
    Screen s = null;
    // Moves forward until a source yields a screen. When none does, the index is left on the last
    // source.
    while (s == null && activePOSSourceIndex < posSourceList.size() - 1) {
      POSSource posS = posSourceList.get(++activePOSSourceIndex);
      s = posS.onFirstPOSScreen(first, false);
    }
    return s;
  }

  @Override
  public Screen onPreviousScreen () {
    Screen s = null;
    // Moves backward until a source yields a screen. The index never goes below 0.
    while (activePOSSourceIndex > 0 && s == null) {
      POSSource posS = posSourceList.get(--activePOSSourceIndex);
      s = posS.onLastPOSScreen();
    }
    return s;
  }

  /**
   * @param co CaseObject
   */
  void removeAllScreensWithUnusedContext (CaseObject co) {
    for (POSSource posS : posSourceList) {
      posS.removeAllScreensWithUnusedContext(co);
    }

    removePosRequest(co);
  }

  protected void removePosRequest (CaseObject co) {
    Iterator it = posSourceList.iterator();
    POSSource posS = null;

    // The first source whose request relates to co, directly or through identification, is taken.
    while (it.hasNext() && posS == null) {
      posS = (POSSource) it.next();
      CaseObject co2 = posS.getPOSRequest().getRelatedCaseObject();
      if (co.equals(co2) == false && co.isIdentifiedBy(co2) == false) {
        posS = null;
      }
    }
    if (posS != null) {
      // we have found a request for this case object

      // unless this is implicit unrelating, move the used attributes of the request
      // to the sources related to the parents of the case object and remove the source
      if (topScreen.getLastCommand() != 105 && !proposal.isImplicitUnrelating()) {
        SimpleList posSources = POSHelper.getAllSourcesThatAreRelatedSomehowToTheParentsOfTheCO(
            proposal, co);
        POSHelper.moveUsedAttributesFromOneSourceToAnother(proposal, posS.getPOSRequest(),
            posSources);
        proposal.removeSource(posS.getPOSRequest());
      }
      posS.notifySourceDeletion();
      posSourceList.remove(posS);
    }
  }

  /**
   * <p>
   * Searches for POSTriggers that should be called before the condition in the AttributeScreen.
   * </p>
   * 
   * <p>
   * NOTE: There is another searchForPOSTrigger which is called recursively that is called from this
   * method.
   * </p>
   * 
   * <p>
   * The factory method analyzes some things and checks all POSAssessmentMethods that could be
   * activated.
   * </p>
   * 
   * @param fromScreen Screen
   * @param attributeType CaseAttributeType
   * @param coType CaseObjectType
   * @param context CaseObject
   * @return POSAttributeTrigger
   */
  private static POSTrigger searchForPOSTrigger (Screen fromScreen,
      CaseAttributeType attributeType, CaseObjectType coType, CaseObject context) {
    ObjectManager om = fromScreen.getProposal().getObjectManager();
    POSTrigger newPOSTrigger = null;

    if (fromScreen.isPosMode() || fromScreen.isQuestionnaireMode()) {

      // 1. step
      // search for the attributeType in POSAssessmentMethods and take those methods
      Iterator it1 = attributeType.getUsingPOSAssessmentMethods(om);
      // Once a trigger is found, the inner loop no longer runs, so the first match is kept.
      while (it1.hasNext()) {
        POSAssessmentMethod posassesAttr = (POSAssessmentMethod) it1.next();

        // 2. step
        // check if the attributeType's owning CaseObjectType is the current CaseObjectType.
        Iterator it2 = coType.getUsingUIContextPOSAssessmentMethods(om);
        while (it2.hasNext() && newPOSTrigger == null) {
          POSAssessmentMethod posassesCO = (POSAssessmentMethod) it2.next();

          // 3. step
          // here we check if we have found the same POSAssessmentMethod
          if (posassesAttr.equals(posassesCO)) {
            POSAssessmentMethod posassesMD = posassesCO;

            // 4. step
            // check if its equal the context from the AssessmentMethod of
            // the hierarchy where we found the CaseAttributeType
            if (posassesMD.getUIContext(om).equals(posassesMD.getUITriggerContext(om))) {
              // In questionnaire mode the main module must exist and support questionnaires.
              // Outside it, any method qualifies.
              if (!fromScreen.isQuestionnaireMode() || posassesMD.getMainModule(om) != null
                  && posassesMD.getMainModule(om).isQuestionnaireSupport(om)) {
                // ok so this is what we were looking for...
                newPOSTrigger = new POSAttributeTrigger(fromScreen.getProposal(), posassesCO,
                    fromScreen, context);
                if (JLog.isTraceInfo()) {
                  JLog.info(LogTextConstantsUI.POSTRIGGER_FOUND, coType, attributeType, newPOSTrigger.posAssMD);
                }
              }
            }
          }
        }
      }
    }

    return newPOSTrigger;
  }

  /**
   * <p>
   * Searches for POSTriggers that should be called before the condition in the AttributeScreen.
   * </p>
   * 
   * <p>
   * The factory method analyzes some things and checks all POSAssessmentMethods that could be
   * activated.
   * </p>
   * 
   * @param fromScreen Screen
   * @param attributeType CaseAttributeType
   * @param context CaseObject with which the POS will start from to evaluate...
   * @return POSAttributeTrigger
   */
  static POSTrigger searchForPOSTrigger (Screen fromScreen, CaseAttributeType attributeType,
      CaseObject context) {
    // Lookup order is the object's own type, then each identifying case object with its own full
    // search, then the supertypes of the original type. The first hit wins.
    POSTrigger newPOSTrigger = null;

    CaseObjectType coType = context.getCaseObjectType();

    newPOSTrigger = searchForPOSTrigger(fromScreen, attributeType, coType, context);
    if (newPOSTrigger == null) {
      // search for every identifying co as well...
      for (Iterator it = context.getIdentifiedBy(); it.hasNext() && newPOSTrigger == null;) {
        CaseObject identifiedBy = (CaseObject) it.next();
        newPOSTrigger = searchForPOSTrigger(fromScreen, attributeType, identifiedBy);
      }
    }
    if (newPOSTrigger == null) {
      // search for all supertypes as well...
      for (Iterator it = coType.getSuperTypes(fromScreen.getObjectManager()); it.hasNext()
          && newPOSTrigger == null;) {
        CaseObjectType st = (CaseObjectType) it.next();
        newPOSTrigger = searchForPOSTrigger(fromScreen, attributeType, st, context);
      }
    }

    if (newPOSTrigger != null && JLog.isTraceInfo()) {
      JLog.info(LogTextConstantsUI.POSTRIGGER_FOUND, coType, attributeType, newPOSTrigger.posAssMD);
    }

    return newPOSTrigger;
  }

  /**
   * <p>
   * Searches for POSTriggers that should be called before the condition in the AttributeScreen.
   * </p>
   * 
   * <p>
   * The factory method analyzes some things and checks all POSAssessmentMethods that could be
   * activated.
   * </p>
   * 
   * @param fromScreen Screen
   * @param startCOType CaseObjectType
   * @param endCOType CaseObjectType
   * @return POSRelationTrigger
   */
  static POSTrigger searchForPOSTrigger (Screen fromScreen, CaseObjectType startCOType,
      CaseObjectType endCOType) {
    POSTrigger newPOSTrigger = null;
    if (fromScreen.isPosMode() || fromScreen.isQuestionnaireMode()) {
      ObjectManager om = fromScreen.getProposal().getObjectManager();

      // 1. step
      // search for the coType's pos methods and take those methods
      Iterator it1 = startCOType.getPOSASSESMethodsUsedByThis(om);
      while (it1.hasNext()) {
        POSAssessmentMethod posassesCO = (POSAssessmentMethod) it1.next();

        // 2. step
        // check if the object types use the same pos methods
        Iterator it2 = endCOType.getUsingUIContextPOSAssessmentMethods(om);
        // This loop does not stop on a match, so a later matching method replaces an earlier
        // trigger.
        while (it2.hasNext()) {
          POSAssessmentMethod posassesR = (POSAssessmentMethod) it2.next();

          // 3. step
          // here we check if we have found the same POSAssessmentMethod
          if (posassesCO.equals(posassesR)) {
            POSAssessmentMethod posassesMD = posassesR;
            // check if the trigger attribute type is identical with the ID
            // attribute
            if (posassesMD.getUITrigger(om) != null && posassesMD.getUITrigger(om).equals(
                    endCOType.getIDAttributeType(om))) {
              // ok so this is what we were looking for
              newPOSTrigger = new POSRelationTrigger(fromScreen.getProposal(), posassesR,
                  fromScreen);
              if (JLog.isTraceInfo()) {
                JLog.info(LogTextConstantsUI.POSTRIGGER_FOUND, startCOType, endCOType, newPOSTrigger.posAssMD);
              }
            }
          }
        }
      }
    }
    return newPOSTrigger;
  }

  /**
   * <p>
   * Searches for POSTriggers that should be called when the user clicks the NextScreen-Button.
   * </p>
   * 
   * <p>
   * First evaluate, if there are some POSAssessmentMethods that want to be called in the evaluation
   * Context. Those POSAssessmentMethods are not checked to be visible on any screen of the
   * ObjectType in the evaluation context.
   * </p>
   * 
   * @param fromScreen Screen
   * @param context UIScreenDescription
   * @return POSNextScreenTrigger
   */
  static ArrayList<POSTrigger> searchForPOSTrigger (Screen fromScreen,
      UIScreenDescription context) {
    POSTrigger newPOSTrigger = null;
    ArrayList<POSTrigger> newPOSTriggerList = null;
    // first evaluate, if there are some POSAssessmentMethods that want to be
    // called in the evaluation Context.
    // those POSAssessmentMethods are not checked to be visible on any screen
    // of the ObjectType in the evaluation context.
    if (fromScreen.isPosMode() || fromScreen.isQuestionnaireMode()) {
      ObjectManager om = fromScreen.getProposal().getObjectManager();

      Iterator it = context.getPOSAssessmentMethods(om);
      while (it.hasNext()) {
        if (newPOSTriggerList == null) {
          newPOSTriggerList = new ArrayList<>();
        }
        POSAssessmentMethod posassesContext = (POSAssessmentMethod) it.next();

        POSModule mainModule = posassesContext.getMainModule(om);
        if (!fromScreen.isQuestionnaireMode() || mainModule != null
            && mainModule.isQuestionnaireSupport(om)) {
          newPOSTrigger = new POSNextScreenTrigger(fromScreen.getProposal(), posassesContext,
              fromScreen, fromScreen.getContextObject());
          newPOSTriggerList.add(newPOSTrigger);
        }

      }
    }
    // all Triggers to be invoked for the Context in which the trigger
    // was called.
    return newPOSTriggerList;
  }

  /**
   * <p>
   * Searches for a POSRequest(and Source) in the current Proposal for the specified CaseObject and
   * the POSAssessmentMethod.
   * </p>
   * 
   * <p>
   * NOTE: The actual Case Object and its identifing Case Objects are used.
   * </p>
   * 
   * @param p Proposal
   * @param someCO CaseObject
   * @param assMD POSAssessmentMethod
   * @return POSRequest
   */
  static POSRequest searchProposalForPOSRequest (Proposal p, POSAssessmentMethod assMD,
      POSModule startMD, CaseObject someCO) {
    return searchProposalForPOSRequest(p, assMD, startMD, someCO, false);
  }

  /**
   * <p>
   * Searches for a POSRequest(and Source) in the current Proposal for the specified CaseObject and
   * the POSAssessmentMethod.
   * </p>
   * 
   * <p>
   * NOTE: The actual Case Object and its identifying Case Objects are used.
   * </p>
   * 
   * @param p Proposal
   * @param someCO CaseObject
   * @param assMD POSAssessmentMethod
   * @param onlyIdent boolean
   *          if true, no new POSRequest is created when none is found. Usually false should be set.
   * @return POSRequest
   */
  private static POSRequest searchProposalForPOSRequest (Proposal p, POSAssessmentMethod assMD,
      POSModule startMD, CaseObject someCO, boolean onlyIdent) {

    POSRequest posr = p.getPOSRequest(someCO, assMD);
    if (posr == null) {
      // Identifying objects are searched with onlyIdent set, so a new request is created only for
      // the original case object, never for an identifying one.
      Iterator it = someCO.getIdentifiedBy();
      while (it.hasNext() && posr == null) {
        CaseObject someCO1 = (CaseObject) it.next();
        // search the identifying case objects recursively
        posr = searchProposalForPOSRequest(p, assMD, startMD, someCO1, true);
      }
      if (posr == null && !onlyIdent) {
        posr = POSRequest.createForUI(p, startMD, someCO);
      }
    }
    // If the foundPos Request doesnt match to the given startMD
    // we need to change that to its initial state!
    if (posr != null && posr.getStartingModule() != startMD) {
      posr.changeStartingModule(startMD);
    }
    return posr;
  }

  /**
   * <p>
   * Selects the given screen in the source that holds it and makes that source the active one.
   * </p>
   * 
   * @param posScreen POSScreen
   * @return true if a source selected the screen
   */
  private boolean selectPosScreen (POSScreen posScreen) {
    int i = 0;
    for (POSSource s : posSourceList) {
      if (s.selectPosScreen(posScreen)) {
        activePOSSourceIndex = i;
        return true;
      }
      i++;
    }
    return false;
  }

  @Override
  public boolean selectScreen (String screenType) {
    int i = 0;
    for (CommandHandler posS : posSourceList) {
      if (posS.selectScreen(screenType)) {
        activePOSSourceIndex = i;
        return true;
      }
      i++;
    }
    return false;
  }

  @Override
  public Screen retrieveScreen (String screenType) {
    for (CommandHandler posS : posSourceList) {
      Screen s = posS.retrieveScreen(screenType);
      if (s != null) return s;
    }
    return null;
  }

  @Override
  public void setParent (CommandHandler parentPar) {
    // Only the first parent sticks. setParentForce replaces it unconditionally.
    if (parent == null) {
      parent = parentPar;
    }
  }

  public void setParentForce (CommandHandler parentPar) {
    parent = parentPar;
  }

  /**
   * This method changes the request for the trigger. All other sources are removed from the
   * proposal.
   * @param posr POSRequest
   */
  void setPosRequest (POSRequest posr) {
    POSSource source = null;
    // Every source with another request is removed from the proposal. A source that already holds
    // posr is reused rather than recreated, and it becomes the only source left.
    for (POSSource s : posSourceList) {
      if (s.getPOSRequest().equals(posr) == false) {
        proposal.removeSource(s.getPOSRequest());
      } else {
        source = s;
      }
    }
    posSourceList.clear();
    if (source == null) {
      source = new POSSource(posr, this);
    }
    posSourceList.add(source);
  }

  @Override
  public void throwGarbageAway () {
    for (POSSource posS : posSourceList) {
      posS.throwGarbageAway();
    }
  }

  @Override
  public boolean willCreateSomethingVisible () {
    for (CommandHandler ch : posSourceList) {
      if (ch.willCreateSomethingVisible()) return true;
    }
    return false;
  }
}
