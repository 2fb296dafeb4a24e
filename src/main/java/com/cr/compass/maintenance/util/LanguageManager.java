package com.cr.compass.maintenance.util;

import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.userinterface.Language;
import com.cr.compass.knowledge.userinterface.UIFontDescription;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.properties.PropertyLoader;
import com.cr.compass.util.SimpleArrayList;

import java.util.Iterator;
import java.util.Locale;

/**
 * This class handles the main locale and the locales for other languages used.
 */
public class LanguageManager
{
    /**
     * All fields are filled lazily by init() on first use; isInit guards the one-time load and is
     * never reset.
     */
    private static Locale mainLocale = null;
    private static Locale currencyLocale = null;
    private static SimpleArrayList<Locale> subLocaleArray = null;
    private static SimpleArrayList<Locale> allLocales = null;    
    private static boolean isInit = false;
    /**
     * Set by init(); reading it through isGerman() before anything else has called init() returns
     * false.
     */
    private static boolean isGerman = false;

    /**
     * Don't use!
     */
    private LanguageManager()
    {
        // completes "static" structure of class.
    }

    /**
     * Returns all locales 
     */
    public static Iterator<Locale> getAllLocales()
    {
        // The list holds the sub locales in property order followed by the main locale, so the
        // main locale always comes last.
        init();
        return allLocales.iterator();
    }

    /**
     * Returns font description stored in the object database for the given locale.
     */ 
    public static UIFontDescription getFontDescription(ObjectManager om, Locale locale)
    {
        // Null when no stored language matches the locale, so callers must handle a null font.
        Language language = getLanguageFromLocale(om, locale);
        if(language == null) return null;
        return language.getDefaultFont(om);
    }

    /**
     * Returns the language object for the given locale.
     * 
     * @param om the object manager
     * @param locale the locale to find the language for
     */
    public static Language getLanguageFromLocale(ObjectManager om, Locale locale)
    {
        // get all available languages
        Iterator<Language> it = Language.languages(om);
        // A null iterator gives an empty list, and the method then returns null.
        MaintArrayList<Language> languageArray = new MaintArrayList<Language>(it);

        // find corresponding language from the available ones
        for(int i = 0; i < languageArray.size(); i++)
        {
            Language language = languageArray.get(i);
            if(language.isLanguageForLocale(locale))
            {
                return language;
            }
        }
        // if language for the given locale could not be found return null        
        return null;   
    }

    /**
     * Returns the locale with the given technical name
     */
    public static Locale getLocaleFromTechnicalName(String name)
    {
        // Comparison is case-insensitive against language plus country, e.g. "de" and "CH" give
        // "deCH", which matches "DECH".
        Iterator<Locale> it = getAllLocales();
        while(it.hasNext())
        {
            Locale locale = it.next();
            String technicalName = getTechnicalName(locale);
            if(name.equalsIgnoreCase(technicalName)) return locale;
        }
        // An unknown name raises warning 390 and falls back to the main locale instead of
        // returning null.
        FatalExceptionManager.handle(new CompassWarning(390, name));
        return getMainLocale();
    }

    /**
     * Returns the locale with the given UI name in the given languages
     * 
     * @param name              the name to get the locale for
     * @param language          the language to use for comparison and at error handling
     */ 
    public static Locale getLocaleFromUIName(String name, Locale language)
    {
        Iterator<Locale> it = getAllLocales();
        while(it.hasNext())
        {
            Locale locale = it.next();
            String helpName = getUIName(locale, language);
            if(name.equalsIgnoreCase(helpName)) return locale;
        }

        // Unlike getLocaleFromTechnicalName, this returns null after the warning, so callers must
        // check the result.
        FatalExceptionManager.handle(new CompassWarning(390, name));
        return null; 
    }

    /**
     * Returns the main locale.
     */
    public static Locale getMainLocale()
    {
        init();
        return mainLocale;
    }

    /**
     * Returns the locale with the given index
     */
    public static Locale getSubLocale(int index)
    {
        init();
        // The index is zero-based over the sub locales only; an index outside
        // 0..getSubLocaleCount()-1 throws from the list.
        return subLocaleArray.get(index);
    }

    /**
     * Returns the count of all locales except the main locale.
     * Returns 0 if no sub locales are defined.
     */
    public static int getSubLocaleCount()
    {
        init();
        return subLocaleArray.size();
    }

