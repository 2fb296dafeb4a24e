/*
 * Holds default attribute values and fixed string choices as constants of a field-only interface.
 * A class reaches them by qualified name or by implementing the interface. Every field is
 * implicitly public, static and final, so the written modifiers change nothing. Each primitive or
 * string literal is a compile-time constant that the Java compiler copies into every class reading
 * it, so a changed value reaches other classes only after they are recompiled. Several simple
 * names also appear in Attributes with other types and values.
 */
package com.cr.compass.operational.screenbuilder.xml.constants;

public interface AttributeValues
{
	/**
	 * The default window size is 800 by 600, a 4:3 ratio. Both are int constants copied into
	 * callers at compile time.
	 */
	public static final int DEFAULT_SCREEN_WIDTH  = 800;
	public static final int DEFAULT_SCREEN_HEIGHT = 600;
	public static final boolean	RESPECT_SIZE      = false;
	public static final boolean	RESIZABLE         = true;

	// Layout Attributes
	public static final String SCREEN_POSITION = "center"; //$NON-NLS-1$

	// New Element
	public static final int WIDTH        		 = 1;
	public static final int HEIGHT       		 = 1;
	public static final int X_POS        		 = 1;
	public static final int Y_POS        		 = 1;
	public static final String WIDTH_SPACING  = "1"; //$NON-NLS-1$
	public static final String HEIGHT_SPACING = "1"; //$NON-NLS-1$
	/**
	 * The nine direction strings are all lower case with no separator, for example "southwest".
	 * String.equals is case-sensitive, so "North" does not match NORTH.
	 */
	public static final String NORTH					= "north";//$NON-NLS-1$
	public static final String SOUTH					= "south"; //$NON-NLS-1$
	public static final String WEST						= "west"; //$NON-NLS-1$
	public static final String EAST						= "east"; //$NON-NLS-1$
	public static final String CENTER					= "center"; //$NON-NLS-1$
	public static final String SOUTH_WEST			= "southwest"; //$NON-NLS-1$
	public static final String NORTH_WEST			= "northwest"; //$NON-NLS-1$
	public static final String SOUTH_EAST			= "southeast"; //$NON-NLS-1$
	public static final String NORTH_EAST			= "northeast"; //$NON-NLS-1$

	/**
	 * All four sides default to the int 2, so left plus right, like top plus bottom, sums to 4.
	 * Attributes declares the same four names as Strings.
	 */
	public static final int BOTTOM 						= 2;
	public static final int TOP 	 						= 2;
	public static final int LEFT 				 			= 2;
	public static final int RIGHT				 			= 2;
	/**
	 * FILL_STRATEGY repeats the literal "none" instead of referring to NONE. The two stay equal
	 * only while both literals are edited together.
	 */
	public static final String FILL_STRATEGY 		= "none"; //$NON-NLS-1$
	public static final String NONE							= "none"; //$NON-NLS-1$
	public static final String HORIZONTAL 		= "horizontal"; //$NON-NLS-1$
	public static final String VERTICAL       = "vertical"; //$NON-NLS-1$
	public static final String BOTH           = "both"; //$NON-NLS-1$

