package com.cr.compass.operational.userinterface;

import com.cr.compass.general.EvaluationContext;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.CaseObjectRelation;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.Source;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.util.ecs.RexXML;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Screen list manages (conditioned) screen sequence.
 *  
 */
public class ScreenList implements CommandHandler, ScreenCommandConstants {

    
    //  === ATTRIBUTES ===

    /**
     * Shadowed screen description of this screen list.
     */
    private UIScreenDescription screenDescription;

    /**
     * The current sequence of screens.
     */
    private ArrayList<Screen> screenSequence = new ArrayList<>();
    
    /**
     * The 'parent' node of this screen list in the screen tree is either the
     * 'AllScreen' node (level 1 node) in the leaf node in case of POS suborder.
     */
    CommandHandler parent = null;

    /**
     * Indicates which screen is the active one.
     */
    private int activeScreenIndex;

    /** For quick access */
    private Proposal proposal;

    /** Context object for all settings beyond */
    private CaseObject contextObject;
   
    
    //  === CONSTRUCTOR ===
    
    public ScreenList (CommandHandler parent, UIScreenDescription screenDescription, 
                       Proposal proposal) {
        this.proposal = proposal;
        this.screenDescription = screenDescription;        
        // -1 means that no screen is active yet; onNextScreen then starts at index 0.
        activeScreenIndex = -1;
        setParent(parent);        
    }
    
    /**
     * If this command handler was located beneath a cancelled node in the editor tree. 
     */
    public boolean belowCancelledNode() {
        // The check walks up the parents until a cancelled POS screen is found, or until a parent
        // that is not a Screen answers for itself.
        if (getParent() instanceof Screen) {
            Screen currentScreen = (Screen)getParent(); 
            if (currentScreen.isPOSCancelled()) {
                return true;
            } else {
                return currentScreen.belowCancelledNode();
            }
        } else {
            return getParent().belowCancelledNode();
        }        
    }
    
    //  === OTHER METHODS ===
    
    /**
     * Builds a complete screen sequence beginning with the first screen.
     */
    protected void buildScreenSequence(CaseObject contextObject, Source source, boolean allScreens) {
        if (JLog.isTraceInfo()){
            JLog.info(LogTextConstantsUI.SCREENLIST_START_BUILD_SEQUENCE, contextObject, 1);
        }
        ObjectManager om = proposal.getObjectManager();
        // The context object is stored before any screen is built, so screens can query it through
        // getContextObject() while they are being built.
        this.contextObject = contextObject;
                                
        Screen scn = new Screen(this, screenDescription, proposal, source);
        // The first screen is built before it is added to the list, while the following screens
        // are added first and built afterwards.
        scn.buildScreens(contextObject, null, true, null, allScreens);
        screenSequence.add(scn);
        
        // add next screen
        UIScreenDescription nextScreen = screenDescription.getNextScreen(om);
        // Screens are chained through getNextScreen(); the loop ends at the first null, so a cycle
        // in that chain would never end.
        while (nextScreen != null) {
            Screen scn2 = new Screen(this, nextScreen, proposal, source);
            screenSequence.add(scn2);
            scn2.buildScreens(contextObject, null, true, null, allScreens);
            nextScreen = nextScreen.getNextScreen(om);
        }

       if (JLog.isTraceInfo()){
            JLog.info(LogTextConstantsUI.SCREENLIST_END_BUILD_SEQUENCE, contextObject, -1);
        }
    }

    
    // ------------------------------------------------------------------------
    
    
    /**
     * Lets every screen of the sequence calculate the new situation.
     */
    public void calculateNewSituation(boolean shouldCheckFormalExistenceCondition) {
        Screen scn = null;
        Iterator screens = screenSequence.iterator();

        while (screens.hasNext()) {
            scn = (Screen) screens.next();

            scn.calculateNewSituation(shouldCheckFormalExistenceCondition);
        }
    }

     
    
    /**
     * Check final consistency over all screens including validations and cardinalities.
     */
    public void checkGlobalConsistency() {
        for (Screen tScreen : screenSequence) {
            Screen scn = tScreen;
            scn.checkGlobalConsistency();    
        }
    }

