/*
 * Base for one-operand numeric operators; subclasses supply apply and unit preservation.
 */
package com.cr.compass.general;

public abstract class NumericUnaryOperator extends PrimitiveNumericOperator {

	public abstract double apply(double arg);

	public abstract boolean unitPreserving();
}
