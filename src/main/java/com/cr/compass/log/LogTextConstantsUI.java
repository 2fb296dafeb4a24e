/*
 * Holds the fixed message texts of the screen and user-interface layer as shared LogText
 * constants, grouped by a name prefix that usually matches the label at the start of the text.
 * Every field is an interface field, so it is implicitly public, static and final, and the written
 * modifiers change nothing. None is a compile-time constant, so the first read of any field
 * initializes the interface and builds all of its LogText objects at once, in declaration order.
 * Code reaches them as LogTextConstantsUI.NAME or, inside a class that implements the interface,
 * by the bare name.
 */
package com.cr.compass.log;

/**
 * The interface declares no methods, so implementing it only puts the constant names in scope.
 * Implementing it does not initialize it; only the first read of one of its fields does.
 */
public interface LogTextConstantsUI {
    /**
     * Most ALLSCREENS_ texts begin with the label "AllScreens: ". ALLSCREENS_START_GC,
     * ALLSCREENS_END_GC and ALLSCREENS_HANDLE_CMD do not, so a log search for "AllScreens:" skips
     * those three lines.
     */
    public static final LogText ALLSCREENS_NO_TOP_CO 				= new LogText("AllScreens: No topcaseobject found!");
    public static final LogText ALLSCREENS_ON_ASSESS				= new LogText("AllScreens: OnAssess");
    public static final LogText ALLSCREENS_ON_CANCEL				= new LogText("AllScreens: OnCancel");
    public static final LogText ALLSCREENS_ON_CHECK					= new LogText("AllScreens: OnCheck");
    public static final LogText ALLSCREENS_ON_GOTO					= new LogText("AllScreens: OnGoto");
    public static final LogText ALLSCREENS_ON_HELP					= new LogText("AllScreens: OnHelp");
    public static final LogText ALLSCREENS_ON_NEXT					= new LogText("AllScreens: OnNextscreen - not handled yet");
    public static final LogText ALLSCREENS_ON_PREVIOUS				= new LogText("AllScreens: OnPreviousscreen - not handled yet");
    public static final LogText ALLSCREENS_ON_PRINT					= new LogText("AllScreens: OnPrint");
    public static final LogText ALLSCREENS_ON_SAVE					= new LogText("AllScreens: OnSave");
    public static final LogText ALLSCREENS_ON_TURBO					= new LogText("AllScreens: OnTurbo");
    /**
     * Unlike the other On... texts, this one ends in a space. If a value is appended to it, that
     * value stays one space apart, and trimming the string would run the two together.
     */
    public static final LogText ALLSCREENS_ON_IGNORE 				= new LogText("AllScreens: OnIgnore ");
    public static final LogText ALLSCREENS_START_CREATE_NAVIGATION 	= new LogText("AllScreens: Start Creating Navigation Bar");
    public static final LogText ALLSCREENS_END_CREATE_NAVIGATION 	= new LogText("AllScreens: Finished Creating Navigation Bar");
    /**
     * Each START_/END_ pair shares the wording after its first verb. Searching for "building
     * ScreenSequence" therefore finds both lines of this pair and both lines of the SCREENLIST_
     * pair, which use the same words after a different label.
     */
    public static final LogText ALLSCREENS_START_BUILD_SEQUENCE 	= new LogText("AllScreens: Start building ScreenSequence");
    public static final LogText ALLSCREENS_END_BUILD_SEQUENCE 		= new LogText("AllScreens: Finished building ScreenSequence");
    /**
     * These two texts carry no component label and both end in a space. The shared tail "throwing
     * away temporary items" finds the start line and the finish line together.
     */
    public static final LogText ALLSCREENS_START_GC					= new LogText("Start throwing away temporary items ");
    public static final LogText ALLSCREENS_END_GC                   = new LogText("Finished throwing away temporary items ");
    public static final LogText ALLSCREENS_HANDLE_CMD				= new LogText("AllScreens handle command ");

