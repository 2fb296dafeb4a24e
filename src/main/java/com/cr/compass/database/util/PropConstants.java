package com.cr.compass.database.util;

/**
 * Constants shared by the classes of this package; the interface is package-private, so only
 * classes in this package can implement or reference it.
 */
interface PropConstants {

	// some helpful constants for the property-screen: (number of lines / Colmn
	// in the GridLayout)
	int NUMBER_LINES = 20, NUMBER_COLUMNS = 4;
	
	//size of arrays, for storing of properties
	int NUMBER_PROPS_MAINTGUI = 15;
	/**
	 * Array sizes for the property groups; each must match the number of property names stored in
	 * the matching array, or entries are lost or slots stay empty.
	 */
	int NUMBER_PROPS_DONOTCHANGE = 8;
	int NUMBER_PROPS_SYSTEM1 = 16;
	int NUMBER_PROPS_SYSTEM2 = 7;
	
	// some property-constants (all the names of properties)
	String PROP_CASE_USER = ".CaseData.user";
	/**
	 * Names starting with a dot are suffixes, appended to a system name to build the full property
	 * key.
	 */
	String PROP_CASE_PW = ".CaseData.password";
	String PROP_CASE_URL = ".CaseData.url";
	String PROP_CASE_DRIVER = ".CaseData.driver";
	String PROP_CASE_VWCASEDATA = ".CaseData.viewCaseData";
	String PROP_CASE_VWRESULTDATA = ".CaseData.viewResultData";
	String PROP_CASE_VWAUTHOR = ".CaseData.viewAuthor";
	
	String PROP_DB_USER = ".database.user";
	String PROP_DB_PW = ".database.password";
	String PROP_DB_URL = ".database.url";
	String PROP_DB_DRIVER = ".database.driver";
	// REAL not used by DB-functions, only by Maintenance-functions
	String PROP_DB_REAL = ".database.real";

	// one Prefix for the Table/view/index-names
	String PROP_DB_VWPERSOBJ = ".viewname.PersObj";
	String PROP_DB_VWGROUP = ".viewname.Group";
	String PROP_DB_VWAUTHOR = ".viewname.Author";
	String PROP_DB_VWSTRING = ".viewname.String";
	String PROP_DB_VWBOOLORINT = ".viewname.BoolOrInt";
	String PROP_DB_VWDOUBLE = ".viewname.Double";
	String PROP_DB_VWNAME = ".viewname.Name";
	String PROP_DB_VWRELATION = ".viewname.Relation";
	String PROP_DB_VWINDEX = ".viewname.Index";
	String PROP_DB_VWKEYS = ".viewname.Keys";
	String PROP_DB_VWSEARCH = ".viewname.Search";

	// some constants, mostly used on screens:
	String WINDOW_TITLE = "Edit compass.properties File";
	String WHICH_PROPS = "1.  Which Properties do you want to see:";
	String NO_PROPS = "No Properties shown";
	String PROP_SYSTEM = "Systems";
	String PROP_MAINT_GUI = "Maint GUI";
	String PROP_NO_CHANGE = "'Do not change'";
	String MENU_PROGRAM = "Program";
	String MENU1_PROGRAM_EXIT = "Exit Program";
	String MENU1_FILE_OPEN = "Open Property-File";
	String EXISTING_SYSTEM = "Existing System";
	String NEW_SYSTEM = "New System";
	String PRESS_OK = "Press when System and Prefix OK";
	String COMBOBOX_CHANGED = "comboBoxChanged";

	// some constants with the property-names for the property "do not change"
	String PROP_MAX_THREADS = "services.max.threads";
	String PROP_LOCALE_COUNT = "locale.count";
	String PROP_LOCALE_LANG1 = "locale.language.1";
	String PROP_LOCALE_COUNTRY1 = "locale.country.1";
	String PROP_LOCALE_LANG2 = "locale.language.2";
	String PROP_LOCALE_COUNTRY2 = "locale.country.2";
	/**
	 * Keys without a number sit alongside the numbered locale keys; PROP_LOCALE_COUNT holds a
	 * count, which is 2 when both numbered pairs are present.
	 */
	String PROP_LOCALE_LANG = "locale.language";
	String PROP_LOCALE_COUNTRY = "locale.country";

	// comboBox and Systems:
	String SELECT_SYSTEM = "3.  Select the System:";
	String ENTER_SYSTEMNAME = "3.  Systemname:    ";
	String ENTER_PREFIX = "Prefix for Views:    ";
	String NEW_OR_EXISTING_SYSTEM = "2.  A new System or an existing?";

