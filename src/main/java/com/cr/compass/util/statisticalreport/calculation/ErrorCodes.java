package com.cr.compass.util.statisticalreport.calculation;

/**
 * Interface that defines Errorcodes for the settings that different outputs are built on, the current errorcode is built of these independent
 * errors via adding errors.
 * 
 * errorcode = ERR_COL_FILE_OPEN + ERR_LINE_FILE_OPEN + ERR_WRONG_COL_FILE + ERR_WRONG_LINE_FILE + ERR_QUEST_TWICE_IN_COLUMN_FILE
 * 
 * 
 */
public interface ErrorCodes {

    /**
     * Bit values, so several errors can be combined by addition, e.g. 1 + 4 = 5 means the column
     * file could not be opened and was wrong.
     */
    static final int NO_ERROR = 0;
    static final int ERR_COL_FILE_OPEN = 1;
    static final int ERR_LINE_FILE_OPEN = 2;
    static final int ERR_WRONG_COL_FILE = 4;
    static final int ERR_WRONG_LINE_FILE = 8;
    static final int ERR_QUEST_TWICE_IN_COLUMN_FILE = 16;
    static final int ERR_BIG = 32;

    /**
     * DATES_NOT_OK is FROMDATE_NOT_OK + TODATE_NOT_OK.
     */
    static final int DATES_OK = 0;
    static final int FROMDATE_NOT_OK = 1;
    static final int TODATE_NOT_OK = 2;
    static final int DATES_NOT_OK = 3;

}
