package com.cr.compass.printing;

import com.cr.compass.knowledge.assessment.PersistentAtomicResult;
import com.cr.compass.log.Environment;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * This class is a collection of operations of the pretty print package.
 * 
 */
public class PrettyPrintHelper {
    
    /**
     * Null except while prettyPrintForCollecting runs; collect calls at other times are dropped.
     */
    private static ArrayList<PersistentAtomicResult> collectedObjects;

    /**
     * Adds the specified object to the list of collected objects.
     * 
     * @param pAtomicResult
     *            the object to collect
     */
    public static void collect(PersistentAtomicResult pAtomicResult) {
        if (collectedObjects != null) {
            collectedObjects.add(pAtomicResult);
        }
    }

    /**
     * @param pObject
     *            persistent object which should be loggable
     * @param pObjectManager
     *            objectManger
     * @param pLocale
     *            Locale
     * @return loggable object with multi line functionality
     */
    public static PrettyPrintLoggableObject getLoggableMultiLine(Persistent pObject, final ObjectManager pObjectManager,
            final Locale pLocale) {
        return (new PrettyPrintLoggableObject(PrettyPrintLoggableObject.NORMAL_PRINT_MULTI_LINE, pObject, pObjectManager,
                pLocale));
    }

    /**
     * @param pObject
     *            persistent object which should be loggable
     * @param pObjectManager
     *            objectManger
     * @param pLocale
     *            Locale
     * @return loggable object with multi line functionality for debugging
     */
    public static PrettyPrintLoggableObject getLoggableMultiLineTreeDebug(Persistent pObject,
            final ObjectManager pObjectManager, final Locale pLocale) {
        return (new PrettyPrintLoggableObject(PrettyPrintLoggableObject.DEBUG_PRINT_MULTI_LINE, pObject,
                pObjectManager, pLocale));
    }

    /**
     * @param pObject
     *            persistent object which should be loggable
     * @param pObjectManager
     *            objectManger
     * @param pLocale
     *            Locale
     * @return loggable object with single line functionality
     */
    public static PrettyPrintLoggableObject getLoggableSingleLine(Persistent pObject, final ObjectManager pObjectManager,
            final Locale pLocale) {
        return (new PrettyPrintLoggableObject(PrettyPrintLoggableObject.NORMAL_PRINT_SINGLE_LINE, pObject,
                pObjectManager, pLocale));
    }

    /**
     * @param pObject
     *            persistent object which should be loggable
     * @param pObjectManager
     *            objectManger
     * @param pLocale
     *            Locale
     * @return loggable object with single line functionality for debugging
     */
    public static PrettyPrintLoggableObject getLoggableSingleLineTreeDebug(Persistent pObject,
            final ObjectManager pObjectManager, final Locale pLocale) {
        return (new PrettyPrintLoggableObject(PrettyPrintLoggableObject.DEBUG_PRINT_SINGLE_LINE, pObject,
                pObjectManager, pLocale));
    }

    /**
     * This method determines if the specified String can be interpretet as a
     * valid number, using the minus sign, decimal separator and group
     * separator of the main locale.<br>
     * The specified String has to fulfill the following conditions:
     * <ul>
     * <li>only digits, minus sign, decimal and group separators
     * <li>only one decimal separator
     * <li>a minus sign only at the first position
     * <li>no group separator after the decimal separator
     * <li>at least one digit
     * </ul>
     * The following things are explicitly allowed:
     * <ul>
     * <li>everything that could be parsed with the different parse methods of
     * this class, e.g. group and decimal separator next to each other.
     * </ul>
     * 
     * @param pNumberString
     *            String to check
     * @return true, if the specified String can be interpreted as a number,
     *         false otherwise
     */
    public static boolean isValidNumber(final String pNumberString) {
        final DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getInstance(LanguageManager.getMainLocale());
        return isValidNumber(pNumberString, numberFormat.getDecimalFormatSymbols());
    }

