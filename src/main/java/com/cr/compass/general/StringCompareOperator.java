/*
 * Base for operators that compare two strings to a boolean result.
 */
package com.cr.compass.general;

abstract public class StringCompareOperator
extends PrimitiveStringOperator
{
	abstract public boolean apply(String s1, String s2);
}
