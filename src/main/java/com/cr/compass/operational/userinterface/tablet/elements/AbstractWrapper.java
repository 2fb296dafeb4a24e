/*
 * Marker interface with no members, implemented by ContextWrapper.
 */
package com.cr.compass.operational.userinterface.tablet.elements;

public interface AbstractWrapper {

}
