/*
 * Strict greater-than comparison operator, built from stored micro attributes and found through
 * the object manager by group or by id.
 */
package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

public class NumericGreaterThan extends NumericCompareOperator {

    @Override
	public boolean apply(double arg1, double arg2) {
        // Equal operands fail, so apply(5, 5) is false, and any NaN operand also gives false.
        return arg1 > arg2;
    }


    @Override
	public boolean compatibleInputUnits() {
        return true;
    }


    @Override
	public void initFields(MicroAttributesContainer micro) {
        setMicroAttributes(micro);

        // Only the access level is read here, from int index 0 of the micro attributes.
        userAccessLevel = micro.getInt(0);
    }

    public static IIterableIterator<NumericGreaterThan> numericGreaterThans(ObjectManager om) {
        return om.selectGroup(POC.NUMOPGRTHAN);
    }

    public static NumericGreaterThan numericGreaterThan(ObjectManager om, int id) {
        return (NumericGreaterThan) om.selectId(POC.NUMOPGRTHAN, id);
    }
}
