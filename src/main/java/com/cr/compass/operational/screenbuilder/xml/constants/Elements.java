/*
 * Lists element names as String constants, grouped by comments into screen description, commands,
 * references, sessions, result-screen and CSI sections. They are compile-time constants copied
 * into classes that read them, so a renamed value needs those classes rebuilt. Many values equal
 * attribute names in Attributes, for example "question", "text", "default", "group", "request",
 * "response" and "userAction". So a bare string does not show whether it came from an element or
 * an attribute constant. Most values are camel case, but a few start with a capital letter, and
 * equals-based matching keeps that difference.
 */
package com.cr.compass.operational.screenbuilder.xml.constants;

public interface Elements
{
	/**
	 * RESPONSE and REQUEST further down hold the same strings as Attributes.RESPONSE and
	 * Attributes.REQUEST.
	 */
	public static final String RESPONSE            = "response"; //$NON-NLS-1$
	// //////////////// USD /////////// USD ///////////////////////////USD ////////////
	public static final String SCREEN              = "screen"; //$NON-NLS-1$
	public static final String LAYOUT              = "layout"; //$NON-NLS-1$
	public static final String DIMENSION           = "dimension"; //$NON-NLS-1$
	/**
	 * POSITION holds "position", the same string as Attributes.SCREEN_POSITION. FOCUS below
	 * likewise equals Attributes.FOCUS.
	 */
	public static final String POSITION            = "position"; //$NON-NLS-1$
	public static final String SPACING             = "spacing"; //$NON-NLS-1$
	public static final String APPEARANCE          = "appearance"; //$NON-NLS-1$
	public static final String NAVIGATION          = "navigation"; //$NON-NLS-1$
	/**
	 * BUTTONROW holds "buttonRow", the same string as AttributeValues.BUTTON_ROW.
	 */
	public static final String BUTTONROW           = "buttonRow"; //$NON-NLS-1$

	public static final String ITEM                = "item"; //$NON-NLS-1$
	public static final String FOCUS               = "focus"; //$NON-NLS-1$
	public static final String DEFAULT             = "default"; //$NON-NLS-1$
	public static final String GROUP               = "group"; //$NON-NLS-1$
	public static final String QUESTION            = "question"; //$NON-NLS-1$
	public static final String TEXTINPUT           = "textInput"; //$NON-NLS-1$
	public static final String NUMBERINPUT         = "numberInput"; //$NON-NLS-1$
	public static final String UNIT								= "unit"; //$NON-NLS-1$
	/**
	 * The two German inputs are separate strings from TIMEINPUT and DATEINPUT, so a match on
	 * "dateInput" never catches "germanDateInput".
	 */
	public static final String GERMAN_DATE_INPUT = "germanDateInput"; //$NON-NLS-1$
	public static final String GERMAN_TIME_INPUT = "germanTimeInput"; //$NON-NLS-1$
	public static final String TIMEINPUT         = "timeInput"; //$NON-NLS-1$
	public static final String DATEINPUT         = "dateInput"; //$NON-NLS-1$
	public static final String PASSWORDINPUT     = "passwordInput"; //$NON-NLS-1$
	public static final String SELECTION           = "selection"; //$NON-NLS-1$
	/**
	 * SELECTIONVALUE and VALUE further down both hold "value".
	 */
	public static final String SELECTIONVALUE      = "value"; //$NON-NLS-1$
	public static final String HEADING             = "heading"; //$NON-NLS-1$
	public static final String TEXT                = "text"; //$NON-NLS-1$
	public static final String BUTTON              = "button"; //$NON-NLS-1$
	// //////////// Commands ///////// Commands /////////////////////Commands //////////////
	public static final String MESSAGE             = "message"; //$NON-NLS-1$
	/**
	 * CASE is "Case" with a capital C, unlike its neighbours. CURRENT holds "currentReference",
	 * while Attributes.CURRENT is "current".
	 */
	public static final String CASE                = "Case"; //$NON-NLS-1$
	public static final String CASE_REFERENCE      = "caseReference"; //$NON-NLS-1$
	public static final String CURRENT             = "currentReference"; //$NON-NLS-1$
	public static final String DB_REFERENCE        = "dbReference"; //$NON-NLS-1$
	public static final String FILE_REFERENCE      = "fileReference"; //$NON-NLS-1$

	/**
	 * EXAMPLE_DESCRIPTION and RESULT also start with a capital letter, "ExampleDescription" and
	 * "Result".
	 */
	public static final String EXAMPLE_DESCRIPTION = "ExampleDescription"; //$NON-NLS-1$
	public static final String RESULT              = "Result"; //$NON-NLS-1$
	// type of screen to be displayed

