/*
 * Primitive list operator marking the list-to-set conversion, with static lookups of its instances
 * through the ObjectManager by the to-set group and by id.
 */
package com.cr.compass.general;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

public class ListToSetOperator extends PrimitiveListOperator {

    

    public static IIterableIterator<ListToSetOperator> listToSetOperators(ObjectManager objman)
    {
        return objman.selectGroup(POC.LISTOPTOSET);
    }
    
    public static ListToSetOperator listToSetOperator(ObjectManager objman, int id)
    {
        return (ListToSetOperator)objman.selectId(POC.LISTOPTOSET, id);
    }
}
