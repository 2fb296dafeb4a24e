/*
 * Unary rounding operator that keeps its operand's unit and is looked up by group or by id through
 * the object manager.
 */
package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

@SuppressWarnings("unused")
public class NumericRound extends NumericUnaryOperator {

	@Override
	public double apply(double arg) {
		// Math.round rounds halves toward positive infinity, so 2.5 gives 3 and -2.5 gives -2. The
		// long result is widened back to double, and NaN yields 0.
		return Math.round(arg);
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

	public static IIterableIterator<NumericRound> numericRounds(ObjectManager om) {
		return om.selectGroup(POC.NUMOPROUND);
	}

	public static NumericRound numericRound(ObjectManager om, int id) {
		return (NumericRound) om.selectId(POC.NUMOPROUND, id);
	}
}
