package com.cr.compass.properties;

import com.cr.compass.exception.CompassPropertyFileException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.log.Environment;
import com.cr.compass.log.JLog;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.management.ManagementFactory;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * 
 * This Class is used to load all config file information in to a properties object.
 * It can then be used to access this information.
 * 
 * Only one instance is created per property file name; later requests for the
 * same file name return the already loaded instance.
 * 
 */
public class PropertyLoader extends Properties {
	protected String propertiesFileName = PropertyLoader.defaultPropertiesFileName;
	protected static Hashtable<String, PropertyLoader> instanceHash = new Hashtable<String, PropertyLoader>();

	
	// color properties
	public static final String MAINT_LIST_COLOR_BACKGROUND1 = "maint.list.color.background1";
	public static final String MAINT_LIST_COLOR_BACKGROUND2 = "maint.list.color.background2";
	public static final String MAINT_LIST_COLOR_BACKGROUND_SELECTED1 = "maint.list.color.background.selected1";
	public static final String MAINT_LIST_COLOR_BACKGROUND_SELECTED2 = "maint.list.color.background.selected2";
	public static final String MAINT_LIST_COLOR_BACKGROUND_FOCUS = "maint.list.color.background.focus";
	public static final String MAINT_LIST_COLOR_FORGROUND = "maint.list.color.forground";
	public static final String MAINT_LIST_COLOR_FORGROUND_SELECTED = "maint.list.color.forground.selected";

	public static final String MAINT_LIST_FONT_STYLE_SELECTED = "maint.list.font.style.selected";
	public static final String MAINT_TABBEDPANE_COLOR_BACKGROUND_SELECTED = "maint.tabbedpane.color.background.selected";
	public static final String MAINT_TABBEDPANE_COLOR_FORGROUND_SELECTED = "maint.tabbedpane.color.foreground.selected";
	public static final String MAINT_TABBEDPANE_COLOR_BACKGROUND = "maint.tabbedpane.color.background";
	public static final String MAINT_TABBEDPANE_COLOR_FORGROUND = "maint.tabbedpane.color.foreground";
	public static final String MAINT_TABBEDPANE_FONT_STYLE_DESELECTED = "maint.tabbedpane.font.style.deselected";
	public static final String MAINT_TABBEDPANE_FONT_STYLE_SELECTED = "maint.tabbedpane.font.style.selected";
	public static final String MAINT_EDITPANEL_COLOR_BACKGROUND = "maint.editpanel.color.background";
	public static final String MAINT_TEXTAREA_TABSIZE = "maint.textarea.tabsize";
	public static final String MAINT_TEXTAREA_FONT_NAME = "maint.textarea.font.name";
	public static final String MAINT_TEXTAREA_FONT_STYLE = "maint.textarea.font.style";
	public static final String MAINT_SCREENBUILDER_DEFAULT_FONT_NAME = "maint.screenbuilder.font.default.name";
	public static final String MAINT_SCREENBUILDER_DEFAULT_FONT_STYLE = "maint.screenbuilder.font.default.style";
	public static final String MAINT_SCREENBUILDER_DEFAULT_FONT_SIZE = "maint.screenbuilder.font.default.size";	
	public static final String SCREENBUILDER_ERROR_COLOUR_1="screenbuilder.colour.error.1";
	public static final String SCREENBUILDER_ERROR_COLOUR_2="screenbuilder.colour.error.2";
	
	// Separator between the values of a multi-value property, e.g. a colour.
	public static final String SEPARATOR = ",";
	
	// misc properties
	public static final String TURBO = "TURBO";
	public static final String MAINT_DIRECT_SEARCH = "MAINTDIRECTSEARCH";
	public static final String FORCE_NAVIGATION = "FORCE_NAVIGATION";
	public static final String GLOBAL_CONSISTENCY = "GLOBAL_CONSISTENCY";
	public static final String USE_ERROR_COLOURS = "USE_ERROR_COLOURS";
	public static final String SAVE_BEFORE_QUITTING = "SAVE_BEFORE_QUITTING";
	public static final String SB_1_5_PROTOCOL = "SB_1_5_PROTOCOL";
	public static final String SB2_DEBUG = "SB2_DEBUG";
	public static final String NAVIGATION_INDENTED = "NAVIGATION_INDENTED";
	public static final String TRAILING_BLANKS_FIX = "trailing_blanks_fix";
	public static final String SET_DEFAULT_LOCALE = "SET_DEFAULT_LOCALE";
	
