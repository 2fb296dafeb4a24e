package com.cr.compass.server.apis.screens;

import com.cr.compass.database.DatabaseCaseManager;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.operational.screenbuilder.xml.parser.XMLNode;
import com.cr.compass.properties.PropertyLoader;
import com.cr.compass.server.RexServer;
import com.cr.compass.server.apis.Api;
import com.cr.compass.server.apis.OperationFactory;
import com.cr.compass.server.apis.RequestManager;
import com.cr.compass.server.apis.admin.FirstVoteAdminApi;
import com.cr.compass.server.apis.commands.Commands;
import com.cr.compass.server.apis.commands.ProposalSelectionFirstVote;
import com.cr.compass.server.apis.commands.RexCommand;
import com.cr.compass.server.apis.commands.RexCommandImpl;
import com.cr.compass.server.apis.exception.CaseIDTooLongException;
import com.cr.compass.server.apis.exception.IllegalOperationCombinationException;
import com.cr.compass.server.apis.exception.MissingOperationException;
import com.cr.compass.server.apis.exception.MissingRequestAttributeException;
import com.cr.compass.server.apis.firstVoteControl.ProposalSelectionFirstVoteApi;
import com.cr.compass.server.apis.laControl.ProposalSelectionApi;
import com.cr.compass.server.apis.lightmode.LightModeApi;
import com.cr.compass.server.apis.util.MessageNode;
import com.cr.compass.server.communication.references.CaseSourceReferenceImpl;
import com.cr.compass.server.communication.references.DatabaseReferenceImpl;
import com.cr.compass.server.communication.request.Operation;
import com.cr.compass.server.communication.request.OperationImpl;
import com.cr.compass.server.communication.request.Request;
import com.cr.compass.server.communication.request.UserAction;
import com.cr.compass.server.communication.response.OperationResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* This content-classloader implements the proposalSelection usecase.
* It holds references to all current values of the user input/selection widgets of the 
* Proposal Selection page.
* When a request with a new answer arrives, the answer and all widget values are updated.
* Then the existing screen for the user is updated with the values of this 
* content-classloader and returned. The updated screen depends on what input is given by
* the user:
*
* <p>
*  1.	a user answer submitting  inputs for new template or proposal input
*  		leads to the updating of all values and to the execution of the Assessment
*  		and the Show Results operation.
*  		New values and the screen with the results are returned.
*  
*  2.	Action on delete proposal input deletes the case and its result and rebuilds the proposal list.
*  		Action on proposal input chooser to change existing Sales Terms Assessment
*  		leads to the updating of all values and to the execution of the Show Results operation.
*  
*  3.	a request with the test command leads to the updating of all widget values and 
*  		to the return of the current screen definition.
* </p>
*
*
*/
public class ProposalSelectionFirstVoteScreenLogic extends AbstractScreenLogic implements Commands 
{
	private Properties propSelFile = null;

    /**
     * Get the SourceType (concatenation of technology and coverage) 
     * chosen dependent on id user chose for existing template.
     */
    private ArrayList<Comparable> sourceTypeIDList;
    
	private String riskSourceType;
	
    /**
     * Identifier of the current selected proposal (case).
     */
    private String proposalSelectionValue;
    /**
     * Name of the current selected template.
     */
    private String templateSelectionValue;
    /**
     * New Identifier of proposal (case). Primary Key Case
     */
    private String proposalInputValue;
    /**
     * SubID of proposal (case). Primary Key Case
     */
    private String proposalSubIDInputValue;

    /**
     * All current values that can be selected by the user.
     */
    private ArrayList<Node> allProposalSelectionValues;
    
    /**
     * These IDs must match the question IDs in the screen XML and the keys in the UserAction
     * values.
     */
    public static String TEMPLATE_SELECTION_QUESTION = "TemplateSelectionQuestion";
    public static String PROPOSAL_SELECTION_QUESTION = "ProposalSelectionQuestion";
    public static String PROPOSAL_INPUT_QUESTION                = "ProposalInputQuestion";
    public static String PROPOSAL_SUB_ID_INPUT_QUESTION         = "ProposalSubIDInputQuestion";

    private Node proposalInputWidget;
    private Node proposalSubIDInputWidget;
    
    /**
     * Reference to the command that hooks on the proposal selection.
     */
    private RexCommand proposalSelection;
    
    
	private RequestManager requestManager;
	
	private OperationFactory opFactory;
	
	private DatabaseCaseManager databaseCaseManager;
	
	private String systemID;

	public Api api;
    
//    ---------------------------------------------------------------------------