    /**
     * The first three CLEANUP_ texts are short fragments, not whole sentences, and have no label.
     * The Start/Finished pairs that follow name the fetch, remove and check steps.
     */
    public static final LogText CLEANUP_REMOVE 				        = new LogText("Remove");
    public static final LogText CLEANUP_DONT_REMOVE 		        = new LogText("Don't remove");
    public static final LogText CLEANUP_BECAUSE				        = new LogText("because it can't be created...");    
    public static final LogText CLEANUP_START_FETCH_VISIBLE			= new LogText("Start fetching all visible Items");
    public static final LogText CLEANUP_END_FETCH_VISIBLE			= new LogText("Finished fetching all visible Items");
    public static final LogText CLEANUP_START_FETCH_ALL			    = new LogText("Start fetching all Items");
    public static final LogText CLEANUP_END_FETCH_ALL			    = new LogText("Finished fetching all Items");
    public static final LogText CLEANUP_START_REMOVE			    = new LogText("Start removing invisible Items");
    public static final LogText CLEANUP_END_REMOVE			        = new LogText("Finished removing invisible Items");
    /**
     * This pair keeps a trailing space that the fetch and remove pairs above do not have, so
     * anything appended after it is separated by that space.
     */
    public static final LogText CLEANUP_START_CHECK			        = new LogText("Start checking ");
    public static final LogText CLEANUP_END_CHECK			        = new LogText("Finished checking ");        
    
    /**
     * CMD_ texts are bare command words with no component label. CMD_SELECT is the one exception
     * in form: it reads as an event, "Item selected", not as a command word.
     */
    public static final LogText CMD_EXIT							= new LogText("Exit");
    public static final LogText CMD_NEXT							= new LogText("Next");
    public static final LogText CMD_PREV							= new LogText("Previous");
    public static final LogText CMD_HELP							= new LogText("Help");
    public static final LogText CMD_SAVE							= new LogText("Save");
    public static final LogText CMD_CANCEL							= new LogText("Cancel");
    public static final LogText CMD_GOTO							= new LogText("Goto");
    public static final LogText CMD_SETLANG 						= new LogText("Set Language");
    public static final LogText CMD_ADD 							= new LogText("Add");
    public static final LogText CMD_DEL 							= new LogText("Del");
    public static final LogText CMD_EDITDETAIL 						= new LogText("Edit Detail");
    public static final LogText CMD_SEARCH_AGAIN 					= new LogText("Search again");
    public static final LogText CMD_SEARCH_OK 						= new LogText("Search OK");
    public static final LogText CMD_SEARCH_CANCEL 					= new LogText("Search Cancel");
    public static final LogText CMD_SELECT							= new LogText("Item selected");
    
    /**
     * There are set and remove texts for both the attribute module and the relation module, but an
     * add text only for the relation module.
     */
    public static final LogText POS_SETATTRIBUTE_MODULE 			= new LogText("Set Pos Attribute Module");
    public static final LogText POS_REMOVEATTRIBUTE_MODULE 			= new LogText("Remove Pos Attribute Module");
    public static final LogText POS_SETRELATION_MODULE 				= new LogText("Set Pos Relation Module");
    public static final LogText POS_REMOVERELATION_MODULE 			= new LogText("Remove Pos Relation Module");
    public static final LogText POS_ADDRELATION_MODULE 				= new LogText("Add Pos Relation Module");
    
    /**
     * The POSSCREEN_, POSSOURCE_ and POSTRIGGER_ groups each have their own HandleCommand and
     * CreateNavigationBar text. The label ("POS Screen: ", "POS Source: ", "POS Trigger: ") is the
     * only way to tell these lines apart in a log.
     */
    public static final LogText POSSCREEN_HANDLE_COMMAND 			= new LogText("POS Screen: HandleCommand");
    public static final LogText POSSCREEN_CREATE_NAVIGATIONBAR 		= new LogText("POS Screen: CreateNavigationBar");

