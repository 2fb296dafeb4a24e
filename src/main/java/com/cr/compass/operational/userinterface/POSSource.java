/*
 * Connects one POSRequest to an ordered list of POSScreen children and sits under a POSTrigger
 * parent in the CommandHandler tree. Work such as recalculation, consistency checks, relation
 * notifications, navigation-bar output and cleanup is passed to each child in list order. Context
 * queries such as locale, source type, top screen and upper case objects are forwarded to the
 * parent. Navigation state is activePOSScreenIndex, a position in posScreenList that the next,
 * previous, first, last and select methods move before handing the chosen Screen to the top
 * screen. Commands this source cannot handle are passed up to the parent.
 */
package com.cr.compass.operational.userinterface;

import com.cr.compass.general.EvaluationContext;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.CaseObjectRelation;
import com.cr.compass.operational.POSRequest;
import com.cr.compass.operational.Source;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.util.SimpleList;
import com.cr.compass.util.ecs.RexXML;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class POSSource implements CommandHandler, ScreenCommandConstants
{
   /**
    * Child screens in navigation order; addPosScreen appends to it and clearPosScreens empties it.
    */
   private ArrayList<POSScreen>   posScreenList;
   /**
    * Position of the active child in posScreenList, or -1 until a navigation or selection method
    * sets it; notifyChildrensScreenActivation can leave it equal to the list size when no child
    * matches.
    */
   private int                    activePOSScreenIndex;

   private POSRequest             posRequest;
   private POSTrigger             parent;

   public POSSource(POSRequest posRequest, POSTrigger parent)
   {
      this.posRequest = posRequest;
      this.parent = parent;
      posScreenList = new ArrayList<POSScreen>();
      activePOSScreenIndex = -1;
      
      // getTopScreen goes through the parent, so the parent must be assigned before this point.
      POSModule posModule = this.posRequest.getStartingModule();
      ObjectManager objectManager = getTopScreen().getProposal().getObjectManager();
      // The starting module's object descriptions go to the parent as a new ArrayList, with the
      // request as the requesting source, so the attributes they need exist before any child
      // screen is added.
      SimpleList descriptions = new SimpleList(posModule.getObjectDescription(objectManager));
      this.parent.createRequiredAttributes(posRequest, new ArrayList(descriptions));
   }

   public void addPosScreen(POSScreen posScreen)
   {
      posScreenList.add(posScreen);
   }

   public boolean belowCancelledNode()
   {
      return getParent().belowCancelledNode();
   }

   /**
    * Each child recalculates in list order, between a start trace and an end trace.
    */
   public void calculateNewSituation(boolean reason)
   {
      if (JLog.isTraceInfo())
      {
         JLog.info(4, LogTextConstantsUI.POSSOURCE_START_CALCULATE_SITUATION, posRequest, 1);
      }

      Iterator posScreenIterator = posScreenList.iterator();
      while (posScreenIterator.hasNext())
      {
         CommandHandler cmdHandler = (CommandHandler) posScreenIterator.next();
         cmdHandler.calculateNewSituation(reason);
      }

      if (JLog.isTraceInfo())
      {
         JLog.info(4, LogTextConstantsUI.POSSOURCE_END_CALCULATE_SITUATION, posRequest, -1);
      }
   }

   public void checkGlobalConsistency()
   {
      Iterator posScreenIterator = posScreenList.iterator();
      while (posScreenIterator.hasNext())
      {
         POSScreen posScreen = (POSScreen) posScreenIterator.next();
         posScreen.checkGlobalConsistency();
      }
   }

   /**
    * Finds the child whose screen is the active screen, then empties the list and returns that
    * child, or null if none matched or there is no active screen; activePOSScreenIndex is not
    * reset here.
    */
   public POSScreen clearPosScreens()
   {
      POSScreen selectedPosScreen = null;
      Screen activeScreen = getTopScreen().getActiveScreen();
      if (activeScreen instanceof SearchScreen)
      {
         // A search screen is matched through its parent screen, so the child that opened the
         // search is still found.
         activeScreen = (Screen) activeScreen.getParent();
      }

      Iterator e = posScreenList.iterator();

      if (activeScreen != null)
      {
         while (e.hasNext())
         {
            POSScreen posScreen = (POSScreen) e.next();
            // The loop does not stop on a match, so with duplicates the last matching child is
            // returned.
            if (activeScreen.equals(posScreen.getScreen()))
            {
               selectedPosScreen = posScreen;
            }
         }
      }

      posScreenList.clear();
      return selectedPosScreen;
   }

   public void createNavigationBar(RexXML xml)
   {
      if (JLog.isTraceInfo())
      {
         JLog.info(4, LogTextConstantsUI.POSSOURCE_CREATE_NAVIGATIONBAR, posRequest);
      }

      Iterator posScreenIterator = posScreenList.iterator();
      while (posScreenIterator.hasNext())
      {
         POSScreen posScreen = (POSScreen) posScreenIterator.next();
         posScreen.createNavigationBar(xml);
      }
   }

   public void createRequiredAttributes(Source requestingSource, ArrayList<SourceObjectDescription> requiredAttributeList)
   {
      parent.createRequiredAttributes(requestingSource, requiredAttributeList);
   }

   public CaseObject getContextObject()
   {
      return posRequest.getRelatedCaseObject();
   }

   public Locale getCurrentLocale()
   {
      return parent.getCurrentLocale();
   }

   public SourceType getCurrentSourceType()
   {
      return parent.getCurrentSourceType();
   }

   /**
    * The context is built from the request against the proposal of the top screen.
    */
   public EvaluationContext getEvaluationContext()
   {
      return posRequest.getContextWithoutBenefit(getTopScreen().getProposal());
   }

   public Screen getFirstVisibleScreen()
   {
      Screen firstVisScreen = null;
      Iterator posScreens = posScreenList.iterator();
      // Stops at the first child that reports a visible screen; returns null for an empty list.
      while (posScreens.hasNext() && firstVisScreen == null)
      {
         CommandHandler cmdHandler = (CommandHandler) posScreens.next();
         firstVisScreen = cmdHandler.getFirstVisibleScreen();
      }

      return firstVisScreen;
   }

   public CommandHandler getParent()
   {
      return parent;
   }

   public POSRequest getPOSRequest()
   {
      return posRequest;
   }

   /**
    * The iterator runs over the internal list itself.
    */
   public Iterator<POSScreen> getPOSScreens()
   {
      return posScreenList.iterator();
   }

   public POSTrigger getPOSTrigger()
   {
      return parent;
   }

   public Source getSource()
   {
      return posRequest;
   }

   /**
    * Appends the request to the list the parent returned unless that list already ends with it, so
    * repeated calls do not add it twice; the parent's list must not be empty, because get(size -
    * 1) would throw.
    */
   public ArrayList<Source> getSourceHierarchy()
   {
      ArrayList sourceHierarchy = parent.getSourceHierarchy();
      Source lastSource = (Source) sourceHierarchy.get(sourceHierarchy.size() - 1);
      if (!lastSource.equals(posRequest))
      {
         sourceHierarchy.add(posRequest);
      }
      return sourceHierarchy;
   }

   public AllScreens getTopScreen()
   {
      return parent.getTopScreen();
   }

   public CaseObject getUpperCaseObject(CaseObjectType type)
   {
      return parent.getUpperCaseObject(type);
   }

   public Question getVisibleRelationQuestion(CaseObject contextObject, CaseObjectTypeRelation targetObjectRelation,
         boolean ignoreKnowledgeBase)
   {
      Question relationQuestion = null;

      Iterator posScreens = posScreenList.iterator();
      // Children are asked in list order and the first non-null question is returned.
      while (relationQuestion == null && posScreens.hasNext())
      {
         POSScreen posScreen = (POSScreen) posScreens.next();
         relationQuestion = posScreen.getVisibleRelationQuestion(contextObject, targetObjectRelation, ignoreKnowledgeBase);
      }

      return relationQuestion;
   }

   public Question getVisibleQuestion(CaseObject caseObject, CaseAttributeType attributeType, boolean ignoreKnowledgeBase,
         boolean ignoreKnowledgeBaseImportance)
   {
      Question question = null;

      Iterator posScreens = posScreenList.iterator();
      // As with relation questions, the first child in list order that returns a question wins.
      while (question == null && posScreens.hasNext())
      {
         POSScreen posScreen = (POSScreen) posScreens.next();
         question = posScreen.getVisibleQuestion(caseObject, attributeType, ignoreKnowledgeBase, ignoreKnowledgeBaseImportance);
      }

      return question;
   }

   public Command handleCommand(Command screenCommand)
   {
      Command command = screenCommand;

      if (JLog.isTraceInfo())
      {
         JLog.info(LogTextConstantsUI.POSSOURCE_HANDLE_COMMAND, posRequest, command);
      }

      int cmd = command.getCommand();
      // The last command is recorded on the top screen before dispatch, even when the command ends
      // up with the parent.
      getTopScreen().setLastCommand(command);
      // 2: next screen, 3: previous screen
      switch (cmd)
      {
         case NEXTSCREEN:
            // A move is handled only when a target screen is found; for example, NEXTSCREEN on the
            // last child returns null, so the parent gets the command and can move past this
            // source.
            if (onNextScreen(false) != null)
            {
               command.setCommandHandled();
            }
            break;
         case PREVIOUSSCREEN:
            if (onPreviousScreen() != null)
            {
               command.setCommandHandled();
            }
            break;
      }
      if (!command.isCommandHandled())
      {
         command = getParent().handleCommand(command);
      }
      return command;
   }

   /**
    * True only if the handler sits at the active index and this source is itself active in its
    * parent; a handler not in the list gives indexOf -1, which matches only while the index is
    * still -1.
    */
   public boolean isThisTheActiveScreenInHierarchy(CommandHandler cmdHandler)
   {
      return (posScreenList.indexOf(cmdHandler) == activePOSScreenIndex && parent.isThisTheActiveScreenInHierarchy(this));
   }

   public void markAllScreensToExtendOnlyBecauseOfSave()
   {
      Iterator posScreens = posScreenList.iterator();
      while (posScreens.hasNext())
      {
         CommandHandler cmdHandler = (CommandHandler) posScreens.next();
         cmdHandler.markAllScreensToExtendOnlyBecauseOfSave();
      }
   }

   public void notifyAddNewRelation(CaseObjectRelation newRelation)
   {
      Iterator posScreens = posScreenList.iterator();
      while (posScreens.hasNext())
      {
         POSScreen posScreen = (POSScreen) posScreens.next();
         posScreen.notifyAddNewRelation(newRelation);
      }
   }

   /**
    * The parent is told first, so activation spreads up the tree before the local index is set by
    * a linear search.
    */
   public void notifyChildrensScreenActivation(CommandHandler cmdHandlerToActivate)
   {
      parent.notifyChildrensScreenActivation(this);
      activePOSScreenIndex = 0;
      Iterator it = posScreenList.iterator();
      while (it.hasNext())
      {
         POSScreen posScreen = (POSScreen) it.next();
         // Children without a screen never match, and neither does any handler that is not a
         // POSScreen with a screen.
         if (posScreen.getScreen() != null && (cmdHandlerToActivate instanceof POSScreen && ((POSScreen)cmdHandlerToActivate).getScreen() != null))
         {
            Screen myScreen = posScreen.getScreen();
            Screen compScreen = ((POSScreen)cmdHandlerToActivate).getScreen();
            String myscreenID = myScreen.getScreenID();
            String compscreenID = compScreen.getScreenID();
            // Screen IDs match when both are null or when they are equal ignoring case, the
            // context objects must be the same reference, and the screen descriptions must be
            // equal. Example: with three children and a match at position 1, the index goes 0,
            // then 1, and the loop breaks; with no match it ends at 3.
            if(( (myscreenID == null && compscreenID == null) || (myscreenID != null && compscreenID != null && myscreenID.equalsIgnoreCase(compscreenID)))
                  && myScreen.getContextObject() == compScreen.getContextObject()
                  &&  myScreen.screenDescription.equals(compScreen.screenDescription))
            {
               break;
            }
         }
         activePOSScreenIndex++;
      }
   }

   public void notifyDeleteRelation(CaseObjectRelation deleteRelation)
   {
      Iterator posScreens = posScreenList.iterator();
      while (posScreens.hasNext())
      {
         POSScreen posScreen = (POSScreen) posScreens.next();
         posScreen.notifyDeleteRelation(deleteRelation);
      }
   }

   public void notifySourceDeletion()
   {
      Iterator posScreens = posScreenList.iterator();
      while (posScreens.hasNext())
      {
         POSScreen posScreen = (POSScreen) posScreens.next();
         posScreen.notifyScreenDeletion();
      }
   }

   /**
    * Activates the first visible child screen.
    */
   public Screen onFirstPOSScreen()
   {
      return onFirstPOSScreen(true, true);
   }

   /**
    * Scans forward from index 0, skipping children without a screen and, when visibleScreen is
    * set, children whose screen is not visible. Example: screens [none, invisible, visible] give
    * index 2 and the third screen. If nothing qualifies, the index stays on the last child
    * examined and null is returned.
    */
   public Screen onFirstPOSScreen(boolean activateNewScreen, boolean visibleScreen)
   {
      Screen newActiveScreen = null;
      if (posScreenList.size() > 0)
      {
         activePOSScreenIndex = 0;
         POSScreen posScreen = posScreenList.get(activePOSScreenIndex);
         newActiveScreen = posScreen.getScreen();
         if (visibleScreen)
         {
            if (newActiveScreen != null && !newActiveScreen.screenIsVisible)
            {
               newActiveScreen = null;
            }

            while (newActiveScreen == null && activePOSScreenIndex < posScreenList.size() - 1)
            {
               posScreen = posScreenList.get(++activePOSScreenIndex);
               newActiveScreen = posScreen.getScreen();
               if (newActiveScreen != null && !newActiveScreen.screenIsVisible)
               {
                  newActiveScreen = null;
               }
            }
         }
         else
         {
            while (newActiveScreen == null && activePOSScreenIndex < posScreenList.size() - 1)
            {
               posScreen = posScreenList.get(++activePOSScreenIndex);
               newActiveScreen = posScreen.getScreen();
            }
         }

      }
      // The top screen changes only when a screen was found and activation was requested.
      if (newActiveScreen != null && activateNewScreen)
      {
         getTopScreen().setNewActiveScreen(newActiveScreen);
      }
      return newActiveScreen;
   }

   public Screen onLastPOSScreen()
   {
      Screen newActiveScreen = null;
      if (posScreenList.size() > 0)
      {
         // The scan starts one past the end and walks backward to the last child that has a
         // screen; visibility is not checked here.
         activePOSScreenIndex = posScreenList.size();
         while (newActiveScreen == null && activePOSScreenIndex > 0)
         {
            POSScreen posScreen = posScreenList.get(--activePOSScreenIndex);
            newActiveScreen = posScreen.getScreen();
         }
         if (newActiveScreen != null)
         {
            // If that screen has a last sub-screen of its own, the sub-screen is returned and
            // setNewActiveScreen is not called here; otherwise the child screen itself is
            // activated.
            Screen lastScreen = newActiveScreen.onLastScreen();
            if (lastScreen == null)
            {
               getTopScreen().setNewActiveScreen(newActiveScreen);
               return newActiveScreen;
            }
            else
            {
               return lastScreen;
            }
         }
         return null;
      }
      return null;
   }

   public Screen onNextScreen(boolean isDocumentModified)
   {
      Screen newActiveScreen = null;
      // Moves forward from the current index, so from -1 the first child is examined first.
      while (newActiveScreen == null && activePOSScreenIndex < posScreenList.size() - 1)
      {
         POSScreen posScreen = posScreenList.get(++activePOSScreenIndex);
         newActiveScreen = posScreen.getScreen();
         if (newActiveScreen != null && !newActiveScreen.screenIsVisible)
         {
            // An invisible screen is skipped unless its description shows POS sub-screens; then
            // its own next screen is used, and a null result lets the scan go on. Example: at
            // index 0, with child 1 invisible and without sub-screens and child 2 visible, the
            // index ends at 2.
            if (newActiveScreen.screenDescription != null && newActiveScreen.screenDescription.isShowPOSSubScreens())
            {
               newActiveScreen = newActiveScreen.onNextScreen();
            }
            else
            {
               newActiveScreen = null;
            }
         }
      }
      if (newActiveScreen != null)
      {
         getTopScreen().setNewActiveScreen(newActiveScreen);
      }
      return newActiveScreen;
   }

   public Screen onPreviousScreen()
   {
      Screen newActiveScreen = null;
      // Moves backward and takes each child's last inner screen, without a visibility check; at
      // index 0 or below nothing is examined, null is returned and handleCommand passes the
      // command up.
      while (newActiveScreen == null && activePOSScreenIndex > 0)
      {
         POSScreen posScreen = posScreenList.get(--activePOSScreenIndex);
         newActiveScreen = posScreen.getScreen();
         if (newActiveScreen != null)
         {
            newActiveScreen = newActiveScreen.onLastScreen();
         }
      }
      if (newActiveScreen != null)
      {
         getTopScreen().setNewActiveScreen(newActiveScreen);
      }
      return newActiveScreen;
   }

   /**
    * Each child removes its own screens for the given context object.
    */
   public void removeAllScreensWithUnusedContext(CaseObject contextObject)
   {
      Iterator posScreens = posScreenList.iterator();
      while (posScreens.hasNext())
      {
         POSScreen posScreen = (POSScreen) posScreens.next();
         posScreen.removeAllScreensWithUnusedContext(contextObject);
      }
   }

   /**
    * The index is set to the position of the first child that accepts the selection; on failure it
    * is left unchanged.
    */
   public boolean selectPosScreen(POSScreen screenToSelect)
   {
      int i = 0;
      Iterator posScreens = posScreenList.iterator();
      while (posScreens.hasNext())
      {
         POSScreen posScreen = (POSScreen) posScreens.next();
         if (posScreen.selectPosScreen(screenToSelect))
         {
            activePOSScreenIndex = i;
            return true;
         }
         else
         {
            i++;
         }
      }
      return false;
   }

   /**
    * Same search as selectPosScreen, but children are matched by screen ID.
    */
   public boolean selectScreen(String screenID)
   {
      int i = 0;
      Iterator posScreens = posScreenList.iterator();
      while (posScreens.hasNext())
      {
         CommandHandler screen = (CommandHandler) posScreens.next();
         if (screen.selectScreen(screenID))
         {
            activePOSScreenIndex = i;
            return true;
         }
         else
         {
            i++;
         }
      }
      return false;
   }

   /**
    * Returns the first screen any child finds for the ID, without changing activePOSScreenIndex.
    */
   public Screen retrieveScreen(String screenID)
   {
      Iterator posScreens = posScreenList.iterator();
      while (posScreens.hasNext())
      {
         CommandHandler screen = (CommandHandler) posScreens.next();
         Screen scr = screen.retrieveScreen(screenID);
         if (scr != null)
         {
            return scr;
         }
      }
      return null;
   }
   
   /**
    * Leaves the parent given to the constructor unchanged.
    */
   public void setParent(CommandHandler cmdHandler)
   {
   }

   /**
    * Each child releases its own resources; the list itself is kept.
    */
   public void throwGarbageAway()
   {
      Iterator posScreens = posScreenList.iterator();
      while (posScreens.hasNext())
      {
         POSScreen posScreen = (POSScreen) posScreens.next();
         posScreen.throwGarbageAway();
      }
   }

   /**
    * True as soon as any child will create something visible; false for an empty list.
    */
   public boolean willCreateSomethingVisible()
   {
      Iterator posScreens = posScreenList.iterator();
      while (posScreens.hasNext())
      {
         CommandHandler cmdHandler = (CommandHandler) posScreens.next();
         if (cmdHandler.willCreateSomethingVisible())
         {
            return true;
         }
      }
      return false;
   }


   /**
    * Walks up through parent handlers until one of them is a Screen.
    */
   public Screen getParentScreen()
   {
      if (getParent() instanceof Screen)
      {
         return (Screen) getParent();
      }
      else
      {
         return getParent().getParentScreen();
      }
   }

}