    /**
     * Create new logic with the given data.
     */   
    public ProposalSelectionFirstVoteScreenLogic(RequestManager requestManager, String systemID, 
    												String proposalSubIDInputValue, Locale locale, Api api)
{
		this.requestManager = requestManager;
		this.opFactory = requestManager.getOperationFactory();
		this.systemID = systemID;
		this.api = api;

		this.databaseCaseManager = DatabaseCaseManager.getDatabaseCaseManager(systemID);
		
		// The file may be missing, leaving this null. Every use checks for null, and templates and
		// source types are then empty.
		propSelFile = PropertyLoader.getInstance(false, ProposalSelectionApi.PROPERTY_FILE_DIR + RexServer.FILE_SEPARATOR + "FVoteSelection.properties");

        this.proposalSubIDInputValue = proposalSubIDInputValue;
        // Only the sub ID is set here. The other input values stay null until the first request
        // arrives.
        proposalSelection = new ProposalSelectionFirstVote(this);
    }
 
        
    
	private void constructValueForProposalSubIdInput(Document screenDescription){
		Node questionByID =  XMLNode.getQuestionByID(
                    XMLNode.getScreenElement(screenDescription), PROPOSAL_SUB_ID_INPUT_QUESTION);
		this.proposalSubIDInputWidget = XMLNode.getElement(questionByID, "textInput");
		((RexCommandImpl) proposalSelection).updateInputWidget(proposalSubIDInputWidget, this.getProposalSubIDInputValue());
	}


    /**
     * Construct the values the user can choose from and replace the current values in the
     * screen description.
     * <p>
     * 1.	Get screen description for id question available as input parameter
     * 2.	Get values element for questions
     * 3.   Remove all old values
    */
	public void constructValuesForProposalIDSelection(Document screenDescription){
            // get proposal value element
	    Node valuesElement = XMLNode.getElement(XMLNode.getQuestionByID(
	    		XMLNode.getScreenElement(screenDescription), PROPOSAL_SELECTION_QUESTION), "selection");
			// get renderingHint Attribut for constructValue()
		String renderingHint = XMLNode.getAttributeValue(valuesElement, "renderingHint");
			// get all cases (proposal) and there subID for given compl. subID available
		Iterator allProposals = DatabaseCaseManager.getDatabaseCaseManager(systemID).getAllCaseIDsSQL(this.getProposalSubIDInputValue());
			// create childNodeList of valuesElement for following remove all child of type 'value'
        NodeList childNodes = valuesElement.getChildNodes();
			// remove all value nodes
        for (int i = childNodes.getLength()-1; i > -1; i--) {
            Node childNode = childNodes.item(i);
            if (childNode.getNodeName().equals("value")) {
                valuesElement.removeChild(childNode);
            }
        }
        Element proposalValue = null;
        Iterator thisIterator = null;
        int counter =0;
			// construct a new value for every proposal found in loop
		while(allProposals.hasNext()){
			String thisProposal = (String) allProposals.next();

			// Table rows get a 0-based counter. List values get a 1-based string ID, so the third
			// proposal becomes "3".
			if (renderingHint.equals("Table")){
				proposalValue = constructValueForTable(screenDescription, thisProposal, counter);
			}
			else{
				proposalValue = constructValueForList(screenDescription, new Integer(counter+1).toString(), thisProposal, false);
			}
			
            valuesElement.appendChild(proposalValue);
            counter++;
        }
	}
    /**
	 * Construct the values the user can choose from and replace the current values in the
	 * screen description.
	 * <p>
	 * 1.	Get screen description for id question available as input parameter
	 * 2.	Get values element for questions
	 * 3.   Remove all old values
	 */
	 public void constructValuesForTemplateIDSelection(Document screenDescription){
			// get template value element
		Node question = XMLNode.getQuestionByID(
				XMLNode.getScreenElement(screenDescription), TEMPLATE_SELECTION_QUESTION);
		// in FVoteMode of Compass TEMPLATE_SELECTION_QUESTION not exist.
		if (question != null){
			Node valuesElement = XMLNode.getElement(question, "selection");
				// get renderingHint Attribut for constructValue()
			String renderingHint = XMLNode.getAttributeValue(valuesElement, "renderingHint");
				// get all templates from the properties file
			Iterator allTemplates = getAllTemplates();
				// create childNodeList of valuesElement for following remove of all child of type 'value'
			NodeList childNodes = valuesElement.getChildNodes();
			
			// remove all value nodes
			for (int i = childNodes.getLength()-1; i > -1; i--) {
				Node childNode = childNodes.item(i);
				if (childNode.getNodeName().equals("value")) {
					valuesElement.removeChild(childNode);
				}
			}
			Element templateValue = null;
			Iterator thisIterator = null;
			int counter =0;
				// construct a new value for every template found in loop
			while(allTemplates.hasNext()){
				String thisTemplate = (String) allTemplates.next();

				templateValue = constructValueForList(screenDescription, new Integer(counter+1).toString(), thisTemplate, false);
				
				valuesElement.appendChild(templateValue);
				counter++;
			}
	 	}
	 }
	
