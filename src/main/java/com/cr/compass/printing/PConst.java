/*
 * Integer constants shared by the printing code: a name length, the action codes DBPrintHeader
 * switches on, a tab length, selection flags and two id lists.
 */
package com.cr.compass.printing;

public interface PConst
{

    public static final int CSP_NAME_LENGTH = 120; 
    
    /** action codes */
    public static final int PRINT_CSP = 1;
    /**
     * The action codes run from 1 to 12 without repeats, as switch labels need distinct values.
     */
    public static final int PRINT_DBDESC_ALL = 2;
    public static final int PRINT_DBDESC_SOME = 3;
    public static final int PRINT_DBDESC_ONE = 4;
    public static final int PRINT_GUI = 5;
    public static final int PRINT_ONLY_IDS = 6;
    public static final int PRINT_ABSTRACTION_RULES = 7;
    public static final int PRINT_CONSOLIDATION_RULES = 8;
    public static final int PRINT_MODEL = 9;
    public static final int PRINT_DIRECT_COMPENSATION_RULES = 10;
    public static final int PRINT_NAMED_COMPEXPR = 11;
    public static final int PRINT_POS = 12;

    public static final int TAB_LENGTH = 5;
    
    /**
     * DEFAULT and POCS share the value 0, so a comparison cannot tell them apart.
     */
    public static final int DEFAULT = 0x0;
    public static final int POCS = 0x0;
    public static final int MAINTDBDESCS = 0x1;
    public static final int DBDESCS = 0x2;
    
    public static final int[] POCS_WITH_IMPORTANT_IDS =
        { 21, 23, 28, 31, 32, 66, 68, 69, 80, 91, 95, 96, 110, 145, 178, 189 };
    public static final int[] MAINTDBDESCS_WITH_IMPORTANT_IDS =
        { 1015 };
}