	// table-definitons, table-names in the DB
	String TABLE_PERSOBJ = "PersObj";
	String TABLE_AUTHOR = "Author";
	/**
	 * The group table is named GroupID rather than Group, while its view key stays
	 * PROP_DB_VWGROUP.
	 */
	String TABLE_GROUP = "GroupID";
	String TABLE_BOOLORINT = "BoolOrInt";
	String TABLE_DOUBLE = "Double";
	String TABLE_INDEX = "Index";
	String TABLE_NAME = "Name";
	String TABLE_RELATION = "Relation";
	String TABLE_STRING = "String";
	String TABLE_KEYS = "Keys";
	String TABLE_SEARCH = "Search";
	/**
	 * ResultData is a view, so it cannot be written to like the tables above.
	 */
	String TABLE_CASEDATA_RESULT = "ResultData"; //not a DB-Table, but a view !
	String TABLE_CASEDATA_CASE = "CaseData";
	String TABLE_CASEDATA_AUTHOR = "AuthorCase";
	
	//default-values, all except REAL have to exist in the properties, so they are never null !
	String REAL_DEFAULT = "java.lang.Float";
	String USER_DEFAULT = "";
	String PASSWORD_DEFAULT = "";
	String URL_DEFAULT = "";
	String DRIVER_DEFAULT = "";

	// Property-values for Properties of the MAINT GUI
	String PROP_MAINT_COLOR_BACK1 = "maint.list.color.background1";
	String PROP_MAINT_COLOR_BACK2 = "maint.list.color.background2";
	String PROP_MAINT_COLOR_BACKSEL1 = "maint.list.color.background.selected1";
	String PROP_MAINT_COLOR_BACKSEL2 = "maint.list.color.background.selected2";
	String PROP_MAINT_COLOR_BACK_FOCUS = "maint.list.color.background.focus";
	String PROP_MAINT_COLOR_FOR = "maint.list.color.forground";
	String PROP_MAINT_COLOR_FORSEL = "maint.list.color.forground.selected";
	String PROP_MAINT_TABCOL_BACK = "maint.tabbedpane.color.background";
	String PROP_MAINT_TABCOL_FORE = "maint.tabbedpane.color.foreground";
	String PROP_MAINT_TABCO_BACKSEL = "maint.tabbedpane.color.background.selected";
	String PROP_MAINT_TABCO_FORESEL = "maint.tabbedpane.color.foreground.selected";
	String PROP_MAINT_TABFO_ST_SEL = "maint.tabbedpane.font.style.selected";
	String PROP_MAINT_LIST_FONT_STYSEL = "maint.list.font.style.selected";
	String PROP_MAINT_EDITPANEL_COLOR_BACK = "maint.editpanel.color.background";
	String PROP_MAINT_LOOKANDFEEL = "maint.lookandfeel";

	// buttons
	String SAVE_BUTTON_TEXT = "Save";
	String EXIT_BUTTON_TEXT = "Exit";
	
	//more texts
	String SAVE_CHANGES = "Save Changes?";
	String TITLE_SAVE_CHANGES = "Confirm the changes";
	String DELETE_SYSTEM = "Delete System";
	String REALLY_DELETE_SYSTEM = "Really Delete the System?";
	String TITLE_DELETE_SYSTEM = "Please Confirm";
	
	// tooltips
	String TT_SYSTEM = "Edit the Properties of a System: URL, Driver, Viewnames, User, etc";
	String TT_MAINT_GUI = "Edit Maintenance GUI-Properties like colors or fonts";
	String TT_DONOTCHANGE = "(Do not) Edit Properties like Locales, max. Number of Threads";
	String TT_LEAVE_EDITOR = "Closes the this Editor. You will be asked to save your changes.";
	String TT_EXISTING_SYSTEM = "You can select the properties of an already defined System";
	String TT_NEW_SYSTEM = "Create properties for a new System";
	String TT_SYSTEM_OK = "Press here when Systemname and Prefix have been entered correctly";
	String TT_DELETE_SYSTEM = "Delete the actual System from the property-file";
	String TT_SAVE_CHANGES = "Save the changes made on this mask";
	
	/**
	 * Look-and-feel used when PROP_MAINT_LOOKANDFEEL gives none.
	 */
	String DEFAULT_LOOKANDFEEL = "WindowsLookAndFeel";

	//Hotkeys for selecting Entries in the Menu, used Hexadecimal notation
	int HOTKEY_SAVE_CHANGES = 0x53; // S for Save Changes or disk-icon
	int HOTKEY_DELETE_SYSTEM = 0x44; //D for Delete System
	int HOTKEY_NEW_SYSTEM_OK = 0x4F; //O for OK-button when new System
	int HOTKEY_EXIT = 0x58; //x for Exit
	int HOTKEY_PROGRAM = 0x50; //p for Program

}
