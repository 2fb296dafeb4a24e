package com.cr.compass.server.apis.laControl;

import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.server.RexServer;
import com.cr.compass.server.ServicePortal;
import com.cr.compass.server.apis.AbstractApi;
import com.cr.compass.server.apis.RequestManager;
import com.cr.compass.server.apis.exception.CaseIDTooLongException;
import com.cr.compass.server.apis.screens.LoginScreenLogic;
import com.cr.compass.server.apis.screens.ProposalSelectionScreenLogic;
import com.cr.compass.server.apis.screens.ProposalSelectionSettingsScreenLogic;
import com.cr.compass.server.apis.screens.Screens;
import com.cr.compass.server.communication.request.Request;
import com.cr.compass.server.communication.request.RequestImpl;
import com.cr.compass.server.communication.request.UserAction;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Locale;

import org.w3c.dom.Document;

/**
 * Allows the User to start the process of creating a new Case, look for his former cases, change his case pool,...
 */

public class ProposalSelectionApi extends AbstractApi implements Screens, ProposalSelectionApiProperties {

    public static String LOGIN          = "login";
    public static String PROPOSAL_SELECTION = "proposalSelection";
    public static String PROPOSAL_SELECTION_SETTINGS = "selectionSettings";

    // FILE AND DIRECTORY NAMES AND
    // STRINGS FOR PROPERTIES
    private static final String PROPERTY_FILE                = "ProposalSelection.properties";
    private static final String TEMPLATE_DIR                 = "templates";

    private String              systemName;
    private String              subSystemName;

    // OBJECT MANAGER
    private ObjectManager       objectManager;

    // REQUEST MANAGER
    private RequestManager      requestManager;

    // SCREENS
    // attention: screen-logic has to be added in constructor of proposal-selection-api
    // and in reset method!!!

    private LoginScreenLogic    loginScreen;
    private ProposalSelectionScreenLogic proposalSelectionScreen;
    private ProposalSelectionSettingsScreenLogic proposalSelectionSettingsScreen;

    /**
     * These screen strings are static and reassigned by each constructor through initProperties,
     * so a later instance overwrites what earlier ones read.
     */
    public static String LOGIN_SCREEN   = new String();
    public static String PROPOSAL_SELECTION_SCREEN   = new String();
    public static String PROPOSAL_SELECTION_SETTINGS_SCREEN = new String();
    /**
     * Built once when the class is loaded and returned unchanged for every ExitApp request.
     */
    public static String END_MESSAGE_SCREEN = createLastResponse();

    // PROPERTIES
    private String              defaultLanguage;
    private static boolean      SKIP_LOGIN;


    /**
     * Creates an instance of the ProposalSelectionApi.
     *
     * @param requestManager
     *            This object manages the communication between the ServicePortals and the APIs
     * @param systemName
     *            The Compass system to get the data from
     * @param subSystemName
     *            The Compass subSystem which is to be used
     * @param servicePortal
     *          The ServicePortal holding the API
     */
    public ProposalSelectionApi(RequestManager requestManager, String systemName, String subSystemName,
            ServicePortal servicePortal) {

        // The superclass gets the property file name here, so properties, baseDir and domParser
        // are expected to be usable from this point on.
        super(PROPERTY_FILE, servicePortal);

        this.requestManager = requestManager;

        this.systemName = systemName;
        this.subSystemName = subSystemName;

        this.servicePortal = servicePortal;

        // init properties
        // sets defaultLanguage, BASE_DIR (/templates/defaultLanguage/), SKIP_LOGIN, ...
        // and *_FILE, used for getting the screens from the SystemManager.
        // THIS MUST HAPPEN BEFORE SETTING THE DEFAULT QUESTIONS!
        initProperties(requestManager);

        // create needed screens
        // without loading data from SystemManager
        if (!SKIP_LOGIN) {
            // loginScreen stays null when SKIP_LOGIN is true, so every later use of it has to be
            // guarded by the same flag.
            loginScreen = new LoginScreenLogic();
        }
        // defaultLanguage can be null if the DEFAULT_LANGUAGE property is missing, and it is
        // passed on unchecked.
        Locale locale = LanguageManager.getLocaleFromTechnicalName(defaultLanguage);
        proposalSelectionScreen = new ProposalSelectionScreenLogic(requestManager, systemName, subSystemName, locale,this);
        proposalSelectionSettingsScreen = new ProposalSelectionSettingsScreenLogic(requestManager, locale);

        // set default Values for the settings screen
        initDefaults();

        // coordinate the screens
        // loading data from SystemManager
        initScreens(requestManager);

    }

    @Override
    public String getApiAndLastCommandString(){
        return "PRSEL ?";
    }
    
    /**
     * This method is used to get the current screen of the proposal selection.
     *
     * @return The current screen of the proposal selection screen as a string
     */

    public String getCurrentSelectionScreen(){
        // Values for the proposal id selection are rebuilt from the current screen description
        // before it is turned into a string, so the returned text reflects the latest data.
        proposalSelectionScreen.constructValuesForProposalIDSelection(proposalSelectionScreen.getCurrentScreenDescription());
    return proposalSelectionScreen.screenToString(proposalSelectionScreen.getCurrentScreenDescription());
    }

