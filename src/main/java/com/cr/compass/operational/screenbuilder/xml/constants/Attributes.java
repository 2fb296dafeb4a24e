/*
 * Defines attribute names as String constants, grouped by comments into question, screen, layout,
 * command, dimension, position, spacing, appearance, navigation, item and other groups. The values
 * are short identifiers, mostly camel case, such as "relXPosition", with exceptions like
 * "fontsize" and "commandid". As compile-time constants they are copied into each class that reads
 * them, so a changed spelling reaches other classes only after those are recompiled. Several
 * constants here hold the same string as another, and many simple names clash with
 * AttributeValues, whose same-named fields hold defaults of other types.
 */
package com.cr.compass.operational.screenbuilder.xml.constants;

public interface Attributes
{

	// Question Attributes
	public static final String MANDATORY       = "mandatory"; //$NON-NLS-1$
	public static final String COMMAND         = "command"; //$NON-NLS-1$
	public static final String RELFIXEDID      = "relFixedID"; //$NON-NLS-1$
	public static final String ID              = "id"; //$NON-NLS-1$
	public static final String FIXEDID         = "fixedID";//$NON-NLS-1$

	// Screen Attributes
	public static final String TITLE           = "title"; //$NON-NLS-1$
	/**
	 * HELP_ID here and HELPID in the navigation group both hold "helpID". A string read back
	 * cannot tell which constant produced it, and editing one spelling without the other makes
	 * them stop matching.
	 */
	public static final String HELP_ID         = "helpID"; //$NON-NLS-1$

	// Layout Attributes
	public static final String SCREEN_POSITION = "position"; //$NON-NLS-1$
	public static final String RESIZABLE       = "resizable"; //$NON-NLS-1$
	public static final String RESPECT_SIZE    = "respectSize"; //$NON-NLS-1$

	// Command Attributes
	public static final String COMMANDID       = "commandid"; //$NON-NLS-1$
	public static final String RELATEDQUEST    = "relQuest"; //$NON-NLS-1$

	// Dimension Elements
	public static final String WIDTH           = "width"; //$NON-NLS-1$
	public static final String HEIGHT          = "height"; //$NON-NLS-1$

	// Position Elements
	public static final String XPOS            = "relXPosition"; //$NON-NLS-1$
	public static final String YPOS            = "relYPosition"; //$NON-NLS-1$
	public static final String ALIGNMENT       = "alignment"; //$NON-NLS-1$

	// Spacing Elements
	public static final String BOTTOM          = "bottom"; //$NON-NLS-1$
	public static final String TOP             = "top"; //$NON-NLS-1$
	public static final String LEFT            = "left"; //$NON-NLS-1$
	public static final String RIGHT           = "right"; //$NON-NLS-1$
	public static final String FILL_STRATEGY   = "fillStrategy"; //$NON-NLS-1$

	// Appearance Elements
	public static final String FONT            = "font"; //$NON-NLS-1$
	/**
	 * FONTSIZE and FONT_STYLE are all lower case, "fontsize" and "fontstyle", while the colour
	 * attribute names next to them are camel case.
	 */
	public static final String FONTSIZE        = "fontsize"; //$NON-NLS-1$
	public static final String FONT_STYLE      = "fontstyle"; //$NON-NLS-1$
	public static final String BACKGROUNDCOLOR = "backgroundColor"; //$NON-NLS-1$
	public static final String FOREGROUNDCOLOR = "foregroundColor"; //$NON-NLS-1$
	public static final String ERROR = "error"; //$NON-NLS-1$
	public static final String TOOLTIP         = "toolTip"; //$NON-NLS-1$
	public static final String ERRORTOOLTIP    = "errorToolTip"; //$NON-NLS-1$
	public static final String ICON            = "icon"; //$NON-NLS-1$
	/**
	 * HASBORDER holds "border", the same string as BORDER further down.
	 */
	public static final String HASBORDER       = "border"; //$NON-NLS-1$
	public static final String HOTKEY          = "hotkey"; //$NON-NLS-1$

	// Navigation Elements
	public static final String ISDISABLED      = "disabled"; //$NON-NLS-1$
	public static final String HELPID 		   = "helpID"; //$NON-NLS-1$
	public static final String FOCUS    			 = "focus"; //$NON-NLS-1$

	// Item Elements
	public static final String NAME            = "name"; //$NON-NLS-1$
	public static final String GROUP           = "group"; //$NON-NLS-1$
	/**
	 * ALREADYSHOWN holds "shown", and RENDERINGHINT is camel case, "renderingHint".
	 */
	public static final String ALREADYSHOWN    = "shown"; //$NON-NLS-1$
	public static final String CONSISTENT      = "consistent"; //$NON-NLS-1$
	public static final String RENDERINGHINT   = "renderingHint"; //$NON-NLS-1$

	// Operation Capture
	public static final String CASEOBJ			= "caseObj"; //$NON-NLS-1$
	
	// Person Element
	public static final String PERSONNAME      = "personName"; //$NON-NLS-1$

	// Relation Element
	public static final String LASTPOSSCREEN   = "lastPOSScreen"; //$NON-NLS-1$
	
