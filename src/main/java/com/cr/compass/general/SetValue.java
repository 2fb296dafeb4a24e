/*
 * Holds a multi-valued value in one of two modes. A transient set, built by create, keeps its
 * elements in the in-memory list, while a persistent set keeps them as SETVAL_HAS_VAL relations in
 * the object manager. Each mutator checks isPersistent and acts only in its own mode, doing
 * nothing otherwise. Readers such as getDepth, collectAlive, treeMatch, depthFirstMatch and
 * deepCopy go through getElements, which hides the mode, and deep copies always yield persistent
 * objects whose elements are copied recursively.
 */
package com.cr.compass.general;

import com.cr.compass.maintenance.gui.tree.match.TreeMatch;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;

//##########################################################################
/**
 * Part of the live object hierarchy. Class <b>SetValue</b> holds values
 * for multi-valued base data type.
 *
 */
//##########################################################################
public class SetValue extends ComposedValue
{
    /**
     * Plain field set through setBasetype, as SetType.getUnknownValue does; it is not read from
     * the pool.
     */
    private DataType basetype    = null;
    
    /**
     * Marks the whole set as unknown, separately from whatever elements it holds.
     */
    private boolean isUnknown    = false;
    
  	/**
  	 * Created only by create and read only while the set is not persistent.
  	 */
  	private SimpleList<Value> lnkValue; // member-points to value object
  	
//##########################################################################
//  methods
//##########################################################################
    public void addElement(Proposal prop, Value value)
    {
        // Has no effect on a persistent set; addPersistentElement must be used there instead.
        if (!isPersistent())
        {
        	lnkValue.add(value);
        }
    }
  	
  	public void addPersistentElement(TransactionObjectManager tom, Value value)
    {
        // Mirror of addElement: has no effect on a transient set.
        if (isPersistent())
        {
        	tom.createPersistentRelation(this, PRC.SETVAL_HAS_VAL, value);
        }
    }
    
  	public void clear()
  	{
  		if (!isPersistent())
  		{
  			lnkValue.clear();
  		}
  	}
  	
    /**
     * Adds itself before recursing, so every element reached must be a ValueDescription or the
     * cast fails.
     */
    public void collectAlive(Set<TreeEditable> alive, ObjectManager pom)
    {
        alive.add(this);
        Iterator<Value> iter = getElements(pom);
        while (iter.hasNext())
        {
        	ValueDescription vd = (ValueDescription) iter.next();
        	vd.collectAlive(alive, pom);
        }        
    }
	
	/**
	 * Returns a transient set with an empty list, basetype null and the unknown flag false; this
	 * is the only place here that initializes lnkValue.
	 */
	public static SetValue create(Proposal prop)
	{
		SetValue value =  new SetValue();
		value.lnkValue = new SimpleList<Value>();
		return value;
	}
	
    //##########################################################################
    /**
     * Return deep copy of this set value
     *
     * @param cc configuration
     * @return copy--need not be persistent
     */
    public TreeEditable  deepCopy(CopyConfiguration cc)
    {
    	ObjectManager srcOM = cc.getSrcObjectManager();
    	TransactionObjectManager tom = cc.getDestObjectManager();
        // The set shell is copied first, so that each element copy can then be related to it in
        // source iteration order.
        SetValue varRef = (SetValue) tom.copyPersistentObject( this, false );
        
        // copy all contained simple value relations
        Iterator<Value> iter = getElements(srcOM);
	    while (iter.hasNext())
	    {
	    	Value value = iter.next();
	    	TreeEditable copy = value.deepCopy(cc);
	    	tom.createPersistentRelation( varRef, PRC.SETVAL_HAS_VAL, copy );
	    }

        
        return varRef;
    }
    
    /**
     * Same as the configuration-based copy, but elements are read from and written to one
     * transaction manager.
     */
    public TreeEditable deepCopy(TransactionObjectManager tom)
    {
        SetValue varRef = (SetValue) tom.copyPersistentObject( this, false );
        
        // copy all contained simple value relations
        Iterator<Value> iter = getElements(tom);
	    while (iter.hasNext())
	    {
	    	Value value = iter.next();
	    	TreeEditable copy = value.deepCopy(tom);
	    	tom.createPersistentRelation( varRef, PRC.SETVAL_HAS_VAL, copy );
	    }
        
        return varRef;
    }
    
    public TreeEditable depthFirstMatch(TreeMatch tm, int depth) 
    {
        TransactionObjectManager tom = tm.getTom();
        // Sets nested deeper than the requested depth are returned unchanged without matching
        // their elements.
        if (getDepth(tom) > depth) 
        {
            return this;
        }

        boolean change = false;
        // Elements are gathered into a list first, so the relation is not rewritten while it is
        // still being iterated.
        ArrayList list = new ArrayList();
        ArrayList listTree = new ArrayList();
        for (Iterator e = getElements(tom); e.hasNext(); ) 
        {
            list.add(e.next());
        }
        // depth first matching
	    int size=list.size();
	    for (int i = 0;i<size; i++) 
	    {
	        Value value = (Value) list.get(i);
	        // Each element's match result is kept as a tree node, so simple and set-valued elements
	        // are both handled here.
	        TreeEditable valNew = value.depthFirstMatch(tm,depth + 1);
	        // Identity comparison: any element replaced by the recursive match marks the set as
	        // changed.
	        if (valNew!=value) 
	        {
	            change=true;
	        }
	        listTree.add(valNew);
	    }
	    if ((change) && (listTree.size()>0)) 
	    {
	        // The relation is replaced with the full list of matched and unchanged elements,
	        // keeping their original order.
	        tom.updatePersistentRelation(this,PRC.SETVAL_HAS_VAL,listTree.iterator());
	    }
        
        return tm.getTreeMatch(this);
    }
    
