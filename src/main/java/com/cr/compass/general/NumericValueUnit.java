/*
 * Unit for numeric values that returns the unit conversions linked to it through the object
 * manager.
 */
package com.cr.compass.general;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

public abstract class NumericValueUnit extends Unit {

	public IIterableIterator<UnitConversion> getUnitConversions(ObjectManager om) {
		return om.selectRelatedObjects(this, PRC.UNIT_HAS_CONVERSION);
	}
}
