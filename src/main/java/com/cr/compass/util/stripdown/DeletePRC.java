/*
 * Base for containers of an object reached through one relation type from another object.
 * deleteCurrent removes the relation from the other object, which the caller sets beforehand, to
 * this object. When that succeeds it decrements the link counter, and once the counter is zero it
 * deletes the object itself, without its relations.
 */
package com.cr.compass.util.stripdown;

import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;

public abstract class DeletePRC extends DeleteContainer
{
    private PersistentRelationType type;
    /**
     * Counts the incoming relations still to remove and never goes below zero: setLinkCounter
     * rejects negative values, and the inc and dec methods log that exception and keep the old
     * value.
     */
    private int linkCounter = 0;
    private Persistent currentOtherObject;

    DeletePRC (Persistent curr, PersistentRelationType relationtype)
    {
        super (curr);

        // A null type is logged and left null. deletePersistentRelation later throws on it, and
        // deleteRelations logs that exception.
        if (relationtype == null)
        {
            noteError ();
        }
        else
        {
            setType (relationtype);
        }
    }

    void decLinkCounter ()
    {
        try
        {
            setLinkCounter (getLinkCounter () - 1);
        }
        catch (Exception e)
        {
            noteError (e);
        }
    }

    boolean deleteCurrent ()
    {
        try
        {
            deleteRelations ();
        }
        catch (Exception e)
        {
            noteError (e);
        }

        try
        {
            // Example: with a counter of 1, a deleted relation brings it to 0, so deleting the
            // object is tried in the same call. A counter that started at 0 tries the deletion
            // even when no relation was removed.
            if (getLinkCounter () == 0)
            {
                deletePersistentObject (false);
            }
        }
        catch (Exception e)
        {
            noteError (e);
        }

        return (isDeleted () || isDeletedRelation ());
    }

    void deleteRelations ()
    {
        Persistent from;
        PersistentRelationType prc;
        Persistent to;
        boolean deleted;

        try
        {
            from = getCurrentOtherObject ();
            prc = getType ();
            to = getCurrent ();
            deleted = deletePersistentRelation (from, prc, to); // eigentliche Behandlung der Relation

            if (deleted)
            {
                decLinkCounter ();
            }
        }
        catch (Exception e)
        {
            noteError (e);
        }
    }

    Persistent getCurrentOtherObject ()
    {
        return currentOtherObject;
    }

    int getLinkCounter ()
    {
        return linkCounter;
    }

    PersistentRelationType getType ()
    {
        return type;
    }

    void incLinkCounter ()
    {
        try
        {
            setLinkCounter (getLinkCounter () + 1);
        }
        catch (Exception e)
        {
            noteError (e);
        }
    }

    void setCurrentOtherObject (Persistent current)
    {
        this.currentOtherObject = current;
    }

    void setLinkCounter (int linkCounter)
        throws Exception
    {
        if (linkCounter < 0)
        {
            throw new Exception ("LinkCounter lower zero");
        }
        else
        {
            this.linkCounter = linkCounter;
        }
    }

    void setType (PersistentRelationType type)
    {
        this.type = type;
    }
}