	public static final String HIDE_EMPTY_RELLIST = "HIDE_EMPTY_RELLIST";
	public static final String HIDE_EDIT_BUTTON = "HIDE_EDIT_BUTTON";
	public static final String UNRELATE_DELETES = "UNRELATE_DELETES";

	
	public static Hashtable<String, Serializable> search = new Hashtable<String, Serializable>();
	
	// Default Properties file. 
	private static String defaultPropertiesFileName = Environment.COMPASS_DIR + Environment.FILE_SEPARATOR + "config" + Environment.FILE_SEPARATOR + "server" + Environment.FILE_SEPARATOR + "compass.properties";
	private static Font screenbuilderDefaultFont = null;
	
	/**
	 * Constructor
	 * @param isResource Is the property file a Resource?
	 * @param propertiesFileName File Name (Include Path)
	 */
	private PropertyLoader(boolean isResource, String propertiesFileName)
	{
		//get system properties
		Properties sysProperties = System.getProperties();
		// System properties act as defaults: getProperty falls back to them for any key the file
		// does not define.
		defaults = sysProperties;
		InputStream is = null;
		try {
			if (isResource) {
				is = PropertyLoader.class.getResourceAsStream(propertiesFileName);
			} else {
				is = new FileInputStream(propertiesFileName);
			}
			this.load(is);
		} catch (Exception e) {
			// A missing or unreadable file does not abort construction; the failure goes to
			// FatalExceptionManager and the instance stays registered, holding only the system
			// defaults.
			CompassPropertyFileException exp = new CompassPropertyFileException("Error Accessing PropertyFile " + propertiesFileName, e);
			FatalExceptionManager.handle(exp);
			System.out.println(e.getMessage());
			e.printStackTrace();
		} finally {
			// If the stream was never opened, is stays null and close throws, which this empty
			// catch swallows.
			try { is.close(); } catch(Exception e) {};
		}
	}

	
	/**
	 * 
	 * This method is used to retrieve a property of type <COLOR> from the
	 *  compass.properties file and returns it in the form of a colour.
	 *  It uses a hashtable to speed up future retrievals.
	 * 
	 * @param aPropertyColour
	 *            The <COLOR> property string to retrieve.
	 * 
	 * @return A COLOUR.
	 * 
	 */

	public static Color getColor(String aPropertyColour) {
		String myColoursAsString = null;
		Color myColour = null;
		PropertyLoader prop = instanceHash.get(defaultPropertiesFileName);
		if (prop == null) {
			prop = PropertyLoader.getInstance();
		}
		// The cache is shared with the font methods and keyed by the property name alone, so a
		// colour, once cached, is returned even after the properties change.
		myColour = (Color)search.get(aPropertyColour);
		if (myColour == null) {
			myColoursAsString = prop.getProperty(aPropertyColour);
			if (myColoursAsString != null) {
				int count = 0;
				int[] colours = new int[3];
				// The value is expected as red,green,blue, e.g. "255,128,0" gives
				// Color(255,128,0). More than three values overflow the array; fewer leave the
				// missing channels at 0.
				StringTokenizer mytokens = new StringTokenizer(myColoursAsString, SEPARATOR, false);
				while (mytokens.hasMoreElements()) {
					colours[count++] = Integer.parseInt(mytokens.nextToken());
				}
				myColour = new Color(colours[0], colours[1], colours[2]);
			}
		}
		if (myColour == null) {
			JLog.warning(16384, "PropertyLoader.getColor():");
			JLog.warning(16384, "Property \"color\" not found:" + aPropertyColour);
			// A missing colour property falls back to black, and that fallback is cached like a
			// real value.
			myColour = new Color(0, 0, 0);
		}
		search.put(aPropertyColour, myColour);
		return myColour;
	}