    /**
     * Returns the default language that has been set for the ProposalSelectionApi.
     *
     * @return The default language for the ProposalSelectionApi
     */

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    /**
     * Returns the first screen that should be displayed by the ProposalSelectionApi.
     *
     * @return The first screen of the ProposalSelectionApi as a String
     */

    public String getFirstScreen() {
        // init the screens here to update the lists of the questions

        // coordinate the screens
        // loading data from SystemManager
        initScreens(requestManager);


        if (SKIP_LOGIN) {
            return proposalSelectionScreen.screenToString(proposalSelectionScreen.getCurrentScreenDescription());
        } else {
            return LOGIN_SCREEN;
        }
    }

    public ProposalSelectionScreenLogic getProposalSelectionScreen(){
    return proposalSelectionScreen;
}

    public ServicePortal getServicePortal(){
return servicePortal;
}

    /**
     * Sets the default values for the ProposalSelectionSettingsScreen.
     */
    private void initDefaults(){


        // Tracks whether any property was read, so the operation factory is only updated when at
        // least one default changed.
        boolean defaultsSet = false;

        // set defaultLanguage
        String dLanguage = properties.getProperty(DEFAULT_LANGUAGE);
        if (dLanguage != null) {
            proposalSelectionSettingsScreen.setInitialLanguageQuestionValue(dLanguage);
            defaultsSet = true;

        }

        // set default CSSPID
        String cspid = properties.getProperty(DEFAULT_CSPID);
        if (cspid != null) {
            proposalSelectionSettingsScreen.setInitialCssQuestionId(cspid);
            defaultsSet = true;

        }

        // set default UserType
        String usertype = properties.getProperty(DEFAULT_USERTYPE);
        if (usertype != null) {
            proposalSelectionSettingsScreen.setInitialUserTypeQuestionId(usertype);
            defaultsSet = true;

        }

        // CASEPRINTFORMAT
        String casePrintFormat = properties.getProperty(CASE_PRINT_FORMAT);
        if (casePrintFormat != null) {
            proposalSelectionSettingsScreen.setInitialCasePrintFormat(casePrintFormat);
            defaultsSet = true;
        }

        // GROUPSCREEN
        String groupScreen = properties.getProperty(GROUP_SCREEN);
        // Only the value TRUE, in any case and with spaces trimmed, turns grouping on; any other
        // value leaves the initial setting as it is.
        if (groupScreen != null && groupScreen.trim().equalsIgnoreCase("TRUE")){
                proposalSelectionSettingsScreen.setInitialGroupScreens(true);

            defaultsSet = true;
        }


        // SYSTEMTYPE
        String defaultSystemType = properties.getProperty(DEFAULT_SYSTEMTYPE);
        if (defaultSystemType != null) {
            proposalSelectionSettingsScreen.setInitialCaseModeQuestionValueID(defaultSystemType);
            defaultsSet = true;

        }

        // LOGGINGAREA
        ArrayList<String> areas = new ArrayList<String>();
        // Keys DEFAULT_LOGGINGAREA.0 to DEFAULT_LOGGINGAREA.98 are read, in order; gaps are
        // skipped, and an index of 99 or higher is never read.
        for(int i=0;i<99;i++){
            String defaultLogging = properties.getProperty("DEFAULT_LOGGINGAREA." + i);
            if (defaultLogging != null) {
                areas.add(defaultLogging);

            }
        }
        if(areas.size() > 0){
            proposalSelectionSettingsScreen.setInitialLoggingAreaQuestionValues(areas);
            defaultsSet = true;
        }
        // only if some values have been read, the OperationFactory of the LightModeAPI has to
        // be updated
        if( defaultsSet ){
            // A CaseIDTooLongException here is swallowed, so construction goes on even if the
            // update fails.
            try{
                proposalSelectionSettingsScreen.updateOperationFactory();
            }catch(CaseIDTooLongException e){
                // CaseIDTooLongException is ignored here
            }
        }

    }

    /**
     * Loads the properties of the ProposalSelectionApi.
     *
     * @param requestManager
     *            The request manager (not used here)
     */
    private void initProperties(RequestManager requestManager) {

        defaultLanguage = properties.getProperty(DEFAULT_LANGUAGE);

        // The language subdirectory is added only when baseDir does not already end in the
        // template directory. For example, with language "en", "base/" becomes
        // "base/templates/en/".
        if (!baseDir.endsWith(TEMPLATE_DIR+RexServer.FILE_SEPARATOR)) {
            baseDir = baseDir + TEMPLATE_DIR + RexServer.FILE_SEPARATOR + defaultLanguage
                    + RexServer.FILE_SEPARATOR;
        }
        // A missing or unrecognised value parses as false, so login is shown unless the property
        // is exactly "true", ignoring case.
        SKIP_LOGIN = new Boolean(properties.getProperty(SKIP_LOGIN_PROPERTY)).booleanValue();

        if (!SKIP_LOGIN) {
            LOGIN_SCREEN = getScreenDescription(properties.getProperty(LOGIN_FILE));
        }

        PROPOSAL_SELECTION_SCREEN = getScreenDescription(properties.getProperty(PROPOSAL_SELECTION_FILE));

        PROPOSAL_SELECTION_SETTINGS_SCREEN = getScreenDescription(properties
                .getProperty(PROPOSAL_SELECTION_SETTINGS_FILE));

    }

