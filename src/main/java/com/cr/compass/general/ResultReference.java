package com.cr.compass.general;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.ResultAttributeType;
import com.cr.compass.knowledge.assessment.TransientAtomicResult;
import com.cr.compass.knowledge.assessment.TransientResultAttribute;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.IIterableIterator;

import java.util.LinkedList;
import java.util.Locale;

/**
 * A ResultReference Object is used to describe a reference to a
 * TransientAtomicResult. It is handled as a Literal.
 * 
 */
public class ResultReference extends ReferenceValue
{

    /**
     * The TransientAtomicResult that is represented by this ResultReference Object
     */
    private TransientAtomicResult lnkResult;

    /**
     * Retrieves the value of the given attribute from the result this
     * ResultReference points to. The value is selected via
     * {@link com.cr.compass.knowledge.assessment.TransientAtomicResult#getTransientResultAttribute(ResultAttributeType)}.
     * If no result, no result attribute or no value exists, the unknown value
     * of the attribute's data type is returned.
     * 
     * @param prop
     *        the operational object for which the dynamic value is computed
     * @param attributeType
     *        the AttributeType to which the computation applies to
     * 
     * @return the computed result
     * 
     * @see ValueDescription#apply(Proposal, AttributeType)
     */
    public ValueDescription apply (Proposal prop, AttributeType attributeType)
    {
        ObjectManager om = prop.getObjectManager();

        // first retrieve the right result attribute type
        ResultAttributeType rat = (ResultAttributeType) attributeType;
        
        TransientAtomicResult tar = getResult();
        
        // getResult reports a missing result as fatal; if the handler returns, a null result still
        // gives the unknown value of the attribute's data type.
        if(tar == null)
        {
            return attributeType.getDataType(om).getUnknownValue(prop);
        }
        
        // The cast assumes the attribute type is a ResultAttributeType; any other attribute type
        // fails here.
        TransientResultAttribute tra = tar.getTransientResultAttribute(rat);

        if (tra == null)
        {
            // return unknown
            return attributeType.getDataType(om).getUnknownValue(prop);
        }

        Value result = tra.getValue();

        if (result == null)
        {
            // return unknown            
            return attributeType.getDataType(om).getUnknownValue(prop);
        }

        return result;
    }

    /**
     * @see ValueDescription#apply(Proposal,AttributeType, SourceType)
     */
    public ValueDescription apply (Proposal prop, AttributeType a,
        SourceType source)
    {
        // The source type is ignored, so every source gives the same value.
        return apply(prop, a);    	
    }

    /**
     * Creates a new ResultReference and returns it. The referenced result is not set.
     * 
     * @param prop
     *        a Proposal object (not used)
     * @return the created ResultReference
     */
    public static ResultReference create (Proposal prop)
    {
        return new ResultReference();
    }

    /**
     * @see Value#equalTo(ObjectManager, Value)
     */
    public boolean equalTo (ObjectManager om, Value a)
    {
        if (a instanceof ResultReference)
        {
            ResultReference ar = (ResultReference) a;
            // Equality is the identity of the referenced result and not the equality of its
            // contents.
            return (getResult() == ar.getResult())
                ? true
                : false;
        }
        else
        {
            return false;
        }
    }

    /**
     * @see Value#getLogName(Locale)
     */
    public String getLogName (Locale lc)
    {
        // This fails with a NullPointerException when no result is set and the fatal handler
        // returns.
        return getResult().getLogName();
    }

    /**
     * Returns the result this ResultReference Object points to.
     * 
     * @return TransientAtomicResult
     * 
     * @throws CompassOperationException if no result set
     */
    public TransientAtomicResult getResult()
    {
        if (lnkResult == null)
            FatalExceptionManager.handle(new CompassOperationException(59, getLogName()));

        return lnkResult;
    }

    /**
     * @see ValueDescription#prettyPrint(LinkedList, ObjectManager, Locale, int)
     */
    public void prettyPrint (LinkedList<PrettyPrintContainer> ll,
        ObjectManager om, Locale lc, int nest)
    {
        TransientAtomicResult res = getResult();
        PrettyPrintContainer n = new PrettyPrintContainer(nest, res.getLogName());
        ll.add(n);
    }

    /**
     * Sets the result this ResultReference Object points to.
     * 
     * @param res
     *        TransientAtomicResult
     */
    public void setResult (TransientAtomicResult res)
    {
        lnkResult = res;
    }

    /**
     * @see ValueDescription#typecheck(EvaluationContext)
     */
    public TypecheckResult typecheck (EvaluationContext opar)
    {
        // A result reference always passes typecheck with no derived type.
        return TypecheckResult.create(null);
    }

    /**
     * This method can be used to retrieve a non-null iterator over all
     * ResultReference Objects existing in a given object manager.
     * 
     * @param om
     *        the object manager
     * 
     * @return the iterator
     */
    public static IIterableIterator<ResultReference> resultReferences (ObjectManager om)
    {
        return om.selectGroup(POC.RESREF);
    }

    /**
     * This method can be used to retrieve a ResultReference for an Integer id.
     * 
     * @param id
     *        the Integer id of the ResultReference
     * @param om
     *        the object manager
     * @return the ResultReference
     */
    public static ResultReference resultReference (ObjectManager om,
        int id)
    {
        return (ResultReference) om.selectId(POC.RESREF, id);
    }
}
