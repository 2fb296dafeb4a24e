/*
 * Operation that computes one ExternalValue from an array of ExternalValue parameters and may
 * throw ExternalException.
 */
package com.cr.compass.external;

public interface ExternalOperator {
	public ExternalValue evaluate(ExternalValue[] parameters) throws ExternalException;
}
