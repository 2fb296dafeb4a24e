package com.cr.compass.general;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

//##########################################################################
/**
 * Live object representing a data type that points to a result type.<br>
 *  
 */
//##########################################################################
public class ResultReferenceType extends ReferenceType
{
// ============================================================================================================
//  Private Attributes
// ============================================================================================================
  
  private ResultType lnkResultType;

//##########################################################################
//	methods
//##########################################################################
    //##########################################################################
    /**
     * Return deep copy of data type
     *
     * @param cc configuration
     * @return copy--need not be persistent
     */
    public DataType deepCopy( CopyConfiguration cc )
    {
        // A local copy returns this instance itself; only a copy into another object manager looks
        // up or creates a persistent reference type.
        DataType result = null;
        if (cc.isLocalCopy())
        {
            // in local case, return ourself
            result = this;
        } else {
			ObjectManager srcOM = cc.getSrcObjectManager();
			TransactionObjectManager destOM = cc.getDestObjectManager();
			
			// get result type
			ResultType resultType = getResultType(srcOM);
			
			// check if there is already a reference type
			ReferenceType refType = (ReferenceType) destOM.selectRelatedObject(resultType, 
	                                                                                     PRC.RESREFTY_POINTSTO_RESTY,
	                                                                                     PartnerFrom.singleton());
			
			// if exists, return reference type
			if (refType != null)
					result = refType;
			else
			{
					// create new reference type, no translation is necessary for the data type
			    result = (DataType) destOM.copyPersistentObject( this );
	            
			    // link this with the destination result type
			    destOM.createPersistentRelation(result, 
			                                    PRC.RESREFTY_POINTSTO_RESTY,
			                                    resultType);
			}
        }
		
        // done
        return result;
    }


    //##########################################################################
    /**
     * Create normalized names for this instance
     * 
     * @param pom object manager
     */
    public void setNormalizedNames(ObjectManager pom)
    {
        // get result type
        ResultType resultType = getResultType(pom);
        
        // set a name for all languages
        Iterator locales = LanguageManager.getAllLocales();
        while (locales.hasNext())
        {
            // get next language
            Locale locale = (Locale) locales.next();
            
            // build new normalized name
            String name = normName(resultType, locale);
            // Only the German locale gets the "-Zeiger" suffix; every other locale gets
            // "-Pointer", so "Result" becomes "Result-Pointer".
            name = name + (locale.equals(Locale.GERMAN)? "-Zeiger": "-Pointer");
            
            // set this new name
            setName(name, locale);
        }
    }
    
    //##########################################################################
    /**
     * Return base name of this object by subclass.
     * @param pom object manager, not changed
     * @param locale language locale desired
     * @return base name for this object
     */
    public String getBaseName(ObjectManager pom, Locale locale)
    {
        // The base name is the normalized name without the pointer suffix added in
        // setNormalizedNames.
        return normName(getResultType(pom), locale);
    }
    
    /**
     * Get ResultReferenceType of result type.
     * @param resultType The result type.
     * @param pom object manager.
     * @return ResultReferenceType of result type.
     */
    static public ResultReferenceType getReferenceType(ResultType resultType,
                                                        ObjectManager pom)
    {
        // Looks up the reverse direction of the points-to relation, from the result type to its
        // single reference type.
        ResultReferenceType result = (ResultReferenceType)
            pom.selectRelatedObject(resultType,
                                    PRC.RESREFTY_POINTSTO_RESTY,
                                    PartnerFrom.singleton());
        
        // if exception, we missed something in building the system
        if (result == null)
            FatalExceptionManager.handle( 
                    new CompassFatalException(60,
                            resultType.getLogName()));
        
        return result;
    }
    
    /**
     * Return the result type referenced by this result reference type.
     * @param pom object manager.
     * @return result type referenced by this result reference type.
     */
    public ResultType getResultType(ObjectManager pom)
    {
        // Follows the points-to relation forward; a missing result type is reported as fatal error
        // 62 and may yield null.
        ResultType result = (ResultType)
            pom.selectRelatedObject(this,
                                    PRC.RESREFTY_POINTSTO_RESTY);
        
        // if exception, we missed something in building the system
        if (result == null)
            FatalExceptionManager.handle(
                new CompassFatalException(
                    62,
                    getLogName()));
        
        return result;
    }


    //##########################################################################
    /**
     * Return an iterator over all suitable values for this type.
     * @param ec evaluation context
     * @return object iterator (possibly empty)
     */
    public Iterator<ResultReference> getSuitableValues( EvaluationContext ec )
    {
    		ObjectManager pom = ec.getObjectManager();
    		Iterator<ResultReference> objects = ResultReference.resultReferences(pom);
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
        
        // The value group is reported only when at least one suitable value exists, so the list is
        // empty or holds exactly one entry.
        Iterator values = getSuitableValues(ec);
        if ((values != null) && (values.hasNext()))
            result.add(POC.RESREF);
        
        return result;
    }
    
//##########################################################################
/**
 * Determine whether this type subsumes the parameter type.<br>
 * A result reference type subsumes only itself.
 * @param edt The general data type to subsume.
 * @param pom The Pool object manager.
 * @return Whether this subsumes edt.
 */
public boolean subsumes( DataType edt, ObjectManager pom )
{
    // Identity comparison: two distinct reference types never subsume each other, even if they
    // point to the same result type.
    return (edt == this);
}

//##########################################################################
/**
 * Returns all general data types in system.
 * 
 * @param pom The Pool object manager.
 * @return general data types in system.
 */
static public IIterableIterator<GeneralDataType> generalDataTypes(ObjectManager pom)
{
	return pom.selectGroup(POC.GENDATATY);
}

//##########################################################################
/**
 * Returns general data type whose unique id equals the id.
 * 
 * @param pom The Pool object manager.
 * @param id The unique id of the object.
 * @return general data type whose unique id equals the id.
 * @pre generalDataType(pom, id) != null;
 */
static public GeneralDataType generalDataType(ObjectManager pom, int id)
{
	return (GeneralDataType) pom.selectId(POC.GENDATATY, id);
}
    
    /**
     * Return the rex system using this data type.
     * @param pom The Pool object manager.
     * @return The rex system using this data type.
     */
    public REXSystem getUsingREXSystem(final ObjectManager pom)
    {
        // Reverse lookup of the system relation; may return null if no system holds this type.
        return (REXSystem)
            pom.selectRelatedObject(this,
                                    PRC.SYSTEM_HAS_DATATY_GEN,
                                    PartnerFrom.singleton());
    }
}