    private static boolean isValidNumber(final String pNumberString, final DecimalFormatSymbols pSymbols) {
        boolean ret = true;
        int numberOfDecimalSeparators = 0;
        int numberOfDigits = 0;
        // Separators come from the given symbols.
        final StringBuilder number = new StringBuilder(pNumberString);

        final DecimalFormatSymbols dfs = pSymbols;
        final char minusSign = dfs.getMinusSign();
        final char groupingSeparator = dfs.getGroupingSeparator();
        final char decimalSeparator = dfs.getDecimalSeparator();

        boolean decimalSeparatorFlag = false;

        for (int i = 0; i < number.length(); i++) {
            final Character myChar = Character.valueOf(number.charAt(i));

            // check if the specified String consists of valid digits and symbols
            if ((myChar.charValue() == minusSign) || (myChar.charValue() == groupingSeparator)
                    || (myChar.charValue() == decimalSeparator) || !((myChar.charValue() < new Integer('0').intValue()) || (myChar
                            .charValue() > new Integer('9').intValue()))) {
                // check if the specified String contains more than one decimal
                // separator
                if (myChar.charValue() == decimalSeparator) {
                    decimalSeparatorFlag = true;
                    numberOfDecimalSeparators++;
                    if (numberOfDecimalSeparators > 1) {
                        ret = false;
                        break;
                    }

                    // a minus sign is only allowed at the first position
                } else if (myChar.charValue() == minusSign) {
                    // A minus sign anywhere but index 0 rejects the string, e.g. "1-2".
                    if (i > 0) {
                        ret = false;
                        break;
                    }

                    // check if the specified String contains a separator after
                    // the decimal separator
                } else {
                    // Only grouping separators can reach this test, so a grouping separator after
                    // the decimal separator is rejected; e.g. "1.000,5" passes and "1,5.0" fails
                    // in a locale using comma as decimal separator.
                    if (decimalSeparatorFlag
                            && ((myChar.charValue() == minusSign) || (myChar.charValue() == groupingSeparator) || (myChar
                                    .charValue() == decimalSeparator))) {
                        ret = false;
                        break;
                    }

                    // Grouping separators are not digits; a string of only separators ends with
                    // zero digits.
                    if (myChar.charValue() != groupingSeparator) {
                        numberOfDigits++;
                    }
                }
            } else {
                ret = false;
                break;
            }
        }
        // Rejects strings with no digit, such as "", "-" or a lone separator.
        if (numberOfDigits == 0) {
            ret = false;
        }
        return ((ret));
    }

    /**
     * This method returns the number (stored in the String) based on the
     * number format of the main locale.
     * 
     * @param pVal
     *            the String which contains the number
     * @param pClass
     *            specifies the expected class of the returned number
     * @return the number converted to the specified class, or null if the
     *         String is no valid number or the class is not supported
     */
    public static Number parseNumber(String pVal, final Class pClass) {
        Number ret = null;
        if (!PrettyPrintHelper.isValidNumber(pVal)) {
            return (ret);
        }

        final DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getInstance(LanguageManager.getMainLocale());

        // try to parse the number out of the String
        try {
            final Number num = numberFormat.parse(pVal);
            // Unlisted classes, including Integer.TYPE, leave ret null even though parsing
            // succeeded; only Short also accepts its primitive type.
            if (pClass == Byte.class) {
                // Narrowing conversions overflow silently, e.g. 300 as Byte becomes 44.
                ret = new Byte(num.byteValue());
            } else if (pClass == Double.class) {
                ret = new Double(num.doubleValue());
            } else if (pClass == Float.class) {
                ret = new Float(num.floatValue());
            } else if (pClass == Integer.class) {
                ret = new Integer(num.intValue());
            } else if (pClass == Long.class) {
                ret = new Long(num.longValue());
            } else if (pClass == Short.class || pClass == Short.TYPE) {
                ret = new Short(num.shortValue());
            }
        } catch (final ParseException e) {
            ret = null;
        }

        return (ret);
    }

