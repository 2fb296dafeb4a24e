/*
 * Declares the one-string transformation StringOperator applies to one operand.
 */
package com.cr.compass.general;

public abstract class StringToStringUnaryOperator
    extends PrimitiveStringOperator
{
    public abstract String apply(String s1);
}
