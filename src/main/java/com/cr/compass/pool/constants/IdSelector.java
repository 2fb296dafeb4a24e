/*
 * Three selector constants: get maps index 0, 1 or 2 to STANDARD, GENRE_POS or CLIENT_POS; for any
 * other index it logs the exception and returns null.
 */
package com.cr.compass.pool.constants;

import com.cr.compass.log.JLog;

public enum IdSelector {
	STANDARD, 
	GENRE_POS, 
	CLIENT_POS;

	private static final IdSelector[] ranges = {STANDARD, GENRE_POS, CLIENT_POS};
	
	public static IdSelector get(int index) {
		IdSelector op=null;
		try {
			op=ranges[index];
		} catch (ArrayIndexOutOfBoundsException e) {
			JLog.exception(e);
		}
		
		return op;
	}
	
}
