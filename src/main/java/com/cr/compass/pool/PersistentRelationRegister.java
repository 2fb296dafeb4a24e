package com.cr.compass.pool;

/**
 * This interface represents the contract for registering and
 * deregistering relations between persistent objects.
 * 
 */

public interface PersistentRelationRegister {

	/**
	 * Removes one pair from both sides of the relation id.
	 */
	void deregisterRelation(Persistent pinpObject, int placRel, Persistent pinpPersistentToRemove);
	
	/**
	 * Removes every pair of the object for this relation type.
	 */
	void deregisterRelation(Persistent pinpObject, PersistentRelationType pprlReltp);

	/**
	 * Records only the reverse, 'to'-keyed entry.
	 */
	void registerRelation(Persistent pinpObject, int placRel, Persistent phashConverter, PartnerFrom prlParentTo);
	
	/**
	 * Records only the forward, 'from'-keyed entry.
	 */
	void registerRelation(Persistent pinpObject, int placRel, Persistent phashConverter, PartnerTo prlParentFrom);
	
	/**
	 * Marks all relations in a manger as already having retrieved the necessary
	 * information to set up the relation store with all its related members.
	 *
	 */

	void setAllRelationsRetrieved();	
}