    /**
     * Lets every screen of the sequence create its navigation bar.
     */
    public void createNavigationBar(RexXML $rexPage) {
        for (Screen scn : screenSequence) {
            scn.createNavigationBar($rexPage);
        }

    }

    /**
     * Asks recursively all registered screen tree question objects to create
     * the screens required attributes.
     * 
     * @param source Source to query the attributes.
     * @param requiredSources The query result as ArrayList of
     *          {@link SourceObjectDescription}.
     */
    public void createRequiredAttributes(Source source, ArrayList<SourceObjectDescription> requiredSources) {
        parent.createRequiredAttributes(source, requiredSources);
    }

    /**
     * Return an iterator object for every screen.
     */
    public Iterator<Screen> getAllScreens() {
        return screenSequence.iterator();
    }

    /**
     * @see com.cr.compass.operational.userinterface.CommandHandler#getContextObject()
     */
    public CaseObject getContextObject() {
        return contextObject;
    }    
    
    /**
     * @see com.cr.compass.operational.userinterface.CommandHandler#getCurrentLocale()
     */
    public Locale getCurrentLocale() {
        return parent.getCurrentLocale();
    }    

    /**
     * Delivers the current active screen.
     * The one from the central list.
     **/
    public Screen getCurrentScreen() {
        Screen result = null;
        // Besides -1, the index may equal size() after navigating past the end; both cases return
        // null.
        if ((activeScreenIndex >= 0) && (activeScreenIndex < screenSequence.size())) {
            result = screenSequence.get(activeScreenIndex);
        }

        return result;
    }

    /**
     * @see com.cr.compass.operational.userinterface.CommandHandler#getCurrentSourceType()
     */
    public SourceType getCurrentSourceType() {
        return parent.getCurrentSourceType();
    }
    
    public EvaluationContext getEvaluationContext() {
        return getParent().getEvaluationContext();
    }
    
    /**
     * @see com.cr.compass.operational.userinterface.CommandHandler#getFirstVisibleScreen()
     */
    public Screen getFirstVisibleScreen() {
        Screen resultScreen = null;
        Iterator screenItr = screenSequence.iterator();
        while (screenItr.hasNext() && resultScreen == null) {
            Screen scn = (Screen) screenItr.next();
            resultScreen = scn.getFirstVisibleScreen();
        }
        return resultScreen;
    }

    /**
     * Return the 'parent' node of this screen list in the screen tree.
     */
    public CommandHandler getParent() {
        return parent;
    }

    /**
     * @see com.cr.compass.operational.userinterface.CommandHandler#getSource()
     */
    public Source getSource() {
        return parent.getSource();
    }

    /**
     * @see com.cr.compass.operational.userinterface.CommandHandler#getSourceHierarchy()
     */
    public ArrayList<Source> getSourceHierarchy() {
        return parent.getSourceHierarchy();
    }
    
    /**
     * @see com.cr.compass.operational.userinterface.CommandHandler#getTopScreen()
     */
    public AllScreens getTopScreen() {
        return getParent().getTopScreen();
    }

    /**
     * Returns the context object if it has the given type, otherwise asks the parent.
     * @param objectType the wanted case object type
     * @return the matching case object
     */
    public CaseObject getUpperCaseObject(CaseObjectType objectType) {    
        CaseObject resultVal = null;
        // A context object must be set by buildScreenSequence before this is called, or the lookup
        // throws a NullPointerException.
        if (objectType.equals(contextObject.getCaseObjectType())) {
            resultVal = contextObject;
        } else {
            resultVal = parent.getUpperCaseObject(objectType);
        }        
        return resultVal;
    } 
    
    public Question getVisibleRelationQuestion (CaseObject contextObject, CaseObjectTypeRelation relation, boolean isSource) {
        Question question = null;
        Iterator screenItr = screenSequence.iterator();
        while (screenItr.hasNext() && question == null) {
            Screen scn = (Screen)screenItr.next();
            question = scn.getVisibleRelationQuestion(contextObject, relation, isSource);
        }
        return question;
    }    
    
