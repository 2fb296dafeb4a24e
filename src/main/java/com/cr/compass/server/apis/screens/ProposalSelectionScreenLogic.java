/*
 * Runs the proposal selection screen by filling an XML screen description (DOM) with choices and
 * answering each user request from it. Proposal IDs come from the database case manager and source
 * types from the object manager, and each becomes a value node under its question's selection
 * element. On each request, updateScreen first reads the user's answers into fields and re-reads
 * widget nodes from the current screen. It then turns those fields into attributes and an
 * operation list on the operation factory, and finally dispatches on the screen command. The
 * fields set by updateUserInput are the shared state that updateOperations and the command
 * branches read. setObjectManager must be called before source types are built, since that step
 * reads the om field.
 */
package com.cr.compass.server.apis.screens;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.tree.dialog.data.PersistentObjectWrapperImpl;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.server.apis.Api;
import com.cr.compass.server.apis.OperationFactory;
import com.cr.compass.server.apis.RequestManager;
import com.cr.compass.server.apis.admin.AdminEmulApi;
import com.cr.compass.server.apis.commands.Commands;
import com.cr.compass.server.apis.commands.ProposalSelection;
import com.cr.compass.server.apis.commands.RexCommand;
import com.cr.compass.server.apis.commands.RexCommandImpl;
import com.cr.compass.server.apis.exception.CaseIDTooLongException;
import com.cr.compass.server.apis.exception.IllegalOperationCombinationException;
import com.cr.compass.server.apis.exception.MissingOperationException;
import com.cr.compass.server.apis.exception.MissingRequestAttributeException;
import com.cr.compass.server.apis.laControl.ProposalSelectionApi;
import com.cr.compass.server.apis.lightmode.LightModeApi;
import com.cr.compass.server.apis.util.MessageNode;
import com.cr.compass.server.communication.references.CaseDestinationReferenceImpl;
import com.cr.compass.server.communication.references.CaseSourceReferenceImpl;
import com.cr.compass.server.communication.references.DatabaseReferenceImpl;
import com.cr.compass.server.communication.request.Operation;
import com.cr.compass.server.communication.request.OperationImpl;
import com.cr.compass.server.communication.request.Request;
import com.cr.compass.server.communication.request.UserAction;
import com.cr.compass.server.communication.response.OperationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ProposalSelectionScreenLogic
 *
 */
