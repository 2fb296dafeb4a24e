package com.cr.compass.operational.userinterface;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.ffs.FfsException;
import com.cr.compass.ffs.SearchResult;
import com.cr.compass.ffs.rex.RexFfs;
import com.cr.compass.ffs.rex.SearchRequest;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.userinterface.UIDescriptionConstants;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.log.LogTextConstantsUI;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.CaseObjectRelation;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.Source;
import com.cr.compass.operational.casexml.CaseXMLConstants;
import com.cr.compass.util.SimpleList;
import com.cr.compass.util.ecs.RexXML;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

import org.w3c.dom.Element;

/**
 * This class represents the whole user interface in one object.
 *
 */
public class AllScreens implements CommandHandler, ScreenCommandConstants, CaseXMLConstants, UIDescriptionConstants {
    /**
     * The proposal to be processed by the dialogue
     */
    private Proposal proposal;
    /**
     * The description of the dialogue.
     */
    private UIScreenDescription screenDescription;

    /**
     * The source currently selected.
     */
    private Source source;
    /**
     * The source type for the source currently selected.
     */
    private SourceType sourceType;

    /**
     * Is the user interface operating in read-only mode?
     */
    private boolean readOnlyMode;
    /**
     * Are the screens used for POS data acquisition.
     */
    private boolean posMode;
    /**
     * Are the screens used for questionnaire data acquisition.
     */
    private boolean questionnaireMode;
    /**
     * Are the screens limited to "extend" mode.
     */
    private boolean extendOnlyMode;

    /**
     * The screen list build contains the entire determined user interface for this dialogue.
     */
    private ScreenList screenList;

    /**
     * The actual case object all the screens work on.
     */
    private CaseObject topCaseObject;

    // Commands
    private int iScreenCount = 0;
    /**
     * Counter behind addCommand: every new command takes the current value as its ID, so IDs run
     * 0, 1, 2 and so on until createNavigationBar moves it to 100 or resetActionCount sets it back
     * to 0.
     */
    private int iActionCount = 0;
    /**
     * Handed out by getNextQuestionId as 0, 1, 2 and so on; it is reset only in the constructor.
     */
    private int iQuestionCount = 0;

    /**
     * Maps IDs onto the commands to be executed for them.
     */
    private Hashtable<Integer, Command> actionMapper = new Hashtable<Integer, Command>();

    /**
     * The current active screen.
     */
    private Screen activeScreen;

    /**
     * All the search screens to be displayed to the user before the entire screen list can handle the event.
     */
    protected SimpleList<Screen> searchscreens = new SimpleList<Screen>();

    private RexFfs rexFfs;
    protected EvaluationContext topContext;
    /**
     * Holds the numeric code of the last command given to setLastCommand; -1 means none has been
     * recorded yet.
     */
    private int lastCommand;

    /* Please note, that the cache is strictly dependent on the information contained in the CaseObject and thus the
     current proposal.
    */
    protected ArrayList<SearchResult> searchCacheResult = new ArrayList<SearchResult>(20);
    /**
     * Kept in step with searchCacheResult by position: the result at index i belongs to the
     * request at index i, so both lists must grow and change together.
     */
    protected ArrayList<SearchRequest> searchCacheRequest = new ArrayList<SearchRequest>(20);

    private Locale locale;

    // Consistency state and garbage collection.
    private boolean globalConsistencyError;
    private boolean localInconsistent;
    private Cleanup cleanup = null;

    private Command command = null;
    private boolean initialBuild;