    public Question getVisibleQuestion (CaseObject contextObject, 
            CaseAttributeType attributeType,
            boolean refresh, boolean calculate) {
        Question question = null;
        Iterator screenItr = screenSequence.iterator();
        while (screenItr.hasNext() && question == null) {
            Screen scn = (Screen)screenItr.next();
            question = scn.getVisibleQuestion(contextObject, attributeType, refresh, calculate);
        }
        return question;
    }
    
    
    /**
     * @see com.cr.compass.operational.userinterface.CommandHandler#handleCommand(Command)
     */
    public Command handleCommand(Command aCommand) {
        Command response = aCommand;
        if (JLog.isTraceInfo()){
            JLog.info(LogTextConstantsUI.SCREENLIST_HANDLECOMMAND, screenDescription, response);
        }
        // Command 2 moves forward and command 3 moves back. Anything not handled here is passed to
        // the parent.
        switch (response.getCommand()) {
            case NEXTSCREEN:
                if (JLog.isTraceInfo()){
                    JLog.info(LogTextConstantsUI.SCREENLIST_HANDLECOMMAND_NEXT);
                }
                if (onNextScreen(true) != null) {
                    response.setCommandHandled();
                    if (JLog.isTraceInfo()){
                        JLog.info(LogTextConstantsUI.SCREENLIST_HANDLECOMMAND_NEXT_OK);
                    }
                }
                break;
            case PREVIOUSSCREEN:
                if (JLog.isTraceInfo()){
                    JLog.info(LogTextConstantsUI.SCREENLIST_HANDLECOMMAND_PREV);
                }
                if (onPreviousScreen() != null) {
                    response.setCommandHandled();
                    if (JLog.isTraceInfo()){
                        JLog.info(LogTextConstantsUI.SCREENLIST_HANDLECOMMAND_PREV_OK);
                    }
                }
                break;
            default:
                break;
        }
        if (!response.isCommandHandled()) {
            response = getParent().handleCommand(response);
        }    
        return response;
    }

    /**
     * @see com.cr.compass.operational.userinterface.CommandHandler#isThisTheActiveScreenInHierarchy(CommandHandler)
     */
    public boolean isThisTheActiveScreenInHierarchy(CommandHandler commandHandler) {
        // A screen only counts as active when it holds the active index here and every ancestor
        // also reports this list as active.
        return (screenSequence.indexOf(commandHandler) == activeScreenIndex) && parent.isThisTheActiveScreenInHierarchy(this);
    }

    /**
     * @see com.cr.compass.operational.userinterface.CommandHandler#markAllScreensToExtendOnlyBecauseOfSave()
     */
    public void markAllScreensToExtendOnlyBecauseOfSave() {
        for (Screen scn : screenSequence) {
            scn.markAllScreensToExtendOnlyBecauseOfSave();
        }
    }

    /**
     * @see com.cr.compass.operational.userinterface.CommandHandler#notifyAddNewRelation(CaseObjectRelation)
     */
    public void notifyAddNewRelation(CaseObjectRelation relation) {
        for (Screen scn : screenSequence) {
            Screen descendScreen = scn;
            descendScreen.notifyAddNewRelation(relation);
        }
    }

    /**
     * @see com.cr.compass.operational.userinterface.CommandHandler#notifyChildrensScreenActivation(CommandHandler)
     */
    public void notifyChildrensScreenActivation(CommandHandler activeCommandHandler) {
        // The parent is informed first, so activation spreads up the tree. If the handler is not
        // found in this list, the first screen becomes active.
        parent.notifyChildrensScreenActivation(this);
        for (int i = 0; i < screenSequence.size(); i++) {
            if (((CommandHandler) screenSequence.get(i)).equals(activeCommandHandler)) {
                activeScreenIndex = i;
                return;
            }
        }
        activeScreenIndex = 0;
    }

    /**
     * @see com.cr.compass.operational.userinterface.CommandHandler#notifyDeleteRelation(CaseObjectRelation)
     */
    public void notifyDeleteRelation(CaseObjectRelation relation) {
        for (Screen scn : screenSequence) {
            Screen descendScreen = scn;
            descendScreen.notifyDeleteRelation(relation);
        }
    }

