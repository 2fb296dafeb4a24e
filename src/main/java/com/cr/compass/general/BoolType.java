package com.cr.compass.general;

import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The boolean type. It can only hold boolean values.
 * Note that persistent BoolValues are instances of
 * BoolValue. This class plays both roles.
 * 
 *
 */
public class BoolType extends DataType {

    /**
     * This method searches in the persistent store for objects of the class BoolValue with the
     * attribute value pValue. If there is one, this object will be returned; otherwise a new one
     * will be created.
     * 
     * @param pTransactionObjectManager The object manager to use.
     * @param pValue The BoolValue to search for.
     * @return The persistent object of the desired value.
     */
    public BoolValue createPersistentValue ( final TransactionObjectManager pTransactionObjectManager,
                                             final boolean pValue ) {
        BoolValue persVal = null;
        Iterator<BoolValue> allBoolValues = BoolValue.boolValues( pTransactionObjectManager);
        // Linear scan for an existing persistent value with the same boolean, so each boolean has
        // at most one persistent object when only this method creates them.
        while (allBoolValues.hasNext() == true) {
            persVal = allBoolValues.next();
            if (pValue == persVal.getValue()) {
                break;
            } else {
                persVal = null;
            }
        }
        if (persVal == null) {
            // No match found, so a new persistent object is created and its value stored through
            // setValue.
            persVal = (BoolValue)pTransactionObjectManager.createPersistentObject( POC.BOOLVAL );
            persVal.setValue( pValue );
        }
        return persVal;
    }
    
    /**
     * This method returns the systems general boolean type.
     * @param pObjectManager The object manager.
     * @return The systems general type.
     */
    public static BoolType getGeneralBoolType( final ObjectManager pObjectManager)  {
        return pObjectManager.getREXSystem().getGeneralBoolType( pObjectManager);
    }

    /**
     * Returns the matching values in form of a iterator.
     */
    public Iterator<BoolValue> getSuitableValues(EvaluationContext pEvaluationContext) {
        return this.filterValues( 
                BoolValue.boolValues(pEvaluationContext.getObjectManager()),
                    pEvaluationContext );
    }


    /**
     * Return the corresponding subentities of value description which are used to 
     * represent objects of this type. 
     * @return as POC, the list of corresponding entities.
     */
    public List<ManagedGroup> getSuitableValuesType(EvaluationContext pEvaluationContext) {

        List<ManagedGroup> retList = new ArrayList<ManagedGroup>();
        Iterator<BoolValue> it = getSuitableValues(pEvaluationContext);
        // The result holds POC.BOOLVAL only when at least one value passes the filter; otherwise
        // it is empty.
        if (it != null){
        	if(it.hasNext())
        		retList.add(POC.BOOLVAL);        	
        }
        return retList;
    }

    /**
     * Tests whether this type subsumes the given type. The description
     * of a subsuming base type must contain all objects of a subsumed type.
     * 
     * @param pContainedType The contained type.
     * @return true if given type is contained in this one (just this one).
     */
    public boolean subsumes( DataType pContainedType, ObjectManager pObjectManager ) {
        // Any BoolType subsumes any other, since all bool types share the same values.
        if (pContainedType instanceof BoolType) {
            return true;
        } else {
            return false;
        }
    }

}
