/*
 * Marker interface with no members of its own, extending NameDelimiter.
 */
package com.cr.compass.maintenance.poseditor.model;

import com.cr.compass.pool.NameDelimiter;

public interface UIPOSAssesmentMethod extends NameDelimiter
{

}
