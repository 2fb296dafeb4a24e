package com.cr.compass.knowledge.userinterface;

/**
 * This class defines class and objekt related global constants only for 
 * classes which are part of the model/package 
 * com.cr.compass.knowledge.userinterface<br>
 */
public interface UIDescriptionConstants {

	/**
	 * Widget codes 0 to 14 form one numbering; a new kind needs a value not already taken here, or
	 * two kinds would read as the same widget.
	 */
	public static final int SELECTION_WIDGET_DEFAULT = 0;
	public static final int SELECTION_WIDGET_LIST = 1;
	public static final int SELECTION_WIDGET_RADIOBUTTONS = 2;
	public static final int SELECTION_WIDGET_COMBOBOX = 3;

	/**
	 * Ten user-defined widget slots take codes 4 to 13, directly after the built-in kinds.
	 */
	public static final int SELECTION_WIDGET_USER_SPEC_01 = 4;
	public static final int SELECTION_WIDGET_USER_SPEC_02 = 5;
	public static final int SELECTION_WIDGET_USER_SPEC_03 = 6;
	public static final int SELECTION_WIDGET_USER_SPEC_04 = 7;
	public static final int SELECTION_WIDGET_USER_SPEC_05 = 8;
	public static final int SELECTION_WIDGET_USER_SPEC_06 = 9;
	public static final int SELECTION_WIDGET_USER_SPEC_07 = 10;
	public static final int SELECTION_WIDGET_USER_SPEC_08 = 11;
	public static final int SELECTION_WIDGET_USER_SPEC_09 = 12;
	public static final int SELECTION_WIDGET_USER_SPEC_10 = 13;

	/**
	 * Follows the last user slot, so adding an eleventh user slot would need a code other than 14.
	 */
	public static final int SELECTION_INVISIBLE = 14;

	/**
	 * Selection markers are strings, not widget codes, so they never collide with the int values
	 * above.
	 */
	public static final String SELECTION_NONE = "none";

	public static final String SELECTION_UNKNOWN = "unknown";

	// Sort order
	public static final int SELECTION_SORT_NONE = 0;
	/**
	 * Sort codes reuse 0 to 3 on their own; they are told apart from widget codes only by the
	 * setting that holds them.
	 */
	public static final int SELECTION_SORT_DATE = 1;
	public static final int SELECTION_SORT_ID = 2;
	public static final int SELECTION_SORT_NAME_ASC = 3;
	
	// Fill Strategy
	public static final int APPEARANCE_FILLSTRATEGY_NONE = 0;
	/**
	 * BOTH is 3, which is VERTICAL | HORIZONTAL, so a bit test for either direction also matches
	 * BOTH.
	 */
	public static final int APPEARANCE_FILLSTRATEGY_VERTICAL = 1;
	public static final int APPEARANCE_FILLSTRATEGY_HORIZONTAL = 2;
	public static final int APPEARANCE_FILLSTRATEGY_BOTH = 3;
	
	// Alignment
	public static final int APPEARANCE_ALIGNMENT_CENTER = 0;
	/**
	 * The eight compass points run clockwise from 1 to 8, with CENTER as 0 outside the cycle.
	 */
	public static final int APPEARANCE_ALIGNMENT_NORTH_WEST = 1;
	public static final int APPEARANCE_ALIGNMENT_NORTH = 2;
	public static final int APPEARANCE_ALIGNMENT_NORTH_EAST = 3;
	public static final int APPEARANCE_ALIGNMENT_EAST = 4;
	public static final int APPEARANCE_ALIGNMENT_SOUTH_EAST = 5;
	public static final int APPEARANCE_ALIGNMENT_SOUTH = 6;
	public static final int APPEARANCE_ALIGNMENT_SOUTH_WEST = 7;
	public static final int APPEARANCE_ALIGNMENT_WEST = 8;
	
	public static final String EMPTYSTRING = "";

	public static final String SPACE = " ";

	public static final String SEARCH_QUESTIONMARK = "?";
	
	public static final String SLASH = "/";

	public static final String UNDERSCORE = "_";

