/*
 * Less-than-or-equal comparison operator that reports compatible input units, with static lookups
 * of its stored instances by group or by id.
 */
package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

@SuppressWarnings("unused")
public class NumericLessEqual extends NumericCompareOperator {

	@Override
	public boolean apply(double arg1, double arg2) {
		// Equal operands pass, so apply(3, 3) is true, while any NaN operand gives false.
		return arg1 <= arg2;
	}


	@Override
	public boolean compatibleInputUnits() {
		return true;
	}


	@Override
	public void initFields(MicroAttributesContainer micro) {
		setMicroAttributes(micro);

		// The access level is the only field loaded, from int index 0.
		userAccessLevel = micro.getInt(0);
	}

	public static IIterableIterator<NumericLessEqual> numericLessEquals(ObjectManager om) {
		return om.selectGroup(POC.NUMOPLEQE);
	}

	public static NumericLessEqual numericLessEqual(ObjectManager om, int id) {
		return (NumericLessEqual) om.selectId(POC.NUMOPLEQE, id);
	}
}
