/*
 * Computes the absolute value of a double, keeps the unit of its argument, and is looked up from
 * an ObjectManager by group or id.
 */
package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

/**
 * numeric operator, that converts a base value x into |x|.
 */
public class NumericAbs extends NumericUnaryOperator {

	public double apply(double inA) {
		// For example, -3.5 gives 3.5. Because -0.0 >= 0 is true, -0.0 is returned unchanged, and
		// NaN stays NaN.
		return inA >= 0 ? inA: -inA;
	}

	public boolean compatibleInputUnits() {
		return true;
	}

	public void initFields(MicroAttributesContainer microAttributesContainer) {
		setMicroAttributes(microAttributesContainer);
		// The first micro attribute, at index 0, holds the user access level.
		userAccessLevel = microAttributesContainer.getInt(0);
	}

	public boolean unitPreserving() {
		return true;
	}

	public static IIterableIterator<NumericAbs> numericAbss(ObjectManager inOwner) {
		return inOwner.selectGroup(POC.NUMOPABS);
	}
	public static NumericAbs numericAbs(ObjectManager oom,int id){
		return (NumericAbs)oom.selectId(POC.NUMOPABS,id);
	}
}
