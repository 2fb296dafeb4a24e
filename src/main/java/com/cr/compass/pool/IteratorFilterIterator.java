package com.cr.compass.pool;

import com.cr.compass.util.IIterableIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * This is the Base Class for Iterators.
 * Instances of this class also provide an Iterator interface to be used in the <i>for each</i> construct.
 * Instances are both an Iterator (implements the #hasNext( ) and #next( ) methods)
 * and provide themself as an Iterator (implementing the #iterator( ) method).
 * Instance of this class need a Iterator (this is the "base" Iterator) to operate but may
 * skip members of this base Iterator <i>(filter)</i>. The standard filter skips all null members.
 * @see ObjectIterator
 */
class IteratorFilterIterator<T> implements IIterableIterator<T> 
{

    //---------------------------
    // Creation 
    //---------------------------
    
    /**
     * Creates a new instance to work on a given Iterator as input values.
     * The new object will be properly initialized.
     */
    public IteratorFilterIterator(Iterator<? extends T> pi ) 
    {
        // The constructor already fetches the first passing element, so hasNext is answerable
        // before any next call. Any state a subclass's filterPassed depends on is not yet set at
        // this point.
        baseIterator= pi;
        getNextBaseWithMatchedFilter();
    }
    
    /**
     * The only method that has to be implemented to implement a specific filter pattern.
     * This standard implementation of #filterPassed( Object ) passes all non-null objects
     * and therefore filters all objects out that are null
     * @param pnext the current base iterator value
     */
    protected boolean filterPassed( Object pnext ) 
    { 
    // Because null marks the end in nextMember, a filter that passed null would end iteration at
    // that element.
    return pnext!=null; 
    }
    
    /**
     * Internal implementation to identify the next element passing the filter.
     */
    private void getNextBaseWithMatchedFilter() 
    {
    // Reset first, so an exhausted base leaves nextMember null, which is what hasNext reports as
    // the end.
    nextMember= null;
    Object _curNested;
    while( baseIterator.hasNext() ) 
    {
        _curNested= baseIterator.next();
        if( filterPassed( _curNested ) ) 
        {
            // Unchecked cast; since the base iterator yields T, it only fails if a subclass passes
            // objects of another type.
            nextMember= (T)_curNested; 
            break; 
        }
    }
    }
    
    /**
     * The <i>filtered</i> Iterator is containing an Object, if the <i>next</i> 
     * filtered object is non-null 
     * @see #getNextBaseWithMatchedFilter( )
     */
    public boolean hasNext() { return nextMember!= null; }
  
    /**
     * Dummy test - delete if not needed any more ...
     */
    public static void main( String args[] ) 
    {
ArrayList<String> L= new ArrayList<String>( );
if( new IteratorFilterIterator<String>( L.iterator( ) ).hasNext( ) ) System.out.println( "Empty base not found" );
L.add( null );
if( new IteratorFilterIterator<String>( L.iterator( ) ).hasNext( ) ) System.out.println( "Empty filter not found" );
L.add( "eins" );
IteratorFilterIterator<String> FI= new IteratorFilterIterator<String>( L.iterator( ) );
if( !FI.hasNext( ) ) System.out.println( "ok filter not found" );
String s;
if( ( s= FI.next( ) ) != "eins" ) System.out.println( "eins expected" + s + "found" );
if( FI.hasNext( ) ) System.out.println( "Empty filter not found" );
L.add( null );
L.add( null );
FI= new IteratorFilterIterator<String>( L.iterator( ) );
if( !FI.hasNext( ) ) System.out.println( "ok filter not found" );
if( ( s= FI.next( ) ) != "eins" ) System.out.println( "eins expected" + s + "found" );
if( FI.hasNext( ) ) System.out.println( "Empty filter not found" );
System.out.println( "done" );
    }


    //---------------------------
    //---------------------------
    // Iterator
    //

    public T next()
    {
        Object out;
        if( hasNext() )
        {
        // The lookahead is saved before advancing, because getNextBaseWithMatchedFilter overwrites
        // nextMember.
        out= nextMember;
        getNextBaseWithMatchedFilter();
        return (T)out;
        }
    throw new NoSuchElementException();
    }
    
    /**
     * The generalized remove method has no implementation and will all cases
     * throw an UnsupportedOperationException.
     */
    public void remove() {
        throw new UnsupportedOperationException( );
    }

    /**
     * Returns this same instance, so it can be walked only once; a second for-each over it yields
     * nothing.
     */
    public java.util.Iterator<T> iterator() {
        return this;
    }

    //
    // Iterator end
    //---------------------------
    
    //---------------------------
    // Data 
    //
    
    /**
     * Base Iterator of Iterator
     */
    private Iterator<? extends T> baseIterator;
    
    /**
     * The next valid Object passing the filter in #filterPassed( Object )
     */
    private T nextMember;
}
