/*
 * Persistent boolean NOT operator: apply negates its single argument. Static helpers fetch every
 * NOT operator, or one by persistent id, from an object manager.
 */
package com.cr.compass.general;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

/**
 * boolean not operator
 * @see PersistentObject
 * @see POC#BOOLOPNOT
 */
public class BoolNot extends PrimitiveBoolOperator
{

    public boolean apply(boolean arg1)
    {
        return !arg1;
    }

    public static IIterableIterator<BoolNot> boolNots(ObjectManager objMan)
    {
        return objMan.selectGroup(POC.BOOLOPNOT);
    }

    public static BoolNot boolNot(ObjectManager objMan, int poId)
    {
        return (BoolNot) objMan.selectId(POC.BOOLOPNOT, poId);
    }

}
