/*
 * Value type exposing one double, refining the marker ExternalValue interface.
 */
package com.cr.compass.external;

public interface ExternalNumericValue extends
		ExternalValue {
	public double getValue();
}
