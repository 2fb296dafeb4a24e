/*
 * Value type carrying an integer selection id, refining ExternalValue.
 */
package com.cr.compass.external;

public interface ExternalSelectionValue extends ExternalValue {
	public int getSelectionId();
}
