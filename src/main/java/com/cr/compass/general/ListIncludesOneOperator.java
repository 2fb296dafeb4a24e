/*
 * Gives typed access to the list-includes-one operators an ObjectManager keeps in its
 * POC.LISTOPINCLONE group.
 */
package com.cr.compass.general;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

public class ListIncludesOneOperator extends PrimitiveListOperator {

  	// ************************************************************************************************************
	//Reflection methods
  	// ************************************************************************************************************


	static public IIterableIterator <ListIncludesOneOperator> listIncludesOneOperators (ObjectManager inManager) {
		return inManager.selectGroup  (POC.LISTOPINCLONE);
	}

	static public ListIncludesOneOperator listIncludesOneOperator (ObjectManager inManager, int inId) {
		// Searches LISTOPINCLONE only for the id; the cast throws ClassCastException if the object
		// found there is not a ListIncludesOneOperator.
		return (ListIncludesOneOperator) ( inManager.selectId (POC.LISTOPINCLONE, inId) );
	}

}
