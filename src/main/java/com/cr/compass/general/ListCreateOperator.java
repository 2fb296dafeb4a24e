/*
 * Gives typed access to the list-create operators of an ObjectManager, which are kept in its
 * POC.LISTOPCREATE group.
 */
package com.cr.compass.general;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.util.IIterableIterator;

public class ListCreateOperator extends PrimitiveListOperator {

  	// ************************************************************************************************************
	//Reflection methods
  	// ************************************************************************************************************


	static public IIterableIterator <ListCreateOperator> listCreateOperators (ObjectManager inManager) {
		return inManager.selectGroup  (POC.LISTOPCREATE);
	}

	static public ListCreateOperator listCreateOperator (ObjectManager inManager, int inId) {
		// The id is resolved within LISTOPCREATE only, and the cast throws ClassCastException if
		// the object found is not a ListCreateOperator.
		return (ListCreateOperator) ( inManager.selectId (POC.LISTOPCREATE, inId) );
	}

}