	/**
	 * The char form of UNDERSCORE, for char comparisons and searches.
	 */
	public static final char UNDERSCORECH = '_';
	
	/**
	 * Double and triple underscores work as separators longer than a single one.
	 */
	public static final String DUNDERSCORE = "__";

	public static final String TUNDERSCORE = "___";

	public static final String UNDERSCOREGP = "_gp";

	public static final String UNDERSCORESID = "_screenId";

	public static final String NAVIGATIONBAR = "NavigationBar";
	
	public static final String NAVIGATION = "Navigation";
	
	public static final String FILE = "File";
	
	public static final String ALLSCREENS = "ALLSCREENS";
	
	public static final String NO_ID_AVAILABLE = "no id available";
	
	public static final String UNDERSCORE_X = "_x_";
	
	/**
	 * Value for button OK 
	 * with id 'ok'. <br>
	 */
	public static final String CANCEL_ANSWER_OK = "ok";
	
	/**
	 * Value for button CANCEL 
	 * with id 'Abbruch'. <br>
	 */
	public static final String CANCEL_ANSWER_CANCEL = "Abbruch";
	
	/**
	 * Value for button NO
	 * with id 'notOk'. <br>
	 */
	public static final String CANCEL_ANSWER_NOT_OK = "notOk";
	
	/**
	 * Value for dialog info 
	 * with id 'info'. <br>
	 */
	public static final String INFO = "info";
	
	/**
	 * Value for dialog confirm 
	 * with id 'confirm'. <br>
	 */
	public static final String CONFIRM = "confirm";

	/**
	 * Value for dialog YesNoCancel 
	 * with id 'yesNoCancel'. <br>
	 */
	public static final String YES_NO_CANCEL = "yesNoCancel";

	/**
	 * Value for dialog buttons 
	 * with id 'buttons'. <br>
	 */
	public static final String BUTTONS = "buttons";

	/**
	 * Attribute or element values for XML.
	 */
	public static final String XML_DEFAULT = "default";
	
	public static final String XML_LANGUAGE = "Language";
	// Date configuration
	
	/** Date consists of day, month and year items. **/
	public static final int DATE_WIDGET_DMY = 0;
	/** Date consists of month and year items. **/
	public static final int DATE_WIDGET_MY = 1;
	/** Date consists of the year item only. **/
	public static final int DATE_WIDGET_Y = 2;
	
	// Period configuration
	
	/** Period is specified using start date. */
	public static final int PERIOD_WIDGET_START = 0;
	/** Period is specified using end date. */
	public static final int PERIOD_WIDGET_END = 1;
	/** Period is specified using duration. */
	public static final int PERIOD_WIDGET_DURATION = 2;
	
	// Relations - AskScreen setting
	/** No specified ask screen setting is available. */
	public static final int RELATION_ASKSCREEN_NONE = 0;
	/** When asking for relations, each element is asked in separate screen. */ 
	public static final int RELATION_ASKSCREEN_SUB = 1;
	/** When asking for relations, all elements are asked in single step. */
	public static final int RELATION_ASKSCREEN_UNIFY = 2;
	/** When asking for relations, no element is asked. */
	public static final int RELATION_ASKSCREEN_HIDDEN = 3;
	/** If relation explanation cannot be fulfilled automatically, related questions should be asked to try obtain the mandatory info.*/ 
	public static final int RELATION_ASKSCREEN_RELATEDQUESTIONS = 4;
	/** Only delete (close or cancel) should be allowed for the properties of the current element. */
	public static final int RELATION_ASKSCREEN_DELETEONLY = 5;
	
	// Relations - Target Object Choice
	/** Only new target objects can be created. */
	public static final int TARGETOBJECTCHOICE_NEWONLY = 0;
	/** The use can only choose out of existing objects. No new target object can be created. */
	public static final int TARGETOBJECTCHOICE_EXONLY = 1;
	/** Both new target objects and existing objects can be used. */
	public static final int TARGETOBJECTCHOICE_EXANDNEW = 2;
	/** The use must use exactly one of existing objects. No new target object will be created. */
	public static final int TARGETOBJECTCHOICE_ITERATEONLY = 3;
	
}
