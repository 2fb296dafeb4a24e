package com.cr.compass.general;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

/**
 * Numeric compare operator.<br>
 * Provides access for numeric comparisons with two arguments. 
 */
public abstract class NumericCompareOperator
    extends PrimitiveNumericOperator {

	/**
	 * Applies this operator to two numbers.
	 * 
	 * @param inA
	 *            first coefficient.
	 * @param inB
	 *            second coefficient.
	 * @return result.
	 */
    public abstract boolean apply(double inA, double inB);

    

	/**
	 * Gets all object sorts having numeric compare operator
	 * as evaluator.
	 * 
	 * @return iterator that iterates in line over all object
	 *         sorts having numeric compare operator
	 *         as their evaluator.
	 */
    	
    public IIterableIterator<ObjectSort> getUsingObjectSorts(ObjectManager oom) {
        // Looks up the object sorts on the partner side of OBJSORT_HAS_NUMCOMPOP, which use this
        // operator as their evaluator.
        return oom.selectRelatedObjects(this,PRC.OBJSORT_HAS_NUMCOMPOP,PartnerFrom.singleton());
    }
}
