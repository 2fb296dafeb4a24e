package com.cr.compass.general;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

/**
 * boolean AND operator
 * @see PersistentObject
 * @see POC#BOOLOPAND
 */
public class BoolAnd extends BoolBinaryOperator
{

    /**
     * @param arg1 argument 1
     * @param arg2 argument 2
     * @return result of operation
     */
    public boolean apply(boolean arg1, boolean arg2)
    {
        // Non-short-circuit AND; both arguments have already been evaluated by the time this is
        // called.
        return arg1 & arg2;
    }

    /**
     * @return value deciding the result regardless of the other argument (false for AND)
     */
    public boolean getOverruleValue()
    {
        return false;
    }

    /**
     * @return true
     */
    public boolean isAND()
    {
        return true;
    }

    /**
     * @return false
     */
    public boolean isOR()
    {
        return false;
    }

    public static IIterableIterator<BoolAnd> boolAnds(ObjectManager objMan)
    {
        return objMan.selectGroup(POC.BOOLOPAND);
    }

    public static BoolAnd boolAnd(ObjectManager objMan, int poId)
    {
        return (BoolAnd) objMan.selectId(POC.BOOLOPAND, poId);
    }

}
