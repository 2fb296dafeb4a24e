package com.cr.compass.update;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;

/**
 * Holds the local object that has the same group and integer id as an external object.
 */
public class UpdatedObjectDescription 
{

	 Persistent persistentObject = null;

	    /**
	     * Get the local persistent object for this reference
	     * 
	     * @return persistent object related to this reference
	     */
	    public Persistent getPersistentObject()
	    {
	        return persistentObject;
	    }

	    /**
	     * Set a new persistent
	     * 
	     * @param persistentObject
	     *            object related to this reference
	     */
	    public void setPersistentObject(Persistent persistentObject)
	    {
	        this.persistentObject = persistentObject;
	    }

	    public UpdatedObjectDescription(Persistent persistentObjectExternal,
	            ObjectManager om) {
	    // Lookup is by group and id only; if the id does not exist locally the result comes from
	    // selectId and may be empty.
	    this.persistentObject = om.selectId( persistentObjectExternal.getGroup(), persistentObjectExternal.getIdInt());
	}
}