	public static final String OPERATION           = "operation"; //$NON-NLS-1$
	public static final String CAPTURE             = "capture"; //$NON-NLS-1$
	public static final String ASSESS              = "assess"; //$NON-NLS-1$
	public static final String VIEW                = "view"; //$NON-NLS-1$
	public static final String SHOW_RESULT           = "showResult"; //$NON-NLS-1$
	public static final String COPY_CASE             = "copyCase"; //$NON-NLS-1$
	public static final String GET_CASES             = "getCases"; //$NON-NLS-1$
	/**
	 * The database commands spell "DB" in capitals inside camel case, for example
	 * "deleteCaseFromDB", so "deleteCaseFromDb" would not match.
	 */
	public static final String DELETE_CASE_FROM_DB   = "deleteCaseFromDB"; //$NON-NLS-1$
	public static final String DELETE_RESULT_FROM_DB = "deleteResultFromDB"; //$NON-NLS-1$
	public static final String DELETE_AND_GET_CASES  = "deleteAndGetCases"; //$NON-NLS-1$
	public static final String TRANSFER_CASE         = "transferCase"; //$NON-NLS-1$
	public static final String TRANSFER_RESULT       = "transferResult"; //$NON-NLS-1$
	public static final String SHOW_AND_MODIFY_RESULT   = "showAndModifyResult"; //$NON-NLS-1$
	public static final String WRITE_TEXTUAL_RESULT  = "writeTextualResult"; //$NON-NLS-1$
	public static final String WRITE_TEXTUAL_CASE    = "writeTextualCase"; //$NON-NLS-1$
	public static final String CREATE_AND_CAPTURE    = "createAndCapture"; //$NON-NLS-1$
	public static final String FIRST_VOTE            = "firstVote"; //$NON-NLS-1$
	// Report screen command
	public static final String OPERATION_RESULT      = "operationResult"; //$NON-NLS-1$
	// //////////// References /////////// References /////////////////////References /////////////
	public static final String ERROR_DESCRIPTION     = "errorDescription"; //$NON-NLS-1$
	public static final String DATABASE_REFERENCE    = "databaseReference"; //$NON-NLS-1$
	public static final String DIRECT_TEXT_REFERENCE = "directTextReference"; //$NON-NLS-1$
	public static final String DIRECT_CASE_REFERENCE = "directCaseReference"; //$NON-NLS-1$
	public static final String DIRECT_RESULT_REFERENCE   = "directResultReference"; //$NON-NLS-1$
	public static final String CASE_SOURCE_REFERENCE = "caseSourceReference"; //$NON-NLS-1$
	public static final String RESULT_SOURCE_REFERENCE   = "resultSourceReference"; //$NON-NLS-1$
	public static final String CASE_DESTINATION_REFERENCE    = "caseDestinationReference"; //$NON-NLS-1$
	public static final String RESULT_DESTINATION_REFERENCE  = "resultDestinationReference"; //$NON-NLS-1$
	public static final String TEXT_DESTINATION_REFERENCE    = "textDestinationReference"; //$NON-NLS-1$
	// //////////// Sessions /////////// Sessions /////////////////////Sessions //////////////
	public static final String END_SESSION       = "endSession"; //$NON-NLS-1$
	public static final String START_SESSION     = "startSession"; //$NON-NLS-1$
	/**
	 * END_SESSION_ACKNOWLEDGE is END_SESSION's value with "Acknowledge" appended. The connect and
	 * disconnect pairs below follow the same rule, for example "ipcConnect" and
	 * "ipcConnectAcknowledge".
	 */
	public static final String END_SESSION_ACKNOWLEDGE   = "endSessionAcknowledge"; //$NON-NLS-1$

	// Result-Screen Elements
	public static final String CASE_PRINT_SECTION    = "casePrintSection"; //$NON-NLS-1$
	public static final String REPORT_PRINT_SECTION  = "reportPrintSection"; //$NON-NLS-1$
	public static final String BELONGS_TO        = "belongsTo"; //$NON-NLS-1$
	public static final String RELATION_ELEMENT      = "relationElement"; //$NON-NLS-1$
	public static final String RELATION          = "relation"; //$NON-NLS-1$
	/**
	 * PERSON holds "person" and is distinct from Attributes.PERSONNAME, "personName".
	 */
	public static final String PERSON          = "person"; //$NON-NLS-1$
	// ////////////////// CSI ////////////////////////////////////////////////////////////////////////////////////
	public static final String INFORMATION           = "information"; //$NON-NLS-1$
	public static final String ANSWER                = "answer"; //$NON-NLS-1$
	public static final String VALUE                 = "value"; //$NON-NLS-1$
	/**
	 * TEST_SESSION starts with a capital letter, "TestSession".
	 */
	public static final String TEST_SESSION          = "TestSession"; //$NON-NLS-1$
	public static final String RECEIPT               = "receipt"; //$NON-NLS-1$
	public static final String REQUEST               = "request"; //$NON-NLS-1$
	public static final String USER_ACTION   				= "userAction"; //$NON-NLS-1$
	/**
	 * SERVER_SHUTDOWN, "serverShutdown", and SHUTDOWN_SERVER, "ShutdownServer", differ in word
	 * order and case. They never compare equal, so neither can stand in for the other.
	 */
	public static final String SERVER_SHUTDOWN       = "serverShutdown"; //$NON-NLS-1$
	public static final String SHUTDOWN_SERVER       = "ShutdownServer"; //$NON-NLS-1$
	public static final String JMS_CONNECT           = "jmsConnect"; //$NON-NLS-1$
	public static final String JMS_CONNECT_ACKNOWLEDGE   = "jmsConnectAcknowledge"; //$NON-NLS-1$
	public static final String SYSTEM_SPECIFICATION  = "systemSpecification"; //$NON-NLS-1$
	public static final String LOGIN_INFORMATION     = "loginInformation"; //$NON-NLS-1$
	public static final String DISCONNECT            = "disconnect"; //$NON-NLS-1$
	public static final String DISCONNECT_ACKNOWLEDGE    = "disconnectAcknowledge"; //$NON-NLS-1$
	/**
	 * The sockets and IPC pairs follow the same "Acknowledge" suffix rule as the JMS and
	 * disconnect pairs above.
	 */
	public static final String SOCKETS_CONNECT       = "socketsConnect"; //$NON-NLS-1$
	public static final String SOCKETS_CONNECT_ACKNOWLEDGE   = "socketsConnectAcknowledge"; //$NON-NLS-1$
	public static final String IPC_CONNECT           = "ipcConnect"; //$NON-NLS-1$
	public static final String IPC_CONNECT_ACKNOWLEDGE   = "ipcConnectAcknowledge"; //$NON-NLS-1$

}