    /**
     * Method onFirstScreen.
     * @return Screen
     */
    public Screen onFirstScreen(boolean adaptContext) {
        activeScreenIndex = 0;
        Screen result = getCurrentScreen();
        if (adaptContext) {
            // The top screen is only told about the new active screen when adaptContext is set;
            // the index is reset in any case.
            getTopScreen().setNewActiveScreen(result);
        }
        return result;
    }

    /**
     * Method onLastScreen.
     * @return Screen
     */
    public Screen onLastScreen() {
        activeScreenIndex = screenSequence.size() - 1;
        Screen result = getCurrentScreen();
        // Only a screen whose condition holds is descended into, either to its last subscreen or
        // to its last POS screen.
        if (result != null && result.getConditionResult()) {
            if (!result.hasPOSSubscreens()) {
                result = result.onLastScreen();
            } else {
                result = result.onLastPosScreen();
            }
        }
        getTopScreen().setNewActiveScreen(result);
        return result;
    }

    /**
     * @see com.cr.compass.operational.userinterface.CommandHandler#onNextScreen(boolean)
     */
    public Screen onNextScreen(boolean hasCancelAllowed) {
        if (JLog.isTraceInfo()){
            JLog.info(LogTextConstantsUI.SCREENLIST_ON_NEXT, screenDescription);
        }
        Screen result = null;
        // activeScreenIndex < maxIdx
        if ((activeScreenIndex < (screenSequence.size() - 1)) && (screenSequence.size() > 0)) {
            int i = 0;
            if (activeScreenIndex < 0) {
                i = 0;
            } else {
                i = activeScreenIndex + 1;
            }
            result = screenSequence.get(i);
            
            // Screens whose condition is false are skipped, but the last screen is always returned
            // even if its condition is false.
            while (i < (screenSequence.size() - 1) && (!result.getConditionResult())) {
                i++;
                result = screenSequence.get(i);
            }

            activeScreenIndex = i;
            getTopScreen().setNewActiveScreen(result);
        } else {
            // move the screen index behind the last screen and tell the caller,
            // that this was the last screen
            activeScreenIndex = screenSequence.size();
            result = null;
        }

        return result;
    }

    /**
     * @see com.cr.compass.operational.userinterface.CommandHandler#onPreviousScreen()
     */
    public Screen onPreviousScreen() {
        if (JLog.isTraceInfo()){
            JLog.info(LogTextConstantsUI.SCREENLIST_ON_PREV, screenDescription);
        }
        Screen result = null;

        if (activeScreenIndex > 0) {
            // Coming from past the end, the index is set to the last screen instead of being
            // decremented.
            if (activeScreenIndex > (screenSequence.size() - 1)) {
                activeScreenIndex = screenSequence.size() - 1;
            } else {
                activeScreenIndex = activeScreenIndex - 1;
            }
            result = screenSequence.get(activeScreenIndex);

            // Screens whose condition is false are skipped backwards; screen 0 is returned even if
            // its condition is false.
            while (activeScreenIndex > 0 && (!result.getConditionResult())) {
                activeScreenIndex--;
                result = screenSequence.get(activeScreenIndex);            
            }
            // The found screen delegates to its own last subscreen.
            result = result.onLastScreen();
        } else {
            // move the screen index before the first screen and tell the caller,
            // that this was the first one
            activeScreenIndex = -1;
        }

        return result;
    }

