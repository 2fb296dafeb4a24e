/*
 * Two operator levels: get maps 0 to SUPERUSER and 1 to NORMAL_USER; for any other index it logs
 * the exception and returns null.
 */
package com.cr.compass.pool.constants;

import com.cr.compass.log.JLog;

public enum OperatorLevel {
	SUPERUSER,
	NORMAL_USER;

	private static final OperatorLevel[] values = {SUPERUSER, NORMAL_USER};
	
	public static OperatorLevel get(int index) {
		OperatorLevel op=null;
		try {
			op=values[index];
		} catch (ArrayIndexOutOfBoundsException e) {
			JLog.exception(e);
		}
		
		return op;
	}
}