    public static final LogText POSSOURCE_HANDLE_COMMAND 			= new LogText("POS Source: HandleCommand");
    public static final LogText POSSOURCE_CREATE_NAVIGATIONBAR 		= new LogText("POS Source: CreateNavigationBar");
    /**
     * Both texts of this calculation pair end in a space. The same words without the "POS Source:
     * " label appear in the unlabeled START_/END_CALCULATE_NEW_SITUATION pair further down.
     */
    public static final LogText POSSOURCE_START_CALCULATE_SITUATION = new LogText("POS Source: Starting Calculation of new situation ");
    public static final LogText POSSOURCE_END_CALCULATE_SITUATION = new LogText("POS Source: Finished Calculation of new situation ");

    public static final LogText POSTRIGGER_CREATE_NAVIGATIONBAR 	= new LogText("POS Trigger: CreateNavigationBar");
    public static final LogText POSTRIGGER_HANDLE_COMMAND 			= new LogText("POS Trigger: HandleCommand");
    /**
     * The start and end texts share the tail "Matching Screens and copy information", so one
     * search finds both lines of the pair.
     */
    public static final LogText POSTRIGGER_START_MATCHSCREENS 	    = new LogText("POS Trigger: Start Matching Screens and copy information");
    public static final LogText POSTRIGGER_END_MATCHSCREENS 		= new LogText("POS Trigger: End Matching Screens and copy information");
    public static final LogText POSTRIGGER_NOTIFY 					= new LogText("POS Trigger: Notify screen activation");
    /**
     * These two texts have no "POS Trigger: " label, and POSTRIGGER_CREATED ends in a space. A
     * search on the label alone will not find them.
     */
    public static final LogText POSTRIGGER_FOUND 					= new LogText("Found POS trigger");
    public static final LogText POSTRIGGER_CREATED 					= new LogText("Created POS Trigger ");
    
    /**
     * The QUESTION_ texts carry no label. The failed and OK texts differ only in their last word,
     * so "Question Check consistency" matches both outcomes.
     */
    public static final LogText QUESTION_VALUES_NULL	 			= new LogText("value == null");
    public static final LogText QUESTION_CHECK_FAILED				= new LogText("Question Check consistency failed");
    public static final LogText QUESTION_CHECK_OK					= new LogText("Question Check consistency OK");
    /**
     * The text ends in a colon. Whatever is written after it follows with no space.
     */
    public static final LogText QUESTION_HIDDEN_1Q1S				= new LogText("Question hidden because it was displayed on an other screen already:");
    public static final LogText QUESTION_CHECK1ST               	= new LogText("UIQuestionDescription check 1st appearance");
    
    /**
     * The parse pair below uses Begin/End, not Start/Finished. A search for "Start" or "Finished"
     * will not find these two lines.
     */
    public static final LogText RESULTSCREEN_GENERATEXML            = new LogText("ResultScreen: GenerateXMLScreenDescription");
    public static final LogText RESULTSCREEN_HANDLE_COMMAND 		= new LogText("ResultScreen: HandleCommand");
    public static final LogText RESULTSCREEN_COMMAND_NOT_FOUND 		= new LogText("ResultScreen: ParseUserInput: Command not found !");
    public static final LogText RESULTSCREEN_BEGIN_PARSE_USERINPUT 	= new LogText("ResultScreen: Begin ParseUserInput");
    public static final LogText RESULTSCREEN_END_PARSE_USERINPUT 	= new LogText("ResultScreen: End ParseUserInput");
     
    /**
     * The three SCREENCONTROL_ texts share the label "ScreenControl: ". The first one's own
     * wording ties a missing current screen to the end of capture.
     */
    public static final LogText SCREENCONTROL_NO_CURRENT_SCREEN = new LogText("ScreenControl: No current screen available -> end of capture!");
    public static final LogText SCREENCONTROL_XML_SCREENDESCRIPTION_EMPTY = new LogText("ScreenControl: XML screen description empty");
    public static final LogText SCREENCONTROL_PREV_SCREEN_FORCED = new LogText("ScreenControl: Previous screen forced");    
    
