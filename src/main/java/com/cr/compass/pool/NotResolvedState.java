/*
 * Loads an unresolved persistent object on demand, returning it once resolved, otherwise marking
 * it unresolvable and returning null.
 */
package com.cr.compass.pool;

class NotResolvedState
    extends PersistentObjectState
{

    static PersistentObjectState state = new NotResolvedState();
    
    Persistent getObject(Persistent user,PersistentObjectManager manager)
    {
	Persistent retValue = null;
	
	 synchronized(user)
	 {
	     
	     // Rechecked under the lock so a thread arriving after another's load skips retrieval.
	     if (user.getState()==NotResolvedState.state)
	     {
	         manager.getDatabaseAccessManager().retrieveObject(manager,user);
	     }
	 }
	 
	 if (user.getState()==ResolvedState.state)
	 {
	     retValue = user;
	 }else
	 {
	     user.setState(UnResolveableState.state);
	 }
	
	
    	return retValue;
    	
    }
    
}
