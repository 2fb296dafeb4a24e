package com.cr.compass.general;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.knowledge.assessment.ResultAttributeType;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Abstract superclass for all kinds of data types.
 */
public abstract class DataType extends PersistentObject {
	private Unit lnkUnit;

	/**
	 * Filled only while the object manager is read only, because the related list type could still
	 * change otherwise.
	 */
	private ListType cachedListType;
	
	public DataType() {
		super();
	}
	
    /**
     *	Returns a Copy of this DataType. For a local copy this DataType itself is returned,
     *	otherwise the remote counterpart is located or created.
     *
     * 	@param copyConfig A CopyConfiguration object determining the details of the copying process.
     *	@return  The copy.
     */
    public DataType deepCopy(CopyConfiguration copyConfig) {
    	DataType dt;
    	
    	// In a local copy the same instance is shared instead of being copied.
    	if (copyConfig.isLocalCopy()) {
    		dt = this; //LocalCopy, don't copy
    	} else {  // not LocalCopy       	
            dt = (DataType)locateOrCreateRemote(copyConfig);
		}
		
		return dt;
	}  
    
	/**
	 * Returns an iterator of values of the same type as this, taking only these 
	 * values from the given iterator which typecheck and are subsumed by this.
	 */
	protected <T extends Value> Iterator<T> filterValues(Iterator<T> valuesToReturn_, EvaluationContext context) {
		Vector<T> v = new Vector<T>();
		
		TypecheckResult tcr = null;
		
		// Values whose typecheck reports an error are dropped, as are values whose derived type
		// this type does not subsume.
		while (valuesToReturn_.hasNext()) {
			T val = valuesToReturn_.next();
			tcr = val.typecheck(context);
			if (!tcr.isErrorFound()) {
				if (subsumes(tcr.getDerivedType(), context.getObjectManager()))
					v.add(val);
			}
		}
		return v.iterator();
	}
	
	/**
	 * Both iterators are run through the same filter; values from valuesToReturn_ come first, and
	 * duplicates are kept.
	 */
	protected <T extends Value> Iterator<T> filterValues(Iterator<T> valuesToReturn_, Iterator<T> allValues, EvaluationContext context) {
        Vector<T> v = new Vector<T>();
		
        TypecheckResult tcr = null;
		
		while (valuesToReturn_.hasNext()) {
			T val = valuesToReturn_.next();
			tcr = val.typecheck(context);
			if (!tcr.isErrorFound()) {
				if (subsumes(tcr.getDerivedType(), context.getObjectManager()))
					v.add(val);
			}
		}
		while (allValues.hasNext()) {
			T val = allValues.next();
			tcr = val.typecheck(context);
			if (!tcr.isErrorFound()) {
				if (subsumes(tcr.getDerivedType(), context.getObjectManager()))
					v.add(val);
			}
		}
		return v.iterator();
    }
	
	/**
	 * Returns the ListType that corresponds to this single type. If there isn't any, a fatal error is reported.
	 * The result is cached if the object manager is read only.
	 */
    public ListType getCorrespondingListType(ObjectManager objectManager) {
        ListType res = null;
        // Once set, the cache is used without checking whether the object manager is still read
        // only.
        if (cachedListType == null) {
        	res = (ListType) objectManager.selectRelatedObject(this, PRC.LISTTY_HAS_BASETY, PartnerFrom.singleton());
	        // The value is cached even when it is null, but a null cache is treated as empty and
	        // looked up again on the next call.
	        if (objectManager.isReadOnly())
	        	cachedListType = res;
        } else 
        	res = cachedListType;
        
        // A missing list type is handled as a fatal exception, and null is still returned to the
        // caller.
        if (res == null) {
        	FatalExceptionManager.handle(new CompassFatalException(30, getLogName()));
        }
        return res;
    }

    /**
     * Returns all values of this REX system, concrete implementation is deferred to subclass
     * which should get values of its own type.
     */
    public abstract Iterator<? extends Value> getSuitableValues(EvaluationContext context);
    
    /**
     * Returns all ManagedGroups containing only objects of this REX system, concrete implementation is deferred to subclass.
     * For typical situations rather use the getSuitableValues (...) methods!
     */
    public abstract List<ManagedGroup> getSuitableValuesType(EvaluationContext context);

