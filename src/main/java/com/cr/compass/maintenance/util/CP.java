package com.cr.compass.maintenance.util;

import com.cr.compass.exception.ErrorMessages;
import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.TreeCheckResult;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.log.Environment;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.constants.IconIDs;
import com.cr.compass.maintenance.constants.SystemIDs;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBKeyAttribute;
import com.cr.compass.maintenance.modification.MaintDBEntry;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.MaintDBDescription;
import com.cr.compass.maintenance.widgets.multilang.LanguageChangedListener;
import com.cr.compass.pool.IntManager;
import com.cr.compass.pool.LocaleValueTuple;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.printing.PrettyPrintHelper;

import java.awt.Color;
import java.text.Collator;
import java.text.DateFormat;
import java.text.RuleBasedCollator;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * This class provides static methods for getting Objects from the pool which are
 * needed in many cases in the EasyCompass system.
 * 
 * Wraps the ObjectManager into its own static instance. This makes it possible to work
 * with methods like selectName() etc. of ObjectManager as if they were direct static
 * method calls of com.cr.compass.pool.ObjectManager.
 * 
 * Future additions to ease the use of the compass system can be put under this class
 * For example, change language for the whole system or the screen resolution can be
 * possible future candidates in here.
 */
public class CP implements SystemIDs, IconIDs {

    /**
     * Shared by every static lookup; it stays null until init or setOm runs, and the lookups
     * dereference it without a check.
     */
    private static ObjectManager om;

    private static Vector<LanguageChangedListener> languageChangeList = new Vector<LanguageChangedListener>();

    /**
     * The description caches below are loaded lazily on first use and never reset, so after the
     * ObjectManager is swapped they still point at the first manager's descriptions.
     */
    private static MaintDBDescription maintHelpTextDesc = null;
    private static MaintDBDescription maTextDesc = null;
    private static MaintDBDescription textDesc = null;
    private static MaintDBDescription iconDesc = null;
    private static MaintDBDescription resultTextDesc = null;
    private static MaintDBDescription errorCodeMaintDBDesc = null;

    /**
     * Rebuilt by changeLanguage and created lazily by getCollator from the default locale.
     */
    private static RuleBasedCollator langCollator = null;

    /**
     * Filled only by initLocales; getLocaleText dereferences it, so it must not be called before
     * init.
     */
    private static HashMap<Locale, Integer> localeTextIdMap = null;

    /**
     * Adds a new LanguageChangeListener for language changes.
     */
    public static void addLanguageChangeListener(LanguageChangedListener l) {
        languageChangeList.add(l);
    }

