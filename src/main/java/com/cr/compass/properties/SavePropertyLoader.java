package com.cr.compass.properties;

import com.cr.compass.exception.CompassPropertyFileException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.log.Environment;
import com.cr.compass.log.JLog;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JFrame;

/**
 * Properties loaded from one file, kept one instance per file name in instanceHash, with the
 * system properties as defaults so unset keys fall back to them.
 */
public class SavePropertyLoader extends Properties {
	public static final String MAINT_LIST_COLOR_BACKGROUND1				= "maint.list.color.background1";
	public static final String MAINT_LIST_COLOR_BACKGROUND2				= "maint.list.color.background2";
	public static final String MAINT_LIST_COLOR_BACKGROUND_SELECTED1	= "maint.list.color.background.selected1";
	public static final String MAINT_LIST_COLOR_BACKGROUND_SELECTED2	= "maint.list.color.background.selected2";
	public static final String MAINT_LIST_COLOR_BACKGROUND_FOCUS 		= "maint.list.color.background.focus";
	public static final String MAINT_LIST_COLOR_FORGROUND				= "maint.list.color.forground";
	public static final String MAINT_LIST_COLOR_FORGROUND_SELECTED      = "maint.list.color.forground.selected";
	public static final String MAINT_LIST_FONT_STYLE_SELECTED           = "maint.list.font.style.selected";
	
	public static final String MAINT_TABBEDPANE_COLOR_BACKGROUND_SELECTED			= "maint.tabbedpane.color.background.selected";
	public static final String MAINT_TABBEDPANE_COLOR_FORGROUND_SELECTED			= "maint.tabbedpane.color.foreground.selected";
	public static final String MAINT_TABBEDPANE_COLOR_BACKGROUND					= "maint.tabbedpane.color.background";
	public static final String MAINT_TABBEDPANE_COLOR_FORGROUND						= "maint.tabbedpane.color.foreground";
	public static final String MAINT_TABBEDPANE_FONT_STYLE_DESELECTED				= "maint.tabbedpane.font.style.deselected";
	public static final String MAINT_TABBEDPANE_FONT_STYLE_SELECTED					= "maint.tabbedpane.font.style.selected";
	
	public static final String MAINT_EDITPANEL_COLOR_BACKGROUND						= "maint.editpanel.color.background";
	
	public static final String MAINT_TEXTAREA_TABSIZE									= "maint.textarea.tabsize";
	public static final String MAINT_TEXTAREA_FONT_NAME									= "maint.textarea.font.name";
	public static final String MAINT_TEXTAREA_FONT_STYLE								= "maint.textarea.font.style";
	
	public static final String SEPARATOR = ",";
	
	protected static String defaultPropertiesFileName = 
		Environment.COMPASS_DIR 
			+ Environment.FILE_SEPARATOR 
			+ "config" + Environment.FILE_SEPARATOR + "server" + Environment.FILE_SEPARATOR
			+ "compass.properties";
	
	/**
	 * Keyed by the file or resource name; getInstance fills it under the class lock, the static
	 * getters only read it.
	 */
	protected static Hashtable<String, SavePropertyLoader> instanceHash = new Hashtable<String, SavePropertyLoader>();

	protected java.lang.String propertiesFileName = defaultPropertiesFileName;
	
	protected String messageString			= null;
	protected String detailString			= null;
	protected boolean fileNotFound			= false;
	protected boolean propertyNotFound		= false;

