package com.cr.compass.maintenance.poseditor.model;

import com.cr.compass.pool.NameDelimiter;

/**
 * Constants shared by POS editor nodes for branch kind and termination change.
 */
public interface UIPOSNode extends NameDelimiter
{
    ////////////////////////////////////////////////////////////////////////////////////// STATIC FIELDS
    public static final int BRANCH_EXCLUSIVE = 0;
    /**
     * Branch kinds: 0 means exclusive, 1 means parallel.
     */
    public static final int BRANCH_PARALLEL = 1;

    //Termination-Type of POSNode: No Termination, Add Termination, Replace Termination
    public static final int TERMCHANGE_NO = 0;
    /**
     * Termination change kinds: 0 none, 1 add, 2 replace.
     */
    public static final int TERMCHANGE_ADD = 1;
    public static final int TERMCHANGE_REPLACE = 2;
}
