package com.cr.compass.pool.transaction;

import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.util.SimpleList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds the relations of one transaction as relation type, then normalised from-persistent, then
 * the list of normalised to-persistents.
 */
public class DBTransactionRelationList
{
    /** Hashmap of persistent-relation types as keys and hashmaps as values (sourcePersistents as key and
     * list of related targets as values). */
    private HashMap<PersistentRelationType, HashMap<Persistent, SimpleList<Persistent>>> typeHash = new HashMap<PersistentRelationType, HashMap<Persistent, SimpleList<Persistent>>>();

    /**
     * This method adds a type of relation with the persistent from and to to the DBTransactionRelationList.
     * 
     * @param relationType
     *            PersistentRelationType The type of the relation.
     * @param from
     *            Persistent The object where the relation starts.
     * @param to
     *            Persistent The object where the relation ends.
     */
    public void add(PersistentRelationType relationType, Persistent from, Persistent to)
    {
        // Both ends are normalised first, so relations added through a derived persistent and
        // through its source land on the same key.
        Persistent sourcefrom = getSourcePersistent(from);
        Persistent sourceto = getSourcePersistent(to);
        HashMap<Persistent, SimpleList<Persistent>> map = typeHash.get(relationType);

        SimpleList<Persistent> list = null;

        // The first add for a type creates both the type map and the list for this
        // from-persistent.
        if (map == null)
        {
            map = new HashMap<Persistent, SimpleList<Persistent>>();
            typeHash.put(relationType, map);

            list = new SimpleList<Persistent>();
            map.put(sourcefrom, list);
        }
        else
        {
            list = map.get(sourcefrom);
            if (list == null)
            {
                list = new SimpleList<Persistent>();
                map.put(sourcefrom, list);
            }
        }
        // Duplicates are not checked, so adding the same relation twice stores the target twice.
        list.add(sourceto);
    }