	// New Element
	public static final String FONT_STYLE      = "plain"; //$NON-NLS-1$
	public static final String BOLD     			 = "bold"; //$NON-NLS-1$
	public static final String ITALIC   			 = "italic"; //$NON-NLS-1$
	public static final String PLAIN    			 = "plain"; //$NON-NLS-1$
	/**
	 * The default face is "Arial" with a size of 12 held as an int.
	 */
	public static final String FONT              = "Arial"; //$NON-NLS-1$
	public static final int FONT_SIZE            = 12;
	public static final String BLUE             = "blue"; //$NON-NLS-1$
	public static final String WHITE          = "white"; //$NON-NLS-1$
	public static final String GREEN          = "green"; //$NON-NLS-1$
	public static final String RED            = "red"; //$NON-NLS-1$
	public static final String YELLOW         = "yellow"; //$NON-NLS-1$
	public static final String BLACK          = "black"; //$NON-NLS-1$
	public static final String CYAN           = "cyan"; //$NON-NLS-1$
	public static final String GRAY           = "gray"; //$NON-NLS-1$
	/**
	 * LIGHT_GRAY and LIGHT_BLUE are camel case, "lightGray" and "lightBlue", while the other
	 * colour names are single lower-case words.
	 */
	public static final String LIGHT_GRAY     = "lightGray";  //$NON-NLS-1$
	public static final String MAGENTA        = "magenta"; //$NON-NLS-1$
	public static final String ORANGE         = "orange"; //$NON-NLS-1$
	public static final String PINK           = "pink"; //$NON-NLS-1$
	public static final String LIGHT_BLUE     = "lightBlue"; //$NON-NLS-1$
	/**
	 * BACKGROUNDCOLOR and FOREGROUNDCOLOR refer to LIGHT_GRAY and LIGHT_BLUE, so any change to
	 * those two carries over to these.
	 */
	public static final String BACKGROUNDCOLOR = LIGHT_GRAY;
	public static final String FOREGROUNDCOLOR = LIGHT_BLUE;
	public static final String TOOLTIP = ""; //$NON-NLS-1$	
	public static final String ICON = "The DefaultIcon URL"; //$NON-NLS-1$
	public static final boolean BORDER = false;
	/**
	 * A field set to null is not a constant expression. So HOTKEY, and HELPID below, are read from
	 * this interface at run time rather than copied into callers.
	 */
	public static final String HOTKEY = null;
	// New Element
	public static final boolean DISABLED = false;
	public static final String HELPID   = null;
	public static final String DEFAULT_HELP_ID = "file://help/Not_found.html"; //$NON-NLS-1$
	public static final boolean FOCUS 	= false;

	// New Element
	public static final String MENU_BAR      = "menuBar"; //$NON-NLS-1$
	public static final String BUTTON_ROW    = "buttonRow"; //$NON-NLS-1$
	public static final String TREE          = "tree"; //$NON-NLS-1$
	/**
	 * IS_DEFAULT is a boolean here, but Attributes.IS_DEFAULT is the String "default". Qualify it
	 * wherever both interfaces are in scope.
	 */
	public static final boolean IS_DEFAULT	 = false;
	// New Element
	public static final String GROUP_GRTY     = "group"; //$NON-NLS-1$
	public static final String INPUT_GRTY     = "input"; //$NON-NLS-1$
	public static final String LIST_GRTY      = "list"; //$NON-NLS-1$
	public static final String ADD_LIST_GRTY  = "addList"; //$NON-NLS-1$
	public static final String REL_GRTY       = "relation"; //$NON-NLS-1$
	public static final String REL_BUTTONS_GRTY = "relButtons"; //$NON-NLS-1$
	/**
	 * DOCTOR_GRTY and SB2_DOCTOR below both hold "doctor". REL_GRTY is "relation" and SB2_RELATE
	 * is "relate", so those two are not interchangeable.
	 */
	public static final String DOCTOR_GRTY    = "doctor"; //$NON-NLS-1$

	// New Element
	public static final int NUMBER_OF_COLUMNS = 20;
	public static final int NUMBER_OF_ROWS    = 1;
	public static final boolean IS_EDITABLE   = true;

	// New Element
	public static final boolean EDITABLE       = false;
	/**
	 * The three widget codes are upper case and must match exactly: "DMY", "MY" and "Y".
	 */
	public static final String DMY_WIDGET   		 = "DMY"; //$NON-NLS-1$
	public static final String MY_WIDGET         = "MY" ;//$NON-NLS-1$
	public static final String Y_WIDGET          = "Y" ;//$NON-NLS-1$
	public static final boolean SELECTED      	 = false;
	public static final boolean IS_REQUIRED    = false;
	public static final boolean MULTIPLE_SELECTION = false;

