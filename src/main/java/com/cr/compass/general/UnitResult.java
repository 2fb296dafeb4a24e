package com.cr.compass.general;

/**
 * Either a single value unit or an error code; only a positive code counts as an error.
 */
public class UnitResult {
	private SingleValueUnit singleValueUnit = null;
	private int errorCode = 0;

	/**
	 * Factory Method create with error code
	 * @param errorCode -> int code from error texts
	 */
	public static UnitResult create(int errorCode) {
		UnitResult res = new UnitResult();
		res.errorCode = errorCode;
		return res;
	}

	/**
	 * Factory Method create with single value
	 * @param singleValueUnit -> the unit-value
	 */
	public static UnitResult create(SingleValueUnit singleValueUnit) {
		UnitResult res = new UnitResult();
		res.singleValueUnit = singleValueUnit;
		return res;
	}

	/**
	 * Returns true if an error occured
	 */
	public boolean errorOccured() {
		// A code of 0 or below is not an error, even when no unit is set.
		return errorCode > 0;
	}

	/**
	 * Method getErrorCode
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Method getSingleValueUnit
	 */
	public SingleValueUnit getSingleValueUnit() {
		return singleValueUnit;
	}

}
