package com.cr.compass.general;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//##########################################################################
/**
 * Live object representing a set data type.<br>
 * 
 */
//##########################################################################
public class SetType extends DataType
{
// ============================================================================================================
//  Private Attributes
// ============================================================================================================
    
    private DataType lnkDataType;

//##########################################################################
//  methods
//##########################################################################
    public SetValue createPersistentValue(TransactionObjectManager tom)
    {
        return (SetValue) tom.createPersistentObject(POC.SETVAL);
    }

    //##########################################################################
    /**
     * Return deep copy of data type
     *
     * @param cc configuration
     * @return copy--need not be persistent
     */
    public DataType deepCopy( CopyConfiguration cc )
    {
    	DataType result = null;
        // A local copy returns this instance; otherwise the base type is copied first so the set
        // type can be keyed on the copied base.
        if (cc.isLocalCopy())
        {
        	// in local case, return ourself
            result = this;
        } else {
	        TransactionObjectManager destOM = cc.getDestObjectManager();
			final ObjectManager srcOM = cc.getSrcObjectManager();
			// get base type
			DataType baseType = getBaseType(srcOM);
	       
	        // copy base type
	        baseType = baseType.deepCopy(cc);
	        
	        // check if there is already a set type
			SetType varBaseType = (SetType) destOM.selectRelatedObject(baseType, 
	                                                                                       PRC.SETTY_HAS_BASETY,
	                                                                                       PartnerFrom.singleton());
			
			// if exists, return set type
			if (varBaseType != null)
			{
					// Reuses an existing set type over the same base type, so each base type has
					// at most one set type in the destination.
					result = varBaseType;
			}
			else
			{
					// create new set type
			    result = (DataType) destOM.copyPersistentObject( this );
	            
			    destOM.createPersistentRelation(result, PRC.SETTY_HAS_BASETY,
	                                              baseType);
			}
        }
        // done
        return result;
    }
    
    /**
     * @param pom The Pool object manager.
     * @return Return the true data type of this set type.
     */
    public DataType getBaseType(ObjectManager pom)
    {
        // A set type without a base type is reported as fatal error 63; if the handler returns,
        // null is returned.
        DataType obj = (DataType)
            pom.selectRelatedObject(this,
                                    PRC.SETTY_HAS_BASETY);
        
        // if exception, we missed something in building the system
        if (obj == null)
        {
            FatalExceptionManager.handle(
                new CompassFatalException(
                    63,
                    getLogName()));
        }
        
        return obj;
    }


    //##########################################################################
    /**
     * Return an iterator over all suitable values for this type.
     * @param ec evaluation context
     * @return object iterator (possibly empty)
     */
    public Iterator<SetValue> getSuitableValues( EvaluationContext ec )
    {
    		ObjectManager pom = ec.getObjectManager();
    		Iterator<SetValue> objects = SetValue.setValues(pom);
    		return filterValues(objects, ec);
    }
   
    //##########################################################################
    /**
     * @param ec evaluation context
     * @return list of suitable value types for this type
     */
    public List<ManagedGroup> getSuitableValuesType( EvaluationContext ec ) 
    {
        List<ManagedGroup> result = new ArrayList<ManagedGroup>();
        
        Iterator values = getSuitableValues(ec);
        if ((values != null) && (values.hasNext()))
            result.add(POC.SETVAL);
        
        return result;
    }
    
    //##########################################################################
    /**
     * Return the unknown value for this type.
     * @return the unknown value
     */
    public Value getUnknownValue(Proposal prop)
    {
        // The unknown value is created transient, not persistent, and carries the base type so it
        // can still be typed.
        SetValue ver = SetValue.create(prop);
        
        // set the right base type
        ver.setBasetype(getBaseType(prop.getObjectManager()));
        
        ver.setUnknown(true);
        
        return ver;
    }
    
//##########################################################################
/**
 * Determine whether this type subsumes the parameter type.<br>
 * A set type subsumes another if its base type subsumes the other's base type.
 * Note that that this is generally a transitive, but not symmetric relation.
 * @param edt The general data type to subsume.
 * @param pom The Pool object manager.
 * @return Whether this subsumes edt.
 */
public boolean subsumes( DataType edt, ObjectManager pom )
{
    // Subsumption recurses on base types, so a set of A subsumes a set of B exactly when A
    // subsumes B.
    if (!(edt instanceof SetType))
        return false;
    SetType set = (SetType) edt;
    if (!getBaseType(pom).subsumes(set.getBaseType(pom), pom))
        return false;
    
    return true;
}

    
}
