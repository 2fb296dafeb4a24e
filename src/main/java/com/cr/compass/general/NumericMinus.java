/*
 * Binary subtraction operator that keeps its operands' unit; unlike sum, max and min, it leaves
 * unknownAsZero at the base default of false. The class also holds the static lookups for the
 * separate unary minus operator group.
 */
package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

public class NumericMinus extends NumericToNumericOperator {

	@Override
	public double apply(double arg1, double arg2) {
		// Operand order matters: apply(10, 3) is 7, while apply(3, 10) is -7.
		return arg1 - arg2;
	}


	@Override
	public boolean compatibleInputUnits() {
		return true;
	}


	@Override
	public void initFields(MicroAttributesContainer micro) {
		setMicroAttributes(micro);

		userAccessLevel = micro.getInt(0);
	}

	@Override
	public boolean unitPreserving() {
		return true;
	}

	public static IIterableIterator<NumericMinus> numericMinuss(ObjectManager om) {
		return om.selectGroup(POC.NUMOPMINUS);
	}

	public static NumericMinus numericMinus(ObjectManager om, int id) {
		return (NumericMinus) om.selectId(POC.NUMOPMINUS, id);
	}

	/**
	 * These two lookups return NumericUnaryMinus objects, not instances of this class.
	 */
	public static IIterableIterator<NumericUnaryMinus> numericUnaryMinuss(ObjectManager om) {
		return om.selectGroup(POC.NUMUNMINUS);
	}

	public static NumericUnaryMinus numericUnaryMinus(ObjectManager om, int id) {
		return (NumericUnaryMinus) om.selectId(POC.NUMUNMINUS, id);
	}
}