    /**
     * The start text has a trailing space that the finished text lacks. Both contain "building
     * ScreenSequence".
     */
    public static final LogText SCREENLIST_START_BUILD_SEQUENCE 	= new LogText("ScreenList: Start building ScreenSequence ");
    public static final LogText SCREENLIST_END_BUILD_SEQUENCE 		= new LogText("ScreenList: Finished building ScreenSequence");
    public static final LogText SCREENLIST_HANDLECOMMAND 			= new LogText("ScreenList: Handle command");
    /**
     * "ScreenList: Handle command NEXT" is a prefix of the NEXT OK text. A search for the shorter
     * text matches both lines, while a search for "NEXT OK" matches only the success line. The
     * PREV pair works the same way.
     */
    public static final LogText SCREENLIST_HANDLECOMMAND_NEXT_OK 	= new LogText("ScreenList: Handle command NEXT OK");
    public static final LogText SCREENLIST_HANDLECOMMAND_NEXT 	    = new LogText("ScreenList: Handle command NEXT");
    public static final LogText SCREENLIST_HANDLECOMMAND_PREV_OK 	= new LogText("ScreenList: Handle command PREV OK");
    public static final LogText SCREENLIST_HANDLECOMMAND_PREV 	    = new LogText("ScreenList: Handle command PREV");
    public static final LogText SCREENLIST_ON_NEXT 	    = new LogText("ScreenList: OnNext");
    public static final LogText SCREENLIST_ON_PREV 	    = new LogText("ScreenList: OnPrev");    
        
    /**
     * SCREENLIST_REMOVED is a bare label with no detail of its own in the text.
     */
    public static final LogText SCREENLIST_REMOVE_ALL_SCREENS_WITH_CONTEXT = new LogText("ScreenList: Remove all screens with unused context");
    public static final LogText SCREENLIST_REMOVED = new LogText("ScreenList: Removed");
        
    /**
     * The two SEARCHSCREEN_ texts share the label "SearchScreen: ".
     */
    public static final LogText SEARCHSCREEN_GENERATE_XML 		= new LogText("SearchScreen: Generate XML");
    public static final LogText SEARCHSCREEN_HANDLECOMMAND 		= new LogText("SearchScreen: Handle command");
    
