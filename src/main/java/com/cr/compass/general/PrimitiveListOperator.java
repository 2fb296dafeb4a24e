/*
 * Abstract persistent base for list operators that can find, through a given object manager, the
 * ListOperators linked to it by the LISTOP_HAS_PRIMLISTOP relation.
 */
package com.cr.compass.general;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

public abstract class PrimitiveListOperator extends PersistentObject {

//////////////////////////////////////////////////////////////////////////////////
// methods related to PrimitiveListOperator 
//////////////////////////////////////////////////////////////////////////////////

	public IIterableIterator<ListOperator> getUsingListOperators(ObjectManager objectManager){
		
		// This object is queried as the singleton partner, so the iterator yields the
		// ListOperators that hold this primitive.
		return objectManager.selectRelatedObjects(this,PRC.LISTOP_HAS_PRIMLISTOP,PartnerFrom.singleton() );
	}
}
