package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.IIterableIterator;

import java.util.LinkedList;
import java.util.Locale;

/**
 * This kind of value represents the boolean value for every bool type.
 * 
 *
 */
public class BoolValue extends AtomicValue {

    /**
     * For persistent objects setValue writes both this field and micro attribute 0, which
     * initFields reads back.
     */
    private boolean value; // WARNING: do not use the value directly! Use getValue() instead.
    
    /**
     * Creates a new BoolValue with uninitialized data.
     */
    public static BoolValue create( Proposal pProposal ){
        // pProposal is not used; the value stays false until setValue is called.
        return new BoolValue();
    }
    
    /**
     * Creates a new BoolValue holding the given value.
     */
    public static BoolValue createAndSetValue( Proposal pProposal, boolean pValue ) {
        BoolValue retValue = create( pProposal );
        retValue.setValue( pValue );
        return retValue;
    }
    
    /**
     * This method tests if a given value is equal to this one.
     */
    public boolean equalTo( Proposal pProposal, Value pValueDescription ){
        if ( pValueDescription instanceof BoolValue ) {
            BoolValue bv = (BoolValue)pValueDescription;
            // Compares by value only, so two distinct objects holding the same boolean are equal.
            return bv.getValue() == this.getValue();
        } else {
            return false;
        }
    }
    
    public String getLogName() {
        String retValue = null;
        if ( this.getValue() ) {
            retValue = "true";
        } else {
        	retValue = "false";
        }
        return retValue;
    }
    
    /**
     * Returns the attribute's value of type boolean.
     * @return The attribute's value.
     */
    public boolean getValue() {
        return this.value;
    }
    
    /**
     * Initializes a newly created java object which reflects formerly existing or
     * non-existing BoolValue instances. <br> 
     * The "value" attribute is read from database
     * and set as fields of the associated Java object. <br>
     *  
     * @param pAttributesContainer The attributes to initialize this booleanvalue with.
     */
    public void initFields( MicroAttributesContainer pAttributesContainer ) {
        setMicroAttributes( pAttributesContainer);
        // Attribute slot 0 holds the value; setValue writes to the same slot.
        this.value = pAttributesContainer.getBoolean( 0 );
    }
    
    /**
     * Pretty prints this value.
     */
    public void prettyPrint(
            LinkedList<PrettyPrintContainer> pResultCollection,
            ObjectManager pObjectManager,
            Locale pLoc, 
            int pIndent ) {
        String boolValString = null;
        if ( this.getValue() ) {
            boolValString = CP.getText( 
                                2036,
                                pLoc);
        } else {
            boolValString = CP.getText( 
            					2037,
            					pLoc);
        }
        pResultCollection.addLast( new PrettyPrintContainer( pIndent, boolValString ));
    }
    
    /**
     * Sets the value of the boolean value.
     * @param pValue The new boolean value. 
     */
    public void setValue( boolean pValue ) {
        /*
         * First check whether this object is persistent or not. If yes store 
         * the value in the storageObject. Otherwise only set it for this object
         * (class extension)
         */
        if ( this.isPersistent() ) {
            this.getMicroAttributes().setBoolean( 0, pValue );
            this.value = pValue;
        } else {
            this.value = pValue;
        }
    }
    
    /**
     * Type checks this boolean value.
     * @return The result of type checking: the general boolean type.
     */
    public TypecheckResult typecheck( EvaluationContext pEvaluationContext ){
    	DataType retValue = 
            BoolType.getGeneralBoolType( pEvaluationContext.getObjectManager());
        return TypecheckResult.create( retValue );
    }

/*************************************************************************
 * All instances access method(s) for the concrete class BoolValue.
 */
    /**
     * Returns managed bool values.
     * @return the list of bool values.
     */
    public static IIterableIterator<BoolValue> boolValues( ObjectManager pObjectManager) {
        return pObjectManager.selectGroup( POC.BOOLVAL);
    }
    
    /**
     * All instances access method for objects of a concrete class BoolValue.
     * 
     * @param pObjectManager The object manager.
     * @param pObjectId The identifier of the BoolValue object to select.
     * @return Returns the BoolValue object from the database.
     */
    public static BoolValue boolValue( final ObjectManager pObjectManager, 
    				final int pObjectId ) {
        
        return (BoolValue)pObjectManager.selectId( POC.BOOLVAL, pObjectId );
    }

}