	/**
	 * 
	 * This method is used to retrieve a property of type <font style> from the
	 *  compass.properties file and returns it in the form of a Font.
	 *  It uses a hashtable to speed up future retrievals.
	 * 
	 * @param aPropertyFontStyle
	 *            The <font style> property string to retrieve.
	 * 
	 * @return A Font.
	 * 
	 */
	public static Font getFont(Font aFont, String aPropertyFontStyle) {
		String myFontStyle = null;
		Font myFont = null;
		PropertyLoader prop = instanceHash.get(defaultPropertiesFileName);
		if (prop == null) {
			prop = PropertyLoader.getInstance();
		}
		// The key joins the Font's toString with the property name, so the same style property
		// used with two different base fonts is cached twice.
		myFont = (Font)search.get(aFont + aPropertyFontStyle);
		if (myFont == null) {
			myFontStyle = prop.getProperty(aPropertyFontStyle);
			if (myFontStyle != null) {
				int thisStyle = Font.PLAIN;
				// Only the exact upper-case words BOLD, ITALIC and PLAIN are recognised; anything
				// else gives a plain font without a warning.
				if (myFontStyle.equals("BOLD")) {
					thisStyle = Font.BOLD;
				} else if (myFontStyle.equals("ITALIC")) {
					thisStyle = Font.ITALIC;
				} else if (myFontStyle.equals("PLAIN")) {
					thisStyle = Font.PLAIN;
				}
				myFont = new Font(aFont.getName(), thisStyle, aFont.getSize());
			} else {
				JLog.warning(16384, "PropertyLoader.getFont():");
				JLog.warning(16384, "Property \"font.style\" not found:" + aPropertyFontStyle);
				// With no style property the family is replaced by Dialog, not kept from aFont;
				// only the size is kept.
				myFont = new Font("Dialog", Font.PLAIN, aFont.getSize());
			}
		}
		search.put(aFont + aPropertyFontStyle, myFont);
		return myFont;
	}

	/**
	 * 
	 * This method is used to retrieve a property of type <font> from the
	 * compass.properties file and returns it in the form of a Font. It uses a
	 * hashtable to speed up future retrievals.
	 * 
	 */
	public static Font getFont(String aPropertyFontName, String aPropertyFontStyle, int size) {
		// Private local constants
		final String PLAIN = "PLAIN"; //$NON-NLS-1$
		final String BOLD = "BOLD"; //$NON-NLS-1$
		final String ITALIC = "ITALIC"; //$NON-NLS-1$
		String myFontName = null;
		String myFontStyle = null;
		Font myFont = null;
		PropertyLoader prop = instanceHash.get(defaultPropertiesFileName);
		if (prop == null) {
			prop = PropertyLoader.getInstance();
		}
		// The cache key is a plain concatenation of the two names and the size, e.g. "a", "b", 12
		// gives "ab12".
		myFont = (Font)search.get(aPropertyFontName + aPropertyFontStyle + size);
		if (myFont == null) {
			myFontName = prop.getProperty(aPropertyFontName);
			if (myFontName == null) {
				// A missing font name falls back to Dialog with a warning and continues; the style
				// is resolved independently.
				myFontName = "Dialog";
				JLog.warning(16384, "PropertyLoader.getFont():");
				JLog.warning(16384, "Property \"font.name\" not found:" + aPropertyFontName);
			}
			myFontStyle = prop.getProperty(aPropertyFontStyle);
			int thisStyle = Font.PLAIN;
			if (myFontStyle != null) {
				if (myFontStyle.equals(ITALIC)) {
					thisStyle = Font.ITALIC;
				} else if (myFontStyle.equals(BOLD)) {
					thisStyle = Font.BOLD;
				} else if (myFontStyle.equals(PLAIN)) {
					thisStyle = Font.PLAIN;
				} else {
					JLog.warning(16384, "PropertyLoader.getFont():");
					JLog.warning(16384, "Property \"font.style\" not found:" + aPropertyFontStyle);
					thisStyle = Font.PLAIN;
				}
			} else {
				JLog.warning(16384, "PropertyLoader.getFont():");
				JLog.warning(16384, "Property \"font.style\" not found:" + aPropertyFontStyle);
				thisStyle = Font.PLAIN;
			}
			myFont = new Font(myFontName, thisStyle, size);
			// A constructor never returns null, so this branch cannot run.
			if (myFont == null) {
				JLog.warning(16384, "PropertyLoader.getFont():" + "\nCouldn't set Font" + "\naPropertyFontName:"
						+ aPropertyFontName + "\n" + "aPropertyFontStyle:" + aPropertyFontStyle + "\n" + "size:" + size);
				myFont = new Font("Dialog", Font.PLAIN, size);
			}
		}
		search.put(aPropertyFontName + aPropertyFontStyle + size, myFont);
		return myFont;
	}

