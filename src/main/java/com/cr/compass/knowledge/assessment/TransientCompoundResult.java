/*
 * Transient result made of other transient results combined under a single logical operator, which
 * can be read and set.
 */
package com.cr.compass.knowledge.assessment;

import com.cr.compass.general.BoolBinaryOperator;

import java.util.Iterator;

public interface TransientCompoundResult extends TransientResult {

	public void addResult(TransientResult res);

	public BoolBinaryOperator getLogicalOperator();

	public Iterator<TransientResult> getTransientResults();

	public void setLogicalOperator(BoolBinaryOperator operator);

}
