/*
 * Gives typed access to the list-append operators of an ObjectManager, which are kept together in
 * its POC.LISTOPAPPEND group.
 */
package com.cr.compass.general;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

public class ListAppendOperator extends PrimitiveListOperator {

  	// ************************************************************************************************************
	//Reflection methods
  	// ************************************************************************************************************


	static public IIterableIterator <ListAppendOperator> listAppendOperators (ObjectManager inManager) {
		return inManager.selectGroup  (POC.LISTOPAPPEND);
	}

	static public ListAppendOperator listAppendOperator (ObjectManager inManager, int inId) {
		// The id is looked up within LISTOPAPPEND only, and the cast throws ClassCastException if
		// the object found is not a ListAppendOperator.
		return (ListAppendOperator) ( inManager.selectId (POC.LISTOPAPPEND, inId) );
	}

}