    /**
     * Initializes the top context with null and resets the internally used counters.
     *
     * @param description    The UI description to be processed.
     * @param proposal       The entire proposal to be processed.
     * @param source         The actual source which is going to be processed.
     * @param readOnlyMode   Read-only mode? Has influence on all UI elements build.
     * @param posEnabled     Use POS? If false or if the source is a case-generating source, POS mode is off.
     * @param questionnaireEnabled Use questionnaire mode? If false or if the source is a case-generating source,
     *                       questionnaire mode is off.
     */
    public AllScreens(UIScreenDescription description, Proposal proposal, Source source,
                      boolean readOnlyMode, boolean posEnabled, boolean questionnaireEnabled) {
        this.proposal = proposal;
        this.screenDescription = description;
        this.sourceType = source.getSourceType();
        this.source = source;
        this.readOnlyMode = readOnlyMode;
        // POS and questionnaire modes both need the caller's flag and a source that is not
        // case-generating, so a case-generating source turns them off whatever the caller asks.
        this.posMode = posEnabled && !sourceType.isCaseGenerating();
        this.questionnaireMode = questionnaireEnabled && !sourceType.isCaseGenerating();
        this.locale = proposal.getLocale();
        // Taken from the proposal; after a save it is read again through reinitExtendOnlyMode.
        this.extendOnlyMode = proposal.isPOSExtendOnly();

        rexFfs = new RexFfs();

        topContext = null;
        lastCommand = -1;

        iScreenCount = 0;
        iActionCount = 0;
        iQuestionCount = 0;

        //Make sure that the CP class knows the object manager
        CP.init(proposal.getObjectManager(), false);
    }

    public Integer addCommand(int command, String displayString, String additionalInfo) {
        return addCommand(new Command(command, displayString, additionalInfo));
    }

    /**
     * Dynamically adds a command to the navigation and returns its ID.
     */
    public Integer addCommand(Command action) {
        // Because the counter can be reset, a later command may get an ID already in use, and put
        // then replaces the earlier command mapped to that ID.
        Integer id = new Integer(iActionCount);
        ++iActionCount;
        actionMapper.put(id, action);
        return id;
    }

    /**
     * Dynamically adds a goto command to the navigation. A screen without an ID gets a generated one.
     */
    public Integer addGotoCommand(Screen toScreen) {
        String screenId;
        // Unnamed screens get names from their own counter, so the first becomes "_0" and the
        // second "_1"; a screen that already has an ID keeps it.
        if (toScreen.getScreenID() == null) {
            Integer id = new Integer(iScreenCount);
            ++iScreenCount;
            screenId = '_' + id.toString();
            toScreen.setScreenID(screenId);
        }
        // GOTO: goto screen
        Integer id = addCommand(new Command(GOTO, toScreen.getScreenID(), toScreen.getScreenID()));
        toScreen.setGotoId(id);
        return id;
    }

    /**
     * Adds a new search screen to be displayed before the entire handling of the screen list.
     */
    public void addSearchScreen(Screen searchScreen) {
        searchscreens.add(searchScreen);
    }

    /**
     * This method is called by the application to add determined search results to the cache.
     */
    public void addSearchSpecification(SearchRequest searchRequest, SearchResult searchResult) {
        for (int i = 0; i < searchCacheRequest.size(); ++i) {
            SearchRequest request = searchCacheRequest.get(i);
            // A request that matches a cached one overwrites the result at the same index, so each
            // request is stored once and both lists stay the same length.
            if (searchRequest.matches(request)) {
                searchCacheResult.set(i, searchResult);
                return;
            }
        }

        searchCacheRequest.add(searchRequest);
        searchCacheResult.add(searchResult);
    }


    public boolean belowCancelledNode() {
        return false;
    }

    /**
     * Calls all the mechanisms to determine and build the user interface.
     */
    public void buildScreenSequence() {
        if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.ALLSCREENS_START_BUILD_SEQUENCE, 1);
        topCaseObject = proposal.getTopCaseObject();

        if (topCaseObject == null) {
            // The error is only logged and the build goes on with a null top case object.
            JLog.error(LogTextConstantsUI.ALLSCREENS_NO_TOP_CO.getLogName());
        }

        screenList = new ScreenList(this, screenDescription, proposal);

        screenList.buildScreenSequence(topCaseObject, getSource(), extendOnlyMode);

        // Becomes the active screen unless search screens are waiting, since getActiveScreen
        // returns the first search screen before it.
        activeScreen = screenList.onFirstScreen(false);