	/**
	 * add Attributs text and type to a new message node created on a copy of the current screen description.
	 * 
	 * @param message
	 * @return Document
	 */
	private Document createErrorMessageScreen(String message) {
		// A deep copy is taken so the error message never stays in the current screen description.
		// The message node is appended at the end of the screen element.
		Document  newScreenDescription = (Document) getCurrentScreenDescription().cloneNode(true);
		Element messageNode = MessageNode.createNode(newScreenDescription);
		messageNode.setAttribute("text", message);
		messageNode.setAttribute("type", "error");
		XMLNode.getScreenElement(newScreenDescription).appendChild(messageNode);
		
		return newScreenDescription;
	}
 
	private Iterator<String> getAllTemplates() {
		ArrayList<String> allTemplatesFromPropFile = new ArrayList<String>(); 
		String templateIDStr = null;
		
		// get one IDs from propSelFile
		if (propSelFile != null) {
			templateIDStr = propSelFile.getProperty("FVOTE_ID");
			// Only IDs of 1 to 20 characters are listed. Duplicates are not removed, and a null
			// property file gives an empty iterator.
			if (templateIDStr != null &&
					templateIDStr.length() > 0  &&
					templateIDStr.length() < 21) {
				allTemplatesFromPropFile.add(templateIDStr);			
			}
			int numTemplates =0;
			String numTemplatesStr = propSelFile.getProperty("FVOTE_NUM_TEMPLATES");
			try {
				numTemplates = Integer.parseInt(numTemplatesStr);
			} catch (NumberFormatException strE){
				numTemplates = 0;
			}
			// Templates are read as FVOTE_ID, then FVOTE_ID.1 through FVOTE_ID.n, with n from
			// FVOTE_NUM_TEMPLATES. For example, a count of 2 reads three keys. A missing or
			// non-numeric count gives 0, since parseInt throws NumberFormatException on null too.
			for (int i = 1; i <= numTemplates; i++){
				templateIDStr = propSelFile.getProperty("FVOTE_ID." +i);
				if (templateIDStr != null  &&
						templateIDStr.length() > 0  &&
						templateIDStr.length() < 21) {
					allTemplatesFromPropFile.add(templateIDStr);			
				}				
			}
		}
		return allTemplatesFromPropFile.iterator();
	}

	private String getRiskSourceTypeForTemplate(String template) {
		String riskSourceTypeStr ="";
		String templateIDStr = null;
		if (propSelFile != null) {
			templateIDStr = propSelFile.getProperty("FVOTE_ID");
			if (templateIDStr != null &&
					templateIDStr.equalsIgnoreCase(template))
			{	riskSourceTypeStr = propSelFile.getProperty("FVOTE_RISK_SRCTY");		}
			
			
			int numTemplates =0;
			String numTemplatesStr = propSelFile.getProperty("FVOTE_NUM_TEMPLATES");
			try {
				numTemplates = Integer.parseInt(numTemplatesStr);
			} catch (NumberFormatException strE){
				numTemplates = 0;
			}
			// IDs are matched ignoring case, and a later numbered match overwrites an earlier one,
			// so the last match wins. The result is "" when nothing matches, or null when a
			// matching ID has no FVOTE_RISK_SRCTY entry. Unlike getAllTemplates, there is no
			// length limit here.
			for (int i = 1; i <= numTemplates; i++){
				templateIDStr = propSelFile.getProperty("FVOTE_ID." +i);
				if (templateIDStr != null && templateIDStr.equalsIgnoreCase(template))
				{	riskSourceTypeStr = propSelFile.getProperty("FVOTE_RISK_SRCTY" +"."+i);	}				
			}
		}
		return riskSourceTypeStr;

	}
	
