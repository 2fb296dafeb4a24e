package com.cr.compass.general;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

/**
   A RelationType is the description of a relation type.
   RelationalLinks refer to it.
 */ 


public  abstract class RelationType extends PersistentObject {
	

	
//////////////////////////////////////////////////////////////////////////////////
// methods related to RelationType 
//////////////////////////////////////////////////////////////////////////////////
	

	public boolean isMultipleRelation(ObjectManager objectManager){
		// Defaults to the conservative check.
		return isMultipleRelation(objectManager, true);
	}

	
	/**
	 * determine if relation is multi or 1:1
	 */
	public abstract boolean isMultipleRelation(ObjectManager objectManager, boolean conservative);

	
	/**
	 * Walks RELLINK_HAS_RELTY from the partner side to the relational links that refer to this
	 * type.
	 */
	public IIterableIterator<RelationalLink> getUsingRelationalLinks(ObjectManager objectManager){
		return objectManager.selectRelatedObjects(this,PRC.RELLINK_HAS_RELTY,PartnerFrom.singleton() );
	}
	
}
