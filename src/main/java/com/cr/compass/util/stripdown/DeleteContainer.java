/*
 * Base for the deletion containers. Each container wraps one persistent object and records three
 * things: whether the object was deleted, whether a relation was deleted, and whether the object
 * is saved from deletion. A static registry, keyed first by class name plus group name and then by
 * object id, lets the subclasses' create methods reuse containers; deletePersistentObject removes
 * a container from it after a confirmed deletion. Deleting an object checks isDeletingPossible,
 * calls the transaction object manager, confirms the result with isDeletedInTransaction and logs
 * timings from one shared static timer. deleteCurrent and deleteRelations are the hooks subclasses
 * override to choose what is removed and in which order.
 */
package com.cr.compass.util.stripdown;

import com.cr.compass.log.JLog;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.util.HashMap;

abstract class DeleteContainer
{
    private Persistent current;
    private boolean deleted = false;
    private boolean deletedRelation = false;

    /**
     * Shared by all containers and subclasses for the whole run; it is emptied only by
     * clearHashMap or replaced by setContainerHashMap. Example: the outer key is DBEntryContainer
     * followed by the group name, and the inner key is the object id.
     */
    protected static HashMap <String, HashMap<Integer, DeleteContainer>> containerHashMap = new HashMap <String, HashMap <Integer, DeleteContainer>>();
    /**
     * Null here, so removeFromHashMap never removes a container whose class does not override
     * getClassName.
     */
    protected final String className = null;

    /**
     * One start time for all containers. Each startTimer overwrites it, so getElapsedTime measures
     * in milliseconds from the most recent start by any container.
     */
    private static long time;
    /**
     * When true, isDeletingPossible refuses deletion and deletePersistentRelation only logs;
     * subclasses set it during their setup.
     */
    protected boolean objectSaved = false;

    DeleteContainer (Persistent po)
    {
        init (po);
    }

    public static void addToHashMap (DeleteContainer deleteContainer, String clazz)
    {
        String groupname = deleteContainer.getCurrent ().getGroup ().getGroupName ();
        String key = clazz + groupname;
        Integer id = deleteContainer.getCurrent ().getId ();

        HashMap<Integer, DeleteContainer> objectMap = containerHashMap.get (key);

        if (objectMap == null)
        {
            objectMap = new HashMap <Integer, DeleteContainer> ();
            containerHashMap.put (key, objectMap);
        }

        objectMap.put (id, deleteContainer);
    }

    static void clearHashMap ()
    {
        containerHashMap.clear ();
    }

    /**
     * Base order: delete the object together with its relations, then run deleteRelations only if
     * the object is now deleted. The base deleteRelations does nothing.
     */
    boolean deleteCurrent ()
        throws Exception
    {

        try
        {
            deletePersistentObject (true);
        }
        catch (Exception e)
        {
            noteError (e);
        }

        try
        {
            if (isDeleted ())
            {
                deleteRelations ();
            }
        }
        catch (Exception e)
        {
            noteError (e);
        }

        return (isDeleted () || isDeletedRelation ());
    }

    void deletePersistentObject (boolean deleteRelations)
        throws Exception
    {
        boolean actionPassed;
        long timeForDelete;
        long timeForCheck;

        // This check sits outside the try, so a null object is the one failure that reaches the
        // caller as an exception.
        if (getCurrent () == null)
        {
            throw new Exception ("deletePersistentObject: CURRENT is unknown");
        }

        try
        {
            if (isDeletingPossible ())
            {
                startTimer ();

                // The deleteRelations argument chooses between removing the object with all its
                // relations and removing only the object.
                if (deleteRelations)
                {
                    LocalObjectManager.getTransactionObjectManager ().deletePersistentObjectAndItsRelations (getCurrent ());
                }
                else
                {
                    LocalObjectManager.getTransactionObjectManager ().deletePersistentObject (getCurrent ());
                }

                timeForDelete = getElapsedTime ();

                startTimer ();

                // DELETE CHECK
                actionPassed = LocalObjectManager.getTransactionObjectManager ().isDeletedInTransaction (getCurrent ());

                timeForCheck = getElapsedTime ();
                // The deleted flag follows the transaction check, not the delete call, so a call
                // that returns without removing the object leaves the flag false.
                setDeleted (actionPassed);

                if (actionPassed)
                {
                    // Dropping the registry entry makes a later create for the same object build a
                    // new container instead of returning this deleted one.
                    removeFromHashMap (this);
                }

                noteDeleteInfo (actionPassed, timeForDelete, timeForCheck);
            }
            else
            {
                // For a kept object, only its transaction state is passed to
                // noteDeleteInfoOnlyKept, which is empty in this class.
                boolean actionPossible = LocalObjectManager.getTransactionObjectManager ().isDeletedInTransaction (getCurrent ());
                noteDeleteInfoOnlyKept(actionPossible);
            }
        }
        catch (Exception e)
        {
            // Exceptions from the object manager or the registry are logged here and not rethrown.
            // The deleted flag may already be set when removeFromHashMap throws.
            noteError (e);
        }

    }