	/**
	 * Singleton getInstance() method to return a property object
	 * 
	 * @return Singleton Version of PropertyLoader
	 */
	public static PropertyLoader getInstance() {
		String toolDefaultProperties=null;
		URL resourceLoaderURL = Thread.currentThread().getContextClassLoader().getResource("config/server/compass.properties");		
		// use the classpath resource when present and not running under a debugger
		boolean runningAsTool = ((resourceLoaderURL!=null) & !(ManagementFactory.getRuntimeMXBean().getInputArguments().toString().indexOf("-agentlib:jdwp")>0));
		if (runningAsTool){	
			toolDefaultProperties=resourceLoaderURL.getPath();
			// This assignment changes the static default for every later call, including the cache
			// lookups in getColor, getFont and writeToFile().
			defaultPropertiesFileName=toolDefaultProperties;
		}
				
		// The name is always passed with isResource false, so even a classpath hit is opened as a
		// plain file through its URL path.
		return getInstance(false, defaultPropertiesFileName);
	}

	/**
	 * 
	 * @param isResource Is this a classpath Resource?
	 * @param fileName File Name
	 * @return return the Singleton Version of PropertyLoader.
	 */
	public static PropertyLoader getInstance(boolean isResource, String fileName) {
		PropertyLoader propertyLoader = null;

		// Only allow only 1 instance for a particular file name
		synchronized (PropertyLoader.class) {
			propertyLoader = instanceHash.get(fileName);
			if (propertyLoader == null) {
				propertyLoader = new PropertyLoader(isResource, fileName);
				instanceHash.put(fileName, propertyLoader);
			}
		}
		return propertyLoader;
	}

	public static Font getScreenBuilderDefaultFont () {
		// The font is built once and then kept for the life of the JVM; later changes to the
		// properties are ignored.
		if (screenbuilderDefaultFont==null) {
		
			PropertyLoader prop = instanceHash.get(defaultPropertiesFileName);
			if (prop == null) {
				prop = PropertyLoader.getInstance();
			}
			String name = prop.getProperty(PropertyLoader.MAINT_SCREENBUILDER_DEFAULT_FONT_NAME);
			String styleStr = prop.getProperty(PropertyLoader.MAINT_SCREENBUILDER_DEFAULT_FONT_STYLE);
			String sizeStr = prop.getProperty(PropertyLoader.MAINT_SCREENBUILDER_DEFAULT_FONT_SIZE);
			// The size defaults to 8 when the size property is missing or not a number, since
			// parseInt throws NumberFormatException for null too.
			int size = 8;
			try {
				size = Integer.parseInt(sizeStr);
			} catch (NumberFormatException e){}
			// Font.decode accepts a null name and returns a default font; a missing styleStr below
			// gives a plain style.
			screenbuilderDefaultFont = Font.decode(name);
			int style = Font.PLAIN;
			if ("BOLD".equals(styleStr)) {
				style = Font.BOLD;
			} else if ("ITALIC".equals(styleStr)) {
				style = Font.ITALIC;
			} else if ("PLAIN".equals(styleStr)) {
				style = Font.PLAIN;
			}
			// deriveFont with an int size selects the style-and-float overload, replacing both
			// style and size of the decoded font.
			screenbuilderDefaultFont = screenbuilderDefaultFont.deriveFont(style, size);
		}
		return screenbuilderDefaultFont;
	}