    /**
     * This method returns true of false when a persistent is linked with some relations.
     * 
     * @param persistent
     *            Persistent The persistent which should be checked.
     * @return boolean True when persistent is linked with a relation / false when persistent is not linked with any
     *         relation.
     */
    public boolean exists(Persistent persistent)
    {
        // A persistent counts as linked only as a relation source; being the target of a relation
        // is not detected here.
        persistent = getSourcePersistent(persistent);

        Iterator<PersistentRelationType> itr = typeHash.keySet().iterator();
        while ((itr != null) && (itr.hasNext()))
        {
            PersistentRelationType relationType = itr.next();

            HashMap<Persistent, SimpleList<Persistent>> map = typeHash.get(relationType);
            if (map != null)
            {
                SimpleList<Persistent> list = map.get(persistent);
                if (list != null)
                {
                    // Lists emptied by remove stay in the map, so the size check keeps an emptied
                    // entry from counting as a link.
                    if (list.size() > 0)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * This method returns true or false when there is a relation between two specified persistents.
     * 
     * @param relationType
     *            PersistentRelationType The type of relation.
     * @param from
     *            Persistent The object where the relation starts.
     * @param to
     *            Persistent The object where the relation ends.
     * @return boolean True when there is a relation / false when there is no relation.
     */
    public boolean exists(PersistentRelationType relationType, Persistent from, Persistent to)
    {
        Persistent sourcefrom = getSourcePersistent(from);
        Persistent sourceto = getSourcePersistent(to);

        HashMap<Persistent, SimpleList<Persistent>> map = typeHash.get(relationType);
        if (map != null)
        {
            SimpleList<Persistent> list = map.get(sourcefrom);
            if (list != null)
            {
                // Lookup depends on SimpleList.contains and the equality that Persistent defines.
                return list.contains(sourceto);
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * This method returns an Iterator with all the object which are linked with with a specified object.
     * 
     * @param relationType
     *            PersistentRelationType The type of relation.
     * @param from
     *            Persistent The object where the relation starts.
     * @return Iterator with all the object which are linked with with a specified object.
     */
    public Iterator<Persistent> get(PersistentRelationType relationType, Persistent from)
    {
        from = getSourcePersistent(from);

        HashMap<Persistent, SimpleList<Persistent>> map = typeHash.get(relationType);
        if (map != null)
        {
            SimpleList<Persistent> list = map.get(from);
            if (list != null)
            {
                // The iterator is backed by the live list; null is returned when the type or
                // from-persistent is unknown.
                return list.iterator();
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * This method returns all the objects which are used in the relations.
     * 
     * @return Iterator with all the objects which are used in the relations.
     */
    public Iterator<Persistent> getObjects()
    {
        // Collects only the from-persistents (map keys). A persistent that is a source under
        // several types appears once per type, and sources whose lists were emptied are still
        // included.
        SimpleList<Persistent> list = new SimpleList<Persistent>();
        Iterator<HashMap<Persistent, SimpleList<Persistent>>> itr = typeHash.values().iterator();
        if (itr != null)
        {
            while (itr.hasNext())
            {
                Iterator<Persistent> itr2 = itr.next().keySet().iterator();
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
     * This method returns all the objects which are linked from a specified persistent.
     * 
     * @param from
     *            Persistent The persistent where the relation starts.
     * @return Iterator with all the objects which are linked from a specified persistent.
     */
    public Iterator<Persistent> getRelatedObjects(Persistent from)
    {
        from = getSourcePersistent(from);
        SimpleList<Persistent> list = new SimpleList<Persistent>();

        Iterator<PersistentRelationType> itr = typeHash.keySet().iterator();

        while ((itr != null) && (itr.hasNext()))
        {
            PersistentRelationType type = itr.next();
            HashMap<Persistent, SimpleList<Persistent>> map = typeHash.get(type);
            if (map != null)
            {
                SimpleList<Persistent> list2 = map.get(from);
                if (list2 != null)
                {
                    if (list2.size() > 0)
                    {
                        // The targets of every relation type are merged into one list; the same
                        // target can appear once for each type that links it.
                        list.addAll(list2.iterator());
                    }
                }
            }
        }
        return list.iterator();
    }

    /**
     * This method returns all the relations of the current DBTransactionRelationList.
     * 
     * @return Iterator with all the relations of the current DBTransactionRelationList
     */
    public Iterator<DBTransactionRelation> getRelations()
    {
        SimpleList<DBTransactionRelation> list = new SimpleList<DBTransactionRelation>();
        Iterator<PersistentRelationType> typeIter = typeHash.keySet().iterator();

        if (typeIter != null)
        {
            while (typeIter.hasNext())
            {
                PersistentRelationType type = typeIter.next();
                HashMap<Persistent, SimpleList<Persistent>> map = typeHash.get(type);

                // The map for a listed type is never null because add creates it together with the
                // key, so no null check is needed here.
                Iterator<Persistent> fromIter = map.keySet().iterator();

                if (fromIter != null)
                {
                    while (fromIter.hasNext())
                    {
                        Persistent from = fromIter.next();
                        SimpleList<Persistent> toList = map.get(from);

                        for (int i = 0; i < toList.size(); i++)
                        {
                            // Each pair yields a new relation object. Both ends are already
                            // normalised, so the constructor's source lookup falls back to the
                            // same persistents.
                            list.add(new DBTransactionRelation(from, type, toList.get(i)));
                        }
                    }
                }
            }
        }
        return list.iterator();
    }

    /**
     * This method returns a Vector with all the relations where all the relations with the same type are in one
     * separated Vector.
     * 
     * @return Vector with vectors of all the relations.
     */
    public Vector<Vector<DBTransactionRelation>> getRelationsOrderedList()
    {
        Vector<Vector<DBTransactionRelation>> list = new Vector<Vector<DBTransactionRelation>>();
        Iterator<PersistentRelationType> typeIter = typeHash.keySet().iterator();

        if (typeIter != null)
        {
            while (typeIter.hasNext())
            {
                PersistentRelationType type = typeIter.next();
                HashMap<Persistent, SimpleList<Persistent>> map = typeHash.get(type);

                Iterator<Persistent> fromIter = map.keySet().iterator();

                if (fromIter != null)
                {
                    // The per-type vector is added before it is filled, so types whose lists are
                    // all empty still yield an empty inner vector.
                    Vector<DBTransactionRelation> typeList = new Vector<DBTransactionRelation>();
                    list.add(typeList);
                    while (fromIter.hasNext())
                    {
                        Persistent from = fromIter.next();
                        SimpleList<Persistent> toList = map.get(from);

                        for (int i = 0; i < toList.size(); i++)
                        {
                            typeList.add(new DBTransactionRelation(from, type, toList.get(i)));
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * This method returns the sourcePersistent of the specified persistent when it has one, otherwise the
     * persistent itself.
     * 
     * @param persistent
     *            Persistent the persistent which should be checked.
     * @return Persistent the sourcePersistent of the specified persistent or the same persistent.
     */
    private Persistent getSourcePersistent(Persistent persistent)
    {
        // Only one level is resolved; the source of a source is not followed.
        if (persistent.getSourcePersistent() != null)
        {
            return persistent.getSourcePersistent();
        }
        else
        {
            return persistent;
        }
    }

    /**
     * This method removes a specified relation from the current DBTransactionRelationList.
     * 
     * @param relationType
     *            PersistentRelationType The type of the relation which should be removed.
     * @param from
     *            Persistent The persistent where the relation starts.
     * @param to
     *            Persistent The persistent where the relation ends.
     */
    public void remove(PersistentRelationType relationType, Persistent from, Persistent to)
    {
        Persistent sourcefrom = getSourcePersistent(from);
        Persistent sourceto = getSourcePersistent(to);

        HashMap<Persistent, SimpleList<Persistent>> map = typeHash.get(relationType);
        if (map != null)
        {
            SimpleList<Persistent> list = map.get(sourcefrom);
            if (list != null)
            {
                // Removes one occurrence; after duplicate adds, the relation still exists until it
                // has been removed once for each add.
                list.remove(sourceto);
            }
        }
    }

}
