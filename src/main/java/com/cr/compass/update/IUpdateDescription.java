/*
 * Marker type for update descriptions; it declares no methods.
 */
package com.cr.compass.update;

public interface IUpdateDescription
{
}
