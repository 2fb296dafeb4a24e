/*
 * Unary negation operator that keeps its operand's unit and reads only its access level from the
 * micro attributes.
 */
package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;

public class NumericUnaryMinus extends NumericUnaryOperator {

	@Override
	public double apply(double arg) {
		// Negating 0.0 gives -0.0.
		return - arg;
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

}
