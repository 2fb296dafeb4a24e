package com.cr.compass.pool.transaction;

/**
 * The outcome of a transaction commit: 0 when the changes were written, 1 when they were rolled back.
 */
public class DBReturnCode {
	private int returnCode;

	public int getReturnCode() {
		return returnCode;
	}

	/**
	 * Package visible, so only the transaction package sets the outcome.
	 */
	void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
}
