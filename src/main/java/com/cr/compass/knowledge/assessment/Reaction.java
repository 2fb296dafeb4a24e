package com.cr.compass.knowledge.assessment;

import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.TreeEditable;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.assessment.MissingInfoCollection;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.LeanSet;
import com.cr.compass.util.OrderedSimpleSet;

import java.util.Iterator;

/**
 * Atomic result that is evaluated into a transient copy of itself. It carries no unknown fields,
 * and the missing infos passed to evaluate are ignored.
 */
public class Reaction
    extends AtomicResult
{

    /**
     * When true, deepCopy hands back this same instance instead of a copy.
     */
    private boolean emptyReaction = false;
    /**
     * Returns a copy of this Reaction. <br>
     * The copy contains copies of the ResultAttributes contained in this Reaction.
     *
     * @param proposal
     *          The Proposal to use to retrieve
     *          and store objects
     * @return A copy of this Reaction
     */
    public TransientResult copy( Proposal proposal )
    {
        // create new Result object
        Reaction result = create( proposal );

        // set result type (only a reference to an existing ResultType)
        result.setResultType( getResultType() );

        // copy transient result attributes
        Iterator iter = getTransientResultAttributes();
        // Only the attribute objects are new. Each Value is passed on exactly as getValue returned
        // it, and the attribute type is a shared reference.
        while ( iter.hasNext() )
        {
            TransientResultAttribute resultAttribute = (TransientResultAttribute)iter.next();
            ResultAttributeType attrType = resultAttribute.getResultAttributeType();
            TransientResultAttribute copy = ResultAttribute.create(proposal);

            copy.setResultAttributeType( attrType );
            copy.setValue( resultAttribute.getValue() );

            result.addTransientResultAttribute( copy );
        }

        // A null explanation set stays null in the copy. Otherwise the copy gets its own LeanSet
        // built from the original's explanations.
        if ( explanations == null )
        {
            result.setExplanations( null );
        }
        else
        {
            result.setExplanations( new LeanSet( explanations ) );
        }
        return result;
    }

    /**
     * Creates a new Reaction.
     *
     * @param proposal
     *         the Proposal to use to retrieve and store
     *         objects
     *
     * @return the created Reaction
     */

    public static Reaction create( Proposal proposal )
    {
        // The proposal is not used; every call returns a new instance.
        return new Reaction();
    }


    /**
     * Returns a deep copy of this Reaction, or this Reaction itself if it is
     * an empty reaction.
     *
     * @param toM
     *         the TransactionObjectManager to use for storing the new
     *         object
     *
     * @return the created object
     */
    public TreeEditable deepCopy( TransactionObjectManager toM )
    {
        // An empty reaction is shared rather than duplicated. Every deep copy of an enclosing tree
        // refers to this one instance, so a change to it shows up in all of them.
        if ( isEmptyReaction() )
        {
            return this;
        }
        else
        {
            return super.deepCopy( toM );
        }
    }


    /**
     * @param context
     *         the EvaluationContext to use
     *
     * @return the resulting TransientResult
     */

    public TransientResult evaluate( EvaluationContext context,
                                     MissingInfoCollection missingInfoCollection,
                                     OrderedSimpleSet<Explanation> explanations,
                                     boolean insertOnEmpty )
    {
        // The missingInfoCollection and insertOnEmpty arguments are ignored, so a result is always
        // produced.
        Proposal proposal = context.getProposal();
        ObjectManager om = context.getObjectManager();
        Reaction result = create( proposal );

        // clone the ResultType
        ResultType resultType = this.getResultType( om );
        // The ResultType is shared by reference, not cloned.
        result.setResultType( resultType );
        // clone the ResultAttributes
        Iterator iter = this.getPersistentResultAttributes( om );
        while ( iter.hasNext() )
        {
            PersistentResultAttribute resultAttribute = (PersistentResultAttribute)iter.next();

            ResultAttributeType attrType = resultAttribute.getResultAttributeType( om );
            TransientResultAttribute copy = ResultAttribute.create( proposal );

            copy.setResultAttributeType( attrType );

            ValueDescription valDescr = resultAttribute.getValueDescription( om );
            // Each stored ValueDescription is evaluated in the given context and must yield a
            // Value, or the cast fails.
            Value value = (Value)valDescr.evaluate( context );

            copy.setValue( value );

            result.addTransientResultAttribute( copy );
        }
        // The caller's explanation set is handed to the result as given.
        result.setExplanations( explanations );
        return result;
    }


    /**
     * @param context
     *         the EvaluationContext to use
     *
     * @return the resulting TransientResult
     */

    public TransientResult evaluateToMatchDescription( EvaluationContext context,
                                                       MissingInfoCollection missingInfoCollection,
                                                       OrderedSimpleSet<Explanation> explanations )
    {
        // Same as evaluate; insertOnEmpty has no effect here anyway.
        return evaluate( context, missingInfoCollection, explanations, false );
    }


    /**
     * A Reaction never carries unknown fields.
     */
    public MissingInfoCollection getUnknownFields()
    {
        return null;
    }


    /**
     * Returns an iterator over all Reaction instances
     *
     * @param om
     *         the ObjectManager used to manage the data
     *
     * @return the iterator
     */
    public static IIterableIterator<Reaction> reactions( ObjectManager om )
    {
        return om.selectGroup( POC.REACT );
    }


    /**
     * Returns the Reaction bound to the given object id.
     *
     * @param om
     *         the ObjectManager used to manage the data
     * @param objectId
     *         the object id
     *
     * @return the Reaction
     */
    public static Reaction reaction( ObjectManager om, int objectId )
    {
        return (Reaction)om.selectId( POC.REACT, objectId );
    }


    public boolean isEmptyReaction()
    {
        return emptyReaction;
    }


    public void setEmptyReaction( boolean b )
    {
        emptyReaction = b;
    }


    /**
     * @return the REXSystem using this Result
     */
    public REXSystem getUsingREXSystem( ObjectManager om)
    {
        // Looks up the system that holds this reaction as its standard result, following the
        // relation from the partner side.
        return (REXSystem)om.selectRelatedObject( this, PRC.SYSTEM_HAS_STDRESULT, PartnerFrom.singleton());
    }


    public IIterableIterator<ResultAttribute> getResultAttributes( ObjectManager om )
    {
        return om.selectRelatedObjects( this, PRC.ATOMRES_HAS_RESATTR );
    }

    /**
     * @return the ResultType for this Result
     */
    public ResultType getResultType( ObjectManager om )
    {
        // Reads the stored relation, unlike the inherited no-argument getResultType used by copy,
        // which works on the transient state.
        return (ResultType) om.selectRelatedObject( this, PRC.ATOMRES_HAS_RESTY );
    }
}