    /**
     * Returns true only when the relation existed and is gone after the delete call. A saved
     * container only logs and returns false. A missing relation returns false and leaves the
     * relation flag unchanged, while an existing relation that survives the delete resets the flag
     * to false.
     */
    boolean deletePersistentRelation (Persistent from, PersistentRelationType prc, Persistent to)
        throws Exception
    {
        boolean deleted = false;

        if (from == null)
        {
            throw new Exception ("deletePersistentRelation: Object FROM is unknown");
        }

        if (to == null)
        {
            throw new Exception ("deletePersistentRelation: Object TO is unknown");
        }

        if (prc == null)
        {
            throw new Exception ("deletePersistentRelation: Object PRC is unknown");
        }

        try
        {
            if (isObjectSaved ())
            {
                notePrcToObjectIsSaved (from);
            }

            else // Beziehung loesen
            if (LocalObjectManager.getTransactionObjectManager ().existsRelation (from, prc, to))
            {
                LocalObjectManager.getTransactionObjectManager ().deletePersistentRelation (from, prc, to);
                deleted = !LocalObjectManager.getTransactionObjectManager ().existsRelation (from, prc, to);
                setDeletedRelation (deleted);
                noteDeleteRelationInfo (deleted, from, prc, to);
            }
        }
        catch (Exception e)
        {
            noteError (e);
        }

        return deleted;
    }

    void deleteRelations ()
        throws Exception
    {
    }

    public static boolean existsInHashMap (Persistent po, String clazz)
    {
        String groupname = po.getGroup ().getGroupName ();
        String key = clazz + groupname;
        HashMap<Integer, DeleteContainer> objectMap = containerHashMap.get (key);
        Integer id = po.getId ();

        // A missing inner map and a missing id both give false.
        if (objectMap == null)
        {
            return false;
        }
        else
        {
            return ((DeleteContainer) ((HashMap) objectMap).get (id) != null);
        }
    }

    protected String getClassName ()
    {
        return this.className;
    }

    HashMap<String, HashMap<Integer, DeleteContainer>> getContainerHashMap ()
    {
        return containerHashMap;
    }

    Persistent getCurrent ()
    {
        return current;
    }

    public static long getElapsedTime ()
    {
        return System.currentTimeMillis () - time;
    }

    public static DeleteContainer getFromHashMap (Persistent po, String clazz)
    {
        String groupname = po.getGroup ().getGroupName ();
        String key = clazz + groupname;
        HashMap<Integer, DeleteContainer> objectMap = containerHashMap.get (key);
        Integer id = po.getId ();
        DeleteContainer deleteContainer = null;

        if (objectMap != null)
        {
            deleteContainer = objectMap.get (id);
        }

        return deleteContainer;
    }

    protected static long getTime ()
    {
        return time;
    }

    public void init (Persistent po)
    {
        try
        {
            setCurrent (po);
        }
        catch (Exception e)
        {
            noteError (e);
        }
    }

    boolean isDeleted ()
    {
        return deleted;
    }

    boolean isDeletedRelation ()
    {
        return deletedRelation;
    }

    /**
     * Passes alert false, so references through DBREFVAL_POINTSTO_DBENTRY are ignored and only the
     * write lock and the transaction state decide. Unlike isDeletingPossible, it does not check
     * the deleted flag.
     */
    boolean isDeletingOfAttributesPossible ()
    {
        boolean irl = isReferenced ();
        boolean isWriteLocked = getCurrent ().isWriteLocked ();
        boolean isDeletedInTrans = LocalObjectManager.getTransactionObjectManager ().isDeletedInTransaction (getCurrent ());
        boolean alert = false;

        return isDeletingPossible (alert, irl, isWriteLocked, isDeletedInTrans);
    }

    boolean isDeletingPossible ()
    {
        // A container already marked deleted returns false without querying the object manager, so
        // deleteCurrent does not try the deletion again.
        if (isDeleted ())
        {
            return false;
        }

        boolean alert = true;
        boolean irl = isReferenced ();
        boolean isWriteLocked = getCurrent ().isWriteLocked ();
        boolean isDeletedInTrans = LocalObjectManager.getTransactionObjectManager ().isDeletedInTransaction (getCurrent ());
        return isDeletingPossible (alert, irl, isWriteLocked, isDeletedInTrans);
    }

    boolean isDeletingPossible (boolean alert, boolean irl, boolean isWriteLocked, boolean isDeletedInTrans)
    {
        boolean actionPossible;

        // The saved flag overrides every other input and is logged. Example: not saved, alert
        // true, referenced, unlocked and not deleted gives false; the same inputs with alert false
        // give true.
        if (isObjectSaved ())
        {
            actionPossible = false;
            noteObjectIsSaved();
        }
        else if (alert)
        {
            actionPossible = (irl == false) && (isWriteLocked == false) && (isDeletedInTrans == false);
        }
        else
        {
            actionPossible = (isWriteLocked == false) && (isDeletedInTrans == false);
        }

        return actionPossible;
    }