	private String searchForTemplateInCase(String inputTemplateName){
		// This requires this.api to be a ProposalSelectionFirstVoteApi whose portal api is a
		// FirstVoteAdminApi. Any other api makes these casts throw ClassCastException.
		LightModeApi lightModeApi = (LightModeApi) ((FirstVoteAdminApi)((ProposalSelectionFirstVoteApi)(this.api)).getServicePortal().getApi()).getLightModeApi();
		// Diese Operation ist ein klassischer 'DarkOperation'!
		DatabaseReferenceImpl dbReference = new DatabaseReferenceImpl();
		dbReference.setID(inputTemplateName);
		dbReference.setSubId(this.proposalSubIDInputValue);
		
		CaseSourceReferenceImpl sourceReference = new CaseSourceReferenceImpl();
		
		sourceReference.setCaseReference(dbReference);
		sourceReference.setType(1);

		Operation thisOperation = new OperationImpl();
		thisOperation.setType(9);
		thisOperation.setCaseSourceReference(sourceReference);
		thisOperation.setLoggingArea(0);

		OperationResult result = lightModeApi.processDarkOperation(thisOperation);
		// es sollte returnCode 0 > Default = Einzelvorgang handelt - oder 1 > Stapel (wird nie vorkommen) retourniert werden 
		String templateNameInCase = null;
		// Any return code other than 0 or 1 yields null. Callers then fall back to the api's
		// source types.
		if (result.getReturnCode() == 0 ||
			result.getReturnCode() == 1){
				templateNameInCase = result.getCaseDisplayInfo().getTemplateName();
		}
		return templateNameInCase;
	}

	private String getTechSourceTypeForTemplate(String template) {
		String techSourceTypeStr ="";
		String templateIDStr = null;
		if (propSelFile != null) {
			templateIDStr = propSelFile.getProperty("FVOTE_ID");
			if (templateIDStr != null &&
					templateIDStr.equalsIgnoreCase(template))
			{	techSourceTypeStr = propSelFile.getProperty("FVOTE_TECH_SRCTY");		}
			
			
			int numTemplates =0;
			String numTemplatesStr = propSelFile.getProperty("FVOTE_NUM_TEMPLATES");
			try {
				numTemplates = Integer.parseInt(numTemplatesStr);
			} catch (NumberFormatException strE){
				numTemplates = 0;
			}
			// Same lookup as for the risk type, but reading FVOTE_TECH_SRCTY keys. The last
			// case-insensitive match wins, "" means no match, and null means the key is missing.
			for (int i = 1; i <= numTemplates; i++){
				templateIDStr = propSelFile.getProperty("FVOTE_ID." +i);
				if (templateIDStr != null && templateIDStr.equalsIgnoreCase(template))
				{	techSourceTypeStr = propSelFile.getProperty("FVOTE_TECH_SRCTY" +"."+i);	}				
			}
		}
		return techSourceTypeStr;
	}
	
	//-------------------------------------------------------------------
	
	 public Document createInitialScreenFromSystem(Document screenDescription){
		 // The proposal list and the sub ID widget both depend on the sub ID given to the
		 // constructor, since no request has been read yet.
		 constructValuesForTemplateIDSelection(screenDescription);
		 constructValuesForProposalIDSelection(screenDescription);
		 constructValueForProposalSubIdInput(screenDescription);

		 return screenDescription;
	 }	 
	 
		
//##########################################################################
//## Getter Methods
//##########################################################################

	/**
     * Get the current values from which the user can select.
     * 
     * @return ArrayList of Nodes.
     */
    public ArrayList<Node> getAllProposalSelectionValues() {
        return allProposalSelectionValues;
    }
    
	
	public String getProposalInputValue(){
		return this.proposalInputValue;
	}
	
	/**
	 * Get the current node of the proposalInputWidget.
	 */
	public Node getProposalInputWidget(){
		return this.proposalInputWidget;
	}

	/**
     * Get the current selected screen object.
     * 
     * @return String, holds the current value within the widget whithin the value selection tool.
     */
    public String getProposalSelectionValue() {
     	return proposalSelectionValue;
    }
 
	public String getProposalSubIDInputValue(){
		return this.proposalSubIDInputValue;
	}
	
	/**
	 * Get the current node of the proposalSubIDInputWidget.
	 */
	public Node getProposalSubIDInputWidget(){
		return this.proposalSubIDInputWidget;
	}
	
	
    /**
     * Get the list of SourceType IDs (technology and risk source type)
	 * associated with the current selected template or proposal.
	 * The chosen SourceType ist set dependet ob the chosen proposal.
     */
	public ArrayList<Comparable> getSourceTypeIDList(){
		return sourceTypeIDList;
	}
    /**
     * Get the risk SourceType 
     * associated with the current selected proposal (template).
     */
	public String getRiskSourceType(){
		return riskSourceType;
	}
    

    
//##########################################################################
//## Methods implementing Process Request
//## (Methods for agregation of an suggested order sequences of method calls)
//########################################



