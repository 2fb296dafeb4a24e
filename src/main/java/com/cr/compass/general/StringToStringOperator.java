/*
 * Declares the two-string operation that StringOperator folds across operands.
 */
package com.cr.compass.general;

public abstract class StringToStringOperator
    extends PrimitiveStringOperator
{
    public abstract String apply(String s1, String s2);

}
