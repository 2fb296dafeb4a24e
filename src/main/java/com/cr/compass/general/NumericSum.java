/*
 * Binary addition operator that keeps its operands' unit and loads its unknownAsZero flag and
 * access level from the micro attributes.
 */
package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

public class NumericSum extends NumericToNumericOperator {

	@Override
	public double apply(double arg1, double arg2) {
		// For example, apply(1.5, 2.5) is 4.0, and swapping the operands gives the same result.
		return arg1 + arg2;
	}


	@Override
	public boolean compatibleInputUnits() {
		return true;
	}


	@Override
	public void initFields(MicroAttributesContainer micro) {
		setMicroAttributes(micro);
		// The flag is boolean index 0, and the access level is int index 0.
		unknownAsZero = micro.getBoolean(0);
		userAccessLevel = micro.getInt(0);
	}

	@Override
	public boolean unitPreserving() {
		return true;
	}

	public static IIterableIterator<NumericSum> numericSums(ObjectManager om) {
		return om.selectGroup(POC.NUMOPSUM);
	}

	public static NumericSum numericSum(ObjectManager om, int id) {
		return (NumericSum) om.selectId(POC.NUMOPSUM, id);
	}
}