	/**
	 * ORDER and SORT_ORDER further down are different strings, "order" and "sortOrder".
	 */
	public static final String ORDER           = "order"; //$NON-NLS-1$
	public static final String IS_SEPARATOR		 = "isSeparator"; //$NON-NLS-1$
	
	public static final String  SB2_POSSCREEN	  = "isPOSScreen"; //$NON-NLS-1$
	public static final String  SB2_ISCANCELLED = "isCancelled"; //$NON-NLS-1$
	/**
	 * IS_DEFAULT and DEFAULT further down both hold "default", while IS_DEFAULT_BUTTON holds
	 * "isDefault". The "is" prefix appears in only one of the three values.
	 */
	public static final String IS_DEFAULT = "default"; //$NON-NLS-1$
	public static final String WIDGET     = "widget"; //$NON-NLS-1$
	public static final String ISREQUIRED = "isRequired"; //$NON-NLS-1$
	public static final String CATYID     = "catyID"; //$NON-NLS-1$
	public static final String COTYID     = "cotyID"; //$NON-NLS-1$
	/**
	 * NUMBER_OF_COLUMNS and COLUMNS both hold "columns". NOCOL, NRCOL, NOROW and NRROWS are four
	 * further distinct strings, for example "noColumns" and "nrColumns".
	 */
	public static final String NUMBER_OF_ROWS   = "rows"; //$NON-NLS-1$
	public static final String NUMBER_OF_COLUMNS = "columns"; //$NON-NLS-1$
	public static final String EDITABLE     = "editable"; //$NON-NLS-1$
	public static final String SEARCHABLE   = "searchable"; //$NON-NLS-1$
	public static final String HASEVENT     = "hasEvent"; //$NON-NLS-1$
	public static final String MINLENGTH    = "minLength"; //$NON-NLS-1$
	public static final String MAXLENGTH    = "maxLength"; //$NON-NLS-1$
	/**
	 * DUAL_VALUE holds "dualType", not a word ending in "Value".
	 */
	public static final String DUAL_VALUE   = "dualType"; //$NON-NLS-1$
	public static final String MINVAL       = "minVal"; //$NON-NLS-1$
	public static final String MAXVAL       = "maxVal"; //$NON-NLS-1$
	/**
	 * MAX_DECIMALS holds "maxNumberDecimals", longer than its name suggests.
	 */
	public static final String MAX_DECIMALS = "maxNumberDecimals"; //$NON-NLS-1$
	public static final String CURRENT      = "current"; //$NON-NLS-1$
	public static final String FORMAT       = "format"; //$NON-NLS-1$
	public static final String DISPLAY      = "display"; //$NON-NLS-1$
	public static final String SHAPE        = "shape"; //$NON-NLS-1$
	public static final String NOCOL        = "noColumns"; //$NON-NLS-1$
	public static final String NRCOL        = "nrColumns"; //$NON-NLS-1$
	public static final String NOROW        = "noRows"; //$NON-NLS-1$
	public static final String NRROWS       = "nrRows"; //$NON-NLS-1$
	public static final String DIMENSION_X  = "dimensionX"; //$NON-NLS-1$
	public static final String DIMENSION_Y  = "dimensionY"; //$NON-NLS-1$
	/**
	 * MULTIPLESELECTION and MULTIPLE further down both hold "multiple".
	 */
	public static final String MULTIPLESELECTION = "multiple"; //$NON-NLS-1$
	public static final String COLLECTED    = "collected"; //$NON-NLS-1$
	public static final String DELETE_ONLY  = "deleteOnly"; //$NON-NLS-1$
	public static final String VALUE        = "value"; //$NON-NLS-1$
	public static final String SELECTED     = "selected"; //$NON-NLS-1$
	public static final String ROW          = "row"; //$NON-NLS-1$
	public static final String COLUMN       = "column"; //$NON-NLS-1$
	public static final String COLUMNS      = "columns"; //$NON-NLS-1$
	/**
	 * TYPE and MESSAGE_TYPE both hold "type", and TEXT and MESSAGE_TEXT both hold "text". Each
	 * pair is one string under two names.
	 */
	public static final String TYPE         = "type"; //$NON-NLS-1$
	public static final String KEY          = "key"; //$NON-NLS-1$
	public static final String KEYSTRING    = "keyString"; //$NON-NLS-1$
	public static final String TEXT         = "text"; //$NON-NLS-1$
	public static final String OPTIMIZE_WIDTH = "optimizeWidth"; //$NON-NLS-1$
	public static final String MESSAGE_TEXT = "text"; //$NON-NLS-1$
	public static final String MESSAGE_TYPE = "type"; //$NON-NLS-1$
	public static final String FILE         = "file"; //$NON-NLS-1$
	public static final String CSP_SETTINGS = "cspSettings"; //$NON-NLS-1$
	public static final String SOURCE_TYPE  = "sourceType"; //$NON-NLS-1$
	public static final String LANGUAGE     = "language"; //$NON-NLS-1$
	public static final String SYSTEM_TYPE  = "systemType"; //$NON-NLS-1$
	public static final String LOGGING_AREA = "loggingArea"; //$NON-NLS-1$
	public static final String CASE_ID      = "caseID"; //$NON-NLS-1$
	public static final String ERROR_CODE   = "errorCode"; //$NON-NLS-1$
	public static final String ERROR_TEXT   = "errorText"; //$NON-NLS-1$
	public static final String RETURN_CODE  = "returnCode"; //$NON-NLS-1$
	public static final String RETURN_MESSAGE   = "returnMessage"; //$NON-NLS-1$
	public static final String USER_TYPE    = "userType"; //$NON-NLS-1$
	public static final String SUB_ID       = "subId"; //$NON-NLS-1$
	/**
	 * MESSAGE_BUTTONS holds "buttons" here but "message" in AttributeValues.
	 */
	public static final String MESSAGE_BUTTONS   = "buttons"; //$NON-NLS-1$
	public static final String CASE_MODE    = "caseMode"; //$NON-NLS-1$
	public static final String CHECK_CASE_DATA  = "checkCaseData"; //$NON-NLS-1$
	public static final String WORST_CASE   = "worstCase"; //$NON-NLS-1$
	public static final String GROUP_SCREENS    = "groupScreens"; //$NON-NLS-1$
	public static final String DEFAULT      = "default"; //$NON-NLS-1$
	public static final String HEADING      = "heading"; //$NON-NLS-1$
	public static final String CANCELLED    = "cancelled"; //$NON-NLS-1$
	public static final String TEXTTYPE     = "textType"; //$NON-NLS-1$
	public static final String ADD_COMMAND  = "addCommand"; //$NON-NLS-1$
	public static final String DELETE_COMMAND   = "deleteCommand"; //$NON-NLS-1$
	public static final String RELATE_COMMAND   = "relateCommand"; //$NON-NLS-1$
	public static final String QUESTION     = "question"; //$NON-NLS-1$
	public static final String SCREEN_ID    = "screenID"; //$NON-NLS-1$
	public static final String SCREEN_COMMAND   = "screenCommand"; //$NON-NLS-1$
	public static final String API          = "api"; //$NON-NLS-1$
	public static final String PROPOSAL     = "proposal"; //$NON-NLS-1$
	public static final String ACTION       = "action"; //$NON-NLS-1$
	/**
	 * LOGIN, PASSWORD and the database user and password constants below hold only attribute
	 * names, not any credential values.
	 */
	public static final String LOGIN        = "login"; //$NON-NLS-1$
	public static final String PASSWORD     = "password"; //$NON-NLS-1$
	public static final String NUMBER       = "number"; //$NON-NLS-1$
	public static final String REQUEST      = "request"; //$NON-NLS-1$
	public static final String RESPONSE     = "response"; //$NON-NLS-1$
	public static final String USER_ACTION  = "userAction"; //$NON-NLS-1$
	/**
	 * SYSTEM_ID and SUB_SYSTEM_ID end in upper-case "ID", while SUB_ID above is "subId". Casing
	 * differs between these similar names.
	 */
	public static final String SYSTEM_ID    = "systemID"; //$NON-NLS-1$
	public static final String SUB_SYSTEM_ID    = "subSystemID"; //$NON-NLS-1$
	public static final String SUCCESS      = "success"; //$NON-NLS-1$
	public static final String DB_USER_MODEL    = "dbUserModel"; //$NON-NLS-1$
	public static final String DB_PASSWORD_MODEL    = "dbPasswordModel"; //$NON-NLS-1$
	public static final String DB_USER_CASES    = "dbUserCases"; //$NON-NLS-1$
	public static final String DB_PASSWORD_CASES    = "dbPasswordCases"; //$NON-NLS-1$
	public static final String UNIFY_DIALOG     = "unifyDialog"; //$NON-NLS-1$
	public static final String MULTIPLE     = "multiple"; //$NON-NLS-1$
	/**
	 * BORDER repeats the string of HASBORDER, so the two are one attribute name under two
	 * identifiers.
	 */
	public static final String BORDER       = "border"; //$NON-NLS-1$
	public static final String SORT_ORDER   = "sortOrder"; //$NON-NLS-1$
	public static final String CAN_BE_NONE  = "canBeNone"; //$NON-NLS-1$
	public static final String SUPPRESS_PRINT   = "suppressPrint"; //$NON-NLS-1$
	/**
	 * SHOW_POS_SCREENS holds "showPOSSubScreens", which includes a "Sub" absent from its name.
	 * Compare SB2_POSSCREEN, "isPOSScreen", and LASTPOSSCREEN, "lastPOSScreen".
	 */
	public static final String SHOW_POS_SCREENS = "showPOSSubScreens"; //$NON-NLS-1$
	public static final String IS_DEFAULT_BUTTON = "isDefault"; //$NON-NLS-1$
	/**
	 * SEPARATED holds "separated" and is a different string from IS_SEPARATOR's "isSeparator".
	 */
	public static final String SEPARATED         = "separated"; //$NON-NLS-1$

} // End public interface Attributes
