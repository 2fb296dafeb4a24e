/*
 * Stands for a string or boolean value object of the external data and finds the local object with
 * the same value. locate branches on the value's group to locateStringValue or locateBoolValue.
 * Each returns the object already mapped in the applier; failing that, the first local value equal
 * to the external one; failing that, and only if create is set, a new local value holding it.
 * Matches and new objects are registered through noteObjectForReference and counted in
 * referencedObjects or createdObjects.
 */
package com.cr.compass.update;

import com.cr.compass.general.AtomicValue;
import com.cr.compass.general.BoolValue;
import com.cr.compass.general.StringValue;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;

/**
 * ValueReferenceDescription : represents a reference to a value object
 * (string or boolean value)
 * 
 * Underlying database is the external Version, this version contains a
 * Referenced Object for an specific object
 * 
 */
public class ValueReferenceDescription extends ObjectReferenceDescription
{
    /**
     * This is the Object in the extern Version of the Data
     */
    Persistent value;

    public ValueReferenceDescription(Persistent valueExternal, UpdateAnalyser analyser)
    {
        // Keeps the external object itself, so getPersistentObject yields the external value, not
        // a local one.
        this.value = valueExternal;
        prio = 30000;
    }

    /**
     * Always returns null after logging, so getObjectForReference with createObject set yields
     * null for a value reference; local values come into being only through locate with create
     * set.
     */
    @Override
    public Persistent create(UpdateApplier applier, TransactionObjectManager tom, boolean changePersistentObject)
    {
        Persistent result = null;
        System.out.println("Don't know how to create " + this);
        
        return result;
    }

    /**
     * Get the related external object
     */
    @Override
    public Persistent getPersistentObject()
    {
        return value;
    }

    /**
     * Based on the related external object, try to find a local Object
     * 
     * @param applier
     * @param tom
     */
    @Override
    public Persistent locate(UpdateApplier applier, TransactionObjectManager tom, boolean create, boolean force)
    {
        // Any group other than string or boolean is logged and gives null. force is handed on, but
        // the value lookups call getObjectForReference with createObject false, so force does not
        // affect them.
        int group = getGroupId( value );
        AtomicValue extlo = null;
        if ( group == POC.STRVAL.getGroupId())
        {
            extlo = locateStringValue(applier, tom, create,force);
        }
        else if ( group == POC.BOOLVAL.getGroupId())
        {
            extlo = locateBoolValue(applier, tom, create,force);
            
        }
        else
            System.out.println("Don't know how to locate "+ value.toInternalString(false) + " " +value.toString() );
   
        return extlo;
    }

    public BoolValue locateBoolValue(UpdateApplier applier, TransactionObjectManager tom,  boolean create, boolean force)
    {

        BoolValue poln = null;
        boolean extLabel = ((BoolValue) value).getValue();
        
        // An existing mapping is returned as is, without being noted or counted again.
        poln = (BoolValue) applier.getObjectForReference( this,false, force);
        if (poln == null)
        {
            // Scans every local boolean value. poln is reset after each miss, so after the loop it
            // is non-null only for the first match; an external true against locals false, true,
            // true picks the first true.
            Iterator itpoln = BoolValue.boolValues(tom);
            while (itpoln.hasNext())
            {
                poln = (BoolValue) itpoln.next();
                if ( extLabel == poln.getValue())
                    break; // bingo
                poln = null;
            }
            if (poln == null)
            {
                if (create)
                {
                    poln = (BoolValue) tom.createPersistentObject(POC.BOOLVAL);
                    
                    poln.setValue( extLabel );
                    applier.noteObjectForReference(this,poln);
                    applier.createdObjects++;
                    System.out.println("applyer created POC " + this.getGroupId());
                    
                    System.out.println("created BoolValue " + poln.toInternalString( false) + " "+ extLabel);
                }
                else
                {
                    // With create false, as in apply's locate passes, nothing is mapped and null
                    // is returned.
                    System.out.println("COuld not locate " + value.toInternalString(false));
                }
            }
            else
            {
                applier.noteObjectForReference(this,poln);
                applier.referencedObjects++;
            }
        }
       
        
        return poln;
    }

    public StringValue locateStringValue(UpdateApplier applier, TransactionObjectManager tom,  boolean create, boolean force)
    {

        StringValue poln = null;
        String extLabel = ((StringValue) value).getValue();
        
        poln = (StringValue) applier.getObjectForReference( this,false, force);
        if (poln == null)
        {
            Iterator itpoln = StringValue.stringValues(tom);
            while (itpoln.hasNext())
            {
                poln = (StringValue) itpoln.next();
                // String comparison uses equals, so it is case-sensitive: an external "abc" does
                // not match a local "ABC", and without create such a value stays unmapped.
                if ( extLabel.equals( poln.getValue()) )
                    break; // bingo
                poln = null;
            }
            if (poln == null)
            {
                if (create)
                {
                    poln = (StringValue) tom.createPersistentObject(POC.STRVAL);
                    
                    poln.setValue( extLabel );
                    applier.noteObjectForReference(this,poln);
                    applier.createdObjects++;
                    System.out.println("applyer created POC " + this.getGroupId());
                    
                    System.out.println("created StringValue " + poln.toInternalString( false) + " "+ extLabel);
                }
                else
                {
                    System.out.println("COuld not locate " + value.toInternalString(false));
                }
            }
            else
            {
                applier.noteObjectForReference(this,poln);
                applier.referencedObjects++;
            }
        }
       
        
        return poln;
    }

}