    /**
     * Update the already recorded answer, by the one of the current request. 
     * The already recorded answer is the one, that has arrived with the previous request.
     * The operation factory will be updated after all user input has been stored for all requests.
     * So it is possible, to switch between proposals and contents with previous entered data.
     * This data will not be lost.
     * 
     * @param request that holds the new answer and possibly null as reference to the XML 
     *						described current screen.
     */
    @Override
    public void updateAnswer (Request request) {
        // update all user input
       	updateUserInput(request.getUserAction());
        // and then update all widget values depending on user input
        updateAllValues();
    }

		
	/**
	 * If one update throws CaseIDTooLongException, the remaining updates are skipped silently.
	 */
	public void updateOperationFactoryInitial(String userLanguageStr,
			String userTypeStr, String resultCalculationTypeStr) {
		
		try {
			opFactory.updateAttributeValue("language", userLanguageStr);
				opFactory.updateAttributeValue("userType", userTypeStr);
				opFactory.updateAttributeValue("worstCase", resultCalculationTypeStr);
				
		} catch (CaseIDTooLongException exce) {
			// ignored
		}
				
	}

	private void updateOperationAttributes() throws CaseIDTooLongException{
		//Identify Operation ->  proposal selection by CaseID
		//(Analyse Operation)
		opFactory.updateAttributeValue("sourceTypes", this.getSourceTypeIDList());	
		opFactory.updateAttributeValue("sourceType", this.getRiskSourceType());	
		// A typed proposal ID takes precedence over the selected one. If both are null, caseID is
		// not updated and the factory keeps its earlier value.
		if (this.getProposalInputValue() != null)
			opFactory.updateAttributeValue("caseID", this.getProposalInputValue());
		else if (this.getProposalSelectionValue() != null)
			opFactory.updateAttributeValue("caseID", this.getProposalSelectionValue());
		
		if (this.getProposalSubIDInputValue() != null)
				opFactory.updateAttributeValue("proposalSubID", this.getProposalSubIDInputValue());
		
		// PDF is used only when PRINT_CASE_FORMAT equals "PDF" ignoring case. Every other case,
		// including a missing file or key, gives HTML.
		if (propSelFile != null &&
				propSelFile.getProperty("PRINT_CASE_FORMAT") != null 
				&&  propSelFile.getProperty("PRINT_CASE_FORMAT").equalsIgnoreCase("PDF"))
			this.opFactory.updateAttributeValue("textType", "PDF");
		else
			this.opFactory.updateAttributeValue("textType", "HTML");
		
		// The directory is passed on even when it is empty. The matching print step is queued only
		// for a non-empty value.
		if (propSelFile != null &&
				propSelFile.getProperty("PRINT_CASE_DIR") != null)
			opFactory.updateAttributeValue("destDirCasePrint", propSelFile.getProperty("PRINT_CASE_DIR"));
		
		if (propSelFile != null &&
				propSelFile.getProperty("PRINT_RESULT_DIR") != null)
			opFactory.updateAttributeValue("destDirResultPrint", propSelFile.getProperty("PRINT_RESULT_DIR"));
		
	}

