/*
 * Defines numeric ids of maintenance help pages, passed for instance to HelpActionListener's id
 * constructor or to showHelp to look up a page URL. Values run from 1 to 18, each distinct, so a
 * new page needs a new unused number.
 */
package com.cr.compass.maintenance.help;

/**
 * Class to define ids related to compass help pages
 */
public interface MaintHelpIds {
    public final static int RISK_NAVIGATION = 1;
    public final static int NON_RISK_DB = 2;
    public final static int CSP_EDITOR =3;
    public final static int UI_EDITOR =4;
    public final static int POSER =5;
    public final static int EXIT =6;
    public final static int HELP_KNOWLEDGE = 7;
    public final static int HELP_TECHNICAL = 8;
    public final static int PRINT = 9;
    public final static int CONSOLIDATION=10;
    public final static int COMPENSATION=11;
    public final static int GENERAL_DBENTRY_EDIT = 12;
    public final static int GENERAL_TABLE_DB_ENTY_EDIT = 13;
    public final static int POS_EDITOR = 14;
    public final static int LANGUAGE_SETTINGS = 15;
    public final static int DIRECT_ASSESSMENT = 16;
    public final static int SEARCH_DBENTRY_EDIT=17;
    public final static int LIST_DBENTRY_EDIT=18;
}
