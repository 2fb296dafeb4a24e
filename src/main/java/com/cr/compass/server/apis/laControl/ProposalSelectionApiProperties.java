package com.cr.compass.server.apis.laControl;

/**
 * Constants for the configuration properties of the "ProposalSelectionApi".
 * <p>
 * The ProposalSelectionApi's configuration properties can be used to set properties like the
 * default language.
 */

public interface ProposalSelectionApiProperties{

    /**
     * The *_FILE values are property keys whose values name the screen description files.
     */
    public static String LOGIN_FILE                 = "LOGIN_FILE";
    public static String PROPOSAL_SELECTION_FILE = "PROPOSAL_SELECTION_FILE";
    public static String PROPOSAL_SELECTION_SETTINGS_FILE = "PROPOSAL_SELECTION_SETTINGS_FILE";

    public static String DEFAULT_LANGUAGE           = "DEFAULT_LANGUAGE";
    public static String DEFAULT_CSPID              = "DEFAULT_CSPID";
    public static String DEFAULT_USERTYPE           = "DEFAULT_USERTYPE";
    public static String DEFAULT_SYSTEMTYPE         = "DEFAULT_SYSTEMTYPE";
    /**
     * Only indexes 1 and 2 have constants here, while the loader reads indexes 0 through 98 by key
     * string.
     */
    public static String DEFAULT_LOGGINGAREA_1      = "DEFAULT_LOGGINGAREA.1";
    public static String DEFAULT_LOGGINGAREA_2      = "DEFAULT_LOGGINGAREA.2";
    
    /**
     * The flag is parsed as a Boolean; only "true", ignoring case, skips login.
     */
    public static String SKIP_LOGIN_PROPERTY        ="SKIP_LOGIN";

    public static String CASE_PRINT_FORMAT    = "CASE_PRINT_FORMAT";
    public static String GROUP_SCREEN       = "GROUP_SCREEN";


}
