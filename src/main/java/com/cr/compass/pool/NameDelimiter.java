package com.cr.compass.pool;

/**
 * This Interface declares the constants for the name generation and the evaluation of the name.
 */
public interface NameDelimiter 
{

	/**
	 * This string is used as the opening part of the delimiter for the traversed group name.
	 */ 
	
	public static final String OPEN = "["; 			//$NON-NLS-1$
	
	/**
	 * This string is used as the closing part of the delimiter for the traversed group name.
	 */
	public static final String CLOSE = "]";			//$NON-NLS-1$
	
	/**
	 * This string is used to separate the traversed group name and id.
	 */
	public static final String SEPARATOR = "_";		//$NON-NLS-1$
}