    /**
     * Both hidden-screen texts end in a colon and differ only in the word for the condition
     * result, so "Screen hidden because condition is" matches both.
     */
    public static final LogText SCREEN_HIDDEN_FALSE 			= new LogText("Screen hidden because condition is false:");
    public static final LogText SCREEN_HIDDEN_UNKNOWN 			= new LogText("Screen hidden because condition is unkonwn:");
    /**
     * The button texts are labelled "UIScreenDescription", not "Screen: ", and SCREEN_FIRST_ONE
     * has no label at all. A search for "Screen:" misses all three.
     */
    public static final LogText SCREEN_CREATE_BUTTONNAVIGATION 	= new LogText("UIScreenDescription createButtonNavigation");
    public static final LogText SCREEN_FIRST_ONE 				= new LogText("This screen is the first visible one, no back button !");
    public static final LogText SCREEN_CREATE_BUTTONROW 		= new LogText("UIScreenDescription createButtonRow");
    public static final LogText SCREEN_ADD_NEW_SUBSCREEN 		= new LogText("Screen: AddNewSubscreen");
    public static final LogText SCREEN_RELATION 				= new LogText("Screen: Relation");
    public static final LogText SCREEN_START_BUILD_SCREENS 		= new LogText("Screen: Start BuildScreens");
    public static final LogText SCREEN_END_BUILD_SCREENS 		= new LogText("Screen: End BuildScreens");
    public static final LogText SCREEN_WRONG_CONTEXT_SET 		= new LogText("Screen: Wrong context set!");
    public static final LogText SCREEN_ADD_RELATION 			= new LogText("Screen: Add relation");
    public static final LogText SCREEN_ADD_INLINE 				= new LogText("Screen: Relation is inline");
    public static final LogText SCREEN_ADD_OPTIONAL 			= new LogText("Screen: Relation is optional");
    public static final LogText SCREEN_ADD_SUBSCREEN 			= new LogText("Screen: Relation add subscreen");
    public static final LogText SCREEN_NO_CAT_FOR_QUESTION		= new LogText("Screen: No CaseAttributeType for question");
    /**
     * This text is the unlabeled START_CALCULATE_NEW_SITUATION text with "Screen: " in front.
     * Searching for the unlabeled words therefore finds both the screen-level line and the general
     * line.
     */
    public static final LogText SCREEN_START_CALCULATE_NEW_SITUATION = new LogText("Screen: Start calculation of new Situation");
    public static final LogText SCREEN_END_CALCULATE_NEW_SITUATION 	 = new LogText("Screen: Finished calculation of new Situation");
    public static final LogText SCREEN_CHECK_RELATIONDESCR = new LogText("Screen: Check local consistency of relationdescr");
    public static final LogText SCREEN_LOOKUP_NON_ID_FIELD = new LogText("Screen: Lookup non id fields of relationdescr");
    /**
     * The global and local consistency pairs differ only in those two words. "consistency" alone
     * also matches SCREEN_CHECK_RELATIONDESCR and the QUESTION_ check texts.
     */
    public static final LogText SCREEN_START_CHECK_GLOBAL_CONSISTENCY = new LogText("Screen: Start checking global consistency");
    public static final LogText SCREEN_END_CHECK_GLOBAL_CONSISTENCY = new LogText("Screen: Finished checking global consistency");
    public static final LogText SCREEN_START_CHECK_LOCAL_CONSISTENCY = new LogText("Screen: Start Checking local consistency");
    public static final LogText SCREEN_END_CHECK_LOCAL_CONSISTENCY = new LogText("Screen: Finished Checking local consistency");
    