    /**
     * This method returns the number (stored in the String) based on the
     * specified pattern. 
     * 
     * @param pVal
     *            the String which contains the number
     * @param pPattern
     *            the pattern to apply
     * @param pClass
     *            specifies the expected class of the returned number
     * @return the number converted to the specified class, or null if the
     *         String is no valid number or the class is not supported
     */
    public static Number parseNumber(final String pVal, final String pPattern, final Class pClass) {
        Number ret = null;
        // Validation always uses the main locale symbols, so a pattern or symbols differing from
        // it can reject input the formatter itself would parse.
        if (!PrettyPrintHelper.isValidNumber(pVal)) {
            return (ret);
        }

        final DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getInstance(LanguageManager.getMainLocale());
        numberFormat.applyPattern(pPattern);

        // try to parse the number out of the String
        try {
            final Number num = numberFormat.parse(pVal);
            if (pClass == Byte.class) {
                ret = new Byte(num.byteValue());
            } else if (pClass == Double.class) {
                ret = new Double(num.doubleValue());
            } else if (pClass == Float.class) {
                ret = new Float(num.floatValue());
            } else if (pClass == Integer.class) {
                ret = new Integer(num.intValue());
            } else if (pClass == Long.class) {
                ret = new Long(num.longValue());
            } else if (pClass == Short.class || pClass == Short.TYPE) {
                ret = new Short(num.shortValue());
            }
        } catch (final ParseException e) {
            ret = null;
        }

        return (ret);
    }

    /**
     * This method returns the number (stored in the String) based on the
     * specified pattern and specified format symbols. 
     * 
     * @param pVal
     *            the String which contains the number
     * @param pPattern
     *            the pattern to apply
     * @param pFormat
     *            the format symbols to apply
     * @param pClass
     *            specifies the expected class of the returned number
     * @return the number converted to the specified class, or null if the
     *         String is no valid number or the class is not supported
     */
    public static Number parseNumber(final String pVal, final String pPattern, final DecimalFormatSymbols pFormat,
            final Class pClass) {
        Number ret = null;
        if (!PrettyPrintHelper.isValidNumber(pVal, pFormat)) {
            return (ret);
        }

        final DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getInstance(LanguageManager.getMainLocale());
        numberFormat.applyPattern(pPattern);
        // Symbols are applied after the pattern, so pFormat decides the separators during parsing.
        numberFormat.setDecimalFormatSymbols(pFormat);

        // try to parse the number out of the String
        try {
            final Number num = numberFormat.parse(pVal);
            if (pClass == Byte.class) {
                ret = new Byte(num.byteValue());
            } else if (pClass == Double.class) {
                ret = new Double(num.doubleValue());
            } else if (pClass == Float.class) {
                ret = new Float(num.floatValue());
            } else if (pClass == Integer.class) {
                ret = new Integer(num.intValue());
            } else if (pClass == Long.class) {
                ret = new Long(num.longValue());
            } else if (pClass == Short.class || pClass == Short.TYPE) {
                ret = new Short(num.shortValue());
            }
        } catch (final ParseException e) {
            ret = null;
        }

        return (ret);
    }
    
    
    /**
     * Pretty prints the specified source object, so that all calculation and evaluations
     * are recorded.
     * 
     * @param pSource
     *            the object to print
     * @param pOM
     *            the object manager
     * @param pLoc
     *            the locale
     * @return the collected results
     */
    public static List<PersistentAtomicResult> prettyPrintForCollecting(Persistent pSource, ObjectManager pOM, Locale pLoc) {
        // The previous dbExtractPrint value is restored at the end; if prettyPrint throws,
        // dbExtractPrint stays true and collecting stays active.
        boolean savedState = PrettyPrintConfiguration.isDbExtractPrint();
        PrettyPrintConfiguration.setDbExtractPrint(true);
        // Starting a new list here enables collect(); it is not thread-safe, as all callers share
        // this static field.
        PrettyPrintHelper.collectedObjects = new ArrayList<PersistentAtomicResult>();
        LinkedList<PrettyPrintContainer> list = new LinkedList<PrettyPrintContainer>();
        pSource.prettyPrint(list, pOM, pLoc, 0);
        ArrayList<PersistentAtomicResult> result = collectedObjects;
        // Cleared before return so prettyPrint calls made afterwards do not add to the returned
        // list.
        collectedObjects = null; // stop collecting
        PrettyPrintConfiguration.setDbExtractPrint(savedState);
        return result;
    }


