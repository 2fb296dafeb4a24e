/*
 * Value type exposing one String, refining the ExternalValue interface.
 */
package com.cr.compass.external;

public interface ExternalStringValue extends ExternalValue {
	public String getValue();
}