    public static final LogText SCREEN_CREATE_NAVIGATIONBAR = new LogText("Screen: Create navigationBar");
    public static final LogText SCREEN_GENERATE_XML = new LogText("Screen: GenerateXMLScreenDescription");
    public static final LogText SCREEN_TEST_VISIBLE_CA = new LogText("Screen: TestVisibleCaseAttribute");
    /**
     * Both texts are lowercase fragments with no label. They form no message on their own.
     */
    public static final LogText SCREEN_NOTADDED = new LogText("not added due to failed condition");
    public static final LogText SCREEN_FAILED 	= new LogText("failed due to screen condition");
    public static final LogText SCREEN_TEST_VISIBLE_CO = new LogText("Screen: Test visible caseObject");
    public static final LogText SCREEN_GET_CAN_BE_OBJECT =new LogText("Screen: GetCanBeObject");
    /**
     * This is the longest text in the interface and is logged as one fixed string, with no part
     * that changes.
     */
    public static final LogText SCREEN_GET_CAN_BE_OBJECT_FAIL = new LogText("Screen: Not found. Please see if the listvalues deliver proper internalID strings and adopt it if neccessary!");
    public static final LogText SCREEN_GETSUBSCREEN = new LogText("Screen: GetSubscreen");
    public static final LogText SCREEN_GETPOSSIBLE_CAN_BES = new LogText("Screen: Get possible can be objects");
    public static final LogText SCREEN_GETSELECTED_SCREENVALUES = new LogText("Screen: Get selected screen values");
    /**
     * This Start/Finished pair and the ADD, REMOVE and SELCHANGE texts below all contain "andle
     * command". Only a case-sensitive search for "Handle command" leaves out the "handle command"
     * lines.
     */
    public static final LogText SCREEN_START_HANDLE_COMMAND = 	new LogText("Screen: Start handle command");
    public static final LogText SCREEN_END_HANDLE_COMMAND = 	new LogText("Screen: Finished handle command");
    public static final LogText SCREEN_COPY_ATTRIBUTES_FROM_TEMP_CO = new LogText("Screen: copyAttributesFromTempCOtoRealCO");
    public static final LogText SCREEN_ADD_TEMP_CO = 		new LogText("Screen: Add TemporaryObject");
    public static final LogText SCREEN_HANDLE_COMMAND_ADD = new LogText("Screen: Handle command ADD");
    public static final LogText SCREEN_HANDLE_COMMAND_REMOVE = 	new LogText("Screen: Handle command REMOVE");
    public static final LogText SCREEN_HANDLE_COMMAND_SELCHANGE = new LogText("Screen: Handle command SELCHANGE");
    /**
     * Four of these five texts share the words "Screen: On ", and SCREEN_ON_LAST_SCREEN is a
     * prefix of SCREEN_ON_LAST_SCREENLIST. A search for "On last screen" therefore matches both
     * lines.
     */
    public static final LogText SCREEN_ON_NEXT_POS_SCREEN = new LogText("Screen: On next POS screen");
    public static final LogText SCREEN_ON_LAST_POS_SCREEN = new LogText("Screen: On last POS screen");
    public static final LogText SCREEN_ON_PREV_POS_SCREEN = new LogText("Screen: On previous POS screen");
    public static final LogText SCREEN_ON_LAST_SCREEN = new LogText("Screen: On last screen");
    public static final LogText SCREEN_ON_LAST_SCREENLIST = new LogText("Screen: On last screenlist");
    public static final LogText SCREEN_NO_MORE_SUBSCREENS = new LogText("Screen: No more subscreens available -> don't handle this command!");
    public static final LogText SCREEN_THIS_IS_FIRSTONE 	= new LogText("Screen: Active screen is the first in the subscreenlist, mark this screen as the current one!");
    public static final LogText SCREEN_PREVIOUS_AVAILABLE 	= new LogText("Screen: Previous screen is available and working just fine !");
    
    /**
     * The parse pair uses Begin/End. SCREEN_VALUE ends in "= " so that a value written right after
     * it reads as an assignment.
     */
    public static final LogText SCREEN_BEGIN_PARSE_USER_INPUT 	= new LogText("Screen: Begin parse user input");
    public static final LogText SCREEN_END_PARSE_USER_INPUT 	= new LogText("Screen: End parse user input");
    public static final LogText SCREEN_PARSE_USER_INPUT_NODE 	= new LogText("Screen: Parse user input node");
    public static final LogText SCREEN_VALUE 					= new LogText("Screen: Parse value = ");
    /**
     * These two texts differ only in "rather" versus "absolut". Each is its own object, so a
     * search for either wording finds only its own case.
     */
    public static final LogText SCREEN_WRONG_ID 				= new LogText("Screen: Sorry, the id is rather wrong ...");
    public static final LogText SCREEN_COMPLETLY_WRONG_ID 		= new LogText("Screen: Sorry, the id is absolut wrong ...");
    public static final LogText SCREEN_NO_CAT_FOR_ANSWER 		= new LogText("Screen: No CAT for answer ...");
    /**
     * This text differs from PROVIDE_UNIFY further down only in the capital P. They are separate
     * objects, and a case-sensitive search finds only one of them.
     */
    public static final LogText SCREEN_PROVIDE_UNIFY 			= new LogText("Screen: Provide Unify... add Question ");
    public static final LogText SCREEN_REMOVE_SUBSCREEN 		= new LogText("Screen: Remove subscreen");
   
