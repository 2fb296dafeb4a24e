package com.cr.compass.pool;

import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;

import java.util.Iterator;

/**
 * This is the specific class of an Iterator.
 * Instances of this class also provide an Iterator interface to be used in the <i>for each</i> construct.
 * Instances are both an Iterator (implements the #hasNext( ) and #next( ) methods)
 * and provide themself as an Iterator (implementing the #iterator( ) method).
 * Instance of this class need a Iterator as input (this is the "base" Iterator) but skip 
 * members of this base Iterator that cannot be resolved <i>(filter)</i>.
 * @see IteratorFilterIterator
 */
public class ObjectIterator<T extends Persistent> extends IteratorFilterIterator<T>
{

    //---------------------------
    // creation
    //---------------------------
    
    public ObjectIterator( Iterator<? extends T> ptriggerPersistent )
    {
    super( ptriggerPersistent );
    }
    
    
	//-------------------------
    // IteratorFilterIterator Overrides
    //
   
    /**
     * Passes all non-null Persistent objects whose state resolves them to an object.
     * @see IteratorFilterIterator#filterPassed( Object )
     */
    @Override public boolean filterPassed( Object pnext )
    {
        boolean _isNext= false;
        Persistent out;
        // This cast throws ClassCastException for non-Persistent elements.
        if( (out= (Persistent)pnext ) != null ) 
        {
            // Resolving may load the object from the database, so filtering alone can cause
            // database access.
            if( out.getState( ).getObject(out)!=null ) _isNext= true;
        }else{
            System.out.println("Persobj is null");
        }
    return _isNext;
    }


    /**
     * Removing is not supported by this Iterator; a warning is reported instead.
     */
    @Override public void remove( ) 
    { 
    // Unlike the base class, this reports warning 211 rather than throwing, and nothing is
    // removed.
    FatalExceptionManager.handle( new CompassWarning( 211 ) );
    } 

    @Override public Iterator<T> iterator( ) 
    {
    return this;
    }
    //
    // IteratorFilterIterator Overrides end
    //------------------------------
    
    //---------------------------------
    // Data
    //
    
    /** next Persistent (base Iterator member) that is accepted in the filter operation
     */
    Persistent nextElement;
    
    /** base iterator  
     */
    Iterator<? extends Persistent> iterator;
    //
    // Data end
    //---------------------------------
 
    
}
