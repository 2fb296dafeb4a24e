/*
 * Binary multiplication operator that marks itself as unit factoring rather than unit preserving
 * and does not report compatible input units.
 */
package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

public class NumericProduct extends NumericToNumericOperator {

	@Override
	public double apply(double arg1, double arg2) {
		// For example, apply(3, 4) is 12.
		return arg1 * arg2;
	}

	@Override
	public boolean compatibleInputUnits() {
		return false;
	}

	@Override
	public void initFields(MicroAttributesContainer micro) {
		setMicroAttributes(micro);
		userAccessLevel = micro.getInt(0);
	}

	@Override
	public boolean unitFactoring() {
		// Overrides the base default of false; among the operators shown, only this one does so.
		return true;
	}

	@Override
	public boolean unitPreserving() {
		return false;
	}

	public static IIterableIterator<NumericProduct> numericProducts(ObjectManager om) {
		return om.selectGroup(POC.NUMOPPROD);
	}

	public static NumericProduct numericProduct(ObjectManager om, int id) {
		return (NumericProduct) om.selectId(POC.NUMOPPROD, id);
	}
}
