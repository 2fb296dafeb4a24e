package com.cr.compass.looper;

/**
 * Result of a comparison, used in class ResultCheck
 * 
 */
public enum LooperCompareResult
{
	
	/**
	 * ok = no difference
	 */
	OK,
	/**
	 * different = the results are different
	 */
	DIFFERENT, 
	/**
	 * both non existent = neither result is present
	 */
	BOTH_NON_EXISTENT;
}