        if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.ALLSCREENS_END_BUILD_SEQUENCE, -1);
    }

    /**
     * Assesses the proposal and calculates the initial situation of the screen list.
     */
    public void calculateInitialSituation() {
        // Lets getInitialBuild report true to code run during this calculation; it is set before
        // the assessment and cleared only after the calculation ends.
        initialBuild = true;
        proposal.assessAfterLocalSave();

        if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.START_CALCULATE_INITIAL_SITUATION, 1);
        screenList.calculateNewSituation(true);
        if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.END_CALCULATE_INITIAL_SITUATION, -1);

        initialBuild = false;
    }

    /**
     * Recalculates the entire situation, i.e. calls the calculate situation method on each element in the screen list.
     */
    public void calculateNewSituation(boolean calculateCallState) {
        if (calculateCallState) {
            if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.START_CALCULATE_NEW_SITUATION, 1);
        } else {
            if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.START_CALCULATE_NEW_SITUATION,
                    LogTextConstantsUI.WITHOUT_POS, 1);
        }

        screenList.calculateNewSituation(calculateCallState);

        if (calculateCallState) {
            if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.END_CALCULATE_NEW_SITUATION, -1);
        } else {
            if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.END_CALCULATE_NEW_SITUATION,
                    LogTextConstantsUI.WITHOUT_POS, -1);
        }
    }

    /**
     * To be called to ensure global consistency. It calls the check global consistency method on each element of the
     * screen list. The method sets the consistency flag for the currently selected source.
     */
    public boolean checkGlobalConsistency() {
        // Cleared first so that the screen list's calls to setGlobalConsistencyError during the
        // check alone decide the outcome.
        globalConsistencyError = false;

        screenList.checkGlobalConsistency();

        //Make sure that the complete flag is correctly set!
        proposal.getCurrentSource().setComplete(!globalConsistencyError);
        return globalConsistencyError;
    }

    /**
     * This method starts the garbage collector and thus makes sure that any garbage is erased from the proposal. It
     * calls {@link Cleanup#cleanupProposal()}
     */
    public void cleanup() {
        // Made on first use and reused afterwards, in the same way as getCleanup.
        if (cleanup == null) {
            cleanup = new Cleanup(proposal, this);
        }

        cleanup.cleanupProposal();
    }

    public void createNavigationBar(RexXML outputDocument) {
        createNavigationBar(outputDocument, getCurrentLocale());
    }

    /**
     * This method creates the navigation bar. It creates the menus and leaves the creation of the submenus to the
     * Screenlist.
     *
     * @param displayFormat the display format for the navigation bar
     */
    public void createNavigationBar(RexXML displayFormat, Locale locale) {
        RexXML doc = displayFormat;
        if (doc == null) {
            doc = new RexXML("navigation");
            doc.setPrettyPrint(true);
        }

        // Navigation bar itself
        doc.addXMLAttribute("name", "NavigationBar");
        doc.addXMLAttribute("id", "NavigationBar");
        doc.addXMLAttribute("renderingHint", "menuBar");

        // 'File' menu
        RexXML menu = new RexXML("item");
        menu.setPrettyPrint(true);
        menu.addXMLAttribute("name", CP.getMaintenanceText(1002, 16906, locale));
        menu.addXMLAttribute("id", "File");
        // The active screen may be a waiting search screen, so the File menu shows that screen's
        // buttons.
        getActiveScreen().createButtonNavigationBar(menu);

        doc.addElement(menu);

        //set the action counter to 100 for the commands created from here on
        iActionCount = 100;

        // 'Navigation' menu
        RexXML navigationMenu = new RexXML("item");
        navigationMenu.setPrettyPrint(true);
        navigationMenu.addXMLAttribute("name", CP.getMaintenanceText(1002, 16905, locale));
        navigationMenu.addXMLAttribute("id", "Navigation");
        doc.addElement(navigationMenu);

        // The language menu appears only when at least one sub-locale exists and the proposal does
        // not group its screens.
        if (LanguageManager.getSubLocaleCount() >= 1) {
            if (!proposal.isGroupScreens()) {
                //add language menu
                RexXML language = new RexXML("item");
                language.setPrettyPrint(true);
                language.addXMLAttribute("name", CP.getMaintenanceText(1002, 16912, locale));
                language.addXMLAttribute("id", "Language");
                getActiveScreen().createLanguageMenu(language);
                doc.addElement(language);
            }
        }

        screenList.createNavigationBar(navigationMenu);
    }

    /**
     * Creates the required attributes in the top case object for each description whose case object type matches
     * the type of the top case object.
     */
    public void createRequiredAttributes(Source source, ArrayList<SourceObjectDescription> descriptions) {
        Iterator<SourceObjectDescription> it = descriptions.iterator();

        while (it.hasNext()) {
            SourceObjectDescription sourceObjectDescription = it.next();
            // createRequiredAttributes is called once for every matching description, so the same
            // top case object may be processed more than once.
            if (topCaseObject.getCaseObjectType().equals(
                    sourceObjectDescription.getCaseObjectType(proposal.getObjectManager()))) {
                topCaseObject.createRequiredAttributes(proposal, source);
            }
        }
    }

    /**
     * This method informs the class that the first search screen has been handled and is removed.
     */
    public void currentSearchScreenHandled() {
        // Search screens are taken first in, first out; getActiveScreen shows the head of the
        // queue until this removes it.
        searchscreens.removeFirst();
    }

    /**
     * Returns the command for a certain ID. The ID has to have been created with {@link #addCommand(Command)}. If not,
     * this method will always return null.
     */
    public Command findCommand(Object id) {
        return actionMapper.get(id);
    }

    /**
     * Finds and returns the first command which is default.
     */
    public Command findDefaultCommand() {
        Command commandFound = null;
        // Hashtable order is not defined, so when several commands are default, which one comes
        // back is not fixed.
        Iterator<Command> commands = actionMapper.values().iterator();

        while (commands.hasNext()) {
            Command command = commands.next();
            if (command.isDefault()) {
                commandFound = command;
                break;
            }
        }
        return commandFound;
    }

    /**
     * Returns the active one if no searchscreen is waiting, if there is one it'll supply that one.
     */
    public Screen getActiveScreen() {
        // Waiting search screens take priority over the screen chosen by the screen list.
        Iterator<Screen> it = searchscreens.iterator();
        if (it.hasNext()) {
            return it.next();
        }
        return activeScreen;
    }

    /**
     * Returns the AllScreens class.
     */
    public AllScreens getAllScreens() {
        return this;
    }

    public Cleanup getCleanup() {
        if (cleanup == null) {
            cleanup = new Cleanup(proposal, this);
        }

        return cleanup;
    }

    /**
     * Returns the case object on which all the screens work.
     */
    public CaseObject getContextObject() {
        return proposal.getTopCaseObject();
    }

    public Locale getCurrentLocale() {
        return locale;
    }

    /**
     * Returns the source type currently selected by the user and set by the dialog itself.
     */
    public SourceType getCurrentSourceType() {
        return sourceType;
    }

    /**
     * Returns the evaluation context used by all screens for all calculations for all case objects.
     */
    public EvaluationContext getEvaluationContext() {
        // Built lazily on first use and then kept, so the top case object must be set by
        // buildScreenSequence before the first call.
        if (topContext == null) {
            topContext = EvaluationContext.create(proposal);
            topCaseObject.addToEvaluationContext(topContext, proposal);
        }
        return topContext;
    }

    public Screen getFirstVisibleScreen() {
        return screenList.getFirstVisibleScreen();
    }

    public boolean getInitialBuild() {
        return initialBuild;
    }

    public int getLastCommand() {
        return lastCommand;
    }

    /**
     * Returns the next free question ID.
     */
    public int getNextQuestionId() {
        // Returns the current value and then adds one: 0 first, then 1.
        return iQuestionCount++;
    }

    /**
     * An all screens object is the uppermost thing, it has no parent.
     */
    public CommandHandler getParent() {
        return null;
    }

    public Proposal getProposal() {
        return proposal;
    }

    public ScreenList getScreenList() {
        return screenList;
    }

    /**
     * Returns the source currently being processed.
     */
    public Source getSource() {
        return source;
    }

    /**
     * Returns an ArrayList, the hierarchy of the source. Here it only contains the current source.
     */
    public ArrayList<Source> getSourceHierarchy() {
        ArrayList<Source> list = new ArrayList<Source>();
        list.add(source);
        return list;
    }

    /**
     * Returns the type of the source currently being processed.
     */
    public SourceType getSourceType() {
        return sourceType;
    }

    public AllScreens getTopScreen() {
        return this;
    }

    /**
     * Returns the upper case object, i.e. the top case object if the requested object type is the same as the top
     * case object type or null otherwise.
     */
    public CaseObject getUpperCaseObject(CaseObjectType topCOType) {
        CaseObject result = null;

        if (topCOType.equals(topCaseObject.getCaseObjectType())) {
            result = topCaseObject;
        }

        return result;
    }

    public Question getVisibleRelationQuestion(CaseObject co, CaseObjectTypeRelation type, boolean onScreenOnly) {
        return screenList.getVisibleRelationQuestion(co, type, onScreenOnly);
    }

    public Question getVisibleQuestion(CaseObject co, CaseAttributeType type, boolean onScreenOnly, boolean onPOSOnly) {
        return screenList.getVisibleQuestion(co, type, onScreenOnly, onPOSOnly);
    }

    /**
     * This method handles the commands from the current screen page. It is responsible to select new pages, save,
     * check the global consistency and other multi screen stuff.
     *
     * @param command The command sent by one of the screen pages or buttons.
     * @return The command after being handled.
     */
    public Command handleCommand(Command command) {
        if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.ALLSCREENS_HANDLE_CMD, command);

        int iCmd = command.getCommand();	//The current command
        String sParameter = command.getOption(); // the option


        switch (iCmd) {
            case ASSESS: // assess
                onAssess();
                break;

            case SAVE: // save
                boolean complete = onSave();
                (proposal.getCurrentSource()).setComplete(complete);
                // Extend-only mode is read again from the proposal after the save, and the screens
                // are marked only when it is now on.
                this.reinitExtendOnlyMode();
                if (this.isExtendOnlyMode()) {
                    this.markAllScreensToExtendOnlyBecauseOfSave();
                }
                break;

            case TURBO: // turbo
                onTurbo();
                break;

            case HELP: // help
                onHelp(sParameter);
                break;

            case PRINT: // print
                onPrint();
                break;

            case CANCEL: // cancel
                onCancel();
                break;

            case CHECK: // check
                onCheck();
                break;
            case NEXTSCREEN: // next screen
                onNextScreen(true);
                break;

            case PREVIOUSSCREEN: // previous screen
                onPreviousScreen();
                break;

            case IGNORE_WARNINGS: // ignore warning
                onIgnoreWarning();
                break;

            case GOTO: // goto screen
                onGotoScreen(sParameter);
                command.setCommandHandled();
                break;

            // Clears the active screen and marks the command handled so it is not passed on.
            case 1:
                //here we got an information that a new active screen has been defined.
                setNewActiveScreen(null);
                command.setCommandHandled();
                break;
            default:
                break;
        }

        return command;
    }

    /**
     * This method is called when the user has put in some data in one of the question-related widgets. The input is
     * parsed by the active screen and the resulting command is handled.
     */
    public Command handleUserInput(Element userInputElement) {
        Screen screen = getActiveScreen();

        if (userInputElement != null && screen != null) {
            //get information from the active screen
            command = screen.parseUserInputDocument(userInputElement);

            // Command 401 is handled first by the screen that parsed the input; whatever that
            // returns then goes to the active screen, provided it is not null and has no errors.
            if (command.getCommand() == POSCANCEL) {
                command = screen.handleCommand(command);
            }

            if (command != null) {
                if (!command.hasSomeErrors()) {
                    // Asked again because the first handling may have changed which screen is
                    // active or removed a search screen.
                    Screen activeScreen = this.getActiveScreen();
                    if (activeScreen != null) {
                        command = activeScreen.handleCommand(command);
                    }
                }
            }
        }
        return command;
    }

    /**
     * This method is called to check whether there has been a global consistency error during the last global
     * consistency check.
     */
    public boolean hasGlobalConsistencyError() {
        return globalConsistencyError;
    }

    /**
     * Returns whether this proposal may only be extended because there has been a save earlier.
     */
    public boolean isExtendOnlyMode() {
        return extendOnlyMode;
    }

    /**
     * This method is called to check whether there has been a local consistency error.
     */
    public boolean isLocalInconsistent() {
        return localInconsistent;
    }

    /**
     * Returns true if POS has been enabled for this process and the source is not case-generating.
     */
    public boolean isPosMode() {
        return posMode;
    }

    /**
     * Returns true if the questionnaire mode has been enabled for this process and the source is not case-generating.
     */
    public boolean isQuestionnaireMode() {
        return questionnaireMode;
    }

    /**
     * Returns true if the whole user interface works in read-only mode.
     */
    public boolean isThisTheActiveScreenInHierarchyDummy() {
        return readOnlyMode;
    }

    /**
     * Returns true if the whole user interface works in read-only mode.
     */
    public boolean isReadOnlyMode() {
        return readOnlyMode;
    }

    /**
     * Is the target screen the active one? The top of the hierarchy always answers true.
     */
    public boolean isThisTheActiveScreenInHierarchy(CommandHandler targetScreen) {
        return true;
    }

    /**
     * A save has been done, so all screens may only be extended!
     */
    public void markAllScreensToExtendOnlyBecauseOfSave() {
        // Nothing is marked unless extend-only mode is on.
        if (extendOnlyMode == false) {
            return;
        }

        screenList.markAllScreensToExtendOnlyBecauseOfSave();
    }

    /**
     * This method is called to inform the UI about the fact that a new relationship has been created.
     */
    public void notifyAddNewRelation(CaseObjectRelation newRelation) {
        screenList.notifyAddNewRelation(newRelation);
    }

    /**
     * Does nothing.
     */
    public void notifyChildrensScreenActivation(CommandHandler selectedHB) {
    }

    /**
     * This method is called to inform the UI about the fact that a relationship has been deleted.
     */
    public void notifyDeleteRelation(CaseObjectRelation removedRelation) {
        screenList.notifyDeleteRelation(removedRelation);
    }

    /**
     * The user selected ASSESS, so..
     */
    private void onAssess() {
        if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.ALLSCREENS_ON_ASSESS);
    }

    /**
     * The user selected CANCEL, so..
     */
    private void onCancel() {
        if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.ALLSCREENS_ON_CANCEL);
    }

    /**
     * The user selected CHECK, all the questions are checked to ensure no conflicting answers are given.
     */
    private void onCheck() {
        if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.ALLSCREENS_ON_CHECK);
        checkGlobalConsistency();
    }

    /**
     * The user selected Goto, which has a parameter to the ID of the screen.
     */
    private void onGotoScreen(String screenID) {
        if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.ALLSCREENS_ON_GOTO, new LogText(screenID));

        if (screenList.selectScreen(screenID)) {
        }
    }

    /**
     * The user selected 'help'; only logged.
     */
    private void onHelp(String parameter) {
        if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.ALLSCREENS_ON_HELP);
    }

    /**
     * The user selected IGNORE_WARNING, 
     */
    private void onIgnoreWarning() {
        if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.ALLSCREENS_ON_IGNORE);

        Screen activeScreen = getActiveScreen();
        // Warnings are ignored on the displayed screen, which may be a search screen, before the
        // global check runs.
        activeScreen.setIgnoreWarnings(true);

        getTopScreen().checkGlobalConsistency();

        // The active screen is cleared only when the global check finds no error.
        if (!globalConsistencyError) {
            setNewActiveScreen(null);
        }
    }

    /**
     * Resets the active screen and returns null.
     */
    public Screen onNextScreen(boolean doubleCheckError) {
        if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.ALLSCREENS_ON_NEXT);

        setNewActiveScreen(null);

        return null;
    }

    /**
     * Resets the active screen and returns null.
     */
    public Screen onPreviousScreen() {
        if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.ALLSCREENS_ON_PREVIOUS);

        setNewActiveScreen(null);

        return null;
    }

    private void onPrint() {
        if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.ALLSCREENS_ON_PRINT);
    }

    /**
     * Carries out a SAVE: cleans up and returns whether the proposal is consistent.
     */
    private boolean onSave() {
        if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.ALLSCREENS_ON_SAVE);

        // Cleanup runs before the consistency checks, so they see the proposal with its garbage
        // removed.
        cleanup();

        // The global check runs only when the data is locally consistent; otherwise the save
        // reports incomplete straight away.
        if (!isLocalInconsistent()) {
            checkGlobalConsistency();

            return !hasGlobalConsistencyError();
        }

        return !isLocalInconsistent();
    }

    /**
     * The user selected TURBO: the global consistency is checked and, if there is no error, the active screen is
     * reset.
     */
    private void onTurbo() {
        if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.ALLSCREENS_ON_TURBO);

        getTopScreen().checkGlobalConsistency();

        if (!globalConsistencyError) {
            setNewActiveScreen(null);
        }
    }


    /**
     * Reinitalize the extend only mode from the proposal.
     */
    public void reinitExtendOnlyMode() {
        extendOnlyMode = proposal.isPOSExtendOnly();
    }

    /**
     * This method removes all screens from the screen list that have the specified context object as the context
     * object and are not used by the application.
     */
    public void removeAllScreensWithUnusedContext(CaseObject proposalTopCaseObject) {
        screenList.removeAllScreensWithUnusedContext(proposalTopCaseObject);
    }

    /**
     * Resets the action count, which is used to return to the next command ID simply by incrementing that count.
     */
    public void resetActionCount() {
        iActionCount = 0;
    }


    public SearchResult search(SearchRequest searchRequest, boolean useCache) {
        if (useCache) {
            // Linear search through the cache; the first cached request that matches wins.
            for (int i = 0; i < searchCacheRequest.size(); ++i) {
                SearchRequest request = searchCacheRequest.get(i);
                if (searchRequest.matches(request)) {
                    return searchCacheResult.get(i);
                }
            }
        }
        try {
            // The log area is switched for the search and always set back in finally, even when
            // the search throws.
            JLog.enterArea(65536);

            return rexFfs.search(searchRequest, proposal.getObjectManager());
        }
        catch (FfsException e) {
            // The fatal handler is given the failure; if control comes back, the method returns
            // null.
            FatalExceptionManager.handle(new CompassFatalException(229, e));
        }
        finally {
            JLog.enterArea(1024);
        }

        return null;
    }

    /**
     * Goes to the screen with the specified ID, the actual work is carried out by the screen list.
     */
    public boolean selectScreen(String screenID) {
        return screenList.selectScreen(screenID);
    }

    /**
     * Retrieves the screen with the specified ID from the screen list.
     */
    public Screen retrieveScreen(String id) {
        return screenList.retrieveScreen(id);
    }

    void setCommandHandled() {
        if (command != null) {
            command.setCommandHandled();
        }
    }

    /**
     * The global consistency error.
     */
    public void setGlobalConsistencyError(boolean consistencyError) {
        globalConsistencyError = consistencyError;
    }

    /**
     * Saves the parameter as the last command executed by the screen.
     */
    public void setLastCommand(Command command) {
        lastCommand = command.getCommand();
    }

    /**
     * Sets the local inconsistency flag.
     */
    public void setLocalInconsistent(boolean inconsistent) {
        localInconsistent = inconsistent;
    }

    /**
     * A new active screen has been defined; it is notified of its activation.
     */
    public void setNewActiveScreen(Screen activeScreen) {
        // A null screen is allowed and clears the active screen; only a non-null screen is told it
        // was activated.
        this.activeScreen = activeScreen;
        if (activeScreen != null) {
            activeScreen.notifyScreenActivation();
            if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.SET_NEW_ACTIVE_SCREEN,
                    new LogText(activeScreen.getDisplayString()));
        }
        else {
            if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.SET_NEW_ACTIVE_SCREEN,
                    LogTextConstantsAssess.UNKNOWN);
        }
    }

    /**
     * Does nothing.
     */
    public void setParent(CommandHandler newParent) {
    }

    /**
     * Sets the proposal.
     */
    void setProposal(Proposal proposal) {
        this.proposal = proposal;
    }

    /**
     * Sets the source.
     */
    void setSource(Source source) {
        this.source = source;
    }

    void storeProposal() {
    }

    /**
     * Lets the screen list dispose of any garbage.
     */
    public void throwGarbageAway() {
        if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.ALLSCREENS_START_GC, 1);
        // Every screen erase any garbage here
        screenList.throwGarbageAway();

        if (JLog.isTraceInfo()) JLog.info(LogTextConstantsUI.ALLSCREENS_END_GC, -1);
    }

    /**
     * All the screens always create something visible.
     */
    public boolean willCreateSomethingVisible() {
        return true;
    }

	public Screen getParentScreen() {
		return null;
	}
}
