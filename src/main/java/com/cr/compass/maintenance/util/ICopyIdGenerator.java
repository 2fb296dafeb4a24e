/*
 * A strategy held by the copy configuration that returns a new integer ID for a persistent.
 */
package com.cr.compass.maintenance.util;

import com.cr.compass.pool.Persistent;

public interface ICopyIdGenerator {
	int getNewIdFor(Persistent pso);
}
