/*
 * Gives typed access to the list-add operators held by an ObjectManager, all of which are kept in
 * its POC.LISTOPADD group.
 */
package com.cr.compass.general;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

public class ListAddOperator extends PrimitiveListOperator {

  	// ************************************************************************************************************
	//Reflection methods
  	// ************************************************************************************************************


	static public IIterableIterator <ListAddOperator> listAddOperators (ObjectManager inManager) {
		return inManager.selectGroup  (POC.LISTOPADD);
	}

	static public ListAddOperator listAddOperator (ObjectManager inManager, int inId) {
		// Searches only the LISTOPADD group for the id; the cast throws ClassCastException if the
		// object stored there is not a ListAddOperator.
		return (ListAddOperator) ( inManager.selectId (POC.LISTOPADD, inId) );
	}

}
