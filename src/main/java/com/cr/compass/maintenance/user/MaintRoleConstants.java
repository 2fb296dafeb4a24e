/*
 * Persistent object ids of the maintenance roles; MaintRole looks roles up by these ids and writes
 * them to authors as role numbers.
 */
package com.cr.compass.maintenance.user;

public interface MaintRoleConstants {
    public final static int SUPERUSER = 0;
    public final static int UW_SENIOR = 9;
    public final static int UW_POS = 7;
    public final static int ADMINISTRATOR = 3;
    public final static int UI_DESIGNER = 4;
    public final static int GCRE_USER_FOR_POS = 6;
    public final static int NO_RIGHTS = 5;
    public final static int ROOT_FOR_POS_CLIENT_ID = 8;
}
