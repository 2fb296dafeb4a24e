/*
 * Gives typed access to the list-includes operators an ObjectManager keeps in its
 * POC.LISTOPINCLUDES group.
 */
package com.cr.compass.general;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

public class ListIncludesOperator extends PrimitiveListOperator {

  	// ************************************************************************************************************
	//Reflection methods
  	// ************************************************************************************************************


	static public IIterableIterator <ListIncludesOperator> listIncludesOperators (ObjectManager inManager) {
		return inManager.selectGroup  (POC.LISTOPINCLUDES);
	}

	static public ListIncludesOperator listIncludesOperator (ObjectManager inManager, int inId) {
		// Searches LISTOPINCLUDES only for the id; the cast throws ClassCastException if the
		// object found there is not a ListIncludesOperator.
		return (ListIncludesOperator) ( inManager.selectId (POC.LISTOPINCLUDES, inId) );
	}

}