    /**
     * @param pPersistent
     *            the persistent object to print
     * @param pMgr
     *            the object manager
     * @param pLoc
     *            the locale
     * @return multi line String representation of the object
     */
    public static String prettyPrintMultiLine(final Persistent pPersistent, final ObjectManager pMgr,
            final Locale pLoc) {
        LinkedList<PrettyPrintContainer> linkedListPrettyPrint = new LinkedList<PrettyPrintContainer>();
        StringBuilder sGesamt = new StringBuilder();
        PrettyPrintContainer tmpPrettyPrintContainer;
        Iterator<PrettyPrintContainer> itB;

        // create the container
        pPersistent.prettyPrint(linkedListPrettyPrint, pMgr, pLoc, 0);
        // put the container together
        itB = linkedListPrettyPrint.iterator();
        while (itB.hasNext()) {
            tmpPrettyPrintContainer = itB.next();
            if ((!tmpPrettyPrintContainer.isBracketContainer())) {
                sGesamt.append(tmpPrettyPrintContainer.toString());
                // The separator goes only before a following element, so a trailing bracket
                // container can still leave the text ending with a line separator.
                if (itB.hasNext()) {
                    sGesamt.append(Environment.LINE_SEPARATOR);
                }
            }
        }
        return (sGesamt.toString());
    }

    /**
     * @param pPersistent
     *            the persistent object to print
     * @param pMgr
     *            the object manager
     * @param pLoc
     *            the locale
     * @param pLengthPerTab
     * @return multi line String representation of the object
     */
    public static String prettyPrintMultiLine(final Persistent pPersistent, final ObjectManager pMgr,
            final Locale pLoc, final int pLengthPerTab) {
        LinkedList<PrettyPrintContainer> linkedListPrettyPrint = new LinkedList<PrettyPrintContainer>();
        StringBuilder sGesamt = new StringBuilder();
        PrettyPrintContainer tmpPrettyPrintContainer;
        Iterator<PrettyPrintContainer> itB;

        // create the container
        pPersistent.prettyPrint(linkedListPrettyPrint, pMgr, pLoc, 0);
        // put the container together
        itB = linkedListPrettyPrint.iterator();
        while (itB.hasNext()) {
            tmpPrettyPrintContainer = itB.next();
            if ((!tmpPrettyPrintContainer.isBracketContainer())) {
                sGesamt.append(tmpPrettyPrintContainer.toString(pLengthPerTab));
                if (itB.hasNext()) {
                    sGesamt.append(Environment.LINE_SEPARATOR);
                }
            }
        }
        return (sGesamt.toString());
    }

    /**
     * @param pPersistent
     *            the persistent object to print
     * @param pMgr
     *            the object manager
     * @param pLoc
     *            the locale
     * @return Iterator with multi line String representation of the object
     */
    public static Iterator<String> prettyPrintMultiLineIterator(final Persistent pPersistent,
            final ObjectManager pMgr, final Locale pLoc) {
        LinkedList<PrettyPrintContainer> linkedListPrettyPrint = new LinkedList<PrettyPrintContainer>();
        LinkedList<String> ret = new LinkedList<String>();
        PrettyPrintContainer tmpPrettyPrintContainer;
        Iterator<PrettyPrintContainer> itB;

        // create the container
        pPersistent.prettyPrint(linkedListPrettyPrint, pMgr, pLoc, 0);
        // put the container together
        itB = linkedListPrettyPrint.iterator();
        while (itB.hasNext()) {
            tmpPrettyPrintContainer = itB.next();
            if ((!tmpPrettyPrintContainer.isBracketContainer())) {
                // Each text container becomes one entry; bracket containers are skipped entirely.
                ret.add(tmpPrettyPrintContainer.toString());
            }
        }
        return (ret.iterator());
    }

    /**
     * @param pPersistent
     *            the persistent object to print
     * @param pMgr
     *            the object manager
     * @param pLoc
     *            the locale
     * @param pLengthPerTab
     * @return Iterator with multi line String representation of the object
     */
    public static Iterator prettyPrintMultiLineIterator(final Persistent pPersistent, final ObjectManager pMgr,
            final Locale pLoc, final int pLengthPerTab) {
        LinkedList<PrettyPrintContainer> linkedListPrettyPrint = new LinkedList<PrettyPrintContainer>();
        LinkedList<String> ret = new LinkedList<String>();
        PrettyPrintContainer tmpPrettyPrintContainer;
        Iterator<PrettyPrintContainer> itB;

        // create the container
        pPersistent.prettyPrint(linkedListPrettyPrint, pMgr, pLoc, 0);
        // put the container together
        itB = linkedListPrettyPrint.iterator();
        while (itB.hasNext()) {
            tmpPrettyPrintContainer = itB.next();
            if ((!tmpPrettyPrintContainer.isBracketContainer())) {
                ret.add(tmpPrettyPrintContainer.toString(pLengthPerTab));
            }
        }
        return (ret.iterator());
    }