	protected static final String PROPERTY_NOT_FOUND 		= "Property not found!";
	protected static final String PROPERTYFILE_NOT_FOUND 	= "Propertyfile not found!";
/**
 * Creates an empty loader using the system properties as defaults.
 */
public SavePropertyLoader() {
	super();
	// Lookups that miss this table fall through to the JVM system properties.
	defaults = System.getProperties();
}
/**
 * Creates a loader and loads the properties from a resource or a file.
 */
protected SavePropertyLoader(boolean fromResource, String propertiesFileName) {
	super();
	defaults = System.getProperties();
	InputStream is = null;
	// If the resource is absent or the stream cannot be opened, is stays null and close throws;
	// the empty catch in finally swallows that.
	try {
		if (fromResource) {
			is = PropertyLoader.class.getResourceAsStream(propertiesFileName);
		}else{
			is = new FileInputStream(propertiesFileName);
		}
		
		// Calls the inherited Properties.load(InputStream), not the private load(String) further
		// down.
		load(is);
	} catch (FileNotFoundException f) {
		// fileNotFound is not set here, so hasErrorOccoured stays false for a missing file.
		messageString = PROPERTYFILE_NOT_FOUND;
		detailString = propertiesFileName;

		JLog.exception(f);		
        FatalExceptionManager.handle(new CompassPropertyFileException("PropertyFile not found" + propertiesFileName, f));
	} catch (Exception ex) {
		JLog.exception(ex);
        FatalExceptionManager.handle(new CompassPropertyFileException("Error Accessing PropertyFile " + propertiesFileName, ex));
	} finally {
		try {
			is.close();
		} catch (Exception ignore) {
		}
	}

}
/**
 * Checks if an error occoured while property loading and displays
 * a messagedialog.
 * 
 * @param parent the parent frame of the dialog
 * @return true if a required property hasn't been found
 */
public boolean checkForErrorAndReport(JFrame parent)	{
	// The dialog shows on either error, but the return value reports only a missing mandatory
	// property.
	if (hasErrorOccoured())	
		new InsidersMessageDisplay(
				parent,
				true,
				getMessageString(),
				getDetailMessageString()).showDetailMessage();

	return propertyNotFound;
}
/**
 * Reads a color given as comma separated RGB values from the default
 * properties file.
 * @param aPropertyName java.lang.String
 * @return java.awt.Color, or null if the property isn't set
 */
public static Color getColor(String aPropertyName) {
	SavePropertyLoader l_PropLoader = null;
	// Every static getter reads the default file through this cache, creating the loader on first
	// use.
	if ( (l_PropLoader = instanceHash.get(defaultPropertiesFileName)) == null) {
		l_PropLoader = SavePropertyLoader.getInstance();
	}
	
	Color returnColor = null;
	String l_PropColor = null;

	/*******************************
	 * try to get the color property
	 *******************************/
	l_PropColor = l_PropLoader.getProperty(aPropertyName);
	if (l_PropColor!=null) {
		// Expects exactly three comma separated integers such as "255,128,0"; a fourth token
		// overflows the array, a bad number throws NumberFormatException, and with fewer tokens
		// the missing components are 0.
		int i=0;
		int[] color = new int[3];
		StringTokenizer st = new StringTokenizer(l_PropColor, SEPARATOR, false);
		while (st.hasMoreElements()) {
			color[i++] = Integer.parseInt(st.nextToken());
		}
		// Color rejects components outside 0 to 255 with IllegalArgumentException.
		returnColor = new Color(color[0], color[1], color[2]);
	}
	
	return returnColor;
}
public String getDetailMessageString() {
	return detailString;
}
/**
 * Derives a font from the given font using the style read from the
 * default properties file.
 * @param aCurrentFont java.awt.Font
 * @param aPropertyFontStyle java.lang.String
 * @return java.awt.Font
 */
public static Font getFont(Font aCurrentFont, String aPropertyFontStyle) {
	SavePropertyLoader l_PropLoader = null;
	if ( (l_PropLoader = instanceHash.get(defaultPropertiesFileName)) == null) {
		l_PropLoader = SavePropertyLoader.getInstance();
	}
	
	Font returnFont = null;
	String l_PropFontStyle = null;

	/************************************
	 * try to get the font style property
	 ************************************/
	l_PropFontStyle = l_PropLoader.getProperty(aPropertyFontStyle);
	if (l_PropFontStyle!=null) {
		// An unknown style string gives PLAIN with no warning, unlike the three argument getFont.
		int fontStyle = Font.PLAIN;
		if (l_PropFontStyle.equals("BOLD")) {
			fontStyle = Font.BOLD;
		}else if (l_PropFontStyle.equals("ITALIC")) {
			fontStyle = Font.ITALIC;
		}else if (l_PropFontStyle.equals("PLAIN")) {
			fontStyle = Font.PLAIN;
		}
		returnFont = new Font(aCurrentFont.getName(), fontStyle, aCurrentFont.getSize());
	} else {
		JLog.warning(16384, "SavePropertyLoader.getFont():");
		JLog.warning(16384, "Property \"font.style\" not found:" + aPropertyFontStyle);
		// A missing style drops the current font name and falls back to Dialog, keeping only the
		// size.
		returnFont = new Font("Dialog", Font.PLAIN, aCurrentFont.getSize());
	}
	return returnFont;
}
/**
 * Reads a font by its name and style from the default properties file.
 * @param aPropertyFontName java.lang.String
 * @param aPropertyFontStyle java.lang.String
 * @param size int
 * @return java.awt.Font
 */
public static Font getFont(String aPropertyFontName, String aPropertyFontStyle, int size) {
	String FONT_STYLE_PLAIN  = "PLAIN";
	String FONT_STYLE_BOLD   = "BOLD";
	String FONT_STYLE_ITALIC = "ITALIC";
	SavePropertyLoader l_PropLoader = null;
	if ( (l_PropLoader = instanceHash.get(defaultPropertiesFileName)) == null) {
		l_PropLoader = SavePropertyLoader.getInstance();
	}
	
	Font returnFont = null;
	String l_PropFontStyle = null;
	String l_PropFontName = null;

	/*******************************
	 * try to get the font property
	 *******************************/
	l_PropFontName = l_PropLoader.getProperty(aPropertyFontName);
	// A missing name falls back to Dialog; the style is still read on its own below.
	if (l_PropFontName == null) {
		l_PropFontName = "Dialog";
		JLog.warning(16384, "SavePropertyLoader.getFont():");
		JLog.warning(16384, "Property \"font.name\" not found:" + aPropertyFontName);
	}
	l_PropFontStyle = l_PropLoader.getProperty(aPropertyFontStyle);
	int fontStyle = Font.PLAIN;
	if (l_PropFontStyle!=null) {
		if (l_PropFontStyle.equals(FONT_STYLE_ITALIC)) {
			fontStyle = Font.ITALIC;
		} else if (l_PropFontStyle.equals(FONT_STYLE_BOLD)) {
			fontStyle = Font.BOLD;
		} else if (l_PropFontStyle.equals(FONT_STYLE_PLAIN)) {
			fontStyle = Font.PLAIN;
		} else {
			JLog.warning(16384, "SavePropertyLoader.getFont():");
			JLog.warning(16384, "Property \"font.style\" not found:" + aPropertyFontStyle);
			fontStyle = Font.PLAIN;
		}
	} else {
		JLog.warning(16384, "SavePropertyLoader.getFont():");
		JLog.warning(16384, "Property \"font.style\" not found:" + aPropertyFontStyle);
		fontStyle = Font.PLAIN;
	}
	returnFont = new Font(l_PropFontName, fontStyle, size);
	if (returnFont==null) {
		JLog.warning(16384, "SavePropertyLoader.getFont():"
											+ "\nCouldn't set Font"
											+ "\naPropertyFontName:" + aPropertyFontName + "\n"
											+ "aPropertyFontStyle:" + aPropertyFontStyle + "\n"
											+ "size:" + size);
	}
	
	return returnFont;
}
/**
* Returns the loader of the default properties file.
* @return the loader of the default properties file
*/
private static SavePropertyLoader getInstance() {
	return getInstance(false, defaultPropertiesFileName);
}
/**
* Returns the loader of the given properties file, creating it on first use.
* @return the loader of the given properties file
*/
public static SavePropertyLoader getInstance(boolean fromResource, String propertiesFileName) {
	SavePropertyLoader anInstance = null;
	synchronized (SavePropertyLoader.class) {
		if ( (anInstance = instanceHash.get(propertiesFileName)) == null) {
			anInstance = new SavePropertyLoader(fromResource, propertiesFileName);
			instanceHash.put(propertiesFileName, anInstance);
		}
	}
	
	return anInstance;
}
public String getMessageString()	{
	// Rebuilt from the flags on every call, so the value set in the constructor is overwritten.
	messageString = null;
	
	if (fileNotFound)				messageString = PROPERTYFILE_NOT_FOUND;
	if (propertyNotFound)			if (messageString==null)
										messageString = PROPERTY_NOT_FOUND;
									else
										messageString += ", "+PROPERTY_NOT_FOUND;

	return messageString;
}
public String getOptionalProperty(String i_lookFor)	{
	return getProperty(false, i_lookFor);
}
public String getOptionalProperty(String i_lookFor, String aDefaultValue)	{
	String returnValue = getProperty(false, i_lookFor);
	if (returnValue==null)
		returnValue = aDefaultValue;
	return returnValue;
}
/**
 * Only a mandatory miss is recorded; each missing name is appended once per call, so repeated
 * lookups repeat it in detailString.
 */
public String getProperty(boolean aMandatoryFlag, String i_lookFor)	{
	String returnValue = null;

	returnValue = getProperty(i_lookFor);
	
	if ((returnValue == null) && aMandatoryFlag) {
		/*****************************************************
		 * save the fact that a mandatory property hasn't been
		 * found
		 *****************************************************/
		propertyNotFound = true;
		// Example: missing "a" then "b" gives "a, b".
		if (detailString==null)		detailString = i_lookFor;
		else						detailString += ", "+i_lookFor;
	}
	return returnValue;
}
public String getRequiredProperty(String i_lookFor)	{
	return getProperty(true, i_lookFor);
}
public boolean hasErrorOccoured()	{
	return (propertyNotFound || fileNotFound);
}
/**
 * Loads the properties from the resource with the given name.
 *
 * @param propertiesFileName  the name of a resource
 */
private void load( String propertiesFileName ) 
	throws IOException {

  // Reads the named resource relative to this class, not a file path.
  super.load(SavePropertyLoader.class.getResourceAsStream(propertiesFileName));
}
public static void main(String[] args) {
	SavePropertyLoader compassLoader = SavePropertyLoader.getInstance(true, "compass.properties");
	SavePropertyLoader dummyLoader = SavePropertyLoader.getInstance(true, "dummy.properties");
	SavePropertyLoader prtLoader = SavePropertyLoader.getInstance(true, "prt.properties");

	SavePropertyLoader prtLoader2 = SavePropertyLoader.getInstance(true, "prt.properties");

	System.out.println("klasdmklasdkl");
	String prop1 = (String)compassLoader.get("hjqw");
	System.out.println(prop1);
	prop1 = (String)dummyLoader.get("hjqw");
	System.out.println(prop1);
	prop1 = (String)prtLoader.get("hjqw");
	System.out.println(prop1);
	prop1 = (String)prtLoader2.get("hjqw");
	System.out.println(prop1);
}
/**
 * Writes the properties into the default properties file.
 */
public void writeToFile()	throws IOException	{
	writeToFile(defaultPropertiesFileName);
}
/**
 * Writes the properties into the given file, or into the default
 * properties file if no name is given.
 */
void writeToFile(String i_propertyFileName)	throws IOException	{
	File fi; 
	
	// Null or empty name means the default file.
	if ((i_propertyFileName == null || 
			(i_propertyFileName != null && i_propertyFileName.length() == 0)))
		fi = new File(defaultPropertiesFileName );
	else
		fi = new File(i_propertyFileName);
		
    FileWriter fw = new FileWriter(fi);
    PrintWriter pw = new PrintWriter(fw);

    // store writes this object's own entries in the format load reads.
    super.store(pw, null);
    // Closing the PrintWriter also closes the FileWriter; an exception before this leaves it open.
    pw.close();
}
}
