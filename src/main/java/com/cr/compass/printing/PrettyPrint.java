package com.cr.compass.printing;

import com.cr.compass.pool.ObjectManager;

import java.util.LinkedList;
import java.util.Locale;

/**
 * A common interface for the pretty print of a persistent object (POC).
 */
public interface PrettyPrint
{
    /** a pretty print bracket constant. No bracket surrounding the attribute. */
    public static final int NO_BRACKET = 0;
    /** a pretty print bracket constant. Adds a "(:" to the print. */
    public static final int COLON = 3;
    /** a pretty print bracket constant. Adds an opening bracket "(" to the print. */
    public static final int OPEN_BRACKET = 1;
    /** a pretty print bracket constant. Adds a closing bracket ")" to the print. */
    public static final int CLOSE_BRACKET = 2;

    /**
     * Prints out this object.
     * 
     * @param pt
     *            LinkedList<PrettyPrintContainer> the list the printed elements are added to
     * @param om
     *            ObjectManager
     * @param lng
     *            Locale the locale to print to
     * @param bracket
     *            int one of <CODE>NO_BRACKET</CODE> <CODE>OPEN_BRACKET</CODE>
     *            <CODE>CLOSE_BRACKET</CODE> <CODE>COLON</CODE>
     */
    void prettyPrint(LinkedList<PrettyPrintContainer> pt, ObjectManager om, Locale lng, int bracket);
}