    /**
     * @param pPersistent
     *            the persistent object to print
     * @param pMgr
     *            the object manager
     * @param pLoc
     *            the locale
     * @return single line String representation of the object
     */
    public static String prettyPrintSingleLine(final Persistent pPersistent, final ObjectManager pMgr,
            final Locale pLoc) {
        LinkedList<PrettyPrintContainer> linkedListPrettyPrint = new LinkedList<PrettyPrintContainer>();
        StringBuilder tmp = new StringBuilder();

        // create the container
        pPersistent.prettyPrint(linkedListPrettyPrint, pMgr, pLoc, 0);
        // put the container together; itB runs one element ahead of itA
        final Iterator<PrettyPrintContainer> itB = linkedListPrettyPrint.iterator();
        // itB is advanced once so that inside the loop it holds the element after the one read
        // from itA, letting the code look ahead.
        if (itB.hasNext()) {
            itB.next();
        }
        final Iterator<PrettyPrintContainer> itA = linkedListPrettyPrint.iterator();
        PrettyPrintContainer iteratorValueA = null;
        PrettyPrintContainer iteratorValueB = null;

        String withBlanks = " ";
        while (itA.hasNext()) {
            iteratorValueB = null;
            if (itB.hasNext()) {
                iteratorValueB = itB.next();

            }
            iteratorValueA = itA.next();
            tmp.append(iteratorValueA.toString(true));
            // A blank is added only between two text containers, so "(" and ")" sit directly
            // against their neighbours.
            if ((!iteratorValueA.isBracketContainer()) && (iteratorValueB != null)
                    && (!iteratorValueB.isBracketContainer())) {
                // a blank between two texts, but not next to a bracket
                tmp.append(withBlanks);
            }
        }
        return (tmp.toString());
    }

    /**
     * @param pPersistent
     *            the persistent object to print
     * @param pMgr
     *            the object manager
     * @param pLoc
     *            the locale
     * @return short single line String representation
     */
    public static String prettyPrintSingleLineShort(final Persistent pPersistent, final ObjectManager pMgr,
            final Locale pLoc) {

        LinkedList<PrettyPrintContainer> linkedListPrettyPrint = new LinkedList<PrettyPrintContainer>();
        StringBuilder tmp = new StringBuilder();

        // create the container
        pPersistent.prettyPrint(linkedListPrettyPrint, pMgr, pLoc, 0);
        // put the container together; itB runs one element ahead of itA
        final Iterator<PrettyPrintContainer> itB = linkedListPrettyPrint.iterator();

        if (itB.hasNext()) {
            itB.next();
        }

        final Iterator itA = linkedListPrettyPrint.iterator();
        PrettyPrintContainer iteratorValueA = null;
        PrettyPrintContainer iteratorValueB = null;

        String withBlanks = " ";
        while (itA.hasNext()) {
            iteratorValueB = null;
            if (itB.hasNext()) {
                iteratorValueB = itB.next();

            }
            iteratorValueA = (PrettyPrintContainer) itA.next();
            tmp.append(iteratorValueA.toString(true));

            if ((!iteratorValueA.isBracketContainer()) && (iteratorValueB != null)
                    && (!iteratorValueB.isBracketContainer())) {
                // a blank between two texts, but not next to a bracket
                tmp.append(withBlanks);
            }
        }
        String nTmp = tmp.toString();
        // does the generated String fit into the maximal length
        if (tmp.length() <= PrettyPrintConfiguration.getPrintLengthForShortPrint()) {
            return (nTmp);
        } else // String is too long: the triple-dots are appended and the
            // String is cut
        {
            return (nTmp.substring(0, PrettyPrintConfiguration.getPrintLengthForShortPrint()) + "...");
        }
    }

