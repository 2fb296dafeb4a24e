/*
 * Abstract base for persistent attribute types: subclasses supply the data type, and the default
 * value is read through the default relation. copy maps an attribute type into a copy destination
 * by looking up the object with the same group and id there. It never creates an object, so the
 * caller receives null when the destination lacks one. existsRelationToGp scans the related
 * objects of any object for a member of a given group.
 */
package com.cr.compass.general;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.RelationPartner;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;

public abstract class AttributeType extends PersistentObject
{

    private DataType lnkDataType;
    private ValueDescription lnkValueDescription;

    public abstract DataType getDataType(ObjectManager objMan);

    public ValueDescription getDefault(ObjectManager objMan)
    {
        return (ValueDescription) objMan.selectRelatedObject(this, PRC.ATTRTY_HAS_DEFAULT);
    }

    public AttributeType copy(CopyConfiguration cc)
    {
        ObjectManager dest = cc.getDestObjectManager();

        // A miss is only logged as not mapped; the null goes back to the caller.
        AttributeType copy = (AttributeType) dest.selectId(getGroup(), getIdInt());
        if (copy != null)
        {
            JLog.debug(toInternalString(false) + " mapped to " + copy.toInternalString(false));
        } else
        {
            JLog.debug(toInternalString(false) + " not mapped!");
        }
        return copy;

    }

    /**
     * check if there is a to-relation to at least one object in given group
     * @return true iff there is a to relation to given group
     */
    public boolean existsRelationToGp(TransactionObjectManager objectManager, Persistent fromObject,
            PersistentRelationType relType, RelationPartner partner, PersistentGroup gpTo)
    {
        Persistent relatedObj = null;
        boolean result = false;
        for (Iterator relObjs = objectManager.selectRelatedObjects(fromObject, relType, partner); relObjs
                .hasNext();)
        {
            relatedObj = (Persistent) relObjs.next();
            // Groups are compared by identity. The scan stops at the first match, and an empty
            // iterator gives false.
            if (relatedObj.getGroup() == gpTo)
            {
                result = true;
                break;
            }
        }
        return result;
    }

}
