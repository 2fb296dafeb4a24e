package com.cr.compass.server.apis.screens;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.properties.PropertyLoader;
import com.cr.compass.server.apis.OperationFactory;
import com.cr.compass.server.apis.RequestManager;
import com.cr.compass.server.apis.commands.Commands;
import com.cr.compass.server.apis.commands.RexCommand;
import com.cr.compass.server.apis.commands.RexCommandImpl;
import com.cr.compass.server.apis.commands.ShowControlParameters;
import com.cr.compass.server.apis.exception.CaseIDTooLongException;
import com.cr.compass.server.communication.request.Request;
import com.cr.compass.server.communication.request.UserAction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class should serve as a single wrapper for all data retrieval and
 * manipulation that is required for one screen of the
 * "Proposal Settings Screen".
 * There will be several questions on this screen,
 * whereas they are all interrelated.
 * For example:
 * <br>-Loading (initialization of the questions),
 * <br>-Storing (of the choosen answer),
 * <br>-updating (ie. the choice of a language)
 *
 */
public class ProposalSelectionSettingsScreenLogic
        extends AbstractScreenLogic
        implements Commands {

    /**
     * This is the default locale used for the UI names.
     */
    private Locale defaultLocale;

    private String languageQuestionId;

    /**
     * This is the id of the selected css
     */
    private String cssID;

    /**
     * the case mode which will be selected
     */

    private String caseModeQuestionValueID;

    /**
     * This is the casePrintFormat, either "HTML" or "PDF"
     */
    private String casePrintFormat;

    /**
     * Whether screens are grouped
     */
    private boolean groupScreens;

    /**
     * This question represents the userlevel.
     */
    private String userTypeQuestionID;

    /**
     * This is a MultiChoice with the proposal areas
     */
    private ArrayList loggingAreaQuestion = new ArrayList();


    private ArrayList<String> loggingAreaQuestionValues = new ArrayList();

    /**
     * This is a list for the all language selection values
     */
    private ArrayList<Node> allLanguageSelectionValues = new ArrayList();

    /**
     * This is a list for all css selection values
     */
    private ArrayList<Node> allCssSelectionValues = new ArrayList();

    /**
     * This is a list for all the questions with which the caseMode for the whole case
     * can be selected
     */
    private ArrayList<Node> allCaseModeValues = new ArrayList();

    /**
     * This is a list for all the user type selection values
     */
    @Deprecated
    private ArrayList<Node> allUserTypeQuestionValues = new ArrayList();

    /**
     * This is a list for all logging areas to add it into the selection bar on the ScreenProposalSettings
     */
    private ArrayList<Node> allLoggingAreaQuestionValues = new ArrayList();

    /**
     * This is a question constant
     */
    public static String LANGUAGE_QUESTION = "LanguageQuestion";

    /**
     * This is also a question constant for css selection
     */
    public static String CSS_QUESTION = "CSSQuestion";

    /**
     * caseMode question constant
     */
    public static String CASE_MODE_QUESTION = "OptionsQuestion";

    /**
     * posType question constant, not used by this class.
     */
    public static String POS_TYPE_QUESTION = "PosTypeQuestion";

    /**
     * this is a userTypeQuestion constant
     */
    public static String USER_TYPE_QUESTION = "UserTypeQuestion";

    /**
     * this is a Logging Areas Question. This represents a multiChoice and is used for the logging process
     */
    public static String LOGGING_AREA_QUESTION = "LoggingAreaQuestion";

    /**
     * This is the reference to a rexCommand that is responsible for showing the selected
     * settings.
     */
    RexCommand showControlParameters;

    /**
     * This is the referecne to the objectManager
     */
    private ObjectManager om;

    /**
     * This is the reference to a propertyLoader
     */
    private PropertyLoader propertyLoader;

    /**
     * This is a Group and repesents the group of the ProposalSelectionSettingsScreen
     */
    private Node mainGroup;

    private RequestManager requestManager;

    private OperationFactory operationFactory;

    /**
     * Constructor
     *
     * @param requestManager
     * @param defaultlocale
     */
    public ProposalSelectionSettingsScreenLogic(RequestManager requestManager,
                                                Locale defaultlocale) {

        this.defaultLocale = defaultlocale;
        this.requestManager = requestManager;
        operationFactory = requestManager.getOperationFactory();
        propertyLoader = PropertyLoader.getInstance();
        // ShowControlParameters receives this instance while it is still being constructed; om is
        // still null at this point.
        showControlParameters = new ShowControlParameters(this);
    }


    /**
     * checks if the passed area is an initial area or not
     *
     * @param areaName represents the area name from a proposal
     * @return true if it is a inital area otherwise false
     */
    private boolean checkInitialLoggingArea(final String areaName) {

        // if no logging areas are allowed then return false
        if (getLoggingAreaQuestionValues() == null)
            return false;

        // The caller has checked for null just above, so the list is read directly here; a null
        // areaName simply never matches.
        for (int i = 0; i < loggingAreaQuestionValues.size(); i++) {
            if (loggingAreaQuestionValues.get(i).equals(areaName)) {
                return true;
            }
        }

        return false;

    }


    /**
     * Constructs the Values for the case mode selection.
     * This question is for selecting the
     * caseMode which can be: Event,Learning or UseCaseExample
     *
     * @param document This is the document, the new values will be added
     */
    public void constructValuesForCaseModeSelection(Document document) {

        Node screenElement = XMLNode.getScreenElement(document);

        // mainGroup is taken from the first "group" under the screen element; the case mode values
        // are read from it rather than created.
        mainGroup = XMLNode.getElement(screenElement, "group");

        //get all allready existing values
        allCaseModeValues =
                XMLNode.getValues(mainGroup,
                        CASE_MODE_QUESTION,
                        "selection");


        ((RexCommandImpl) showControlParameters).
                updateSingleSelectionId(allCaseModeValues,
                        getCaseModeQuestionValueID());
    }

    /**
     * Constructs the values for ithe selection of the different css
     *
     * @param document This is the document for the new CSS selection
     */
    public void constructValuesForCSSSelection(Document document) {
        Node screenElement = XMLNode.getScreenElement(document);
        Node question = XMLNode.getQuestionByID(screenElement, CSS_QUESTION);
        Node selectionNode = XMLNode.getElement(question, "selection");


        Element element = null;
        // om is only set through setObjectManager; it must be called before this method, or the
        // selectGroup call fails on a null reference.
        Iterator iterator = om.selectGroup(POC.CSPSET);
        String trueString = "true";
        String falseString = "false";
        Persistent persistent = null;
        boolean valueIsSelected = false;

        // Every value is appended to the document and also kept in allCssSelectionValues, so
        // calling this twice on the same instance doubles the list even when a fresh document is
        // passed.
        while (iterator.hasNext()) {
            persistent = (Persistent) iterator.next();
            element = constructValueForList(document,
                    persistent,
                    defaultLocale);

            // A null cssID never matches, since the id string is the receiver of equals, so no
            // entry is marked selected in that case.
            if (persistent.getIdString().equals(getCssID())) {
                element.setAttribute("selected", trueString);
                valueIsSelected = true;
            } else
                element.setAttribute("selected", falseString);

            selectionNode.appendChild(element);
            allCssSelectionValues.add(element);
        }

        // set the first css as default if no one is selected yet
        if (!valueIsSelected &&
                allCssSelectionValues.size() > 0) {

            ((Element) allCssSelectionValues.get(0)).setAttribute("selected",
                    trueString);
        }

    }

    /**
     * Constructs the languages selection values
     * for this object.
     *
     * @param document Adds Selection Values for this Language Document
     */
    public void constructValuesForLanguageSelection(Document document) {

        Node screenElement = XMLNode.getScreenElement(document);
        Node question = XMLNode.getQuestionByID(screenElement,
                LANGUAGE_QUESTION);
        Node selectionNode = XMLNode.getElement(question, "selection");


        Element element = null;

        // LanguageManager.init runs on every call, before getAllLocales, so the locale list is
        // filled before it is read.
        LanguageManager.init();
        Iterator iterator = LanguageManager.getAllLocales();
        while (iterator.hasNext()) {
            Locale aLocale = (Locale) iterator.next();
            String technicName = LanguageManager.getTechnicalName(aLocale);
            String uiName = LanguageManager.getUIName(aLocale,
                    defaultLocale);
            // A null languageQuestionId marks no language, because technicName is the receiver;
            // unlike the CSS and user type lists, no first entry is chosen as a fallback.
            boolean isLanguageSelected = technicName.equals(getLanguageQuestionId());
            element = constructValueForList(document,
                    technicName,
                    uiName,
                    isLanguageSelected);

            allLanguageSelectionValues.add(element);
            selectionNode.appendChild(element);
        }


    }

    /**
     * Constructs the logging area selection values for this document
     *
     * @param document Adds new selection values for this screen
     */
    public void constructValuesForLoggingAreaSelection(Document document) {
        Node screenElement = XMLNode.getScreenElement(document);
        Node question = XMLNode.getQuestionByID(screenElement, LOGGING_AREA_QUESTION);
        Node selectionNode = XMLNode.getElement(question, "selection");
        // The return value of getNumOfAreas is not used here.
        JLog.getNumOfAreas();

        Map myConstMap = JLog.getConstMap();

        Iterator iter = myConstMap.keySet().iterator();
        while (iter.hasNext()) {
            Element element = null;
            String key = (String) iter.next();
            // Each map value is cast to Integer; its decimal text becomes the value id while the
            // map key becomes the shown name, so a key "X" mapped to 5 gives id "5" and label "X".
            Integer asInteger = (Integer) myConstMap.get(key);
            String asString = asInteger.toString();
            // only areas given as initial values are selected
            boolean selected = checkInitialLoggingArea(key);

            element = constructValueForList(document,
                    asString,
                    key,
                    selected);
            allLoggingAreaQuestionValues.add(element);
            selectionNode.appendChild(element);
        }
    }

    /**
     * Constructs the user type selection values for this document
     *
     * @param document new selection values for this screen
     */
    public void constructValuesForUserTypeSelection(Document document) {

        Node screenElement = XMLNode.getScreenElement(document);
        Node question = XMLNode.getQuestionByID(screenElement, USER_TYPE_QUESTION);
        Node selectionNode = XMLNode.getElement(question, "selection");


        Element element = null;
        Iterator iterator = om.selectGroup(POC.USERTY);
        String trueString = "true";
        String falseString = "false";
        Persistent persistent = null;
        boolean valueIsSelected = false;
        // This loop follows the same pattern as the CSS loop: entries are kept in
        // allUserTypeQuestionValues, and the first one is used as the default when no id matches.
        while (iterator.hasNext()) {
            persistent = (Persistent) iterator.next();
            element = constructValueForList(document,
                    persistent,
                    defaultLocale);

            if (persistent.getIdString().equals(getUserTypeQuestionID())) {
                element.setAttribute("selected", trueString);
                valueIsSelected = true;
            } else
                element.setAttribute("selected", falseString);

            selectionNode.appendChild(element);
            allUserTypeQuestionValues.add(element);
        }

        // set the first user type as default if no one is selected yet
        if (!valueIsSelected &&
                allUserTypeQuestionValues.size() > 0) {

            ((Element) allUserTypeQuestionValues.get(0)).setAttribute("selected",
                    trueString);
        }
    }

    /**
     * Creates the initial Screen description from the system settings.
     * So basically it will set the selection values and the previous
     * settings for the different questions
     *
     * @param document The new document to which the different values will be added
     */
    public Document createInitialScreenFromSystem(Document document) {
        // The CSS and user type builders call om.selectGroup, so setObjectManager must run before
        // this method.
        this.constructValuesForCSSSelection(document);
        this.constructValuesForLanguageSelection(document);
        this.constructValuesForLoggingAreaSelection(document);
        // The case mode step only reads the values that already exist under the first "group"
        // element and updates their selection; it adds no new values, and it also sets mainGroup.
        this.constructValuesForCaseModeSelection(document);
        this.constructValuesForUserTypeSelection(document);

        return document;
    }


    /**
     * Get a list of all selection values for caseMode
     *
     * @return
     */
    public ArrayList<Node> getAllCaseModeValues() {
        return allCaseModeValues;
    }

    /**
     * Get a list of all css selection values
     *
     * @return
     */
    public ArrayList<Node> getAllCssSelectionValues() {
        return allCssSelectionValues;
    }

    /**
     * Gets a list of all language selection values of this screen
     *
     * @return the list
     */
    public ArrayList<Node> getAllLanguageSelectionValues() {
        return allLanguageSelectionValues;
    }

    /**
     * Gets a list of all selectionvalues for logging area
     *
     * @return
     */
    public ArrayList<Node> getAllLoggingAreaQuestionValues() {
        return allLoggingAreaQuestionValues;
    }

    /**
     * Gets a list of all different posTypes
     *
     * @return always null
     * @deprecated this list is not used anymore.
     */
    @Deprecated
    public ArrayList getAllPosTypeSelectionValues() {
        return null;
    }

    /**
     * Gets a list of all different user type selection values
     *
     * @return
     */
    public ArrayList<Node> getAllUserTypeQuestionValues() {
        return allUserTypeQuestionValues;
    }


    /**
     * Gets the ID representing the caseModeQuestionValue
     *
     * @return
     */
    public String getCaseModeQuestionValueID() {
        return caseModeQuestionValueID;
    }

    /**
     * gets the css ID (Primary Key) of the selected CSS
     *
     * @return
     */
    public String getCssID() {
        return cssID;
    }

    /**
     * Gets the id representing the language Question
     *
     * @return
     */
    public String getLanguageQuestionId() {
        return languageQuestionId;
    }

    public String getCasePrintFormat() {
        return casePrintFormat;
    }

    public boolean isGroupScreens() {
        return groupScreens;
    }

    /**
     * gets a list of all different logging areas which are checked
     *
     * @return
     */
    public ArrayList<String> getLoggingAreaQuestionValues() {
        return loggingAreaQuestionValues;
    }

    /**
     * Gets the question id representing the user type question
     *
     * @return
     */
    public String getUserTypeQuestionID() {
        return userTypeQuestionID;
    }


    /**
     * This is the ID of the selected caseModeValue
     *
     * @param aID
     */
    public void setCaseModeQuestionValueID(String aID) {
        this.caseModeQuestionValueID = aID;
    }

    /**
     * This method is used to set the initial case mode value
     * (ie. Learning, Event ...)
     *
     * @param caseModeID
     */
    public void setInitialCaseModeQuestionValueID(String caseModeID) {
        this.caseModeQuestionValueID = caseModeID;
    }


    /**
     * this method is used to set the initial css choice
     *
     * @param cssId The css id
     */
    public void setInitialCssQuestionId(String cssId) {
        this.cssID = cssId;
    }

    /**
     * this method is used to set the default language question value
     *
     * @param langQuestion
     */
    public void setInitialLanguageQuestionValue(String langQuestion) {
        this.languageQuestionId = langQuestion;
    }

    /**
     * Sets the initially selected logging areas
     */

    public void setInitialLoggingAreaQuestionValues(ArrayList<String> logQue) {
        this.loggingAreaQuestionValues = logQue;
    }


    /**
     * Sets the inital user question id
     *
     * @param userQuenID The uesr question id
     */
    public void setInitialUserTypeQuestionId(String userQuenID) {
        this.userTypeQuestionID = userQuenID;
    }


    /**
     * Sets the initial case print format
     */
    public void setInitialCasePrintFormat(String casePrintString) {
        // Any value other than "PDF" (compared ignoring case), including null, falls back to
        // "HTML", so casePrintFormat is never null after this call; for example "pdf" gives "PDF"
        // and "xml" gives "HTML".
        this.casePrintFormat = "HTML";
        if (casePrintString != null &&
                casePrintString.equalsIgnoreCase("PDF")) {
            this.casePrintFormat = "PDF";
        }
    }

    /**
     * Sets the initial groupScreens boolean
     *
     * @param groupScreens if it is set true group screens or not
     */
    public void setInitialGroupScreens(final boolean groupScreens) {
        this.groupScreens = groupScreens;
    }


    public void setObjectManager(ObjectManager objectManager) {
        this.om = objectManager;
    }

    /**
     * Updates the answer from the user action of the request
     */
    @Override
    public void updateAnswer(Request req) {

        UserAction userAction = req.getUserAction();
        // The screen command is stored first, because updateScreen reads getCommand after this
        // method to choose the next screen.
        this.setCommand(userAction.getScreenCommand());

        //get the user type
        userTypeQuestionID = userAction.getValueID(USER_TYPE_QUESTION);

        // get the new language
        languageQuestionId = userAction.getValueID(LANGUAGE_QUESTION);


        //get the new css
        cssID = userAction.getValueID(CSS_QUESTION);

        // get the logging areas
        loggingAreaQuestionValues =
                userAction.getValues(LOGGING_AREA_QUESTION);

        // get the Id of the new caseModeValue
        caseModeQuestionValueID =
                userAction.getValueID(CASE_MODE_QUESTION);

        //get the new selection lists

        Node screenElement =
                XMLNode.getScreenElement(getCurrentScreenDescription());
        mainGroup =
                XMLNode.getElement(screenElement, "group");

        allLanguageSelectionValues =
                XMLNode.getValues(mainGroup,
                        LANGUAGE_QUESTION,
                        "selection");

        allCssSelectionValues =
                XMLNode.getValues(mainGroup,
                        CSS_QUESTION,
                        "selection");

        allCaseModeValues =
                XMLNode.getValues(mainGroup,
                        CASE_MODE_QUESTION,
                        "selection");

        allLoggingAreaQuestionValues =
                XMLNode.getValues(mainGroup,
                        LOGGING_AREA_QUESTION,
                        "selection");
        allUserTypeQuestionValues =
                XMLNode.getValues(mainGroup,
                        USER_TYPE_QUESTION,
                        "selection");
    }

    /**
     * updates the operationFactory with the current
     * settings for session attributes
     */
    public void updateOperationFactory() throws CaseIDTooLongException {

        // set the operation factory with fresh values
        this.operationFactory.updateAttributeValue("language",
                getLanguageQuestionId());

        this.operationFactory.updateAttributeValue("textType",
                this.getCasePrintFormat());

        this.operationFactory.updateAttributeValue("groupScreens",
                this.isGroupScreens() ? "true" : "false");


        // Unlike the other attributes, this one passes the whole list of logging area names.
        this.operationFactory.updateAttributeValue("loggingArea",
                getLoggingAreaQuestionValues());


        this.operationFactory.updateAttributeValue("caseMode",
                caseModeQuestionValueID);


        this.operationFactory.updateAttributeValue("userType",
                getUserTypeQuestionID());


        this.operationFactory.updateAttributeValue("cspSettings",
                this.getCssID());


    }


    /**
     * This is the update for the screen logic.
     * It depends which command this is representing the user selection.
     * Basically it will return the next screen to show to the user
     *
     * @param req
     * @return returns a string representation
     *         of the XML Document to show
     */
    @Override
    public String updateScreen(Request req) {
        // update the current Answer

        updateAnswer(req);
        try {
            // CaseIDTooLongException is swallowed, so the attribute updates after the failing one
            // may not be applied while the screen is still returned.
            updateOperationFactory();
        } catch (CaseIDTooLongException exception) {
            // ignored
        }


        String screenString;

        // getCommand is the receiver of equals, so a null command from the user action throws
        // NullPointerException here.
        if (this.getCommand().equals("Previous")) {
            // show the selected settings and go back to the connected screen
            setCurrentScreenDescription(((ShowControlParameters)
                    this.showControlParameters).
                    execute(mainGroup));
            screenString = screenToString(getConnectedScreenDescription());
        } else
            screenString = screenToString(getInitialScreenDescription());


        return screenString;
    }


}
