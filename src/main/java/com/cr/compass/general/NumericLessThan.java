/*
 * Strict less-than comparison operator, built from stored micro attributes and found through the
 * object manager by group or by id.
 */
package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

public class NumericLessThan extends NumericCompareOperator {

    @Override
	public boolean apply(double arg1, double arg2) {
        // Equal operands fail, so apply(2, 2) is false, unlike the less-or-equal operator, which
        // returns true.
        return arg1 < arg2;
    }


    @Override
	public boolean compatibleInputUnits() {
        return true;
    }


    @Override
	public void initFields(MicroAttributesContainer micro) {
        setMicroAttributes(micro);

        // The access level is read from int index 0 of the micro attributes.
        userAccessLevel = micro.getInt(0);
    }

    public static IIterableIterator<NumericLessThan> numericLessThans(ObjectManager om) {
        return om.selectGroup(POC.NUMOPLETHAN);
    }

    public static NumericLessThan numericLessThan(ObjectManager om, int id) {
        return (NumericLessThan) om.selectId(POC.NUMOPLETHAN, id);
    }
}