	// New Element
	public static final boolean HAS_EVENT			= false;
	public static final String RADIOBUTTON    = "RadioButton"; //$NON-NLS-1$
	/**
	 * DEFAULT_SHAPE refers to RADIOBUTTON and follows it. The shape strings mix case and
	 * underscores, as in "Horizontal_RadioButtons".
	 */
	public static final String DEFAULT_SHAPE 	= RADIOBUTTON;
	public static final String RADIOBUTTONS_HORIZONTAL = "Horizontal_RadioButtons"; //$NON-NLS-1$
	public static final String RADIOBUTTONS_VERTICAL   = "Vertical_RadioButtons"; //$NON-NLS-1$
	public static final String LIST            = "List"; //$NON-NLS-1$
	public static final String COMBOBOX        = "ComboBox"; //$NON-NLS-1$
	public static final String EDITABLE_COMBOBOX = "EditableComboBox"; //$NON-NLS-1$
	public static final String SB2_RELATE      = "relate"; //$NON-NLS-1$
	public static final String SB2_DOCTOR      = "doctor"; //$NON-NLS-1$

	// New Element
	public static final String USER_SPECIFIC_01 = "User-specific01"; //$NON-NLS-1$
	public static final String USER_SPECIFIC_02 = "User-specific02"; //$NON-NLS-1$
	public static final String USER_SPECIFIC_03 = "User-specific03"; //$NON-NLS-1$
	public static final String USER_SPECIFIC_04 = "User-specific04"; //$NON-NLS-1$
	public static final String USER_SPECIFIC_05 = "User-specific05"; //$NON-NLS-1$
	public static final String USER_SPECIFIC_06 = "User-specific06"; //$NON-NLS-1$
	public static final String USER_SPECIFIC_07 = "User-specific07"; //$NON-NLS-1$
	public static final String USER_SPECIFIC_08 = "User-specific08"; //$NON-NLS-1$
	public static final String USER_SPECIFIC_09 = "User-specific09"; //$NON-NLS-1$
	public static final String USER_SPECIFIC_10 = "User-specific10"; //$NON-NLS-1$
	public static final String INVISIBLE				= "Invisible"; //$NON-NLS-1$
	public static final String TABLE						= "Table"; //$NON-NLS-1$
	/**
	 * MESSAGE_BUTTONS is "message" here but "buttons" in Attributes.
	 */
	public static final String MESSAGE_BUTTONS   = "message"; //$NON-NLS-1$
	/**
	 * ROW and COLUMN default to the int 0, while the size defaults near the top are 1.
	 */
	public static final int ROW   		 = 0;
	public static final int COLUMN	 = 0;
	/**
	 * TYPE is "Text" with a capital T. Attributes.TEXT is "text", and the two are not equal under
	 * String.equals.
	 */
	public static final String TYPE 		 = "Text"; //$NON-NLS-1$
	public static final boolean KEY 				= true;
	public static final boolean OPTIMIZE_WIDTH   = true;
	public static final String MESSAGE_TYPE = "info"; //$NON-NLS-1$
	
	
	/**
	 * The four check modes are PascalCase strings compared exactly, so "nocheck" does not match
	 * NO_CHECK.
	 */
	public static final String NO_CHECK			 = "NoCheck"; //$NON-NLS-1$
	public static final String ON_ERROR_WARNING  = "OnErrorWarning"; //$NON-NLS-1$
	public static final String ON_ERROR_CANCEL   = "OnErrorCancel"; //$NON-NLS-1$
	public static final String ON_ERROR_WARNING_SKIP_WRONG_ATTRIBUTES = "OnErrorWarningSkipWrongAttributes"; //$NON-NLS-1$

	/**
	 * The three text types are upper-case codes.
	 */
	public static final String TEXTTYPE_HTML		 = "HTML"; //$NON-NLS-1$
	public static final String TEXTTYPE_XML	     = "XML"; //$NON-NLS-1$
	public static final String TEXTTYPE_PDF      = "PDF"; //$NON-NLS-1$
	
	/**
	 * These are the String forms of the booleans. Boolean.parseBoolean returns true for "true" in
	 * any letter case and false for anything else, including null.
	 */
	public static final String TRUE              = "true"; //$NON-NLS-1$
	public static final String FALSE             = "false"; //$NON-NLS-1$
    
}// End public interface AttributeValues
