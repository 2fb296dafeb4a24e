/*
 * Holder whose getValue returns the double given to its constructor; it has no setter.
 */
package com.cr.compass.external;

public class ExternalNumericValueImpl  implements
		ExternalNumericValue {
	private double value;

	public ExternalNumericValueImpl(double val) {
		this.value = val;
	}
	public  double getValue() {
		return this.value;
	}


}
