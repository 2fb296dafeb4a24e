/*
 * Gives typed access to the list-count operators an ObjectManager keeps in its POC.LISTOPCOUNT
 * group.
 */
package com.cr.compass.general;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

public class ListCountOperator extends PrimitiveListOperator {

  	// ************************************************************************************************************
	//Reflection methods
  	// ************************************************************************************************************


	static public IIterableIterator <ListCountOperator> listCountOperators (ObjectManager inManager) {
		return inManager.selectGroup  (POC.LISTOPCOUNT);
	}

	static public ListCountOperator listCountOperator (ObjectManager inManager, int inId) {
		// Searches only the LISTOPCOUNT group for the id; the cast throws ClassCastException if
		// the stored object has another type.
		return (ListCountOperator) ( inManager.selectId (POC.LISTOPCOUNT, inId) );
	}

}
