/*
 * A callback for copy actions; it receives the source object and its destination counterpart.
 */
package com.cr.compass.maintenance.util;

import com.cr.compass.pool.Persistent;

public interface ICopyConfigListener {
	public void fireAction(CopyConfigAction action, Persistent srcObj, Persistent destObj);
}
