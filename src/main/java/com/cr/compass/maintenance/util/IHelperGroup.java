/*
 * A read-only view of a helper group: its name, class name and classes.
 */
package com.cr.compass.maintenance.util;

public interface IHelperGroup {
	public Class<?> getClassOfGroup();

	public String getFullClassName();

	public String getGroupName();

	public Class<?> getImplementingClassOfGroup();

}
