/*
 * Divides one double by another, with inputs whose units need not match and a result whose unit
 * inverts the second argument's. It is looked up from an ObjectManager by group or id.
 */
package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

/**
 * numeric operator, that divides two numbers. The unit of the second
 * argument is inverted.
 */
public class NumericDiv extends NumericToNumericOperator {

	public double apply(double inA, double inB) {
		// Plain double division: 6 / 4 gives 1.5. Division by zero gives Infinity, or NaN for 0 /
		// 0, rather than throwing.
		return inA / inB;
	}

	public boolean compatibleInputUnits() {
		return false;
	}

	public void initFields(MicroAttributesContainer microAttributesContainer) {
		setMicroAttributes(microAttributesContainer);
		// The first micro attribute, at index 0, holds the user access level.
		userAccessLevel = microAttributesContainer.getInt(0);
	}

	public boolean unitInverting() {
		return true;
	}

	public boolean unitPreserving() {
		return false;
	}

	public static IIterableIterator<NumericDiv> numericDivs(ObjectManager inOwner) {
		return inOwner.selectGroup(POC.NUMOPDIV);
	}

	public static NumericDiv numericDiv(ObjectManager oom,int id){
		return (NumericDiv)oom.selectId(POC.NUMOPDIV,id);
	}
}