    /**
     * appends sub languages to StringBuilder
     * 
     * @param sb
     *            StringBuilder
     * @param thisObj
     *            Persistent, if not null, the sub languages will be extracted
     */
    private static void appendSubLanguages(final StringBuilder sb, Persistent thisObj) {

        // Dereferences thisObj without a check, so a null Persistent throws despite the parameter
        // note.
        for (int i = 0; i < LanguageManager.getSubLocaleCount(); i++) {
            Locale subLocale = LanguageManager.getSubLocale(i);

            if (subLocale != null) {
                // Only sub locales with a non-empty name add a line; for an empty name the whole
                // line is left out.
                String subLocName = thisObj.getName(subLocale);

                if (subLocName != null && subLocName.length() > 0) {
                    sb.append("\n" + getLocaleText(subLocale) + ": " + subLocName); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }
    }

    /**
     * append sub languages to StringBuilder
     * 
     * @param sb
     *            StringBuilder
     * @param thisObj
     *            Persistent, if not null, the sub languages will be extracted
     */
    private static void appendSubLanguagesHTML(final StringBuilder sb, Persistent thisObj) {

        for (int i = 0; i < LanguageManager.getSubLocaleCount(); i++) {
            Locale subLocale = LanguageManager.getSubLocale(i);

            if (subLocale != null) {
                String subLocName = thisObj.getName(subLocale);

                if (subLocName != null && subLocName.length() > 0) {
                    // Same as appendSubLanguages, but uses a br tag as separator so the result can
                    // be embedded in Swing HTML labels.
                    sb.append("<br>" + getLocaleText(subLocale) + ": " + subLocName); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }
    }

    /**
     * Changes the language to the given locale.
     * 
     * @param l
     */
    public static void changeLanguage(Locale l) {
        // The JVM default is set first so that listeners reading getDefaultLocale see the new
        // language whenever no main locale is set.
        Locale.setDefault(l);
        int size = languageChangeList.size();
        // The size is read once, so listeners added during notification are not called in this
        // pass.
        for (int i = 0; i < size; i++) {
            languageChangeList.elementAt(i).languageChanged(getDefaultLocale());
        }

        // The collator is replaced only after the listeners have run, so a listener that sorts
        // during the callback still compares with the old locale's rules.
        langCollator = (RuleBasedCollator) Collator.getInstance(l);
    }

    /**
     * Nulls sort before any string and two nulls are equal, for example compare(null, "a") gives
     * -1.
     */
    public static int compareLocaleStrings(String st1, String st2) {

        if (st1 == null) {
            if (st2 == null) {
                return 0;
            } else {
                return -1;
            }
        } else if (st2 == null) {
            return 1;
        }

        Collator theCollator = getCollator();

        // Uses locale-aware collation rules, not plain char order.
        return theCollator.compare(st1, st2);
    }

    public static int compareLocaleStringsIgnoreCase(String st1, String st2) {

        if (st1 == null) {
            if (st2 == null) {
                return 0;
            } else {
                return -1;
            }
        } else if (st2 == null) {
            return 1;
        }

        Collator theCollator = getCollator();

        // Case is removed by upper-casing with the JVM default locale, not the collator locale,
        // before comparing.
        return theCollator.compare(st1.toUpperCase(), st2.toUpperCase());
    }

    /**
     * fills the given String with spaces up to size.
     * 
     * @param s
     *            String the String to fill
     * @param size
     *            int the desired size of the new String
     * @return the String filled with blanks up to size
     */
    public static String fillStringWithBlanks(String s, int size) {

        // A null s throws here.
        String theReturnString = new String(s);
        String fillUp = null;

        int initSize = theReturnString.length();

        // Truncates when s is longer than size, for example ("abcdef", 3) gives "abc" and ("ab",
        // 4) gives "ab  ". A negative size makes substring throw.
        if (initSize > size) {
            theReturnString = theReturnString.substring(0, size);
        } else {
            fillUp = ""; //$NON-NLS-1$

            for (int i = 0; i < size - initSize; i++) {
                fillUp += " "; //$NON-NLS-1$
            }
            theReturnString += fillUp;
        }

        return theReturnString;
    }

    /**
     * returns a new java.lang.String filled with <code>size</code> times the
     * char <code>stuff</code>.
     * 
     * @param size
     *            the size of the String
     * @param stuff
     *            the char to fill the String
     * @return java.lang.String the new filled String, null if size < 0
     */
    public static String fillStringWithChar(int size, char stuff) {

        // test if size >= 0
        if (size < 0) {
            // Size 0 returns an empty string, while negative sizes return null rather than
            // throwing.
            return null;
        }

        char[] chars = new char[size];

        for (int i = 0; i < size; i++) {
            chars[i] = stuff;
        }

        return new String(chars);
    }

    /**
     * returns the author, date and the id of the given Persistent as a String.
     * 
     * @param p
     *            a Persistent object to call getAuthor(), getDate() and getIdString() on
     * @return String contains the author, date and id of the given Persistent as a String
     */
    public static String getAuthorAndDateAndId(Persistent p) {
        StringBuilder sb = new StringBuilder();

        // The author and date block is only added for groups that mark them relevant, but the id
        // line is always appended.
        if (p.getGroup().isDateAndAuthorRelevant()) {
            sb.append(getAuthorAndDateString(p));
        }
        sb.append("\n" + CP.getText(2483) + ": " + p.getIdString()); //$NON-NLS-1$ //$NON-NLS-2$

        return sb.toString();
    }

    /**
     * returns the author and the date of the given Persistent as a String.
     * 
     * @param p
     *            a Persistent object to call getAuthor() and getDate() on
     * 
     * @return String contains the author and the date of the given Persistent as a String
     */
    public static String getAuthorAndDateString(Persistent p) {
        StringBuilder sb = new StringBuilder();

        sb.append(CP.getText(2415) + ": " + p.getAuthor()); //$NON-NLS-1$

        String javaDateString = p.getDate();

        if (javaDateString != null && javaDateString.length() > 0) {
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, getDefaultLocale());
            DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, getDefaultLocale());

            // The stored date is expected as a 14-digit timestamp, for example 20200131235900.
            SimpleDateFormat javaDateFormat = new SimpleDateFormat("yyyyMMddHHmmss"); //$NON-NLS-1$

            Date javaDate = null;

            String dateString = ""; //$NON-NLS-1$
            String timeString = ""; //$NON-NLS-1$

            // If the date cannot be parsed, the error is logged and the label is still written
            // with empty date and time parts, so the caller gets no exception.
            try {
                javaDate = javaDateFormat.parse(javaDateString);

                dateString = dateFormat.format(javaDate);
                timeString = timeFormat.format(javaDate);

            } catch (Exception e) {
                JLog.error("could not parse Date: " + javaDateString); //$NON-NLS-1$
                JLog.exception(e);
            }

            sb.append("\n" + CP.getText(2416) + ": " + dateString + "  " + timeString); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            // Keeps the same line layout when no date is stored, with an empty value after the
            // label.
            sb.append("\n" + CP.getText(2416) + ": "); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return sb.toString();
    }

    private static Collator getCollator() {
        if (langCollator == null) {
            // The cast assumes Collator.getInstance returns a RuleBasedCollator for the locale.
            langCollator = (RuleBasedCollator) Collator.getInstance(getDefaultLocale());
        }
        return langCollator;
    }

    /**
     * returns a Color. This method returns the <code>java.awt.Color</code>, for
     * example: black, blue, darkGray, green, lightGray, magenta, orange, cyan,
     * pink, red, white, yellow. The given string is compared ignoring case.
     * 
     * @param colorName
     *            the name of a <code>java.awt.Color</code>
     * @return the <code>java.awt.Color</code>, null if the colorName is not
     *         knonw.
     */
    public static Color getColor(final String colorName) {
        Color c = null;
        // A null colorName throws; an unknown name returns null.
        if (colorName.equalsIgnoreCase("black")) //$NON-NLS-1$
        {
            c = Color.black;
        } else if (colorName.equalsIgnoreCase("blue")) //$NON-NLS-1$
        {
            c = Color.blue;
        } else if (colorName.equalsIgnoreCase("cyan")) //$NON-NLS-1$
        {
            c = Color.cyan;
        } else if (colorName.equalsIgnoreCase("darkGray")) //$NON-NLS-1$
        {
            c = Color.darkGray;
        } else if (colorName.equalsIgnoreCase("green")) //$NON-NLS-1$
        {
            c = Color.green;
        } else if (colorName.equalsIgnoreCase("lightGray")) //$NON-NLS-1$
        {
            c = Color.lightGray;
        } else if (colorName.equalsIgnoreCase("magenta")) //$NON-NLS-1$
        {
            c = Color.magenta;
        } else if (colorName.equalsIgnoreCase("orange")) //$NON-NLS-1$
        {
            c = Color.orange;
        } else if (colorName.equalsIgnoreCase("pink")) //$NON-NLS-1$
        {
            c = Color.pink;
        } else if (colorName.equalsIgnoreCase("red")) //$NON-NLS-1$
        {
            c = Color.red;
        } else if (colorName.equalsIgnoreCase("white")) //$NON-NLS-1$
        {
            c = Color.white;
        } else if (colorName.equalsIgnoreCase("yellow")) //$NON-NLS-1$
        {
            c = Color.yellow;
        }

        return c;
    }

    /**
     * Returns a String with language dependent information about the given DBRefrenceType.
     * 
     * This method can not be moved to the presentation Framework, since the information
     * are scattered around packages and classes even the @link{PO#} Interfaces.
     * 
     * @param aDBRefType
     *            the DBRefTyp to build the String about
     */
    public static String getDBRefTypeString(DBReferenceType aDBRefType) {
        StringBuilder sb = new StringBuilder();

        // check whether a name for the given Locale
        String dbRefTypeName = aDBRefType.getName(CP.getDefaultLocale());

        if (dbRefTypeName != null && dbRefTypeName.length() > 0) {
            sb.append(dbRefTypeName);
        } else {
            // Falls back to a label followed by the id when there is no name in the default
            // locale.
            sb.append(CP.getText(5326) + ": " + aDBRefType.getIdString()); //$NON-NLS-1$
        }

        // check whether names for other languages exist
        appendSubLanguages(sb, aDBRefType);

        // The description name comes straight after the label text, with no ": " inserted here.
        sb.append("\n" + CP.getText(2211) //$NON-NLS-1$
                + aDBRefType.getDBDescription(aDBRefType.getObjectManager()).getName());

        if (aDBRefType.getGroup().isDateAndAuthorRelevant()) {
            sb.append("\n" + getAuthorAndDateString(aDBRefType)); //$NON-NLS-1$
        }

        return sb.toString();
    }

    /**
     *@param maintDBDescription
     *@return the bomb icon
     */
    private static ImageIcon getDefaultIcon(final MaintDBDescription maintDBDescription) {

        ImageIcon imageIcon = null;

        // The path uses backslash separators and points to a location outside the classpath.
        String bombName = "\\rextest\\exports\\com\\cr\\compass\\maintenance\\images\\Bomb.gif"; //$NON-NLS-1$

        // Entry 202 in the given description supplies the bomb image name; if that name is
        // missing, the fixed file path is used instead.
        MaintDBEntry bombEntry = maintDBDescription == null ? null : maintDBDescription.getMaintDBEntry(om, 202);

        if (bombEntry != null) {
            // The English name is looked up regardless of the current locale.
            String bombText = bombEntry.getName(Locale.ENGLISH);

            if (bombText == null) {
                imageIcon = new ImageIcon(bombName);

            } else {
                imageIcon = IconManager.setImageIcon(202, bombText);
            }
        } else {
            imageIcon = new ImageIcon(bombName);
        }
        return imageIcon;
    }

    /**
     * returned das default locale. Das default locale entspricht immer dem main locale!
     * falls kein main locale gesetzt ist, wird java.util.Locale.getDefault() verwendet
     * 
     * @return default locale
     */
    public static Locale getDefaultLocale() {

        // The main locale always takes precedence; the JVM default is used only when no main
        // locale is set.
        Locale l = LanguageManager.getMainLocale();

        if (l == null) {
            l = Locale.getDefault();
        }

        return l;
    }

    /**
     * Returns the error code text as String for the given int and the default Locale.
     *<p>
     * Note: works only for one Object Manager at the time.
     * 
     * @param errorCodeConstant
     *            The errorCode constant, can be found in ErrorMessages
     * 
     * @return String
     */
    public static String getErrorCodeText(int errorCodeConstant) {
        return getErrorCodeText(errorCodeConstant, getDefaultLocale());
    }

    /**
     * Returns the error code text as String for the given int and the given Locale.
     * 
     * <p>
     * Note: works only for one Object Manager at the time.
     * 
     * @param aLocale
     *            the locale to work with
     * @param errorCodeConstant
     *            The errorCode constant, can be found in ErrorMessages
     * 
     * @return String
     */
    public static String getErrorCodeText(int errorCodeConstant, Locale aLocale) {

        // Loaded once and then cached; if no error code description exists yet, the next call
        // tries to load it again.
        if (errorCodeMaintDBDesc == null) {
            errorCodeMaintDBDesc = MaintDBDescription.getErrorCodeTextDBDescription(om);

            if (errorCodeMaintDBDesc == null) {
                // The built-in array is the fallback; an errorCodeConstant outside its range
                // throws ArrayIndexOutOfBoundsException.
                return ErrorMessages.errorTexts[errorCodeConstant];
            }
        }

        MaintDBEntry errorCodeMaintDBEntry = errorCodeMaintDBDesc.getMaintDBEntry(om, errorCodeConstant);

        if ((errorCodeMaintDBEntry == null)) {
            return ErrorMessages.errorTexts[errorCodeConstant];
        }

        String text = errorCodeMaintDBEntry.getName(aLocale);

        if (text == null || text.length() == 0) {
            return ErrorMessages.errorTexts[errorCodeConstant];

        } else {
            // Looks the name up a second time instead of returning the value already read in text.
            return errorCodeMaintDBEntry.getName(aLocale);
        }
    }

    /**
     * Returns the error code text as String for the given TreeCheckResult and the default
     * Locale.
     *<p>
     * Note: works only for one Object Manager at the time.
     * 
     * @param treeCheckResult
     *            the result of the tree check
     * 
     * @return String
     */
    public static String getErrorCodeText(TreeCheckResult treeCheckResult) {
        return getErrorCodeText(treeCheckResult.getErrorCode(), getDefaultLocale());
    }

    /**
     * Get Id for OnlineHelp calculates the helpId of the given Persistent.
     * 
     * @param p
     *            Persistent to calculate the HelpId for
     * @return helpId the Id of the Persistent p
     */
    public static int getHelpId(Persistent p) {
        // Example: id 5 in group 3 gives (5+1)*1000+3 = 6003. The group id must stay below 1000,
        // or it overlaps the next id.
        return ((p.getIdInt() + 1) * 1000) + p.getGroupId();
    }

    /**
     * returns the ImageIcon correspondant to the given iconID.
     * 
     * @param iconID
     *            int the id of the wanted ImageIcon
     * @return ImageIcon the correspondant ImageIcon, the default icon if the given icon id
     *         is not known
     */
    public static ImageIcon getIcon(int iconID) {
        ImageIcon imageIcon = null;

        String bombName = "\\rextest\\exports\\com\\cr\\compass\\maintenance\\images\\Bomb.gif"; //$NON-NLS-1$

        imageIcon = IconManager.getImageIcon(iconID);

        // The icon description is fetched only on a cache miss, and only the first time.
        if (imageIcon == null && iconDesc == null) {
            iconDesc = MaintDBDescription.getIconMaintDBDescription(om);
            if (iconDesc == null) {
                // If no icon description exists, the bomb file is used; iconDesc stays null, so
                // the block below is skipped.
                imageIcon = new ImageIcon(bombName);
            }
        }

        // Reached with a non-null iconDesc only, because the null case has already set imageIcon
        // above.
        if (imageIcon == null) {

            MaintDBEntry maintDBEntry = iconDesc.getMaintDBEntry(om, iconID);

            if (maintDBEntry != null) {
                String imageName = maintDBEntry.getName(getDefaultLocale());

                if (imageName == null || imageName.length() == 0) {
                    imageIcon = getDefaultIcon(iconDesc);
                } else {
                    // Successful lookups are registered with IconManager, so the next call for
                    // this id is served from there.
                    imageIcon = IconManager.setImageIcon(iconID, imageName);
                }
            } else {
                imageIcon = getDefaultIcon(iconDesc);
            }
        }

        return imageIcon;
    }

    /**
     * Method returns a string representation of the given iconID.
     * 
     * @param iconID
     *            int
     * @return String, null if the icon id is not known
     */
    public static String getIconAsString(int iconID) {

        String imageName = null;

        // Unlike getIcon, this fetches the description on every call and never uses the iconDesc
        // cache.
        MaintDBDescription imageMaintDBDescr = MaintDBDescription.getIconMaintDBDescription(om);

        if (imageMaintDBDescr == null) {
            return null;
        }

        MaintDBEntry imageEntry = imageMaintDBDescr.getMaintDBEntry(om, iconID);

        if (imageEntry == null) {
            return null;
        }

        imageName = imageEntry.getName(getDefaultLocale());

        return imageName;
    }

    /**
     * Method getLocaleIcon.
     * 
     * @param iconName
     *            String
     * @return ImageIcon
     */
    private static ImageIcon getLocaleIcon(String iconName) {
        ImageIcon icon = IconManager.loadImageIcon("com/cr/compass/maintenance/images/flag_" + iconName + ".gif"); //$NON-NLS-1$ //$NON-NLS-2$

        if (icon == null) {
            // If iconDesc has not yet been loaded by getIcon, this passes null and getDefaultIcon
            // then uses the fixed bomb file.
            icon = getDefaultIcon(iconDesc);
        }

        return icon;
    }

    /**
     * @param l
     *            Locale
     * @return ImageIcon
     */
    public static ImageIcon getLocaleIcon(Locale l) {
        // The Chinese variants use language plus country, for example flag_zhCN; every other
        // locale uses only the language code.
        if (l.equals(Locale.SIMPLIFIED_CHINESE) || l.equals(Locale.TRADITIONAL_CHINESE)) {
            return getLocaleIcon(l.getLanguage() + l.getCountry());
        } else {
            return getLocaleIcon(l.getLanguage());
        }
    }

    /**
     * @param l
     *            Locale
     * @return String
     */
    public static String getLocaleText(Locale l) {
        // Only locales registered in initLocales have a label; others return null.
        Integer id = localeTextIdMap.get(l);

        if (id == null) {
            return null;
        }
        return getText(id.intValue());
    }

    /**
     * Get a MaintenanceText for the given MaintDBEntry id and a given Locale.
     * 
     * @param maintDBDescId
     *            The MaintDBDescription id
     * @param id
     *            The Id of the MaintDBEntry
     * @param locale
     *            The Locale to identify the wanted language text
     * @return a String with a text for the given text, the given MaintDBDescription and the
     *         given Locale
     */
    public static String getMaintenanceText(int maintDBDescId, int id, Locale locale) {

        // The cast and the dereference assume maintDBDescId exists; an unknown id throws instead
        // of falling back to ???.
        MaintDBDescription maintDBDescription = (MaintDBDescription) om.selectId(POC.MAINTDBDESC, maintDBDescId);
        MaintDBEntry maintDBEntry = maintDBDescription.getMaintDBEntry(om, id);

        if (maintDBEntry != null) {

            String text = maintDBEntry.getName(locale);

            if (text == null || text.length() == 0) {
                // Missing text is shown as ???[locale]id, for example ???[de]42, so the gap is
                // visible in the UI.
                return "???" + "[" + locale.toString() + "]" + id; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            } else {
                return maintDBEntry.getName(locale);
            }
        } else {
            return "???" + "[" + locale.toString() + "]" + id; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
    }

    /**
     * returns an iterator containing LocaleValueTuples for the names of a toString
     * 
     * @param maintDBDescId
     *            int <code>MaintDBDescription</code> id the id of the
     *            <code>MaintDBEntry</code> for.
     * @param id
     *            id
     * @return Iterator <code>Persistent</code> for the given
     *         <code>maintDBDescId</code> and the given <code>id</code>.
     */
    public static Iterator<LocaleValueTuple> getMaintenanceTexts(int maintDBDescId, int id) {
        MaintDBDescription maintDBDescription = (MaintDBDescription) om.selectId(POC.MAINTDBDESC, maintDBDescId);
        MaintDBEntry maintDBEntry = maintDBDescription.getMaintDBEntry(om, id);

        Iterator<LocaleValueTuple> iter = null;

        if (maintDBEntry != null) {
            // Returns null when the entry does not exist, not an empty iterator.
            iter = maintDBEntry.getNames();
        }

        return iter;
    }

    /**
     * Returns the online help, either as web help or help as local file, for the given
     * helpId. In case that no maintHelpText could be retrieved, null will be returned
     * 
     * @param helpId
     *            the helpId
     * @param locale
     *            the locale to use for the helpText
     * @return theHelpText, null if non can be retrieved.
     */
    public static String getMaintHelpUrlString(int helpId, Locale locale) {

        // Loaded lazily; a missing description makes the method return null and retry on the next
        // call.
        if (maintHelpTextDesc == null) {
            maintHelpTextDesc = MaintDBDescription.getMaintHelpTextDBDescription(om);

            if (maintHelpTextDesc == null) {
                return null;
            }
        }

        MaintDBEntry onlineHelpMaintDBEntry = maintHelpTextDesc.getMaintDBEntry(om, helpId);

        if (onlineHelpMaintDBEntry == null) {
            return null;
        }

        String onlineHelpText = onlineHelpMaintDBEntry.getName(locale);

        if (onlineHelpText == null || onlineHelpText.length() == 0) {
            return null;

        } else {
            return onlineHelpMaintDBEntry.getName(locale);
        }
    }

    /**
     * Returns the online help for the given Interface object as String or null, if there
     * is no help String to be retrieved. The returned String contains either a URL or the
     * filename of a help document.
     * 
     * @param maintPers
     *            the given Persistent
     * @param locale
     *            the locale to use for the helpText
     * @return theHelpText, either a URL or a file name, null if non can be retrieved.
     */
    public static String getMaintHelpUrlString(Persistent maintPers, Locale locale) {

        if (maintHelpTextDesc == null) {
            maintHelpTextDesc = MaintDBDescription.getMaintHelpTextDBDescription(om);

            if (maintHelpTextDesc == null) {
                return null;
            }
        }

        // Must use the same formula as getHelpId so that ids line up with the help entries.
        int helpId = ((maintPers.getIdInt() + 1) * 1000) + maintPers.getGroupId();

        MaintDBEntry onlineHelpMaintDBEntry = maintHelpTextDesc.getMaintDBEntry(om, helpId);

        if (onlineHelpMaintDBEntry == null) {
            return null;
        }

        String onlineHelpText = onlineHelpMaintDBEntry.getName(locale);

        if (onlineHelpText == null || onlineHelpText.length() == 0) {
            return null;

        } else {
            return onlineHelpMaintDBEntry.getName(locale);
        }
    }

    /**
     * Get MicroAttributeText for the given micro attribute id and a given Locale.
     * 
     * @param aMicroAttributeId
     *            The id our text
     * @param locale
     *            The Locale to identify the wanted language text
     * @return a String with a text for the Id and locale, null if no micro attribute text
     *         description exists
     */
    public static String getMicroAttributeText(int aMicroAttributeId, Locale locale) {
        // check for languages

        if (maTextDesc == null) {
            // A missing description returns null, while a missing entry or text returns the ???
            // marker; callers must handle both.
            maTextDesc = MaintDBDescription.getMicroAttributeTextMaintDBDescription(om);
            if (maTextDesc == null) {
                return null;
            }
        }

        MaintDBEntry maTextEntry = maTextDesc.getMaintDBEntry(om, aMicroAttributeId);

        if (maTextEntry == null) {
            return "???" + "[" + locale.toString() + "]" + aMicroAttributeId; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }

        String text = maTextEntry.getName(locale);

        if (text == null || text.length() == 0) {
            return "???" + "[" + locale.toString() + "]" + aMicroAttributeId; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        } else {
            return maTextEntry.getName(locale);
        }
    }

    /**
     * returns the name or the id of the given Persistent.
     * 
     * @param p
     *            the Persistent object to call getName() and getIdString() on
     * @return a <code>String</code> - the name of the given persistent o
     */
    public static String getName(Persistent p) {
        if (p == null) {
            // Returns a fixed marker string, not null, so it can be shown directly.
            return "null pointer"; //$NON-NLS-1$
        }

        Locale theDefaultLocale = CP.getDefaultLocale();
        String theName = p.getName(theDefaultLocale);

        if (theName == null || theName.length() == 0) {
            // An empty name falls back to the id string.
            return p.getIdString();

        } else {
            return theName;
        }
    }

    /**
     * returns the name or the id of the given Persistent.
     * 
     * @param p
     *            the Persistent to call getNameOrId
     * @return the name of the given <code>p</code>
     */
    public static String getName(PersistentObject p) {
        if (p == null) {
            return "null pointer"; //$NON-NLS-1$
        }
        return p.getNameOrId();
    }

    /**
     * Returns a String with language dependent information about the given Persistent
     * object.
     * 
     * This method can not be moved to the presentation Framework, since the information
     * are scattered around packages and classes even the @link{PO#} Interfaces.
     * 
     * @param p
     *            the Persistent to build the String about
     */
    public static String getNameAndAuthorAndDate(Persistent p) {
        StringBuilder sb = new StringBuilder();

        // check whether a name for the given Locale exists
        String name = p.getName(CP.getDefaultLocale());
        if (name != null && name.length() > 0) {
            sb.append(name);
        } else {
            sb.append(CP.getText(5326) + ": " + p.getIdString()); //$NON-NLS-1$
        }

        // check whether names for other languages exist
        appendSubLanguages(sb, p);

        if (p.getGroup().isDateAndAuthorRelevant()) {
            sb.append("\n" + getAuthorAndDateString(p)); //$NON-NLS-1$
        }
        return sb.toString();
    }

    /**
     * Returns a String with language dependent information about the given Persistent
     * object in HTML formatting
     * 
     * @param p
     *            the Persistent to build the String about
     */
    public static String getNamesHTML(Persistent p) {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>"); //$NON-NLS-1$

        // check whether a name for the given Locale exists
        String name = p.getName(CP.getDefaultLocale());

        if (name != null && name.length() > 0) {
            sb.append(name);
        } else {
            sb.append(CP.getText(5326) + ": " + p.getIdString()); //$NON-NLS-1$
        }
        // check whether names for other languages exist
        appendSubLanguagesHTML(sb, p);

        sb.append("</html>"); //$NON-NLS-1$
        return sb.toString();
    }

    /**
     * Returns a String with language dependent information about the given Persistent
     * object.
     * 
     * This method can not be moved to the presentation Framework, since the information
     * are scattered around packages and classes even the @link{PO#} Interfaces.
     * 
     * @param name
     *            String to attach the information to
     * @param p
     *            the Persistent to build the String about
     */
    public static String getNameAndAuthorAndDate(final String name, Persistent p) {
        StringBuilder sb = new StringBuilder();
        sb.append(name);

        // Always appends author and date, unlike the other variants, which check
        // isDateAndAuthorRelevant.
        sb.append("\n" + getAuthorAndDateString(p)); //$NON-NLS-1$

        return sb.toString();
    }

    /**
     * Returns a String with language dependent information about the given Persistent
     * object.
     * 
     * This method can not be moved to the presentation Framework, since the information
     * are scattered around packages and classes even the @link{PO#} Interfaces.
     * 
     * @param p
     *            the Persistent to build the String about
     */
    public static String getNameAndAuthorAndDateAndId(Persistent p) {
        StringBuilder sb = new StringBuilder();

        // check whether a name for the given Locale exists
        String name = p.getName(CP.getDefaultLocale());
        if (name != null && name.length() > 0) {
            sb.append(name);
        } else {
            sb.append(CP.getText(5326) + ": " + p.getIdString()); //$NON-NLS-1$
        }
        // check whether names for other languages exist
        appendSubLanguages(sb, p);

        // The id line comes after the sub-language lines and before author and date.
        sb.append("\n" + CP.getText(2483) + ": " + p.getIdString()); //$NON-NLS-1$ //$NON-NLS-2$

        if (p.getGroup().isDateAndAuthorRelevant()) {
            sb.append("\n" + getAuthorAndDateString(p)); //$NON-NLS-1$
        }

        return sb.toString();
    }

    /**
     * Returns a String with language dependent information about the given DBEntry. This
     * method does not use the name from MaintDBEntry, but uses the name from ValueDescr.
     * 
     * This method can not be moved to the presentation Framework, since the information
     * are scattered around packages and classes even the @link{PO#} Interfaces.
     * 
     * @param aDBEntry
     *            the DBEntry to build the String about
     */
    public static String getNameAndAuthorAndDateOfDBEntry(DBEntry aDBEntry) {
        StringBuilder sb = new StringBuilder();

        sb.append(getNameOfDBEntry(aDBEntry));
        appendSubLanguages(sb, aDBEntry);
        sb.append("\n" + CP.getText(2483) + ": " + aDBEntry.getIdString()); //$NON-NLS-1$ //$NON-NLS-2$

        // The key attribute line is added only when both the value description and the attribute
        // type resolve.
        DBKeyAttribute keyAttr = aDBEntry.getDBKeyAttribute(om);

        if (keyAttr != null) {
            ValueDescription vd = keyAttr.getValueDescription(om);
            DBAttributeType dbAt = keyAttr.getDBAttributeType(om);

            if (vd != null && dbAt != null) {
                sb.append("\n" + dbAt.getNameOrId() + ": " + vd.toString()); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        // Author and date are appended without checking the group flag.
        sb.append("\n" + getAuthorAndDateString(aDBEntry)); //$NON-NLS-1$

        return sb.toString();
    }

    /**
     * Returns a String with language dependent information about the given
     * MainDBEntry.
     * 
     * @param aMaintDBEntry
     *            the MaintDBEntry to build the String about
     */
    public static String getNameAndAuthorAndDateOfMaintDBEntry(MaintDBEntry aMaintDBEntry) {
        StringBuilder sb = new StringBuilder();

        // Uses toString as the primary name, not the default-locale name.
        sb.append(aMaintDBEntry.toString());
        appendSubLanguages(sb, aMaintDBEntry);
        sb.append("\n" + CP.getText(2483) + ": " + aMaintDBEntry.getIdString()); //$NON-NLS-1$ //$NON-NLS-2$

        // Only DBEntry instances carry a key attribute line.
        if (aMaintDBEntry instanceof DBEntry) {
            DBKeyAttribute keyAttr = ((DBEntry) aMaintDBEntry).getDBKeyAttribute(om);

            if (keyAttr != null) {
                ValueDescription vd = keyAttr.getValueDescription(om);
                DBAttributeType dbAt = keyAttr.getDBAttributeType(om);

                if (vd != null && dbAt != null) {
                    sb.append("\n" + dbAt.getNameOrId() + ": " + vd.toString()); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }

        sb.append("\n" + getAuthorAndDateString(aMaintDBEntry)); //$NON-NLS-1$

        return sb.toString();
    }

    /**
     * Returns a String with language dependent information about the given DBEntry. This
     * method does not use the name from MaintDBEntry, but uses the name from ValueDescr.
     * 
     * This method can not be moved to the presentation Framework, since the information
     * are scattered around packages and classes even the @link{PO#} Interfaces.
     * 
     * @param aDBEntry
     *            the DBEntry to build the String about
     */
    public static String getNameOfDBEntry(DBEntry aDBEntry) {
        StringBuilder sb = new StringBuilder();

        String nameForDefaultlang = aDBEntry.getName(getDefaultLocale());

        if (nameForDefaultlang != null && nameForDefaultlang.length() > 0) {
            sb.append(nameForDefaultlang);
        } else {
            String valueDescr = null;
            DBKeyAttribute keyAttrForDBEntry = aDBEntry.getDBKeyAttribute(om);
            if (keyAttrForDBEntry != null) {
                // Without a default-locale name, the key attribute value is shown, and the id only
                // when there is no key attribute.
                valueDescr = PrettyPrintHelper.prettyPrintSingleLine(keyAttrForDBEntry.getValueDescription(om), om,
                        getDefaultLocale());
            }
            if (valueDescr != null) {
                sb.append(CP.getText(5325) + ": " + valueDescr); //$NON-NLS-1$
            } else {
                sb.append(CP.getText(5326) + ": " + aDBEntry.getIdString()); //$NON-NLS-1$
            }
        }

        return sb.toString();
    }

    /**
     * @return ObjectManager
     */
    public static ObjectManager getOm() {
        return om;
    }

    /**
     * Get ResultText for the given result id and a given Locale.
     * 
     * @param aResultTextId
     *            The id our text
     * @param locale
     *            The Locale to identify the wanted language text
     * @return a String with a text for the Id and locale, null if no result text
     *         description exists
     */
    public static String getResultText(int aResultTextId, Locale locale) {
        // check for languages

        if (resultTextDesc == null) {
            // A missing description returns null, while a missing entry or text returns the ???
            // marker.
            resultTextDesc = MaintDBDescription.getResultTextMaintDBDescription(om);
            if (resultTextDesc == null) {
                return null;
            }
        }

        MaintDBEntry resultTextEntry = resultTextDesc.getMaintDBEntry(om, aResultTextId);

        if (resultTextEntry == null) {
            return "???" + "[" + locale.toString() + "]" + aResultTextId; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }

        String text = (resultTextEntry).getName(locale);

        if (text == null || text.length() == 0) {
            return "???" + "[" + locale.toString() + "]" + aResultTextId; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        } else {
            return resultTextEntry.getName(locale);
        }
    }

    /**
     * returns the wanted String. This method returns specific Strings, dependent on the
     * wanted type, for example: a line separator.
     * 
     * @param stringType
     *            the type of the wanted String
     */
    public static String getSystemString(int stringType) {
        String helpstring = null;

        // Unknown types return null.
        switch (stringType) {
        // get line separator
        case 150:
            // Cases 150 to 154 are literal keys; callers must pass these same numbers.
            helpstring = Environment.LINE_SEPARATOR;
            break;

        // get path separator
        case 151:
            helpstring = System.getProperty("path.separator"); //$NON-NLS-1$
            break;

        // get file separator
        case 152:
            helpstring = Environment.FILE_SEPARATOR;
            break;

        // get installation dir
        case 153:
            helpstring = Environment.COMPASS_DIR;
            break;

        // get user home dir
        case 154:
            helpstring = System.getProperty("user.home"); //$NON-NLS-1$
            break;
        }

        return helpstring;
    }

    /**
     * Get TextText for the given Id and the default locale
     * 
     * @param aTextId
     *            The id our text
     * @return a String with a text for the Id and locale
     */
    public static String getText(int aTextId) {
        return getText(aTextId, getDefaultLocale());
    }

    /**
     * Get TextText for the given Id an a given locale
     * 
     * @param anId
     *            The id our text
     * @param aNotNullLocale
     *            The Locale to identify the wanted language text
     * @return a String with a text for the Id and locale
     */
    public static String getText(int anId, Locale aNotNullLocale) {
        // check for languages

        if (textDesc == null) {
            // Unlike the other lookups, a missing text description returns the ??? marker, so
            // getText never returns null.
            textDesc = MaintDBDescription.getTextMaintDBDescription(om);
            if (textDesc == null) {
                return "???" + "[" + aNotNullLocale.toString() + "]" + anId; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
        }

        MaintDBEntry textEntry = textDesc.getMaintDBEntry(om, anId);

        if (textEntry == null) {
            return "???" + "[" + aNotNullLocale.toString() + "]" + anId; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        } else {
            String text = textEntry.getName(aNotNullLocale);

            if (text == null || text.length() == 0) {
                return "???" + "[" + aNotNullLocale.toString() + "]" + anId; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            } else {
                return textEntry.getName(aNotNullLocale);
            }
        }
    }

    /**
     * Method init.
     * 
     * @param objectManager
     *            the object manager
     */
    public static void init(final ObjectManager objectManager) {
        // Delegates with the flag set to true; the flag itself is ignored by the overload.
        init(objectManager, true);
    }

    /**
     * Method init.
     * 
     * @param objectManager
     *            the object manager
     * @param addLanguageLocaleNames
     *            true if locale names for given languages should be added
     */
    public static void init(final ObjectManager objectManager, final boolean addLanguageLocaleNames) {

        // Setting om does not clear the cached descriptions, so re-initialising with another
        // manager keeps the old ones.
        om = objectManager;
        initLocales();
    }

    /**
     * Method initLocales.
     */
    private static void initLocales() {

        // Must run before the locale table is built; getDefaultLocale depends on its main locale.
        LanguageManager.init();

        String[] subLanguageArray = { "ar", "it", "nl", "bg", "pt", "af", "cs", "de", "da", "ca", "es", "fr", "fi", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$
                "el", "ru", "hu", "he", "is", "ja", "ko", "fa", "ms", "no", "hi", "pl", "sv", "lt", "et", "tr", "hr", "sl", "en" //$NON-NLS-1$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$ //$NON-NLS-16$ //$NON-NLS-17$ //$NON-NLS-18$ //$NON-NLS-19$ //$NON-NLS-20$ //$NON-NLS-21$
        };
        // Text ids are assigned by array position starting at 9000, for example ar→9000, it→9001
        // and en→9037. Reordering or inserting entries shifts every later id.
        int helpId = 9000;

        localeTextIdMap = new HashMap<Locale, Integer>();

        for (int i = 0; i < subLanguageArray.length; i++) {

            String sl = subLanguageArray[i];
            Locale locale = new Locale(sl, "", ""); //$NON-NLS-1$ //$NON-NLS-2$

            // Locales are language-only, so lookups with a country, for example de_DE, find
            // nothing.
            localeTextIdMap.put(locale, IntManager.getInteger(helpId++));
        }

        // Locales with a country get fixed ids from 9200 upward, outside the sequential range.
        localeTextIdMap.put(Locale.SIMPLIFIED_CHINESE, IntManager.getInteger(9200));
        localeTextIdMap.put(Locale.TRADITIONAL_CHINESE, IntManager.getInteger(9201));
        localeTextIdMap.put(new Locale("nl", "BE"), IntManager.getInteger(9202)); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Removes all entries in the language change listener list.
     */
    public static void removeAllLanguageChangeListeners() {
        languageChangeList.removeAllElements();
    }

    /**
     * Sets the ObjectManager to use to making the access to the pool transparent.
     * 
     * @param objectManager
     */
    public void setOm(ObjectManager objectManager) {
        // An instance method that writes the shared static field, so it affects every user of CP.
        om = objectManager;
    }
}