public class ProposalSelectionScreenLogic extends AbstractScreenLogic
    implements Commands 
{
    /**
     * Selected source type IDs from the last request, each stored twice in a row, so two
     * selections give a list of size four; always a new non-null list once updateUserInput has
     * run.
     */
    private ArrayList<Comparable> sourceTypeIDList;

    // proposal selection and proposal input widgets   
    private String proposalSelectionValue;
    /**
     * Case ID that copyCase copies from: taken from the proposal selection whenever a request has
     * one, and set to the new case ID after a successful copy.
     */
    private String proposalToCopy;
    /**
     * Outcome of the most recent copyCase call, read by the copyCase command right after the call.
     */
    private boolean copyFailed = false;
    /**
     * Text typed into the proposal input question; when set, it takes priority over the list
     * selection as the caseID attribute.
     */
    private String proposalInputValue;
    /**
     * Starts with the constructor argument and is replaced by the request value, possibly null, on
     * every updateUserInput.
     */
    private String proposalSubIDInputValue;
    /**
     * Locale used to render source type labels in the selection list.
     */
    private Locale defaultLocale;
        
    /**
     * Value ID chosen for the create-and-view question; when non-null it drives how many create
     * operations updateOperations adds.
     */
    private String createAndViewCaseValue;
	/**
	 * Value IDs for the assessment, show-result and write-textual-result questions; each non-null
	 * one is added as an operation name.
	 */
	private String assessmentValue;
	private String showResultValue;
	private String writeTextualResultValue;

	// Widgets for all values
	private ArrayList<Node> allProposalSelectionValues;	
	private ArrayList<Node> allSourceTypeSelectionValues;
	private ArrayList<Node> allCreateAndViewValues;
	private ArrayList<Node> assesmentDataSelectionValues;
	private ArrayList<Node> allShowResultValues;

	/**
	 * Question IDs that both locate question elements in the screen XML and key the answers in the
	 * user action.
	 */
	public static String PROPOSAL_SELECTION_QUESTION = "ProposalSelectionQuestion";
	public static String PROPOSAL_INPUT_QUESTION = "ProposalInputQuestion";
	public static String PROPOSAL_SUB_ID_INPUT_QUESTION = "ProposalSubIDInputQuestion";
	public  static String SOURCE_TYPE_QUESTION = "SourceTypeQuestion";
	public static String CREATE_AND_VIEW_QUESTION = "CreateAndViewQuestion";
	public static String ASSESMENT_QUESTION = "AssessmentQuestion";
	public static String SHOW_RESULT_QUESTION = "ShowResultQuestion";
	public static String WRITE_TEXTUAL_RESULT_QUESTION = "WriteTextualResultQuestion";
	public static String WRITE_TEXTUAL_CASE_QUESTION = "WriteTextualCaseQuestion";	
	public static String COMPLETE_QUESTION = "CompleteQuestion";
    
	// Widgets for InputWidgets
	private Node proposalInputWidget;
	private Node proposalSubIDInputWidget;

    // RexCommands 
	private RexCommand proposalSelection;

	// - other ...
	private ObjectManager om;	
    
	/**
	 * Resolved once in the constructor: the factory from the request manager and the case manager
	 * for the system ID.
	 */
	private RequestManager requestManager;
	private OperationFactory opFactory;   
	private DatabaseCaseManager databaseCaseManager;
	private ArrayList<Node> allWriteTextualResultValues;
	private String systemID;
  
	
	/**
	 * Start as empty lists rather than null, so their getters return a list before the first
	 * construct or update call.
	 */
	private ArrayList<Node> allCaseModeValues = new ArrayList<Node>();
	private ArrayList<Node> allCompleteValues = new ArrayList<Node>();
    
    
    /**
     * Text input of the settings screen's CSS question, found by updateAllValues.
     */
    private Node cspDisplayWidget;

	/**
	 * copyCase casts this to ProposalSelectionApi and its service portal API to AdminEmulApi to
	 * reach the light-mode API.
	 */
	public Api api;
	
    /**
     * Constructor with Parameters
     *
     */
    public ProposalSelectionScreenLogic(RequestManager requestManager, String systemID, String proposalSubIDInputValue, Locale defaultLocale, Api api) {
        // Takes the operation factory and database case manager once, so every later request works
        // on the same instances.
        super();        
        this.defaultLocale = defaultLocale;
        this.requestManager = requestManager;                
        this.opFactory = requestManager.getOperationFactory();
         this.systemID = systemID;
         this.api = api;
         this.databaseCaseManager = DatabaseCaseManager.getDatabaseCaseManager(systemID);
                
        this.proposalSubIDInputValue = proposalSubIDInputValue;
         
        this.proposalSelection  = new ProposalSelection(this);
    }  
    

    private void constructValueForCspDisplay(Document currentScreenDescription) {
        Node activeScreen = XMLNode.getScreenElement (currentScreenDescription);                      
        Node question = XMLNode.getQuestionByID(activeScreen, ProposalSelectionSettingsScreenLogic.CSS_QUESTION);
        this.cspDisplayWidget = XMLNode.getElement(question, "textInput");
        ((RexCommandImpl) this.proposalSelection).updateInputWidget(this.proposalSubIDInputWidget, getProposalSubIDInputValue());
    }
    
	
    /**
     * Finds the sub-ID question's text input, keeps it in the field, and writes the current sub-ID
     * value into it.
     */
    private void constructValueForProposalSubIdInput(Document currentScreenDescription) {
        Node activeScreen = XMLNode.getScreenElement (currentScreenDescription);                      
        Node question = XMLNode.getQuestionByID(activeScreen, PROPOSAL_SUB_ID_INPUT_QUESTION);
        this.proposalSubIDInputWidget = XMLNode.getElement(question, "textInput");
        ((RexCommandImpl) this.proposalSelection).updateInputWidget(this.proposalSubIDInputWidget, getProposalSubIDInputValue());
    }

    /**
     * Collects the case mode question's value nodes from the first group element of the screen,
     * using the settings screen's question ID.
     */
    public void constructValuesForCaseModeSelection(Document currentScreenDescription) {
        Node activeScreen = XMLNode.getScreenElement (currentScreenDescription);                      
        Node group = XMLNode.getElement(activeScreen, "group");
        this.allCaseModeValues = XMLNode.getValues(group, ProposalSelectionSettingsScreenLogic.CASE_MODE_QUESTION, "selection");
    }
    
    public void constructValuesForCompleteSelection(Document currentScreenDescription) {
        Node activeScreen = XMLNode.getScreenElement (currentScreenDescription);                      
        Node group = XMLNode.getElement(activeScreen, "group");
        this.allCompleteValues = XMLNode.getValues(group, COMPLETE_QUESTION, "selection");
    }

    /**
     * Rebuilds the proposal ID selection in place: removes its value children, then appends one
     * value per case ID stored for the current sub-ID. With the hint "Table", each ID becomes a
     * table row with a zero-based position. Otherwise it becomes a list value whose ID is the
     * one-based position, so IDs A and B become values "1" and "2".
     */
    public void constructValuesForProposalIDSelection(Document currentScreenDescription) {
        Node activeScreen = XMLNode.getScreenElement (currentScreenDescription);                      
        Node question = XMLNode.getQuestionByID(activeScreen, PROPOSAL_SELECTION_QUESTION);        
        Node selection = XMLNode.getElement(question, "selection");
        String renderingHint = XMLNode.getAttributeValue(selection, "renderingHint");

        //- Erzeugt die Liste aller Case-IDs aus der Datenbank
        Iterator allIdsIterator = DatabaseCaseManager.getDatabaseCaseManager(this.systemID).getAllCaseIDsSQL(this.getProposalSubIDInputValue());
        NodeList valueList = selection.getChildNodes();

        // Alle Werte l√∂schen
        for (int i= valueList.getLength()-1; i> -1; i--) {
            Node knoten = valueList.item(i);
            if (knoten.getNodeName().equals("value")) {
                selection.removeChild(knoten);
            }
        }
        
        Node value = null;
        
        int pos = 0; 

        while (allIdsIterator.hasNext()) {
            String s = (String)allIdsIterator.next();
            if (renderingHint.equals("Table")) {
                value = constructValueForTable(currentScreenDescription, s , pos);
            } else {
                value = constructValueForList(currentScreenDescription, Integer.toString(pos+1), s, false);
            }
            selection.appendChild(value);
            pos += 1;
        }
    }
    
    /**
     * Builds the source type list sorted by PersistentObjectWrapperImpl's ordering and appends one
     * localized list value per type. Existing value elements are kept, so each call adds to
     * whatever the selection already holds.
     */
    private void constructValuesForSourceTypeSelection(Document currentScreenDescription) {
        Node activeScreen = XMLNode.getScreenElement (currentScreenDescription);                   
        Node question = XMLNode.getQuestionByID(activeScreen, SOURCE_TYPE_QUESTION);         
        Node selection = XMLNode.getElement (question, "selection");

        Iterator typeIt = SourceType.sourceTypes(this.om);
        Node value = null; 		
        int pos = 0;
        ArrayList valueList = new ArrayList();
        while (typeIt.hasNext()) {
            Persistent sourcetype = (Persistent) typeIt.next();
            PersistentObjectWrapperImpl pow = new PersistentObjectWrapperImpl(sourcetype);
            valueList.add(pow);
        }
        // Sorting works on the wrappers; each type's persistent object is unwrapped again before
        // its value node is made.
        Collections.sort(valueList);
        Iterator it2 = valueList.iterator();
        
        while (it2.hasNext()) {
            PersistentObjectWrapperImpl pow = 
            (PersistentObjectWrapperImpl) it2.next();
            Persistent sourcetype = (Persistent) pow.getObject();
            value = constructValueForList(currentScreenDescription, sourcetype, this.defaultLocale);
            selection.appendChild(value);
            pos += 1;
        }      
    }
    
    /**
     * Method copyCase.
     * @param caseIDfrom
     * @param caseIDto
     * @param subIdFrom
     * @param subIDto 
     */
    public void copyCase(String caseIDfrom, String caseIDto, String subIdFrom, String subIDto) {    
        DatabaseReferenceImpl sourceDatabaseReference = new DatabaseReferenceImpl();
        sourceDatabaseReference.setID(caseIDfrom);
        sourceDatabaseReference.setSubId(subIdFrom);
        CaseSourceReferenceImpl caseSourceReference = new CaseSourceReferenceImpl();
        caseSourceReference.setCaseReference(sourceDatabaseReference);        
        caseSourceReference.setType(1);

        DatabaseReferenceImpl destinationDatabaseReference = new DatabaseReferenceImpl();
        destinationDatabaseReference.setID(caseIDto);
        destinationDatabaseReference.setSubId(subIDto);
        CaseDestinationReferenceImpl caseDestinationReference = new CaseDestinationReferenceImpl();
        caseDestinationReference.setCaseReference(destinationDatabaseReference);        
        caseDestinationReference.setType(0);
        
        Operation operation = new OperationImpl();
        operation.setType(8);
        operation.setCaseSourceReference(caseSourceReference);
        operation.setCaseDestinationReference(caseDestinationReference);
        operation.setCaseID(caseIDto);
        
        // The chain of casts fails with ClassCastException unless api and its service portal's API
        // have exactly these types.
        LightModeApi lightModeApi = (LightModeApi) ((AdminEmulApi) ((ProposalSelectionApi) api).getServicePortal().getApi()).getLightModeApi();
        OperationResult result = lightModeApi.processDarkOperation(operation);
        
        // RC_OK and RC_WARNING count as success. Any other code prints its error
        // descriptions and marks the copy as failed, and nothing is thrown to the caller.
        if (result.getReturnCode() == OperationResult.RC_OK || result.getReturnCode() == OperationResult.RC_WARNING) {
            this.copyFailed = false;
            return;
        }
        else {
            this.copyFailed = true;
            System.out.println("Copy went wrong");
            Iterator errors = result.getErrorDescriptions();
            while(errors.hasNext())
            System.out.println(errors.next());
        }
    }
    
    /**
     * Clones the current screen deeply so the stored description stays unchanged, then appends an
     * error message node carrying the given text.
     */
    private Document createErrorMessageScreen(String errorString) {
        Document screen = (Document)getCurrentScreenDescription().cloneNode(true);
        Element errorNode = MessageNode.createNode(screen);
        errorNode.setAttribute("text" , errorString);
        errorNode.setAttribute("type" , "error");
        Node screenNode = XMLNode.getScreenElement(screen);
        screenNode.appendChild(errorNode);
        return screen;
    }
    
    /**
     * Method createInitialScreenFromSystem.
     * 
     * @param currentScreenDescription
     * @return Document
     */
    public Document createInitialScreenFromSystem(Document currentScreenDescription) {
        // Fills the given document in place and returns that same document: proposal IDs, then
        // source types, then the sub-ID input, then case modes.
        constructValuesForProposalIDSelection(currentScreenDescription);
        constructValuesForSourceTypeSelection(currentScreenDescription);
        constructValueForProposalSubIdInput(currentScreenDescription);
        constructValuesForCaseModeSelection(currentScreenDescription);
        return currentScreenDescription;
    }

    public ArrayList<Node> getAllCaseModeValues() {
        return allCaseModeValues;
    }

    public ArrayList<Node> getAllCompleteValues() {
        return allCompleteValues;
    }
    
    /**
     * Returns the same list as getAllCreateAndViewValues.
     */
    public ArrayList<Node> getAllCreateAndViewCaseValues() {
        return allCreateAndViewValues;
    }
    
    public ArrayList<Node> getAllCreateAndViewValues() {
        return allCreateAndViewValues;
    }
    
    public ArrayList<Node> getAllProposalSelectionValues() {
        return allProposalSelectionValues;
    }
    
    public ArrayList<Node> getAllShowResultValues() {
        return allShowResultValues;
    }
    
    public ArrayList<Node> getAllSourceTypeSelectionValues() {
        return allSourceTypeSelectionValues;
    }
    
    public ArrayList<Node> getAllWriteTextualResultValues() {
        return allWriteTextualResultValues;
    }
    
    public ArrayList<Node> getAssesmentDataSelectionValues() {
        return assesmentDataSelectionValues;
    }
    
    /**
     * Returns the same list as getAssesmentDataSelectionValues.
     */
    public ArrayList<Node> getAssessmentDataSelectionValues() {
        return assesmentDataSelectionValues;
    }
    
    public String getAssessmentValue() {
        return assessmentValue;
    }
    
    public String getCreateAndViewCaseValue() {
        return createAndViewCaseValue;
    }
    
    public Node getCspDisplayWidget() {
        return cspDisplayWidget;
    }
    
    public DatabaseCaseManager getDatabaseCaseManager() {
        return this.databaseCaseManager;
    }
    
    public ObjectManager getOm() {
        return om;
    }
    
    
    /**
     * Method getProposalInputValue.
     * 
     * @return the value of the proposal input
     */
    public String getProposalInputValue() {
        return this.proposalInputValue;
    }
    public Node getProposalInputWidget() {
        return this.proposalInputWidget;
    }


    public String getProposalSelectionValue() {
        return this.proposalSelectionValue;
    }


    public String getProposalSubIDInputValue() {
        return this.proposalSubIDInputValue;
    }
    
    public Node getProposalSubIDInputWidget() {
        return proposalSubIDInputWidget;
    }
    
    /**
     * Returns the same list as getAllShowResultValues.
     */
    public ArrayList<Node> getShowResultSelectionValues() {
        return allShowResultValues;
    }

    public String getShowResultValue() {
        return this.showResultValue;
    }
    
    public ArrayList<Comparable> getSourceTypeIDList() {
        return sourceTypeIDList;
    }
    
    public String getWriteTextualResultValue() {
        return writeTextualResultValue;
    }

    public void setObjectManager(ObjectManager om) {
        this.om = om;
    }
    
    /**
     * Re-reads every value list and widget node from the first group of the current screen
     * description, so later commands modify nodes of the document that will be returned.
     */
    private void updateAllValues() {                
        Node screen = XMLNode.getScreenElement(getCurrentScreenDescription());            
        Node node = XMLNode.getElement(screen, "group");        
        this.allProposalSelectionValues = XMLNode.getValues(node,  PROPOSAL_SELECTION_QUESTION, "selection"); 
        Node question = XMLNode.getQuestionByID(node, PROPOSAL_INPUT_QUESTION);
        this.proposalInputWidget = XMLNode.getElement(question, "textInput");
        question = XMLNode.getQuestionByID(node, PROPOSAL_SUB_ID_INPUT_QUESTION);
        this.proposalSubIDInputWidget = XMLNode.getElement(question, "textInput");
        this.allSourceTypeSelectionValues = XMLNode.getValues(node, SOURCE_TYPE_QUESTION, "selection");            
        this.assesmentDataSelectionValues = XMLNode.getValues(node, ASSESMENT_QUESTION, "selection");            
        this.allShowResultValues = XMLNode.getValues(node, SHOW_RESULT_QUESTION, "selection");           
        this.allCreateAndViewValues = XMLNode.getValues(node, CREATE_AND_VIEW_QUESTION, "selection");
        this.allWriteTextualResultValues = XMLNode.getValues(node, WRITE_TEXTUAL_RESULT_QUESTION, "selection");
        this.allCaseModeValues = XMLNode.getValues(node, ProposalSelectionSettingsScreenLogic.CASE_MODE_QUESTION, "selection");
        this.allCompleteValues = XMLNode.getValues(node, COMPLETE_QUESTION, "selection");
        question = XMLNode.getQuestionByID(node, ProposalSelectionSettingsScreenLogic.CSS_QUESTION);
        this.cspDisplayWidget = XMLNode.getElement(question, "textInput");
    }

    
    /**
     * Method updateAnswer.
     * 
     * @param request.
     */
    @Override
    public void updateAnswer(Request request) {
        // Answers must be read before the nodes are refreshed, because updateScreen depends on
        // both being current before it builds operations.
        updateUserInput (request.getUserAction());
        updateAllValues();
    }
    
    /**
     * Pushes the source type list and IDs into the factory. A typed proposal ID wins over the
     * selected one, so input "X" with selection "Y" sends caseID "X". The sub-ID is sent only when
     * non-null.
     */
    private void updateOperationAttributes() throws CaseIDTooLongException{
        opFactory.updateAttributeValue("sourceTypes", getSourceTypeIDList());        
        if (getProposalInputValue() != null) {
            opFactory.updateAttributeValue("caseID", getProposalInputValue());
        } else if (getProposalSelectionValue() != null) {
            opFactory.updateAttributeValue("caseID", getProposalSelectionValue());
        }
        if (getProposalSubIDInputValue() != null)
            opFactory.updateAttributeValue("proposalSubID", getProposalSubIDInputValue());
    }
    
    
    /**
     * Sets attributes first so a too-long case ID aborts before the operation stack is cleared,
     * then rebuilds the stack from this request alone.
     */
    private void updateOperationFactory() throws CaseIDTooLongException {  
        updateOperationAttributes();
        opFactory.clearOperationStack();        
        updateOperations();       
    }
    
    
    /**
     * Adds one create operation per selected source type. Two types give a list of size 4 and
     * opsNumber 2. If the create value is "IdNew" (trimmed, any case), the first operation uses it
     * and the second is "IdCapture"; otherwise the create value is added twice. With no types
     * selected the list is empty, so no create operation is added. The value 1 applies only if
     * updateUserInput has never run.
     */
    private void updateOperations() {
        if (getCreateAndViewCaseValue() != null) {

            int opsNumber = 1;
            if (getSourceTypeIDList() != null) {
                opsNumber = getSourceTypeIDList().size() / 2;
            }
            boolean retrieveCase = getCreateAndViewCaseValue().trim().equalsIgnoreCase("IdNew");
            for (int i = 0; i < opsNumber; i++) {
                if (i > 0 && retrieveCase) {
                    opFactory.addOperation("IdCapture");
                } else {
                    opFactory.addOperation(getCreateAndViewCaseValue());
                }
            }
        }
        // Assessment, show-result and write-textual-result operations follow the create operations
        // in this fixed order.
        if (getAssessmentValue() != null) opFactory.addOperation(getAssessmentValue());
        if (getShowResultValue() != null) opFactory.addOperation(getShowResultValue());        
        if (this.writeTextualResultValue != null) opFactory.addOperation(this.writeTextualResultValue);        
    }
   

    /**
     * Method updateScreen.
     * 
     * @param request
     */
    @Override
    public String updateScreen(Request request) {    
        Document currentScreen = null;
        updateAnswer(request); // must be done before updateOperationFactory
        try {
            updateOperationFactory();        
        }
        catch(CaseIDTooLongException ex) {            
            return screenToString(createErrorMessageScreen(ex.getMessage()));
        }        
        String command = getCommand();
        
        // Runs the command's change handling, then submits the request; each of the three submit
        // exceptions becomes an error screen instead of a switch.
        if(command.equals("submit")) {
            ((ProposalSelection) proposalSelection).executeOnChange();            
            try {
                this.requestManager.submit(true, null);
                return "switchAPI";
            } catch(MissingRequestAttributeException mrex) {                
                currentScreen = createErrorMessageScreen(mrex.getMessage());
            } catch (IllegalOperationCombinationException iocex) {
                currentScreen = createErrorMessageScreen(iocex.getMessage());
            } catch (MissingOperationException moex) {
                currentScreen = createErrorMessageScreen(moex.getMessage());
            }                
        	
        }
        
        if (command.equals("ProposalSelection")) {
            currentScreen = this.proposalSelection.execute();
        }
    
        // Stores the command's new screen as current, refills its proposal IDs, and returns the
        // connected screen description.
        if (command.equals("showControlParameters")) {
            setCurrentScreenDescription(((ProposalSelection) proposalSelection).executeOnChange());
            this.constructValuesForProposalIDSelection(getCurrentScreenDescription());
            currentScreen = getConnectedScreenDescription();
        }
        
        // Returns the command's new screen, while the proposal ID refill goes into the stored
        // current description.
        if (command.equals("ProposalSubIdInput")) {
            currentScreen = ((ProposalSelection)proposalSelection).executeOnChange();
            this.constructValuesForProposalIDSelection(getCurrentScreenDescription());
        }
    
    	// Discards user changes by loading a fresh proposal selection screen DOM, filling it, and
    	// making it current.
    	if (command.equals("Cancel")) {
    		setCurrentScreenDescription(this.createInitialScreenFromSystem(getDomParser().getDom(ProposalSelectionApi.PROPOSAL_SELECTION_SCREEN)));
            currentScreen = getCurrentScreenDescription();
    	}
    
        // Deletes the typed case and its result for the typed sub-ID, commits, then refills the ID
        // list so the deleted ID no longer appears.
        if (command.equals("deleteCase")) {
            if (JLog.isTraceInfo()) JLog.info(4096, "deleting case " + this.getProposalInputValue());
            
            this.databaseCaseManager.deleteOneCase(getProposalInputValue(), getProposalSubIDInputValue()  );            
            this.databaseCaseManager.deleteOneResult(getProposalInputValue(), getProposalSubIDInputValue());

            currentScreen = getCurrentScreenDescription();
            this.databaseCaseManager.commit();
            
        	this.constructValuesForProposalIDSelection(currentScreen);
        }
        
        // Copies from the last selected case (proposalToCopy) to the typed case ID, using the
        // typed sub-ID as both source and destination sub-ID.
        if (command.equals("copyCase")) {
            if (JLog.isTraceInfo()) JLog.info(4096, "copying case " + this.getProposalInputValue());
            
            currentScreen = getCurrentScreenDescription();
            this.copyCase(this.proposalToCopy, getProposalInputValue(),getProposalSubIDInputValue(), getProposalSubIDInputValue());
            if (this.copyFailed) {
                return screenToString(createErrorMessageScreen("Copy went wrong"));
            }
            
        	this.constructValuesForProposalIDSelection(currentScreen);                  	
        	// The refill removed the nodes the old list pointed to, so the list is re-read before
        	// the new ID is selected and written into the input widget.
        	allProposalSelectionValues = XMLNode.getValues(XMLNode.getElement(XMLNode.getScreenElement(getCurrentScreenDescription()), "group"), PROPOSAL_SELECTION_QUESTION, "selection");
            ((ProposalSelection)this.proposalSelection).updateInputWidget(this.getProposalInputWidget(), getProposalInputValue());
            ((ProposalSelection)this.proposalSelection).updateSingleSelection(getAllProposalSelectionValues(), getProposalInputValue());
            // The new case becomes the copy source, so a following copyCase without a new
            // selection copies from it.
            this.proposalToCopy = getProposalInputValue();
        }
    
        // Removes only the stored result for the typed case, keeping the case, and commits.
        if (command.equals("deleteResult")) {
            if (JLog.isTraceInfo()) JLog.info(4096, "deleting result for case " +  this.getProposalInputValue());
            
            this.databaseCaseManager.deleteOneResult(getProposalInputValue(), getProposalSubIDInputValue() );
            this.databaseCaseManager.commit();
            currentScreen = getCurrentScreenDescription();    	
        }
        
        if(command.equals("TEST")) {
            currentScreen = getCurrentScreenDescription();
        }
        
        return screenToString(currentScreen);
    } 



    /**
     * Copies the request's command and answers into fields. Proposal answers are read as values,
     * and the other questions as value IDs.
     */
    private void updateUserInput(UserAction userInput){       
        setCommand(userInput.getScreenCommand());         
        this.proposalSelectionValue = userInput.getValue(PROPOSAL_SELECTION_QUESTION);
        // proposalToCopy changes only when a selection was made, so it survives requests that
        // carry no selection.
        if (this.proposalSelectionValue != null)
            this.proposalToCopy = this.proposalSelectionValue;
        this.proposalInputValue = userInput.getValue(PROPOSAL_INPUT_QUESTION);
        this.proposalSubIDInputValue = userInput.getValue(PROPOSAL_SUB_ID_INPUT_QUESTION);
                       
        // The list from the user action is emptied as it is consumed, since each pass removes its
        // first element.
        ArrayList valuesIDs = userInput.getValuesIDs(SOURCE_TYPE_QUESTION);
        this.sourceTypeIDList = new ArrayList<Comparable>();
        while(valuesIDs != null && !valuesIDs.isEmpty()){
            ((ArrayList) this.sourceTypeIDList).add(valuesIDs.get(0)); //adds element twice; updateOperations halves the count again
            ((ArrayList) this.sourceTypeIDList).add(valuesIDs.get(0));
            valuesIDs.remove(0);
        }    		
        this.createAndViewCaseValue = userInput.getValueID(CREATE_AND_VIEW_QUESTION);
        this.assessmentValue = userInput.getValueID(ASSESMENT_QUESTION);
        this.showResultValue = userInput.getValueID(SHOW_RESULT_QUESTION);
        this.writeTextualResultValue = userInput.getValueID(WRITE_TEXTUAL_RESULT_QUESTION);  
    }
    
}
