/*
 * Repeatedly deletes the DBEntries in the group of one DBDescription. Each pass selects the
 * group's entries from the object manager, wraps each entry in its registered DBEntryContainer and
 * asks that container to delete itself. Passes repeat until one pass reports no deletion. The
 * current-container field is overwritten for each entry, so deleteDbEntry always acts on the
 * container set just before it.
 */
package com.cr.compass.util.stripdown;

import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Löscht für eine DBDescription alle DBEntries ihrer Gruppe über den ObjectManager,
 * so lange, bis in einem Durchlauf nichts mehr gelöscht wurde.
 */
class DBDescriptionWithoutRiskType
{
    private DBDescription current;
    private List dbEntryContainerList = new ArrayList ();
    private boolean deleted = false;
    private boolean deletedRelation = false;
    private DBEntryContainer currentDBEntryContainer;

    DBDescriptionWithoutRiskType (DBDescription dbDescription)
    {
        setCurrent (dbDescription);
    }

    /**
     * Returns whether the current container reported a deletion of its entry or of a relation.
     * Exceptions are printed and count as no deletion, including the one raised when no container
     * has been set yet.
     */
    boolean deleteDbEntry ()
    {
        boolean deleted = false;

        try
        {
            deleted = getCurrentDBEntryContainer().deleteCurrent ();
        }
        catch (Exception e)
        {
            System.out.println ("DBDescriptionWithoutRiskType.deleteDbEntry: " + e.getMessage ());
        }

        return deleted;
    }

    boolean deleteRelatedObjects ()
        throws Exception
    {
        Iterator iter;
        boolean deleted = false;
        int i = 0;

        try
        {
            do
            {
                i++;
                System.out.println (i + ". Iteration");

                deleted = false;
                // The group is selected anew in each pass. create returns the same container for
                // an entry that is still registered, so its flags and relation list carry over
                // from one pass to the next.
                iter = LocalObjectManager.getObjectManager ().selectGroup (getCurrent ());

                while (iter.hasNext ())
                {
                    setCurrentDBEntryContainer (DBEntryContainer.create ((DBEntry) iter.next ()));
                    // deleteDbEntry comes first so that it runs for every entry; with deleted
                    // first, the || would skip all remaining entries once one deletion had been
                    // reported.
                    deleted = deleteDbEntry () || deleted;
                }
            }
            while (deleted);
        }
        catch (Exception e)
        {
            System.out.println ("DBDescriptionWithoutRiskType.deletRelatedObjects: " + e.getMessage ());
        }

        // After a normal finish this is false, because the loop only ends on a pass without a
        // deletion; true only comes back when an exception stops a pass after a deletion.
        return deleted;
    }

    DBDescription getCurrent ()
    {
        return current;
    }

    DBEntryContainer getCurrentDBEntryContainer ()
    {
        return currentDBEntryContainer;
    }

    List getDbEntryContainerList ()
    {
        return dbEntryContainerList;
    }

    boolean isDeleted ()
    {
        return deleted;
    }

    boolean isDeletedRelation ()
    {
        return deletedRelation;
    }

    void noteError (Exception e)
    {
        System.out.println ("ERROR: " + getCurrent ().toInternalString (false) + ", ErrorMessage: " + e.getMessage ());
    }

    void setCurrent (DBDescription d)
    {
        current = d;
    }

    void setCurrentDBEntryContainer (DBEntryContainer m)
    {
        currentDBEntryContainer = m;
    }

    void setDbEntryContainerList (List l)
    {
        dbEntryContainerList = l;
    }

    void setDeleted (boolean b)
    {
        deleted = b;
    }

    void setDeletedRelation (boolean b)
    {
        deletedRelation = b;
    }
}