    public static final LogText SCREEN_NO_REMOVE_OF_OBJECT_ADDED_BY_POSREQUEST = new LogText("Screen: No delete of relation added by POSRequest");
    public static final LogText SCREEN_ADD_QUESTION 	= new LogText("Screen: Add Question");
    public static final LogText SCREEN_SELECT_POS_SCREEN 	= new LogText("Screen: Select POS screen");
    public static final LogText SCREEN_REMOVE_TEMP_CO 	= new LogText("Screen: Remove TemporaryObject");
    /**
     * This text has no label, unlike the SCREEN_ texts around it.
     */
    public static final LogText SCREEN_NOTIFY_HANDLED	= new LogText("Screen found relation description to be updated");
    public static final LogText SCREEN_ON_CANCEL_POS_REQUEST = new LogText("Screen: On POS cancel");
    public static final LogText SCREEN_ON_UNCANCEL_POS_REQUEST = new LogText("Screen: On POS Uncancel");
    public static final LogText SCREEN_CREATE_LANGUAGE 	= new LogText("Screen: Create Language Menu");
    /**
     * Both the get pair and the file pair use Start/End, not Start/Finished, and share the tail
     * "of screen values".
     */
    public static final LogText SCREEN_START_GET_SCREENVALS 		= new LogText("Screen: Start parsing of screen values");
    public static final LogText SCREEN_END_GET_SCREENVALS 			= new LogText("Screen: End parsing of screen values");
    public static final LogText SCREEN_START_FILE_SCREENVALS 		= new LogText("Screen: Start filing of screen values");
    public static final LogText SCREEN_END_FILE_SCREENVALS 			= new LogText("Screen: End filing of screen values");
    
    /**
     * Everything from here down carries no component label. The group and screen creation texts
     * end in a space, and SET_NEW_ACTIVE_SCREEN ends in "= ".
     */
    public static final LogText START_CREATE_GROUP 		= new LogText("Starting creation of group ");
    public static final LogText END_CREATE_GROUP 		= new LogText("Finished creation of group ");
    public static final LogText START_CREATE_SCREEN 	= new LogText("Start creation of screen ");
    public static final LogText END_CREATE_SCREEN 		= new LogText("Finished creation of screen ");
    public static final LogText START_FIND_FIRST 		= new LogText("Start Finding first visible screen");
    public static final LogText END_FIND_FIRST 			= new LogText("Finished Finding first visible screen");
    public static final LogText START_FIND_NEXT 		= new LogText("Start Finding next visible screen");
    public static final LogText END_FIND_NEXT			= new LogText("Finished Finding next visible screen");
    /**
     * This pair and the initial-situation pair below share "calculation of", and the new-situation
     * wording also appears in SCREEN_START_CALCULATE_NEW_SITUATION.
     */
    public static final LogText START_CALCULATE_NEW_SITUATION 	= new LogText("Start calculation of new Situation");
    public static final LogText END_CALCULATE_NEW_SITUATION 	= new LogText("Finished calculation of new Situation");
    public static final LogText START_CALCULATE_INITIAL_SITUATION	= new LogText("Start calculation of initial Situation");
    public static final LogText END_CALCULATE_INITIAL_SITUATION 	= new LogText("Finished calculation of initial Situation");
    public static final LogText SET_NEW_ACTIVE_SCREEN 	= new LogText("Set active screen = ");
    public static final LogText START_CREATE_TEMP_CASEOBJECT 	= new LogText("Start creation of temporary CaseObject");
    public static final LogText END_CREATE_TEMP_CASEOBJECT 		= new LogText("Finished creation of temporary CaseObject");
    public static final LogText START_PROCESS_USERACTION 	= new LogText("Start processing user action");
    public static final LogText END_PROCESS_USERACTION 		= new LogText("Finished processing user action");
    public static final LogText START_REMOVE_SRC 	= new LogText("Start removing Source");
    public static final LogText END_REMOVE_SRC 		= new LogText("Finished removing Source");
    /**
     * The layout texts use the form "UIElementDescription method", with a space and no colon. The
     * same form is used by most entries down to CREATE_RELATION.
     */
    public static final LogText ADD_FIXED_LAYOUT 	= new LogText("UIElementDescription addFixedLayout");
    public static final LogText ADD_LAYOUT 			= new LogText("UIElementDescription addLayout");
    