    /**
     *
     * @return  true if one of the contained screens is removed and
     *          there are no more screens to show, at all.
     */
    public boolean removeAllScreensWithUnusedContext(CaseObject contextObject) {
        if (JLog.isTraceInfo()){
            JLog.info(LogTextConstantsUI.SCREENLIST_REMOVE_ALL_SCREENS_WITH_CONTEXT, contextObject);
        }
        Iterator screenItr = screenSequence.iterator();
        boolean somethingWasRemoved = false;
        boolean allRemoved = false;
        while (screenItr.hasNext()) {
            Screen scn = (Screen) screenItr.next();
            if (scn.getContextObject().equals(contextObject)) {
                if (JLog.isTraceInfo()){
                    JLog.info(LogTextConstantsUI.SCREENLIST_REMOVED, scn.screenDescription);
                }
                // Removing through the list while iterating would break the iterator, so iteration
                // restarts from the beginning. Earlier screens are visited again, and their
                // removeAllScreensWithUnusedContext may be called more than once.
                int removedIndex = screenSequence.indexOf(scn);
                screenSequence.remove(scn);
                if (removedIndex < activeScreenIndex) {
                    activeScreenIndex--;
                }
                screenItr = screenSequence.iterator();
                somethingWasRemoved = true;
            } else {
                scn.removeAllScreensWithUnusedContext(contextObject);
            }
        }
        // An emptied list removes itself from its parent, which must then be a Screen or the cast
        // fails. The active index is only shifted for removed screens located before it.
        if (somethingWasRemoved && screenSequence.size() == 0) {
            // this screenlist must be removed from the screen parent
            ((Screen) parent).removeSubscreen(this);
            allRemoved = true;
        }
        return allRemoved;
    }
    
    /**
     * @see com.cr.compass.operational.userinterface.CommandHandler#selectScreen(java.lang.String)
     */
    public boolean selectScreen(String screenIdToSelect) {
        boolean isSet = false;
        Screen scn;
        
        int i = 0;
        for (Screen cScn : screenSequence) { 
        	// Direct children are matched first, ignoring case; only if none match is the search
        	// continued recursively into their subscreens.
        	scn = cScn;
            if (scn != null && scn.getScreenID() != null && scn.getScreenID().equalsIgnoreCase(screenIdToSelect)) {
                getTopScreen().setNewActiveScreen(scn);
                activeScreenIndex = i;
                return true;
            }
            i++;
        }
        
        i = 0;
        for (Screen cScn : screenSequence) { 
        	scn = cScn;
            if (scn.selectScreen(screenIdToSelect)) {
                activeScreenIndex = i;
                return true;
            }
            i++;
        }
        return isSet;
    }
    
    /**
     * @see com.cr.compass.operational.userinterface.CommandHandler#retrieveScreen(java.lang.String)
     */
    public Screen retrieveScreen(String screenId) {
        Screen result = null;
        Screen scn = null;
        
        Iterator siter = screenSequence.iterator();
        while (siter.hasNext() && result == null) {
            scn = (Screen) siter.next();
            if (scn != null && scn.getScreenID() != null && scn.getScreenID().equalsIgnoreCase(screenId)) {
                result = scn;
            }
        }        
        
        siter = screenSequence.iterator();        
        while (siter.hasNext() && result == null) {
            scn = (Screen) siter.next();
            result = scn.retrieveScreen(screenId);
        } 
        
        return result;
    }
        
    /**
     * UIScreen must know the parent.
     * @param parent
     */
    public void setParent(CommandHandler parent) {
        // The parent is set only once; later calls are ignored.
        if (this.parent == null) {
            this.parent = parent;
        }
    }

    /**
     * @see com.cr.compass.operational.userinterface.CommandHandler#throwGarbageAway()
     */
    public void throwGarbageAway() {
        for (Screen scn : screenSequence) {
            scn.throwGarbageAway();               
        }
    }
    
    /**
     * Returns true if any screen of the sequence will create something visible.
     * @see com.cr.compass.operational.userinterface.CommandHandler#willCreateSomethingVisible()
     */
    public boolean willCreateSomethingVisible() {    
        Iterator screenItr = screenSequence.iterator();
        while (screenItr.hasNext()) {
            CommandHandler commandHandler = (CommandHandler)screenItr.next();
            if (commandHandler.willCreateSomethingVisible()) {
                return true;
            }
        }
        return false;
    }
    
    public Screen getParentScreen () {
        if (getParent() instanceof Screen) {
            return (Screen)getParent();    
        } else {
            return getParent().getParentScreen();
        } 
    }
    
}
