/*
 * Reference description that finds a source persistent in the target by the description's group id
 * and id. locate first asks the applier's cache, then does a direct id lookup and records a hit
 * with the applier. It never builds objects, since create only prints a message and returns null.
 */
package com.cr.compass.update;

import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.transaction.TransactionObjectManager;

public class ManualMapReferenceDescription extends ObjectReferenceDescription 
{
	Persistent object = null;
	
	public ManualMapReferenceDescription(Persistent p, UpdateAnalyser ua)
	{
		object = p;
		prio = 10000;
	}
	
    @Override
	public Persistent create(UpdateApplier applier, TransactionObjectManager tom, boolean doDeep)
    {
    	Persistent newObject = null;
    	
		System.out.println("Don't know how to create "+this);
		
    	return newObject;
    }
	
    @Override
	public Persistent getPersistentObject()
    {
    	return object;
    }
    
    @Override
	public Persistent locate(UpdateApplier applier, TransactionObjectManager tom, boolean doDeep, boolean useCache)
    {
    	Persistent pers = applier.getObjectForReference(this,false,useCache);
    	
    	if(pers ==  null)
    	{
    		//look up with key 
    		pers = tom.selectId(PersistentGroup.getGroup(getGroupId()),getId());
    		
    		if (pers == null)
    		{
    			// Even with doDeep the result stays null, because create returns null.
    			if (doDeep)
    			{
    				pers = create(applier,tom,useCache);
    			}else{
    				System.out.println("could not locate manual map "+getPersistentObject().toInternalString(false));
    			}
    		}else
    		{
    			applier.noteObjectForReference(this,pers);
    			applier.referencedObjects++;
    		}
    	}
    	return pers;
    }
}