    /**
     * CHECK_ALREADY is the only text in this block without a class-name prefix.
     */
    public static final LogText APPEND_UNIT = new LogText("UINumberInputDescription appendUnits");
    public static final LogText CHECK_ALREADY = new LogText("Already checked");
    public static final LogText CHECK_CONDITION = new LogText("UIElementDescription checkCondition");
    public static final LogText CREATE_SELECTION = new LogText("UISelectionDescription create");
    public static final LogText CREATE_TEXT = new LogText("UITextInputDescription create");
    public static final LogText CREATE_DEFAULT_APPEARANCE 	= new LogText("UIAppearanceDescription createDefaultLabelAppearance");
    public static final LogText CREATE_EMPTY_APPEARANCE 	= new LogText("UIAppearanceDescription createEmptyAppearance");
    public static final LogText CREATE_APPEARANCE 			= new LogText("UIAppearanceDescription create");
    
    public static final LogText CREATE_BUTTONROW 	    = new LogText("UIButtonDescription createButtonRow");
    public static final LogText CREATE_DATE 	        = new LogText("UIDateDescription create");
    public static final LogText CREATE_TIME 	        = new LogText("UITimeInputDescription create");
    public static final LogText CREATE_LABEL 	        = new LogText("UILabelDescription create");
    public static final LogText CREATE_LAYOUT 			= new LogText("UILayoutDescription createLayout");
    public static final LogText CREATE_NUMBER 			= new LogText("UINumberInputDescription create");
    /**
     * CREATE_QUESTION and CREATE_RELATION_BUTTONS read as plain sentences, not in the "Class
     * method" form; CREATE_RELATION_BUTTONS ends in a space.
     */
    public static final LogText CREATE_QUESTION 	    = new LogText("Creating question");
    public static final LogText CREATE_RELATION_BUTTONS = new LogText("Creating buttons for relation ");
    public static final LogText CREATE_RELATION_INPUT 	= new LogText("UIRelationDescription create input");
    public static final LogText CREATE_RELATION_LIST 	= new LogText("UIRelationDescription create list");
    public static final LogText CREATE_RELATION			= new LogText("UIRelationDescription create");
    
    /**
     * FALSE, HIDDEN, TRUE and VISIBLE are LogText objects holding single words, not boolean flags.
     * TRUE and VISIBLE are declared further down, away from their counterparts.
     */
    public static final LogText FALSE 			        = new LogText("FALSE");
    public static final LogText HIDDEN 		            = new LogText("Hidden");    
    
    /**
     * This text ends in a space before whatever follows it. PROVIDE_UNIFY keeps the "Screen: "
     * label even though it has no SCREEN_ prefix in its name.
     */
    public static final LogText NO_LISTVALUES 		    = new LogText("No listvalues for ");
    public static final LogText PROVIDE_UNIFY 		    = new LogText("Screen: provide Unify... add Question ");
    public static final LogText SAVING_VALUE_FROM_DESTRUCTION = new LogText("Saving case attribute value from destruction due to deletion of source");
    public static final LogText SELECTION_EMPTY_GETTER = new LogText("UISelectionDescription empty entry-getter-function!");
    
    /**
     * SEPARATED and SINGLE_INPUT are lowercase words with no label.
     */
    public static final LogText SEPARATED = new LogText("separated");
    public static final LogText SINGLE_INPUT = new LogText("single input");
    public static final LogText TRUE = new LogText("TRUE");
    /**
     * The text names a method of UIRelationDescription; it is fixed wording, with no link to that
     * method.
     */
    public static final LogText UIRELATIONDESCRIPTION_FATAL_ERROR = new LogText("UIRelationDescription getRelationQuestionType caused fatal error !");
    public static final LogText VISIBLE = new LogText("Visible");
    /**
     * This is the last constant. Its text ends in a space.
     */
    public static final LogText WITHOUT_POS 			= new LogText("without POS Screens ");
}