	public static void main(String[] args) {

		// Two requests for "prt.properties" return the same instance, as shown by
		// getInstance(boolean, String).
		PropertyLoader prop1 = PropertyLoader.getInstance(true, "compass.properties");
		PropertyLoader prop2 = PropertyLoader.getInstance(true, "dummy.properties");
		PropertyLoader prop3 = PropertyLoader.getInstance(true, "prt.properties");
		PropertyLoader prop4 = PropertyLoader.getInstance(true, "prt.properties");

		System.out.println("klasdmklasdkl");

		String key1 = (String) prop1.get("hjqw");
		String key2 = (String) prop2.get("hjqw");
		String key3 = (String) prop3.get("hjqw");
		String key4 = (String) prop4.get("hjqw");
	}

	/**
	 * Method to write the Property values to the default file name.
	 * 
	 * @throws IOException
	 */
	public void writeToFile() throws IOException {
		writeToFile(defaultPropertiesFileName);
	}

	/**
	 * Method to write the Property values to a file name
	 * 
	 * @param fName File Name
	 * 
	 * @throws IOException
	 */
	void writeToFile(String fName) throws IOException {
		File configFile = null;
		// A null or empty name falls back to the current default file name.
		if (fName == null || fName.length() == 0) {
			configFile = new File(defaultPropertiesFileName);
		} else {
			configFile = new File(fName);
		}
		FileWriter writer = new FileWriter(configFile);
		PrintWriter out = new PrintWriter(writer);
		// store writes this object's own entries in the format load reads; defaults inherited
		// from system properties are not included.
		super.store(out, null);
		out.close();
	}

	/****************************************************************************************************
	 * This method check is a property is separated by '%' signs. If it is separated by '%' signs then it is assumed
	 * to hold a system property name. The system property needs to be resolved
	 *
	 */
	public static String checkEscapedProperty(String aPropertyURL) {
		// resolve system properties
		String propertyURL = aPropertyURL;

		// A value like "a%user.home%b" splits into three tokens and becomes "a" + the system
		// property + "b"; "a%user.home" splits into two and becomes "a" + the property. A '%' at
		// index 0 is excluded here and handled below.
		if (propertyURL != null && ( propertyURL.indexOf("%")>0) && !(propertyURL.substring(0,1)).equals("%")) {
			StringTokenizer strtok1 = new StringTokenizer(propertyURL, "%");

			// StringTokenizer skips empty tokens, so "a%%b" gives only two tokens and "b" is
			// looked up as the property name.
			if (strtok1.countTokens() == 3) {
				String part1 = strtok1.nextToken();
				String part2 = strtok1.nextToken();
				String part3 = strtok1.nextToken();

				String envValue = System.getProperty(part2);
				if (envValue != null) {
					// An unknown system property leaves the value unchanged, '%' signs included.
					propertyURL = part1 + envValue + part3;
				}

			} else if (strtok1.countTokens() == 2) {
				String part1 = strtok1.nextToken();
				String part2 = strtok1.nextToken();

				String envValue = System.getProperty(part2);
				if (envValue != null) {
					propertyURL = part1 + envValue;
				}

			}
		}else if( propertyURL!=null && propertyURL.length()>0 && (propertyURL.substring(0,1)).equals("%") ){
		  StringTokenizer strtok1 = new StringTokenizer(propertyURL,"%");
		  if( strtok1.countTokens() == 2 ){
		    String part1 = strtok1.nextToken();
		    String part2 = strtok1.nextToken();
				
				String envValue = System.getProperty(part1);
				if (envValue != null) {
					propertyURL = envValue+part2;
				}

			} else if (strtok1.countTokens() == 1) {
				String part1 = strtok1.nextToken();

				String envValue = System.getProperty(part1);
				if (envValue != null) {
					propertyURL = envValue;
				}

			}
    }
		// Values with no '%' or any other token count come back as given; null gives null.
		return propertyURL;
	}
}