    /**
     * Returns the "unknown" value of the current data type.
     */
    public Value getUnknownValue(Proposal proposal) {
        // The default is null; subclasses that have an unknown value return it instead.
        return null;
    }

    /**
     * Returns info about the variables of this DataType, with ID matching the given and all variables
     * of this data type if too high ID is given.
     * By default unsupported, override for the functionality
     * @param typeId the type id, the type of id which this method shall identifiy, i.e. 0 for single variables, 1 for set element and 2 for range
     * @param vId the id of the requested variable. If the ID is too high everything which matches this Type is returned.
     */
    public VariableInfo getVariableInfo(int typeId, int vId) {
        // Types that do not override this method throw an exception at run time instead of
        // returning a value.
        throw new RuntimeException("Method getVarialeInfo not  implemented for: " + this.toInternalString(false) + " Type:" + typeId + " ID:" + vId);
    }

    /**
     * Subsumption for Types including a unit. By default the unit is ignored and the
     * subsumption without unit is used. Subclasses may override this to take units into account.
     * 
     * @param datatype The data type which is compared to this
     * @param unit The unit of the given data type
     * @param objectManager, The object manager, to get information out of persistent data.
     * @return true, iff the given datatype is subsumed by this, false otherwise.
     */
    public boolean subsumes(DataType datatype, Unit unit, ObjectManager objectManager) {
        // The unit is ignored here; subclasses override this method when units matter for
        // subsumption.
        return this.subsumes(datatype, objectManager); 
    }

    /**
     * Subsumption for Types. This method is called by the same method
     * with unit above. Checks to see whether this
     * DataType subsumes (is 'more abstract' then) the datatype 
     * 
     * @param datatype The data type which is compared to this 
     * @param objectManager, The object manager, to get information out of persistent data.
     * @return true, iff the given datatype is subsumed by this, false otherwise.
     */
    public abstract boolean subsumes(DataType datatype, ObjectManager objectManager);

    /**
     * This method gets out all ResultAttributeTypes which are pointing to this DataType.
     * All these ResultAttributeTypes point to this DataTyoe by the 'ResultAttributeType has type'-relationship.
     * @param objectManager The object manager, to get information out of persistent data.
     * @return An iterator over all ResultAttributeTypes which are using this DataType.
     */
    public IIterableIterator<ResultAttributeType> getUsingResultAttributeTypes(ObjectManager objectManager) {
        return objectManager.selectRelatedObjects(this, PRC.RESATTRTY_ISFROM_TY, PartnerFrom.singleton());
    }

    /**
     * This method gets out all internal functions which are pointing with their result type to this DataType.
     * All these internal functions are connected by the 'internal has resultType'-inverse-relationship with this DataType.
     * @return An iterator over all InternalFunctions which are connected with this DataType.
     */
    public IIterableIterator<InternalFunction> getUsingResultTypeInternalFunctions(ObjectManager objectManager) {
        return objectManager.selectRelatedObjects(this, PRC.INTERNAL_HAS_RESULTTY, PartnerFrom.singleton());
    }

    /**
     * This method gets out all variables which are typed by this DataType.
     * @return An iterator over all Variables which have this DataType as their type.
     */
    public IIterableIterator<Variable> getUsingVariables(ObjectManager objectManager) {
        return objectManager.selectRelatedObjects(this, PRC.VAR_HAS_DATATY, PartnerFrom.singleton());
    }

    /**
     * This method gets out all set types which have this DataType as their base type.
     * @return An iterator over all set types which have this DataType as their base type.
     */
    public IIterableIterator<SetType> getUsingSetTypes(ObjectManager objectManager) {
        return objectManager.selectRelatedObjects(this, PRC.SETTY_HAS_BASETY, PartnerFrom.singleton());
    }

    /**
     * This method gets out all external functions which have this DataType as their result type.
     * @return An iterator over all external functions which have this DataType as their result type.
     */
    public IIterableIterator<ExternalFunction> getUsingResultTypeExternalFunctions(ObjectManager objectManager) {
        return objectManager.selectRelatedObjects(this, PRC.EXTERNAL_HAS_RESULTTY, PartnerFrom.singleton());
    }

