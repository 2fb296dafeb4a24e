/*
 * ArrayList of persistent objects with constructors for arrays, single objects, collections and
 * iterators. It adds a bulk add that skips duplicates, and an in-place sort that wraps each
 * element in a GenericObjectWrapper, sorts the wrappers and writes the unwrapped objects back.
 */
package com.cr.compass.maintenance.util;

import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public class MaintArrayList<T extends Persistent> extends ArrayList<T>
{
    public MaintArrayList()
    {
        super();
    }

    public MaintArrayList(T[] objects)
    {
        super();
        for(T object : objects)
        {
            add(object);
        }
    }

    public MaintArrayList(int initialCapacity)
    {
        super(initialCapacity);
    }

    public MaintArrayList(T object)
    {
        super();
        // A null argument yields an empty list rather than one holding null.
        if (object != null)
            add(object);
    }

    public MaintArrayList(Collection<? extends T> c)
    {
        super(c);
    }
    
    public MaintArrayList(Iterator<? extends T> it)
    {
        super();

        // A null iterator leaves the list empty; elements are added in iteration order.
        while(it != null && it.hasNext())
        {
            this.add(it.next());
        }
    }
    
    /**
     * Add the given collection to this MaintArrayList. Doubles will be excluded.
     */
    public boolean addAllWithoutDoubles(Collection<? extends T> c)
    {
        boolean modified = false;
        for (T persistent : c)
        {
            // contains compares by equals over the whole list, including elements added earlier in
            // this loop, so a repeat inside c is added once too: [a] plus [b, b, a] gives [a, b].
            if (! contains(persistent))
            {
                add(persistent);
                modified = true;
            }
        }
        
        return modified;
    }

    /**
     * Sort the MaintArrayList.
     */
    public void sortWithGenericObjectWrapper(ObjectManager om, int sortByIndex)
    {
        ArrayList<GenericObjectWrapper> dataToSortList = new ArrayList<GenericObjectWrapper>(this.size());
        for (int i = 0; i < this.size(); i++)
        {
            GenericObjectWrapper elementWrapper = new GenericObjectWrapper(om, this.get(i), sortByIndex);
            dataToSortList.add(elementWrapper);
        }

        GenericObjectWrapper[] dataToSort = dataToSortList.toArray(new GenericObjectWrapper[0]);

        // Arrays.sort uses the wrappers' natural ordering, so how sortByIndex is applied is
        // decided in GenericObjectWrapper; equal keys keep their earlier order.
        Arrays.sort(dataToSort);
        // Empties this list in place so the sorted objects can be added back into the same
        // instance callers already hold.
        this.removeAll(this);
        for (GenericObjectWrapper genericWrapper : dataToSort)
        {
            this.add((T) genericWrapper.getWrappedObject());
        }
    }
}
