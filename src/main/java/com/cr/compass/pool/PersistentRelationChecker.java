package com.cr.compass.pool;

import com.cr.compass.pool.transaction.DBTransactionRelationList;

/**
 * This is the interface to be used from the transaction manager to check the relations currently loaded.
 * 
 */

public interface PersistentRelationChecker { 
	/**
    *  Returns all relations currently loaded.
    *  
    *@return    DBTransactionRelationList  A list of all loaded relation entries.
    */

   	DBTransactionRelationList getLoadedRelations();
	
}