    /**
     * This method gets out all internal function, which have this DataType or, if they had more then one type,
     * some of them in their list of input data types. 
     * @param objectManager, The object manager, to get information out of persistent data.
     * @return An iterator over all such internal functions.
     */
    public IIterableIterator<InternalFunction> getUsingInTypeInternalFunctions(ObjectManager objectManager) {
        return objectManager.selectRelatedObjects(this, PRC.INTERNAL_HAS_INTYS, PartnerFrom.singleton());
    }

    /**
     * This method gets out all case attribute types which are pointing to this DataType.
     * All these case attribute types point to this DataType by the 'case attribute type has type'-relationship.
     * @param objectManager, The object manager, to get information out of persistent data.
     * @return An iterator over all CaseAttributeTypes which are pointing to this DataType.
     */
    public IIterableIterator<CaseAttributeType> getUsingCaseAttributeTypes(ObjectManager objectManager) {
        return objectManager.selectRelatedObjects(this, PRC.CASEATTRTY_ISFROM_TY, PartnerFrom.singleton());
    }

    /**
     * This method returns the type which is in a ListType connected with this DataType.
     * @param objectManager, The object manager, to get information out of persistent data. 
     * @return The ListType hich has this DataType as its base type.
     */
    public ListType getUsingListType(ObjectManager objectManager) {
        // This uses the same relation as getCorrespondingListType, but without caching and without
        // a fatal error when the list type is missing.
        return (ListType) objectManager.selectRelatedObject(this, PRC.LISTTY_HAS_BASETY, PartnerFrom.singleton());
    }

    /**
     * This method gets out the external functions which use this DataType in their data type lists.
     * @param objectManager, The object manager, to get information out of persistent data.
     * @return An iterator over all such external functions.
     */
    public IIterableIterator<ExternalFunction> getUsingInTypeExternalFunctions(ObjectManager objectManager) {
        return objectManager.selectRelatedObjects(this, PRC.EXTERNAL_HAS_INTYS, PartnerFrom.singleton());
    }

    /**
     * This method gets out all operators which have this DataType as their input type.
     * @param objectManager, The object manager, to get information out of persistent data.
     * @return An iterator over all operators which have this DataType as their input type.
     */
    public IIterableIterator<Operator> getUsingOperators(ObjectManager objectManager) {
        return objectManager.selectRelatedObjects(this, PRC.OP_HAS_INTY, PartnerFrom.singleton());
    }

    /**
     * This method gets out all attribute types of DB descriptions which refer with their data type to this DataType.
     * @return An iterator over all attribute types of DB descriptions which refer with their data type to this DataType.
     */
    public IIterableIterator<DBAttributeType> getUsingDBAttributeTypes(ObjectManager objectManager) {
        return objectManager.selectRelatedObjects(this, PRC.DBATTRTY_ISFROM_DATATY, PartnerFrom.singleton());
    }

    /**
     * This method gets an iterator of all boolean types in the REX-System.
     * @param objectManager, The object manager, to get information out of persistent data.
     * @return The iterator over all BoolType's
     */
    public static IIterableIterator<BoolType> boolTypes(ObjectManager objectManager) {
        return objectManager.selectGroup(POC.BOOLTY);
    }

    /**
     * This method gets a specific boolean type in the REX-System.
     * @param objectManager, The object manager, to get information out of persistent data.
     * @return The boolType with the given id.
     */
    public static BoolType boolType(ObjectManager objectManager, int psid) {
        return (BoolType) objectManager.selectId(POC.BOOLTY, psid);
    }

    /**
     * This method gets the REX-System which has this data type as its general boolean data type.
     * @param objectManager, The object manager, to get information out of persistent data.
     * @return The REXSystem which is connected with this DataType.
     */
    public REXSystem getUsingREXSystem(ObjectManager objectManager) {
        return (REXSystem) objectManager.selectRelatedObject(this, PRC.SYSTEM_HAS_BOOLTY_GEN, PartnerFrom.singleton());
    }

}
