/*
 * Tests whether its first double is at least the second, requires the two inputs to have
 * compatible units, and is looked up from an ObjectManager by group or id.
 */
package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

/**
 * numeric relation, that checks whether the first number is greater than
 * or equal to the second.
 */
public class NumericGreaterEqual
	extends
		NumericCompareOperator {

	public boolean apply(double inA, double inB) {
		// For example, 2 >= 2 gives true. Any comparison involving NaN gives false.
		return inA >= inB;
	}

	public boolean compatibleInputUnits() {
		return true;
	}

	public void initFields(
		MicroAttributesContainer microAttributesContainer) {
		setMicroAttributes(microAttributesContainer);
		// The first micro attribute, at index 0, holds the user access level.
		userAccessLevel = microAttributesContainer.getInt(0);
	}

	
	public static IIterableIterator<NumericGreaterEqual> numericGreaterEquals(
		ObjectManager inOwner) {
		return inOwner.selectGroup(POC.NUMOPGREQ);
	}

    static public NumericGreaterEqual numericGreaterEqual(ObjectManager oom,int id) {
		return (NumericGreaterEqual) oom.selectId(POC.NUMOPGREQ,id);
	}

}
