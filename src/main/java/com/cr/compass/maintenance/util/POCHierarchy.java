package com.cr.compass.maintenance.util;

import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * A lazily built singleton that maps each persistent group to its class and lists the groups whose
 * classes are subclasses of it.
 */
public class POCHierarchy
{
	private HashMap<PersistentGroup, POCHierarchyElement> pocMap = new HashMap<PersistentGroup, POCHierarchyElement>();
	private HashMap<Class<?>, POCHierarchyElement> classMap = new HashMap<Class<?>, POCHierarchyElement>();
	private Vector<PersistentGroup> pocList = new Vector<PersistentGroup>();

	private static POCHierarchy instance = null;

	private POCHierarchy()
	{
		init();
	}

	/** generate hierarchical structure of classes/POC */
	private void createHierachy()
	{
		// For every group it walks up the class chain and adds the group to each ancestor that is
		// also registered.
		for(int i = 0, size = this.pocList.size(); i < size; i++)
		{
			PersistentGroup poc = this.pocList.elementAt(i);
			POCHierarchyElement hierarchyElement = this.pocMap.get(poc);

			// get the class object for the actual group/poc
			// and look for the superclass
			Class<?> classObject = hierarchyElement.getClassObject();
			Class<?> superClass = classObject.getSuperclass();
			boolean end = false;
			do
			{
				// check of the current class of the class map
				POCHierarchyElement superClassElement = this.classMap.get(superClass);
				/*
				 * Adds the current poc/group to the list of subclasses of the
				 * hierarchy of the superclass.
				 */
				if(superClassElement != null)
					superClassElement.getSubClasses().add(poc);
				/*
				 * get the super class of the current superclass and test if it
				 * is Object or null. If so end the loop of the hierarchy building.
				 */
				superClass = superClass.getSuperclass();
				// Object is never checked as a superclass, and the chain stops at it.
				if(superClass == Object.class || superClass == null)
					end = true;
			}
			while(!end);
		}
	}

	/**
	 * Not synchronized; concurrent first calls may each build an instance.
	 */
	private static POCHierarchy getInstance()
	{
		if(POCHierarchy.instance == null)
			POCHierarchy.instance = new POCHierarchy();

		return POCHierarchy.instance;
	}

	/** return an iterator over the subclasses/POC for the given group */
	public static Iterator<PersistentGroup> getSubclasses(ManagedGroup grp)
	{
		POCHierarchy pocH = POCHierarchy.getInstance();
		POCHierarchyElement pocHierarchyElement = pocH.pocMap.get(grp);
		// Unknown groups give null rather than an empty iterator.
		if(pocHierarchyElement == null)
			return null;

		return pocHierarchyElement.getSubClasses().iterator();
	}

	private void init()
	{
		Vector<String> names = PersistentGroup.getNames();
		for(int i = 0, size = names.size(); i < size; i++)
		{
			PersistentGroup grp = PersistentGroup.getGroupByName(names.elementAt(i));
			String s = POC.classNames[grp.getGroupId()];
			Class<?> cl = null;
			// Class names of length 0 or 1 mark groups that have no class and are skipped.
			if(s.length() > 1)
			{
				try
				{
					cl = Class.forName(s);
				}
				catch(ClassNotFoundException e)
				{
					// After this message the group is skipped and not registered.
					System.out.println("class not found  " + s);
					continue;
				}
				boolean createInstance = true;
				try
				{
					// Any failure here, including the lack of a no-argument constructor, marks the
					// group as abstract, not only true abstract classes.
					cl.newInstance(); // instantiating an abstract class
                                    // produces an Exception.
				}
				catch(Exception e)
				{
					createInstance = false;
				}
				POCHierarchyElement hier = new POCHierarchyElement(grp, cl);
				// when an exception is thrown the abstract flag of the
                                // hierarchyElement is set.
				hier.setAbstractGroup(!createInstance);
				this.pocMap.put(grp, hier);
				this.pocList.add(grp);
				this.classMap.put(cl, hier);
			}
		}
		// processes the hierarchy
		createHierachy();
	}

    /** return the abstract state of the group/POC */
    public static boolean isAbstract(ManagedGroup grp)
    {
        POCHierarchy h = POCHierarchy.getInstance();
        POCHierarchyElement hi = h.pocMap.get(grp);
        // Unknown groups count as not abstract.
        if(hi == null)
            return false;

        return hi.isAbstractGroup();
    }

	/** main test method */
	public static void main (String[] args)
	{
		for (Iterator<PersistentGroup> e = POCHierarchy.getSubclasses (POC.VALDESC); e != null
            && e.hasNext ();)
		{
			ManagedGroup g = e.next ();

			System.out.println ("POC.VALDESC" + " has subclass " + g);
		}

	}
}
