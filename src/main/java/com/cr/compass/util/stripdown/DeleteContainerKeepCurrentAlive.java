/*
 * Container base whose deleteCurrent only runs deleteRelations and never deletes the wrapped
 * object itself. The result is true when either flag is set.
 */
package com.cr.compass.util.stripdown;

import com.cr.compass.pool.Persistent;

public abstract class DeleteContainerKeepCurrentAlive extends DeleteContainer
{
    DeleteContainerKeepCurrentAlive (Persistent dbentry)
    {
        super (dbentry);
    }

    boolean deleteCurrent ()
        throws Exception
    {
        try
        {
            deleteRelations ();
        }
        catch (Exception e)
        {
            noteError (e);
        }

        return (isDeleted () || isDeletedRelation ());
    }
}