	private void updateOperationFactory() throws CaseIDTooLongException {
        
		boolean FVoteCasePrint = false;
		boolean FVoteResultPrint = false;
		
		// Attributes are set before the stack is rebuilt. If caseID is too long, the exception
		// leaves the old stack in place and updateScreen returns an error screen.
		updateOperationAttributes();
		if (propSelFile != null &&
				propSelFile.getProperty("PRINT_CASE_DIR") != null 
				&&  propSelFile.getProperty("PRINT_CASE_DIR").length() > 0)
			FVoteCasePrint =true;
		if (propSelFile != null &&
				propSelFile.getProperty("PRINT_RESULT_DIR") != null 
				&&  propSelFile.getProperty("PRINT_RESULT_DIR").length() > 0)
			FVoteResultPrint =true;

		opFactory.clearOperationStack();
		// the first vote check is queued twice
		opFactory.addOperation("IdFirstVoteCheck");
		// The operation stack is cleared first so each request queues a fresh sequence: two
		// first-vote checks, then assess, then show result. Either write-text step is added only
		// when its print directory is set and not empty.
		opFactory.addOperation("IdFirstVoteCheck");
		opFactory.addOperation("IdAssess");
		opFactory.addOperation("IdShowResult");
		if (FVoteCasePrint) 
			opFactory.addOperation("IdWriteTextCase");
		if (FVoteResultPrint) 
			opFactory.addOperation("IdWriteTextResult");

	}	
	
	
    /**
     * All widget values are stored in an instance variable. This values are
     * updated with respect to the current user input. 
     * This method has to be called, before a new screen description is generated.
     * 
     * @return the new screen description as String, or "switchAPI" after a successful submit
     */  
    @Override
    public String updateScreen(Request request){ 
				
		Document newScreenDescription = null;
		// Update all memorised data into this obj.
		updateAnswer(request);
		
		try {
			updateOperationFactory();
		} catch (CaseIDTooLongException caseE) {
			return screenToString(createErrorMessageScreen(caseE.getMessage()));
		}
		
        String command = getCommand(); // evaluate command String
        if (command.equals("submit")) {
			// new Case Input 
			// - check case Input
			String proposalSubID = getProposalSubIDInputValue();
			String newProposal= getProposalInputValue();
				// "submit" creates a new case, so it is refused with error 298 when the proposal
				// ID and sub ID already exist. "submitChange" below is the mirror case: it is
				// refused with error 323 when they do not exist.
				if (newProposal != null &&
						proposalSubID != null &&
						databaseCaseManager.existsCaseSQL(newProposal, proposalSubID)){
					// Führe Vorgangsanalyse nur weiter durch, wenn Vorgänge mit dieser Identifikation noch nicht existieren
					return screenToString(createErrorMessageScreen(CP.getErrorCodeText(298)));
				} else {
			// Set TemplateSelected or if not set take current chosen proposalIDSelection 
					// retrieve proposalNumber/Subid 
					((ProposalSelectionFirstVote) proposalSelection).executeOnChange();
					
									
					try {
						if (templateSelectionValue == null ||
							templateSelectionValue.length() == 0) { 
							// An empty template name is passed as null, the same as no template.
							requestManager.submit(true, null);
						} else { 
							requestManager.submit(true, templateSelectionValue);
						}
						// On success the caller receives "switchAPI" instead of a screen. On a
						// submit exception, control falls through and the error screen is returned
						// at the end.
						return "switchAPI";
					 } catch (MissingRequestAttributeException e) {
						newScreenDescription = createErrorMessageScreen(e.getMessage());
					} catch (IllegalOperationCombinationException e) {
						newScreenDescription = createErrorMessageScreen(e.getMessage());
					} catch (MissingOperationException e) {
						newScreenDescription = createErrorMessageScreen(e.getMessage());
					} 
				}
        }
		// submitChange
		// Modus, um mit den Parametern des bereits bestehenden Vorgangs weiter zu arbeiten 
        if (command.equals("submitChange")) {
				// first interpret existing Case Input 
				// - check case Input
			String proposalSubID = getProposalSubIDInputValue();
			String newProposal= getProposalInputValue();
				if (newProposal != null &&
					proposalSubID != null &&
					!databaseCaseManager.existsCaseSQL(newProposal, proposalSubID)){
					// Führe Vorgangsanalyse nur weiter durch, wenn Vorgänge mit dieser Identifikation bereits existieren
				return screenToString(createErrorMessageScreen(CP.getErrorCodeText(323)));
			} else {

				// retrieve proposalNumber/Subid 
				((ProposalSelectionFirstVote) proposalSelection).executeOnChange();
			
				try {
				// "submitChange" never passes a template. Its source types come from the existing
				// case instead.
				requestManager.submit(false, null);
				return "switchAPI";
				} catch (MissingRequestAttributeException e) {
					newScreenDescription = createErrorMessageScreen(e.getMessage());
				} catch (IllegalOperationCombinationException e) {
					newScreenDescription = createErrorMessageScreen(e.getMessage());
				} catch (MissingOperationException e) {
					newScreenDescription = createErrorMessageScreen(e.getMessage());
				} 			
			}
		}
	
        if (command.equals("ProposalSelection")) {
			// retrieve proposalNumber/Subid 
			newScreenDescription = proposalSelection.execute();
		}

        if (command.equals("ProposalSubIdInput")) {
			// retrieve proposalNumber/Subid 
			newScreenDescription = ((ProposalSelectionFirstVote) proposalSelection).executeOnChange();
			// and construct Values for new ProposalSubID in ProposalSelection
			constructValuesForProposalIDSelection(getCurrentScreenDescription());
		}

		if (command.equals("deleteCase")) {
            // a proposal (case) shall be deleted.
			
			if (JLog.isTraceInfo()) {
				JLog.info(4096, "deleting case " + this.getProposalInputValue());
			}
			
			// Both the case and its result are keyed by the typed proposal ID, not the selected
			// one, together with the current sub ID.
			databaseCaseManager.deleteOneCase(this.getProposalInputValue(), this.getProposalSubIDInputValue());
			databaseCaseManager.deleteOneResult(this.getProposalInputValue(), this.getProposalSubIDInputValue());
            newScreenDescription = getCurrentScreenDescription();
            // The commit comes before the list is rebuilt, so the case IDs are read after both
            // deletions are committed.
            databaseCaseManager.commit();
			constructValuesForProposalIDSelection(newScreenDescription);
		}
	
		if (command.equals("TEST")) {
			newScreenDescription = getCurrentScreenDescription();
        }
		
		return screenToString(newScreenDescription);
	}
	
////##########################################################################
////## private methods 
////##########################################################################
     
/**
     * We get a whole UserAction. Get the enriched Strings.
     */
    private void updateUserInput (UserAction userAction) {
        setCommand(userAction.getScreenCommand());
        proposalSelectionValue = userAction.getValue(PROPOSAL_SELECTION_QUESTION);
        proposalInputValue = userAction.getValue(PROPOSAL_INPUT_QUESTION);
        proposalSubIDInputValue = userAction.getValue(PROPOSAL_SUB_ID_INPUT_QUESTION);
		
		// A missing template question shows up as a NullPointerException from getValue. It is
		// treated as "no template chosen", so submit falls back to submit(true, null).
		try {
			templateSelectionValue = userAction.getValue(TEMPLATE_SELECTION_QUESTION);
		} catch (java.lang.NullPointerException noTemplateQuestion){
			templateSelectionValue = null;
		}
        
        // At this time for first initialisation the origin subID for Tech. users
        if (proposalSubIDInputValue == null && this.api instanceof ProposalSelectionFirstVoteApi){
			ProposalSelectionFirstVoteApi dummy = (ProposalSelectionFirstVoteApi) this.api;
			if (dummy.getServicePortal() != null){
				proposalSubIDInputValue = dummy.getServicePortal().getSubID();
			}
		}			

		String existingTemplate = null;		// load template source types depending on this template or proposal

		// The source type list and risk source type are rebuilt only for "submitChange", "submit"
		// and "ProposalSelection". Any other command keeps the values from the previous request.
		if (getCommand().equals("submitChange")) {
				this.sourceTypeIDList = new ArrayList<Comparable>(1);

				// Führe ein Matching durch von dem in dem bestehenden Vorgang enthaltenen Tarif (bzw. Vorlage)
				// zu den ROE, DK, etc. Einstellungen - über properties File
				// letztendlich bestimmst di e Einstellung den SourceType

				existingTemplate = searchForTemplateInCase(getProposalInputValue());
				if (existingTemplate != null && existingTemplate.length() > 0){
					String techSourceType = getTechSourceTypeForTemplate(existingTemplate);
					String riskSourceType = getRiskSourceTypeForTemplate(existingTemplate);
					this.riskSourceType = riskSourceType;

					if (techSourceType != null && riskSourceType != null &&
							techSourceType.length() > 0 && riskSourceType.length() > 0 )	{

						// template found
						sourceTypeIDList.add(techSourceType);
						// The list always holds four entries in the fixed order tech, tech, risk,
						// risk. Entries are added only when both types are non-empty, so there is
						// never a partial pair.
						sourceTypeIDList.add(techSourceType);
						sourceTypeIDList.add(riskSourceType);
						sourceTypeIDList.add(riskSourceType);
					}
				}
				// The source types the api supplies are used only when the case's template gave no
				// complete pair, and only when both of those types are non-empty. They then
				// replace the risk source type set from the template above.
				if (sourceTypeIDList.isEmpty() &&
						((ProposalSelectionFirstVoteApi)this.api).getFirstVoteRiskSourceType() != null &&
						!((ProposalSelectionFirstVoteApi)this.api).getFirstVoteRiskSourceType().equals("") &&
						((ProposalSelectionFirstVoteApi)this.api).getFirstVoteTechSourceType() != null &&
						!((ProposalSelectionFirstVoteApi)this.api).getFirstVoteTechSourceType().equals(""))
					{	

							// for Tech Mode Buttons with fix source type 
						sourceTypeIDList.add(((ProposalSelectionFirstVoteApi)this.api).getFirstVoteTechSourceType());
						sourceTypeIDList.add(((ProposalSelectionFirstVoteApi)this.api).getFirstVoteTechSourceType());
						sourceTypeIDList.add(((ProposalSelectionFirstVoteApi)this.api).getFirstVoteRiskSourceType());
						sourceTypeIDList.add(((ProposalSelectionFirstVoteApi)this.api).getFirstVoteRiskSourceType());
						this.riskSourceType = ((ProposalSelectionFirstVoteApi)this.api).getFirstVoteRiskSourceType();			
					}
			}
		else
			if (getCommand().equals("submit")){
				this.sourceTypeIDList = new ArrayList<Comparable>(1);
				// prüfe ob Vorlage existiert; für Bestandsschutz wird {class}{type} aus .properties file ermittelt
								
				if (this.templateSelectionValue != null && templateSelectionValue.length() > 0){
					String techSourceType = getTechSourceTypeForTemplate(this.templateSelectionValue);
					String riskSourceType = getRiskSourceTypeForTemplate(this.templateSelectionValue);
					this.riskSourceType = riskSourceType;

					if (techSourceType != null && riskSourceType != null &&
							techSourceType.length() > 0 && riskSourceType.length() > 0){

						// template found
						this.sourceTypeIDList.add(techSourceType);
						this.sourceTypeIDList.add(techSourceType);
						this.sourceTypeIDList.add(riskSourceType);
						this.sourceTypeIDList.add(riskSourceType);
					}	
				}
				if (this.sourceTypeIDList.isEmpty() &&
						((ProposalSelectionFirstVoteApi)this.api).getFirstVoteRiskSourceType() != null &&
						!((ProposalSelectionFirstVoteApi)this.api).getFirstVoteRiskSourceType().equals("") &&
						((ProposalSelectionFirstVoteApi)this.api).getFirstVoteTechSourceType() != null &&
						!((ProposalSelectionFirstVoteApi)this.api).getFirstVoteTechSourceType().equals(""))
				{
							// for technical Buttons 
						sourceTypeIDList.add(((ProposalSelectionFirstVoteApi)this.api).getFirstVoteTechSourceType());
						sourceTypeIDList.add(((ProposalSelectionFirstVoteApi)this.api).getFirstVoteTechSourceType());
						sourceTypeIDList.add(((ProposalSelectionFirstVoteApi)this.api).getFirstVoteRiskSourceType());
						sourceTypeIDList.add(((ProposalSelectionFirstVoteApi)this.api).getFirstVoteRiskSourceType());
						this.riskSourceType = ((ProposalSelectionFirstVoteApi)this.api).getFirstVoteRiskSourceType();			
					}	
				}
		else
		// check on ProposalSelection Change 
		if (getCommand().equalsIgnoreCase("ProposalSelection")){
			sourceTypeIDList = new ArrayList<Comparable>(1);
			// prüfe ob Vorlage existiert; für Bestandsschutz wird {class}{type} aus .properties file ermittelt
			
			existingTemplate = searchForTemplateInCase(this.proposalSelectionValue);
			if (existingTemplate != null && existingTemplate.length() > 0){
				
				String techSourceType = getTechSourceTypeForTemplate(existingTemplate);
				String riskSourceType = getRiskSourceTypeForTemplate(existingTemplate);
				this.riskSourceType = riskSourceType;

				if (techSourceType != null && riskSourceType != null &&
						techSourceType.length() > 0 && riskSourceType.length() > 0)	{
					// template found
					sourceTypeIDList.add(techSourceType);
					sourceTypeIDList.add(techSourceType);
					sourceTypeIDList.add(riskSourceType);
					sourceTypeIDList.add(riskSourceType);
				}	
			}
			if (sourceTypeIDList.isEmpty() &&
					((ProposalSelectionFirstVoteApi)this.api).getFirstVoteRiskSourceType() != null &&
					!((ProposalSelectionFirstVoteApi)this.api).getFirstVoteRiskSourceType().equals("") &&
					((ProposalSelectionFirstVoteApi)this.api).getFirstVoteTechSourceType() != null &&
					!((ProposalSelectionFirstVoteApi)this.api).getFirstVoteTechSourceType().equals(""))
			{
				sourceTypeIDList.add(((ProposalSelectionFirstVoteApi)this.api).getFirstVoteTechSourceType());
				sourceTypeIDList.add(((ProposalSelectionFirstVoteApi)this.api).getFirstVoteTechSourceType());
				sourceTypeIDList.add(((ProposalSelectionFirstVoteApi)this.api).getFirstVoteRiskSourceType());
				sourceTypeIDList.add(((ProposalSelectionFirstVoteApi)this.api).getFirstVoteRiskSourceType());
				this.riskSourceType = ((ProposalSelectionFirstVoteApi)this.api).getFirstVoteRiskSourceType();			
			}				

		}
   }	

   private void updateAllValues () {
		// retrieve all data from the top level of XML tree
        Node dialogBlockNode = XMLNode.getElement(XMLNode.getScreenElement(getCurrentScreenDescription()), "group"); 
        
        // update the proposal selection capable screen objects
        allProposalSelectionValues = XMLNode.getValues(dialogBlockNode, PROPOSAL_SELECTION_QUESTION, "selection");
        proposalInputWidget = 
            XMLNode.getElement(XMLNode.getQuestionByID(dialogBlockNode, PROPOSAL_INPUT_QUESTION), "textInput");

		proposalSubIDInputWidget = 
			XMLNode.getElement(XMLNode.getQuestionByID(dialogBlockNode, PROPOSAL_SUB_ID_INPUT_QUESTION), "textInput");
        

   } 
} // end ProposalSelectionFirstVoteScreenLogic
