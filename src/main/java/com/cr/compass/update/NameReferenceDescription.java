/*
 * Reference description that matches a source persistent to a target object of the same group by
 * name, creating one when allowed. The constructor records whether the group is in the
 * micro-attribute set. That flag decides whether a created object also gets the source's micro
 * attributes. locate asks the applier's cache, then scans the whole group, then creates the object
 * inline. The create override is never reached from locate and only prints a message.
 */
package com.cr.compass.update;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.HashSet;
import java.util.Iterator;

public class NameReferenceDescription extends ObjectReferenceDescription 
{
	Persistent persistent;
	boolean microAttributesRelevant;
	
    private static final PersistentGroup[] nameGroupArray =
        {POC.EXPLANATION,POC.UINONETEXT,POC.UIUNKNOWNTEXT,
    	 POC.UITOOLTIPTEXT,POC.STATICRESTXT};

    private static final PersistentGroup[] microsRelevantArray =
        {POC.STATICRESTXT};
    
    /**
     * Filled once in the static block below from the arrays; only microsAttributesRelevantGroups
     * is read in this class.
     */
    static HashSet<PersistentGroup> nameGroups = null;
    static HashSet<PersistentGroup> microsAttributesRelevantGroups = null;
    
    static
    {
        nameGroups = new HashSet<PersistentGroup>();
        for (int i = 0; i < nameGroupArray.length; i++)
        {
            nameGroups.add(nameGroupArray[i]);
        }
        
        microsAttributesRelevantGroups = new HashSet<PersistentGroup>();
        for (int i = 0; i < microsRelevantArray.length; i++)
            microsAttributesRelevantGroups.add(microsRelevantArray[i]);
    }

	public NameReferenceDescription(Persistent p, UpdateAnalyser ua)
	{
		microAttributesRelevant = microsAttributesRelevantGroups.contains(p.getGroup());
		persistent = p;
		prio = 30000;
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
    	return persistent;
    }
    
    @Override
	public Persistent locate(UpdateApplier applier, TransactionObjectManager tom, boolean doDeep, boolean useCache)
    {
    	int groupId=getGroupId(persistent);
		Persistent pers = applier.getObjectForReference(this,false,useCache);
    	
    	if(pers ==  null)
    	{
    		//look up with name
    		for(Iterator it = tom.selectGroup(PersistentGroup.getGroup(groupId));it.hasNext();)
    		{
    			Persistent s = (Persistent)it.next();
    			if (PersistentObject.saveEqualsCheck(persistent.getName(),s.getName()))
    			{
    				pers = s;
    				break;
    			}
    		}
    		
			if(pers == null)
    		{
				if (doDeep)
				{
					//	if not, then create
					pers = tom.createPersistentObject(PersistentGroup.getGroup(groupId));
					
					// The name is set only for LanguageManager's main locale.
					pers.setName(persistent.getName(),LanguageManager.getMainLocale());
					if (microAttributesRelevant)
					{
				    	// Wraps the source's micro attributes in a new container before setting
				    	// them on the created object.
				    	pers.setMicroAttributes(
				    		new MicroAttributesContainer(
							    	getPersistentObject().getMicroAttributes()
						    )
						);
					}
					
					// Counted under createdObjects, while a name match is counted under
					// referencedObjects.
					applier.noteObjectForReference(this,pers);
	    			applier.createdObjects++;
	    			System.out.println("applyer created POC "+getGroupId());
				}else{
					System.out.println(getPersistentObject().toInternalString(true)+" could not be resolved");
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
