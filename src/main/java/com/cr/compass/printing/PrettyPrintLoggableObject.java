package com.cr.compass.printing;

import com.cr.compass.log.Loggable;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;

import java.util.Locale;

/**
 * This class is similar to the PrettyPrintLoggable class, but here is it not
 * necessary to provide an own implementation of the Loggable-Interface; so this
 * class could be used directly. On the other hand, there is a need to construct
 * the object, but this should be easy to do.
 * 
 */
public class PrettyPrintLoggableObject implements Loggable {

    /** constant for multi line print without debug support (normal prints) */
    public static final int NORMAL_PRINT_MULTI_LINE  = 0;

    /** constant for single line print without debug support (normal prints) */
    public static final int NORMAL_PRINT_SINGLE_LINE = 1;

    /** constant for multi line print with debug support */
    public static final int DEBUG_PRINT_MULTI_LINE   = 2;

    /** constant for single line print with debug support */
    public static final int DEBUG_PRINT_SINGLE_LINE  = 3;

    /** the locale */
    private Locale          loc                      = null;

    /** the log type -- one of the constants */
    private int             logType                  = 0;

    /** the object manager */
    private ObjectManager   objectManager            = null;

    /** the persistent object */
    private Persistent      persistentObject         = null;

    /**
     * @param pType
     *            type for the log
     * @param pObject
     *            persistent object which should be done loggable
     * @param pObjectManager
     *            object manger
     * @param pLocale
     *            Locale
     */
    public PrettyPrintLoggableObject(final int pType, final Persistent pObject,
            final ObjectManager pObjectManager, final Locale pLocale) {
        logType = pType;
        persistentObject = pObject;
        objectManager = pObjectManager;
        loc = pLocale;
    }

    /**
     * This Method returns the Name within the Logging mechanism.
     * 
     * @see com.cr.compass.log.Loggable#getLogName()
     * @return the Name within the Logging mechanism
     */
    public String getLogName() {
        String ret = null;

        if ((logType == PrettyPrintLoggableObject.DEBUG_PRINT_MULTI_LINE)
                || (logType == PrettyPrintLoggableObject.DEBUG_PRINT_SINGLE_LINE)) {
            // Turns on the id flags only for the duration of this print, since the flags are
            // global.
            PrettyPrintConfiguration.setComposedExpressionWithId(true);
            PrettyPrintConfiguration.setResultWithId(true);
            PrettyPrintConfiguration.setAssessmentWithId(true);
        }

        if ((logType == PrettyPrintLoggableObject.DEBUG_PRINT_MULTI_LINE)
                || (logType == PrettyPrintLoggableObject.NORMAL_PRINT_MULTI_LINE)) {
            // Any logType other than the four constants leaves ret null.
            ret = PrettyPrintHelper.prettyPrintMultiLine(persistentObject, objectManager, loc);
        }
        if ((logType == PrettyPrintLoggableObject.DEBUG_PRINT_SINGLE_LINE)
                || (logType == PrettyPrintLoggableObject.NORMAL_PRINT_SINGLE_LINE)) {
            ret = PrettyPrintHelper.prettyPrintSingleLine(persistentObject, objectManager, loc);
        }

        if ((logType == PrettyPrintLoggableObject.DEBUG_PRINT_MULTI_LINE)
                || (logType == PrettyPrintLoggableObject.DEBUG_PRINT_SINGLE_LINE)) {
            // The flags are reset to false, not to their earlier values, so a caller that had
            // turned them on loses that setting; an exception during the print leaves them true.
            PrettyPrintConfiguration.setComposedExpressionWithId(false);
            PrettyPrintConfiguration.setResultWithId(false);
            PrettyPrintConfiguration.setAssessmentWithId(false);
        }

        return (ret);
    }

    /**
     * This Method returns a short Name within the Logging mechanism.
     * 
     * @see com.cr.compass.log.Loggable#getShortLogName()
     * @return a short Name within the Logging mechanism
     */
    public String getShortLogName() {
        // No shorter form exists; the short name is the full pretty print.
        return (getLogName());
    }

}
