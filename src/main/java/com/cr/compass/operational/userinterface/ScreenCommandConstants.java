/*
 * Integer command codes passed to and returned from screens, plus two string values for extra
 * command parameters. Codes are grouped by range: 0 to 14, 101 to 105, 201 to 203, 301, and 401 to
 * 402, with internal codes at 1001, 1002 and 10000 to 10003.
 */
package com.cr.compass.operational.userinterface;

public interface ScreenCommandConstants {

    public static final int COMMANDHANDLED = 0;

    public static final int EXIT = 1;

    public static final int NEXTSCREEN = 2;

    public static final int PREVIOUSSCREEN = 3;

    public static final int TURBO = 4;

    public static final int HELP = 5;

    public static final int SAVE = 6;

    public static final int PRINT = 7;

    public static final int CANCEL = 8;

    public static final int CHECK = 9;

    public static final int GOTO = 10;

    public static final int ASSESS = 11;

    public static final int SETLANGUAGE = 12;
    
    public static final int IGNORE_WARNINGS = 13;
    
    public static final int GOTO_TECH = 14;


    public static final int ADD = 101;

    public static final int EDIT = 102;

    public static final int REMOVE = 103;

    public static final int RELATETOQUESTION = 104;

    public static final int UNRELATETOQUESTION = 105;
    


    public static final int SEARCHAGAIN = 201;

    public static final int SEARCHOK = 202;

    public static final int SEARCHCANCEL = 203;
 
    
    /**
     * The one code ResultScreen.handleCommand marks as handled.
     */
    public static final int RESULTOK = 301;


    public static final int POSCANCEL = 401;
    
    public static final int POSUNCANCEL = 402;




    // Command numbers for internal commands

    public static final int UPDATEDATA = 1001;

    public static final int LOCALCONSISTENCYERROR = 10000;

    public static final int GLOBALCONSISTENCYERROR = 10001;

    public static final int SELECTOBJECT = 10002;

    public static final int CREATEOBJECT = 10003;
    

    /**
     * Numbered with UPDATEDATA's block though declared here; every code must stay distinct,
     * because screens switch on these values.
     */
    public static final int SELCHANGE = 1002;
    

    // Strings for extra parameters
    public static final String EXIT_WITH_SAVE = "EXIT";
    
    public static final String RETURN_TO_TECH = "GOTO_TECH";





}