    /**
     * Returns all locales except the main locale.
     * Returns an empty iterator if no sub locales are defined.
     */
    public static Iterator<Locale> getSubLocales()
    {
        init();
        return subLocaleArray.iterator();
    }

    /**
     * Returns the technical name of the locale
     */
    public static String getTechnicalName(Locale locale)
    {
        String technicalName = locale.getLanguage();
        // Locale.getCountry() returns an empty string rather than null, so this check always
        // passes and a locale without a country yields just the language code.
        if (locale.getCountry() != null) technicalName += locale.getCountry();
        
        return technicalName;
    }

    /**
     * Returns the ui name of the locale
     */
    public static String getUIName(Locale locale, Locale language)
    {
        String uiName = null;
        // These three locales take their names from maintenance texts; every other locale uses the
        // JDK display name.
        if (locale.equals(Locale.SIMPLIFIED_CHINESE))
            uiName = CP.getMaintenanceText(1002, 9200, language);
        else if (locale.equals(Locale.TRADITIONAL_CHINESE))
            uiName = CP.getMaintenanceText(1002, 9201, language);
        else if (locale.equals(new Locale("nl", "BE")))
            uiName = CP.getMaintenanceText(1002, 9202, language);
        
        // When a text lookup gives nothing, it falls back to the display name in the requested
        // language.
        if(uiName == null || uiName.length() == 0) uiName = locale.getDisplayName(language);

        return uiName;
    }

    /**
     * Does not call init(), so the flag is only meaningful once init() has run.
     */
    public static boolean isGerman()
    {
        return isGerman;
    }

    /**
     * Initialization for the static fields
     */
    public static void init()
    {
        // Not synchronized; two threads entering at once may both load the properties.
        if(!isInit)
        {
            // loads the locale properties
            PropertyLoader loader = PropertyLoader.getInstance();
            String mainLanguage = loader.getProperty("mainlocale.language");
            String mainCountry = loader.getProperty("mainlocale.country");
            String defaultLanguage = loader.getProperty("currencyLocale.language");
            
            // The currency locale is set only when the property exists; otherwise
            // getCurrencyLocale() stays null.
            if (defaultLanguage != null) LanguageManager.setCurrencyLocale(defaultLanguage);
            
            // Both main locale properties must be present, since the Locale constructor rejects
            // null arguments.
            mainLocale = new Locale(mainLanguage, mainCountry);
            String str = loader.getProperty("SET_DEFAULT_LOCALE");
            // default: set default locale to ensure correct behaviour of DateFormat etc.
            if(str == null || str.equalsIgnoreCase("TRUE"))
                Locale.setDefault(mainLocale);

            String s = loader.getProperty("sublocale.count");
            // A missing or non-numeric sublocale.count throws NumberFormatException, and isInit
            // then stays false.
            int subLocaleCount = Integer.parseInt(s);
            subLocaleArray = new SimpleArrayList<Locale>();
            // The property keys are one-based, e.g. sublocale.language.1 to sublocale.language.N.
            for(int i = 1; i <= subLocaleCount; i++)
            {
                String suffix = "sublocale." + "language." + i;  //$NON-NLS-1$
                String language = loader.getProperty(suffix);
                suffix = "sublocale." + "country." + i;  //$NON-NLS-1$
                String country = loader.getProperty(suffix);
                Locale subLocale = new Locale(language, country);
                subLocaleArray.add(subLocale);
            }
            // register all locales in a list
            allLocales = new SimpleArrayList<Locale>(subLocaleArray);
            allLocales.add(mainLocale);
            // see if the locales are German only or German / French / Italian
            if (allLocales.contains(Locale.GERMAN) && allLocales.contains(Locale.FRENCH) && allLocales.contains(Locale.ITALIAN) && allLocales.size() == 3)
                isGerman = true;
            else if (allLocales.contains(Locale.GERMAN) && allLocales.size() == 1)
                isGerman = true;
            else
                isGerman = false;
            // Set last, so a failure earlier leaves the manager uninitialized and the next call
            // retries the load.
            isInit = true;
        }
    }
    
    public static Locale getCurrencyLocale()
    {
        return currencyLocale; 
    }
    
    /**
     * Only a language is stored, with no country.
     */
    public static void setCurrencyLocale(String language)
    {
        currencyLocale = new Locale(language);
    }
}