    protected boolean isObjectSaved ()
    {
        return objectSaved;
    }

    boolean isReferenced ()
    {
        // Only the existence of one incoming DBREFVAL_POINTSTO_DBENTRY relation matters, so
        // hasNext on the iterator is enough.
        boolean referenced = LocalObjectManager.getTransactionObjectManager ().selectRelatedObjects (getCurrent (), PRC.DBREFVAL_POINTSTO_DBENTRY, PartnerFrom.singleton ()).hasNext ();

        if (referenced)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    void noteDeleteInfo (boolean actionPassed)
    {
        try
        {
            if (actionPassed)
            {
                System.out.println ("DELETED: " + getCurrent ().toInternalString (false));
            }
        }
        catch (Exception e)
        {
            noteError (e);
        }
    }

    void noteDeleteInfo (boolean actionPassed, long timeForDelete, long timeForCheck)
    {
        try
        {
            if (actionPassed)
            {
                System.out.println ("DELETED: [timeForDelete: " + timeForDelete + ", timeForCheck: " + timeForCheck + "] " + getCurrent ().toInternalString (false));
            }
        }
        catch (Exception e)
        {
            noteError (e);
        }
    }

    /**
     * Empty hook, called for objects that isDeletingPossible kept.
     */
    void noteDeleteInfoOnlyKept (boolean actionPassed)
    {

    }

    /**
     * Empty hook, called after each relation deletion that was attempted.
     */
    void noteDeleteRelationInfo (boolean actionPassed, Persistent from, PersistentRelationType prc, Persistent to)
    {
    }

    /**
     * Error report without an exception, used by DeletePRC for a missing relation type. It needs a
     * non-null current object to build the message.
     */
    void noteError ()
    {
        String errorMessage;
        errorMessage = "ERROR: " + getCurrent ().toInternalString (false);
        System.out.println (errorMessage);

        // The same text goes to JLog only when its trace info is enabled.
        if (JLog.isTraceInfo ())
        {
            JLog.info (32768, errorMessage);
        }
    }

    void noteError (Exception e)
    {
        String errorMessage = null;

        // An exception without a message falls back to toString, so the report still shows the
        // exception class.
        if (e.getMessage () == null)
        {
            errorMessage = "ERROR in class " + getClass ().getName () + " of " + getCurrent ().toInternalString (false) + ", " + e.toString ();
        }
        else
        {
            errorMessage = "ERROR in class " + getClass ().getName () + " of " + getCurrent ().toInternalString (false) + ", ErrorMessage: " + e.getMessage ();
        }

        System.out.println (errorMessage);

        if (JLog.isTraceInfo ())
        {
            JLog.info (32768, errorMessage);
        }
    }

    void noteObjectIsSaved ()
    {
        System.out.println ("INFO: ObjectIsSaved: " + this.getCurrent ().toString ());
    }

    void notePrcToObjectIsSaved (Persistent from)
        throws Exception
    {
        System.out.println ("INFO: PrcToObjectIsSaved: From " + from.toString () + " To " + this.getCurrent ().toString ());
    }

    public static void removeFromHashMap (DeleteContainer deleteContainer)
        throws Exception
    {
        // The class name must be the one used when the container was added, because it forms the
        // outer key. A null name, as in the base class, makes this method do nothing.
        String clazz = deleteContainer.getClassName ();

        if (clazz != null)
        {
            String groupname = deleteContainer.getCurrent ().getGroup ().getGroupName ();
            String key = clazz + groupname;
            Integer id = deleteContainer.getCurrent ().getId ();
            HashMap<Integer, DeleteContainer> objectMap = containerHashMap.get (key);

            if (objectMap == null)
            {
                // A missing group map is reported as an exception, while a missing id within an
                // existing map is passed over silently.
                throw new Exception ("objectMap not found: " + key);
            }
            else
            {
                objectMap.remove (id);
            }
        }
    }

    void setContainerHashMap (HashMap<String, HashMap<Integer, DeleteContainer>> container)
    {
        DeleteContainer.containerHashMap = container;
    }

    void setCurrent (Persistent po)
    {
        current = po;
    }

    void setDeleted (boolean deleted)
    {
        this.deleted = deleted;
    }

    void setDeletedRelation (boolean deletedRelation)
    {
        this.deletedRelation = deletedRelation;
    }

    protected void setObjectSaved (boolean objectSaved)
    {
        this.objectSaved = objectSaved;
    }

    protected static void setTime (long time)
    {
        DeleteContainer.time = time;
    }

    public static void startTimer ()
    {
        time = System.currentTimeMillis ();
    }

    public String toString ()
    {
        return "Container for: " + getCurrent ().toString ();
    }
}
