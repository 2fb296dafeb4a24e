/*
 * Abstract persistent base for string operators that can find, through a given object manager, the
 * StringOperators linked to it by the STRINGOP_HAS_PRIMSTRINGOP relation.
 */
package com.cr.compass.general;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

public abstract class PrimitiveStringOperator extends PersistentObject {


//////////////////////////////////////////////////////////////////////////////////
// methods related to PrimitiveStringOperator 
//////////////////////////////////////////////////////////////////////////////////

	public IIterableIterator<StringOperator> getUsingStringOperators(ObjectManager objectManager){
		
		// This object is queried as the singleton partner, so the iterator yields the
		// StringOperators that hold this primitive.
		return objectManager.selectRelatedObjects(this,PRC.STRINGOP_HAS_PRIMSTRINGOP,PartnerFrom.singleton() );
	}

	
}