    public boolean equalTo(Proposal prop, Value other)
    {
        return false;
    }

    public DataType getBasetype()
    {
        return basetype;
    }
     
    /**
     * Depth is one more than the deepest element; an empty set gives 1 because the loop never
     * runs.
     */
    public int getDepth(ObjectManager pom) 
    {
        int depth=0;
        for (Iterator i = getElements(pom); i.hasNext(); ) 
        {
            Value value=(Value)i.next();
            depth=Math.max(depth,value.getDepth(pom));
        }
        return depth+1;
    }
    
	public Iterator<Value> getElements(ObjectManager pom)
	{
		// Persistent sets read their relations through the supplied manager, and transient ones
		// ignore it.
		if (isPersistent()) return pom.selectRelatedObjects(this, PRC.SETVAL_HAS_VAL);
		else return lnkValue.iterator();
	}
	
	public String getLogName(Locale locale)
	{
	    Iterator<Value> iter;
	    if (isPersistent())
	    	iter = getElements(getObjectManager());
	    else
			iter = lnkValue.iterator();
	    
	    String str = "[";
		  int n = 0;
		  while (iter.hasNext())
	    {
		  	  // The separator precedes every element but the first, so three elements a, b and c
		  	  // log as "[a, b, c]".
		  	  if (n++ != 0) str += ", ";	    			 
		  	  	Value value = iter.next();
				  // Unknown elements are logged by a fixed phrase instead of their own log name.
				  if (Value.isUnknown(value))
				  {
				      str += "unknown value";
				  }
				  else
				  {
				      str += value.getLogName(locale);
				  }
	    }
	    str += "]";
	    return str;
	}
	
	protected boolean isUnknown()
	{
	    return isUnknown;
	}

	public void prettyPrint(LinkedList<PrettyPrintContainer> list, ObjectManager pom, Locale locale, int level)
	{
	    // Brackets are emitted at the given level, while elements and commas go one level deeper.
	    list.addLast(new PrettyPrintContainer(level, "["));
	    Iterator<Value> iter;
	    if (isPersistent())
	    	iter = getElements(pom);
	    else
			iter = lnkValue.iterator();
	    
		  int n = 0;
		  while (iter.hasNext())
	    {
		  	  if (n++ != 0) 
		  	      list.addLast(new PrettyPrintContainer(level + 1, ","));	    			 
		  	  
		  	  Value value = iter.next();
				  if (Value.isUnknown(value) )
				  {
	                  // Unknown elements print the localized catalog text instead of recursing
	                  // into the element.
	                  list.addLast(new PrettyPrintContainer(level + 1,
	                  CP.getText(2269, locale)));
				  }
				  else
				  {
				      value.prettyPrint(list, pom, locale, level + 1);
				  }
	    }
	    list.add(new PrettyPrintContainer(level, "]"));
	}

	public void removePersistentElement(TransactionObjectManager tom, Value value)
    {
        if (isPersistent())
        {
        	tom.deletePersistentRelation(this, PRC.SETVAL_HAS_VAL, value);
        }
    }
    
    public void setBasetype(DataType basetype)
    {
        this.basetype = basetype;
    }
	
    protected void setUnknown(boolean isUnknown)
    {
        this.isUnknown = isUnknown;
    }

    public boolean treeMatch(TreeEditable p0, ObjectManager pom)
    {
        // Compares the elements position by position by identity, so both sets must hold the same
        // objects in the same order; for example, [a, b] against [a, b, c] passes the loop and
        // then fails the trailing check.
        SetValue other = (SetValue)p0;
	    Iterator<Value> iter1 = getElements(pom);
	    Iterator<Value> iter2 = other.getElements(pom);
	    while (iter1.hasNext())
	    {
	    	ValueDescription vd1 = (ValueDescription) iter1.next();
	    	if (iter2.hasNext())
	    	{
		    	ValueDescription vd2 = (ValueDescription) iter2.next();
		    	if (vd1 != vd2)
		    		return false;
	    	}
	    	else
	    		return false;
	    }
	    // iter1 has no more elements
	    // iter2 has more elements
	    if (iter2.hasNext())
	    	return false;
	    
	    return true;
    }

    public TypecheckResult typecheck(EvaluationContext ec)
    {
        return TypecheckResult.create(null);
    }
    
    //##########################################################################
    /**
     * Return an iterator over all setvalue objects in system.
     * 
     * @param pom The Pool object manager.
     * @return setvalue objects in system.
     */
    static public IIterableIterator<SetValue> setValues(ObjectManager pom)
    {
    	return pom.selectGroup(POC.SETVAL);
    }
    
    //##########################################################################
    /**
     * Return the setvalue object with id id.
     * 
     * @param pom The Pool object manager.
     * @param id The unique id of the object.
     * @return setvalue object with id id.
     * @pre setValue(pom, id) != null;
     */
    static public SetValue setValue(ObjectManager pom, int id)
    {
    	return (SetValue) pom.selectId(POC.SETVAL, id);
    }
    
    //##########################################################################
    public IIterableIterator<Value> getValues(ObjectManager pom)
    {
    	// Unlike getElements, this always queries the relation, whatever the set's mode.
    	return pom.selectRelatedObjects(this, PRC.SETVAL_HAS_VAL);
    }
    
}
