/*
 * Base for binary numeric operators: subclasses supply apply and unit preservation, while unit
 * factoring and unit inverting default to false.
 */
package com.cr.compass.general;

public abstract class NumericToNumericOperator extends PrimitiveNumericOperator {

	protected boolean unknownAsZero = false;

	/**
	 * Tied to unitInverting, so this is false unless a subclass overrides that method.
	 */
	public boolean twoOperandsOnly() {
		return unitInverting();
	}

	public abstract double apply(double arg1, double arg2);

	public boolean unitFactoring() {
		return false;
	}


	public boolean unitInverting() {
		return false;
	}

	public abstract boolean unitPreserving();
}