    /**
     * Initialises all screens of the ProposalSelectionApi.
     *
     * @param requestManager
     *            The request manager (not used here)
     */

    private void initScreens(RequestManager requestManager) {
        // The ObjectManager is created once and then reused by later initScreens calls, such as
        // reset and getFirstScreen.
        if (objectManager == null) {
            objectManager = ObjectManager.create(systemName, false,false,false);
        }

        proposalSelectionScreen.setObjectManager(objectManager);
        proposalSelectionSettingsScreen.setObjectManager(objectManager);

        // PROPOSAL SELCTION SCREEN
        Document pseletHolder;
        // The same description is parsed twice so that the initial and current screens are
        // separate Document objects; sharing one would let changes to the current screen alter the
        // initial one.
        pseletHolder = domParser.getDom(PROPOSAL_SELECTION_SCREEN);
        Document pselInitialScreen = proposalSelectionScreen.createInitialScreenFromSystem(pseletHolder);
        proposalSelectionScreen.setInitialScreenDescription(pselInitialScreen);
        pseletHolder=null;

        pseletHolder = domParser.getDom(PROPOSAL_SELECTION_SCREEN);
        Document pselCurrentScreen = proposalSelectionScreen.createInitialScreenFromSystem(pseletHolder);
        proposalSelectionScreen.setCurrentScreenDescription(pselCurrentScreen);

        // PROPOSAL SELECTION SETTINGS SCREEN
        Document pselSetHolder;
        pselSetHolder = domParser.getDom(PROPOSAL_SELECTION_SETTINGS_SCREEN);
        Document sInitialScreen = proposalSelectionSettingsScreen.createInitialScreenFromSystem(pselSetHolder);
        proposalSelectionSettingsScreen.setInitialScreenDescription(sInitialScreen);
        pselSetHolder=null;

        pselSetHolder = domParser.getDom(PROPOSAL_SELECTION_SETTINGS_SCREEN);
        Document sCurrentScreen = proposalSelectionSettingsScreen.createInitialScreenFromSystem(pselSetHolder);
        proposalSelectionSettingsScreen.setCurrentScreenDescription(sCurrentScreen);

        // set the connected screen descriptions
        if (!SKIP_LOGIN) {
            // After login, the user is led to the initial proposal selection screen.
            loginScreen.setSuccessorScreenDescription(proposalSelectionScreen
                    .getInitialScreenDescription());
        }

        proposalSelectionScreen.setConnectedScreenDescription(proposalSelectionSettingsScreen
                .getInitialScreenDescription());
        // this screen is not really a successor of the proposal selection screen.
        // it is only called in order to allow the user changing settings before
        // creating the new case.
        proposalSelectionSettingsScreen.setConnectedScreenDescription(proposalSelectionScreen
                .getInitialScreenDescription());
    }

    /**
     * Passes a request to the screen logic of the addressed screen.
     *
     * @param reqString
     *            The request as a String
     * @return The resulting screen, or the end message on ExitApp
     */

    @Override
    public String processRequest(String reqString) throws RemoteException {

        String resultString = null;
        Request request = new RequestImpl(reqString);
        UserAction userAction = request.getUserAction();
        
        // ExitApp is checked before the screen id, so an exit request ends the session whatever
        // screen it names.
        if (!userAction.getScreenCommand().equals("ExitApp")) {
            String userActionScreenID = userAction.getScreenID();

            // Walk through the screens and let the ScreenLogic process the
            // request. Return the result.
            if (userActionScreenID.equals(LOGIN)) {
                resultString = loginScreen.updateScreen(request);
            }
            if (userActionScreenID.equals(PROPOSAL_SELECTION)) {
                resultString = proposalSelectionScreen.updateScreen(request);
                // Each screen's current state is handed over to the other screen, so that
                // switching between the two screens keeps the latest edits.
                proposalSelectionSettingsScreen.setConnectedScreenDescription(proposalSelectionScreen.getCurrentScreenDescription());
            }
            if (userActionScreenID.equals(PROPOSAL_SELECTION_SETTINGS)) {
                resultString = proposalSelectionSettingsScreen.updateScreen(request);
                proposalSelectionScreen.setConnectedScreenDescription(proposalSelectionSettingsScreen.getCurrentScreenDescription());
            }
        } else { // end program - this is an ExitApp
            reset();
            resultString = END_MESSAGE_SCREEN;
        }
        return resultString;
    }

    /**
     * Resets the ProposalSelectionApi.
     */
    @Override
    public void reset() {
        // super.reset runs first, and then the screens are rebuilt from the descriptions that were
        // parsed at construction.
        super.reset();

        // reset screen logic
        initScreens(requestManager);
    }
}
