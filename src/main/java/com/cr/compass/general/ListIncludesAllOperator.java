/*
 * Gives typed access to the list-includes-all operators an ObjectManager keeps in its
 * POC.LISTOPINCLALL group.
 */
package com.cr.compass.general;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

public class ListIncludesAllOperator extends PrimitiveListOperator {

  	// ************************************************************************************************************
	//Reflection methods
  	// ************************************************************************************************************


	static public IIterableIterator <ListIncludesAllOperator> listIncludesAllOperators (ObjectManager inManager) {
		return inManager.selectGroup  (POC.LISTOPINCLALL);
	}

	static public ListIncludesAllOperator listIncludesAllOperator (ObjectManager inManager, int inId) {
		// Searches LISTOPINCLALL only for the id; the cast throws ClassCastException if the object
		// found there is not a ListIncludesAllOperator.
		return (ListIncludesAllOperator) ( inManager.selectId (POC.LISTOPINCLALL, inId) );
	}

}
