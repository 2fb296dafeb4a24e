package com.cr.compass.pool.transaction;

import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds the persistents of one transaction, keyed first by group and then by id, so a group and an
 * id together identify at most one entry.
 */
public class DBTransactionObjectList
{
    /** hashmap of groups as keys and hashmap with id/persistent pairs per group as values */
    private HashMap<ManagedGroup, HashMap<Integer, Persistent>> typeHash = new HashMap<ManagedGroup, HashMap<Integer, Persistent>>(
            PersistentGroup.getGroupLimit());

    /**
     * This method adds a persistent to the DBTransactionObjectList.
     * 
     * @param persistent
     *            Persistent The persistent which is added to the DBTransactionObjectList.
     */
    public void add(Persistent persistent)
    {
        // The inner map for a group is created on the first add for that group and is never
        // removed, even when it becomes empty.
        HashMap<Integer, Persistent> map = typeHash.get(persistent.getGroup());

        if (map == null)
        {
            map = new HashMap<Integer, Persistent>();
            typeHash.put(persistent.getGroup(), map);

        }
        // A second persistent with the same group and id replaces the first one; the list never
        // holds two entries for one key.
        map.put(persistent.getId(), persistent);
    }

    /**
     * This method checks whether a persistent exists in the current transaction or not.
     * 
     * @param group
     *            ManagedGroup
     * @param id
     *            Integer
     * @return boolean True when the persistent exists. False otherwise.
     */
    public boolean exists(ManagedGroup group, Integer id)
    {
        HashMap<Integer, Persistent> map = typeHash.get(group);

        if (map == null)
        {
            return false;
        }
        else
        {
            // A present key always maps to a non-null value here, because add only stores the
            // persistent it was given.
            if (map.get(id) != null)
            {
                return true;
            }
            return false;
        }
    }

    /**
     * This method checks whether a persistent exists in the current transaction or not.
     * 
     * @param persistent
     *            Persistent The persistent which should be in the current transaction or not.
     * @return boolean True when the persistent exists. False otherwise.
     */
    public boolean exists(Persistent persistent)
    {
        // Looks up by the persistent's own group and id, so a different instance with the same
        // group and id also counts as present.
        HashMap<Integer, Persistent> map = typeHash.get(persistent.getGroup());

        if (map == null)
        {
            return false;
        }
        else
        {
            if (map.get(persistent.getId()) != null)
            {
                return true;
            }
            return false;
        }
    }

    /**
     * This method returns an persistent when it exists in the DBTransactionObjectList. This method sometimes is used
     * in combination with the "exists" method. When "exists" returns true the "get" should return a persistent.
     * 
     * @param group
     *            ManagedGroup
     * @param id
     *            Integer
     * @return Persistent
     */
    public Persistent get(ManagedGroup group, Integer id)
    {
        HashMap<Integer, Persistent> map = typeHash.get(group);

        if (map == null)
        {
            return null;
        }
        else
        {
            // Returns null both when the group is unknown and when the id is unknown, so callers
            // cannot tell the two cases apart.
            return map.get(id);
        }
    }

    /**
     * This method returns an persistent when it exists in the DBTransactionObjectList. This method sometimes is used
     * in combination with the "exists" method. When "exists" returns true the "get" should return a persistent.
     * 
     * @param persistent
     *            Persistent
     * @return Persistent
     */
    public <T extends Persistent> T get(T persistent)
    {
        // The cast is unchecked; a stored instance of another Persistent subtype with the same
        // group and id fails only where the caller uses the result as T.
        return (T)get(persistent.getGroup(), persistent.getId());
    }

    /**
     * This method returns all the persistent from all types of the current transaction.
     * 
     * @return Iterator with all the persistent from all types of the current transaction.
     */
    public Iterator<Persistent> getAllObjects()
    {
        // Copies into a new list, so removing entries while iterating over the result does not
        // touch the maps.
        ArrayList<Persistent> list = new ArrayList<Persistent>();
        Iterator<HashMap<Integer, Persistent>> itr = typeHash.values().iterator();

        if (itr != null)
        {
            while (itr.hasNext())
            {
                Iterator<Persistent> itr2 = itr.next().values().iterator();
                if (itr2 != null)
                {
                    while (itr2.hasNext())
                    {
                        list.add(itr2.next());
                    }
                }
            }
        }
        return list.iterator();
    }

    /**
     * This method returns an Iterator with all the persistents of a specific group.
     * 
     * @param group
     *            ManagedGroup
     * @return Iterator with all the persistents of a specific group.
     */
    public Iterator<Persistent> getObjectsInGroup(ManagedGroup group)
    {
        HashMap<Integer, Persistent> map = typeHash.get(group);

        if (map == null)
        {
            // Returns null rather than an empty iterator for an unknown group, while a known group
            // that has been emptied yields an empty iterator.
            return null;
        }
        else
        {
            // This iterator is backed by the live map, so adding to or removing from this group
            // while iterating can fail.
            return map.values().iterator();
        }
    }

    /**
     * This method removes a persistent from a DBTransactionObjectList.
     * 
     * @param group
     *            ManagedGroup
     * @param id
     *            Integer
     */
    public void remove(ManagedGroup group, Integer id)
    {
        HashMap<Integer, Persistent> map = typeHash.get(group);

        if (map != null)
        {
            // Removing an absent id does nothing; the possibly empty inner map stays in place.
            map.remove(id);
        }
    }

    /**
     * This method removes a persistent from a DBTransactionObjectList.
     * 
     * @param persistent
     *            Persistent The persistent which should be removed.
     */
    public void remove(Persistent persistent)
    {
        HashMap<Integer, Persistent> map = typeHash.get(persistent.getGroup());

        if (map != null)
        {
            map.remove(persistent.getId());
        }
    }

}
