package com.cr.compass.maintenance.util;

import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.PersistentGroup;

import java.util.Vector;

/**
 * Stores a hierarchy of classes/poc.
 * 
 */
public class POCHierarchyElement
{
    private ManagedGroup poc;
    private Vector<PersistentGroup> subClasses;
    private Class<?> classObject;
    private boolean abstractGroup;
    
    /**
     * With the no-argument constructor subClasses stays null until setSubClasses is called.
     */
    public POCHierarchyElement()
    {
        super();
    }
    
    public POCHierarchyElement(ManagedGroup poc, Class<?> classObject)
    {
        super();
        this.setPoc(poc);
        this.setClassObject(classObject);
        // Starts with an empty list, which POCHierarchy fills by adding through getSubClasses().
        this.subClasses = new Vector<PersistentGroup>();
    }

    /**
     * @return Returns the classObject.
     */
    public Class<?> getClassObject()
    {
        return this.classObject;
    }

    /**
     * @return Returns the poc.
     */
    public ManagedGroup getPoc()
    {
        return this.poc;
    }

    /**
     * @return Returns the subClasses.
     */
    public Vector<PersistentGroup> getSubClasses()
    {
        return this.subClasses;
    }

    /**
     * @return Returns the abstractGroup.
     */
    public boolean isAbstractGroup()
    {
        return this.abstractGroup;
    }

    /**
     * @param abstractGroup The abstractGroup to set.
     */
    public void setAbstractGroup(boolean abstractGroup)
    {
        this.abstractGroup = abstractGroup;
    }

    /**
     * @param classObject The classObject to set.
     */
    public void setClassObject(Class<?> classObject)
    {
        this.classObject = classObject;
    }

    /**
     * @param poc The poc to set.
     */
    public void setPoc(ManagedGroup poc)
    {
        this.poc = poc;
    }

    /**
     * @param subClasses The subClasses to set.
     */
    public void setSubClasses(Vector<PersistentGroup> subClasses)
    {
        this.subClasses = subClasses;
    }
}
