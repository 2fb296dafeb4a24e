/*
 * Collects micro attribute descriptions for one class and group, plus a running micro count kept
 * separately from the number of stored descriptions. Descriptions are found again by exact name
 * through a linear scan.
 */
package com.cr.compass.maintenance.util;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class MicroAttributeInfo
{
    private int microCount = 0;
    private Vector<MicroAttributeDescription> microAttributeDescriptions = null;

    //for easier tracking
    private String className;
    private String groupName;

    public MicroAttributeInfo()
    {
        super();
        this.microAttributeDescriptions = new Vector<MicroAttributeDescription>();
    }

    public MicroAttributeInfo(MicroAttributeInfo copy)
    {
        super();
        // The new Vector holds the same description objects, so changes to a description show
        // through both infos, while adding to one list leaves the other unchanged.
        this.microAttributeDescriptions = new Vector<MicroAttributeDescription>(copy.microAttributeDescriptions);
        this.className = copy.getClassName();
        this.groupName = copy.getGroupName();
        this.microCount = copy.getMicroCount();
    }

    public void addMicroAttributeDescription(String name, MicroAttributeDescription microAttributeDescription)
    {
        // The name argument is not used; descriptions are appended in call order and duplicates
        // are kept.
        this.microAttributeDescriptions.add(microAttributeDescription);
    }

    public void addMicroCount(int microCount)
    {
        // Accumulates, for example 3 then 2 gives 5; setMicroCount replaces the total instead.
        this.microCount += microCount;
    }

    public String getClassName()
    {
        return this.className;
    }

    public String getGroupName()
    {
        return this.groupName;
    }

    public MicroAttributeDescription getMicroAttributeDescription(String name)
    {
        for (Enumeration<MicroAttributeDescription> e = this.microAttributeDescriptions.elements();
        e.hasMoreElements();)
        {
            MicroAttributeDescription microAttribute = e.nextElement();
            // Returns the first match in insertion order; each stored description needs a non-null
            // name for equals to be called on it.
            if (microAttribute.getName().equals(name))
                return microAttribute;
        }

        return null;
    }

    public Iterator<MicroAttributeDescription> getMicroAttributeDescriptions()
    {
        return this.microAttributeDescriptions.iterator();
    }
    
    public int getMicroCount()
    {
        return this.microCount;
    }

    public void setClassName(String className)
    {
        this.className = className;
    }
    
    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }
    
    public void setMicroCount(int microCount)
    {
        this.microCount = microCount;
    }
}
