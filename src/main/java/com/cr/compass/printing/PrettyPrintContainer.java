package com.cr.compass.printing;

import com.cr.compass.log.JLog;
import com.cr.compass.log.JLogConstants;
import com.cr.compass.maintenance.util.CP;

/**
 * This class is used to store pretty print data, intended to describe nested
 * structures (like tree data structures).
 * 
 */
public class PrettyPrintContainer implements JLogConstants {

    /**
     * This variable specifies if the container represents a bracket.
     */
    private boolean bracketContainer = false;

    /**
     * This variable stores the bracket type in case the container represents a
     * bracket: 0 (none), 1 (open), 2 (close) or 3 (connect).
     */
    private int bracketType = 0;

    /**
     * Length of the cached blank string, -1 until the first call; it only grows, because a new
     * string is built only when a longer one is requested.
     */
    private static int currentLengthEmptyString = -1;

    /**
     * a String of blanks to support the multi line text print of nested
     * structures
     * 
     * @see PrettyPrintContainer#getEmptyString(int)
     */
    private static String emptyString = null;

    /**
     * This variable defined how many time the text of the container should be
     * indented.
     */
    private int indent = 0;

    /**
     * The text, that will be printed
     */
    private String text = "";

    /**
     * @param indent
     * @param bracketType
     */
    public PrettyPrintContainer(final int indent, final int bracketType) {
        this.indent = indent;
        this.bracketType = bracketType;
        this.bracketContainer = true;
    }

    /**
     * @param indent
     * @param text
     */
    public PrettyPrintContainer(final int indent, final String text) {
        this.indent = indent;
        this.text = text;
    }

    /**
     * @param indent
     * @param text
     * @param bracketType
     */
    public PrettyPrintContainer(final int indent, final String text, final int bracketType) {
        this.indent = indent;
        this.text = text;
        this.bracketType = bracketType;
    }

    /**
     * @param text
     */
    public PrettyPrintContainer(final String text) {
        this.indent = 0;
        this.text = text;
    }

    /**
     * @return Returns the bracketType.
     */
    public int getBracketType() {
        return this.bracketType;
    }

    /**
     * This method works as an 'getEmptyString' method. The first call of it
     * creates a String consisting of pLength + 80 blanks. The next call will
     * create a new String (with higher length) if the given length is higher
     * than the length of emptyString.
     * 
     * @param pLength
     *            requested length
     * @return String consisting of pLength - 1 blanks, or an empty String for 0.
     */
    public static String getEmptyString(final int pLength) {
        // The cache is rebuilt with 80 spare blanks, so later requests up to that size reuse it;
        // e.g. a request of 10 builds 90 blanks.
        if ((emptyString == null) || (currentLengthEmptyString < pLength)) {
            // create a new String of blanks, 80 longer than the requested length
            emptyString = CP.fillStringWithChar((pLength) + 80, ' ');
            // save length of new emptyString
            currentLengthEmptyString = emptyString.length();
        }

        // the given length is 0 => no blanks are needed
        if (pLength == 0) {
            return ("");
        } else {
            // Returns pLength - 1 blanks, one fewer than requested; e.g. 4 yields 3 blanks. A
            // negative length throws.
            return (emptyString.substring(0, pLength - 1));
        }
    }

    /**
     * @return Returns the indent.
     */
    public int getIndent() {
        return this.indent;
    }

    /**
     * @return Returns the text.
     */
    public String getText() {
        return this.text;
    }

    /**
     * @return Returns the bracketContainer.
     */
    public boolean isBracketContainer() {
        return this.bracketContainer;
    }

    /**
     * @param bracketContainer
     *            The bracketContainer to set.
     */
    public void setBracketContainer(final boolean bracketContainer) {
        this.bracketContainer = bracketContainer;
    }

    /**
     * @param bracketType
     *            The bracketType to set.
     */
    public void setBracketType(final int bracketType) {
        this.bracketType = bracketType;
    }

    /**
     * @param indent
     *            The indent to set.
     */
    public void setIndent(final int indent) {
        this.indent = indent;
    }

    /**
     * @param text
     *            The text to set.
     */
    public void setText(final String text) {
        this.text = text;
    }

    /**
     * @return a String representation of this Object
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        if (!this.bracketContainer) {
            // Bracket containers print nothing in the multi-line forms; only text containers
            // produce lines.
            return (JLog.getIndentString(this.indent) + this.text);
        } else {
            return ("");
        }
    }

    /**
     * @param pLengthPerTab
     * @return a String representation of this Object with pLengthPerTab steps.
     */
    public String toString(final int pLengthPerTab) {
        if (!this.bracketContainer) {
            // Indent is measured in pLengthPerTab columns; e.g. indent 2 with 4 per tab asks for 8
            // and gets 7 blanks.
            return (PrettyPrintContainer.getEmptyString(this.indent * pLengthPerTab) + this.text);
        } else {
            return ("");
        }
    }

    /**
     * @param text
     * @return a String representation of this Object
     */
    public String toString(final boolean text) {
        // A bracket container prints its symbol only when text is true; otherwise its text field
        // is returned, which is empty unless it was set.
        if (this.bracketContainer && text) {
            switch (this.bracketType) {
                case 0: {
                    return ("");
                }
                case 1: {
                    return ("(");
                }
                case 2: {
                    return (")");
                }
                case 3: {
                    // Connect brackets print padded with blanks on both sides.
                    return (" : ");
                }
                default: {
                    return ("");
                }
            }
        } else {
            return (this.text);
        }
    }
}