    /**
     * @param pIt
     *            the iterator containing the persistent objects to print
     * @param pMgr
     *            the object manager
     * @param pLoc
     *            the locale
     * @return short single line String representation with short print
     *         functionality
     */
    public static String prettyPrintSingleLineShort(final Iterator pIt, final ObjectManager pMgr, final Locale pLoc) {
        StringBuilder sb = new StringBuilder(50);
        while (pIt.hasNext()) {
            // Each element is cut separately to the short length, so the joined result is not
            // limited in total length.
            sb.append(PrettyPrintHelper.prettyPrintSingleLineShort((Persistent) pIt.next(), pMgr, pLoc));
            if (pIt.hasNext()) {
                sb.append(", ");
            }
        }
        return ((sb.toString()));
    }

    /**
     * Formats the number with the number format of the main locale.
     * 
     * @param pVal
     *            the number to format
     * @return the formatted number
     */
    public static String printNumber(final Number pVal) {
        final DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getInstance(LanguageManager.getMainLocale());
        return (numberFormat.format(pVal));
    }

    /**
     * Formats the number with the specified pattern.
     * 
     * @param pVal
     *            the number to format
     * @param pPattern
     *            the pattern to apply
     * @return the formatted number
     */
    public static String printNumber(final Number pVal, final String pPattern) {
        final DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getInstance(LanguageManager.getMainLocale());
        numberFormat.applyPattern(pPattern);
        return (numberFormat.format(pVal));
    }

    public static String printNumber(final Number pVal, final String pPattern, final DecimalFormatSymbols pSymbols) {
        final DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getInstance(LanguageManager.getMainLocale());
        // Symbols are set before the pattern, the reverse of the parse method, so the pattern is
        // applied against pSymbols.
        numberFormat.setDecimalFormatSymbols(pSymbols);
        numberFormat.applyPattern(pPattern);

        return (numberFormat.format(pVal));
    }

    /**
     * @param pPersistent
     *            the persistent object to print
     * @param pMgr
     *            the object manager
     * @param pLoc
     *            the locale
     * @param pMaxLen
     *            the maximum line length
     * @return short single line String representation with short print
     *         functionality
     */
    public static String prettyPrintSingleLineLengthParametrised(final Persistent pPersistent,
            final ObjectManager pMgr, final Locale pLoc, final int pMaxLen) {

        LinkedList<PrettyPrintContainer> linkedListPrettyPrint = new LinkedList<PrettyPrintContainer>();
        StringBuilder tmp = new StringBuilder();

        // create the container
        pPersistent.prettyPrint(linkedListPrettyPrint, pMgr, pLoc, 0);
        // put the container together; itB runs one element ahead of itA
        final Iterator<PrettyPrintContainer> itB = linkedListPrettyPrint.iterator();

        if (itB.hasNext()) {
            itB.next();
        }

        final Iterator itA = linkedListPrettyPrint.iterator();
        PrettyPrintContainer iteratorValueA = null;
        PrettyPrintContainer iteratorValueB = null;

        String withBlanks = " ";
        while (itA.hasNext()) {
            iteratorValueB = null;
            if (itB.hasNext()) {
                iteratorValueB = itB.next();

            }
            iteratorValueA = (PrettyPrintContainer) itA.next();
            tmp.append(iteratorValueA.toString(true));

            if ((!iteratorValueA.isBracketContainer()) && (iteratorValueB != null)
                    && (!iteratorValueB.isBracketContainer())) {
                // a blank between two texts, but not next to a bracket
                tmp.append(withBlanks);
            }
        }

        String ret;
        String nTmp = tmp.toString();
        // does the generated String fit into the maximal length
        if (tmp.length() <= pMaxLen) {
            ret = nTmp;
        }
        else // String is too long: the triple-dots are appended and the
            // String is cut
        {
            ret = nTmp.substring(0, pMaxLen) + "...";
        }
        return (ret);
    }

    /**
     * @param pF
     *            the object to print
     * @param pLL
     *            the list of pretty print containers
     * @param pOM
     *            object manager
     * @param pLoc
     *            the locale
     * @param pIdent
     *            the ident level
     */
    public static void savePrettyPrint(final Persistent pF, final LinkedList<PrettyPrintContainer> pLL,
            final ObjectManager pOM, final Locale pLoc, final int pIdent) {

        if (pF == null) {
            // A null object still produces one line at the given indent, using localized text
            // 2341.
            pLL.addLast(new PrettyPrintContainer(pIdent, CP.getText(2341, pLoc)));
        } else {
            pF.prettyPrint(pLL, pOM, pLoc, pIdent);
        }
    }
}
