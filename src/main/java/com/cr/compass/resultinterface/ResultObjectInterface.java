/*
 * Single-method contract giving a result object's text form for result comparison.
 */
package com.cr.compass.resultinterface;

public interface ResultObjectInterface
{
   String printForResultCompare();

}
