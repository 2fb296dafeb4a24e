/*
 * Marker interface with no methods, extended by the numeric, string and selection value
 * interfaces.
 */
package com.cr.compass.external;

public interface ExternalValue {

}
