package com.cr.compass.general;

import com.cr.compass.pool.Persistent;

/**
 * A persistent object whose tree can be checked.
 */
public interface TreeCheckable extends Persistent {

	/**
	 * Checks the tree; all errors are written into the TreeCheckResult.
	 * If an error was caused by an object management action the error object is filled.
	 * @param nullValuesAllowed (true ==> e.g.: during building terms null values are allowed and only changed by
	 * updateTerm)
	 */
	public TreeCheckResult checkTree(EvaluationContext ec, boolean nullValuesAllowed);
	/**
	 * The method TypeChecks the Tree like the above method; in addition it is checked
	 * if the type returned by the typecheck is/or its general is subsumed by the expected Datatype
	 * @param expectedDatatype = the datatype to which the returned datatype in at least typechecked to
	 * @param nullValuesAllowed (true ==> e.g.: during building terms null values are allowed and only changed by
	 * updateTerm)
	 */
	public TreeCheckResult checkTree(EvaluationContext ec, DataType expectedDatatype, boolean nullValuesAllowed); 

}
