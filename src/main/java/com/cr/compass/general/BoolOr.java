package com.cr.compass.general;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

/**
 * The operator or for the primitive type boolean.
 * It returns true if one of the given input arguments is true.
 * Its overrule value is true.
 * 
 *
 */
public class BoolOr extends BoolBinaryOperator {

    /**
     * Applies this operator on the two given input values.
     * @param pFirstValue The first input boolean.
     * @param pSecondValue The second input boolean.
     * @return true, if one of the values is true.
     */
    public boolean apply( boolean pFirstValue, boolean pSecondValue ) {
        // The non-short-circuit | gives the same result here, since both operands are plain
        // booleans that are already computed.
        return pFirstValue | pSecondValue; // | is nonconditional or
    }
    
    /**
     * Returns the value of the operator's overrule.
     * @return true, which is the value of the operator's overrule.
     */
    public boolean getOverruleValue() {
        // An operand equal to this value decides the result of or whatever the other operands are;
        // BoolOperator stops evaluating there.
        return true;
    }

    /**
     * Returns true, if the operator is the binary and operator.
     * @return false, since it is an or operator.
     */
    public boolean isAND() {
        return false;
    }

    /**
     * Returns true, if the operator is the binary or operator.
     * @return true, since it is an or operator.
     */
    public boolean isOR() {
        return true;
    }
    
/*************************************************************************
 * All instances access method(s) for the concrete class BoolOr.
 */
    /**
     * This method returns managed bool "or" operators.
     * @return the list of bool "or" operators.
     */
    public static IIterableIterator<BoolOr> boolOrs( ObjectManager pObjectManager) {
        return pObjectManager.selectGroup( POC.BOOLOPOR );
    }

    /**
     * All instances access method for objects of a concrete class BoolOr.
     *
     * @param	pObjectManager The ObjectManager
     * @param	pObjectId The identifier.
     * @return  The BoolOr object.
     */
    public static BoolOr boolOr( final ObjectManager pObjectManager, final int pObjectId ) {
        return ( BoolOr )pObjectManager.selectId( POC.BOOLOPOR, pObjectId );
    }

}
