/*
 * Binary maximum operator that keeps its operands' unit and loads an unknownAsZero flag along with
 * its access level when it is initialised.
 */
package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

public class NumericMax extends NumericToNumericOperator {

	@Override
	public double apply(double arg1, double arg2) {
		// Ties return arg1. If arg2 is NaN the comparison is false, so arg1 is returned.
		return arg1 < arg2 ? arg2 : arg1;
	}

	@Override
	public boolean compatibleInputUnits() {
		return true;
	}

	@Override
	public void initFields(MicroAttributesContainer micro) {
		setMicroAttributes(micro);

		// The flag and the access level are read through separate getters, each at index 0.
		unknownAsZero = micro.getBoolean(0);
		userAccessLevel = micro.getInt(0);
	}

	@Override
	public boolean unitPreserving() {
		return true;
	}

	public static IIterableIterator<NumericMax> numericMaxs(ObjectManager om) {
		return om.selectGroup(POC.NUMOPMAX);
	}

	public static NumericMax numericMax(ObjectManager om, int id) {
		return (NumericMax) om.selectId(POC.NUMOPMAX, id);
	}
}
