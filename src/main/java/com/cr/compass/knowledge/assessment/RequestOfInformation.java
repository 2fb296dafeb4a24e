package com.cr.compass.knowledge.assessment;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.BoolBinaryOperator;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.Value;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.operational.Proposal;
import com.cr.compass.operational.assessment.MissingInfo;
import com.cr.compass.operational.assessment.MissingInfoCollection;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.LeanSet;
import com.cr.compass.util.OrderedSimpleSet;
import com.cr.compass.util.SimpleList;

import java.util.Iterator;
import java.util.Locale;

/**
 * Result asking for information that is still missing. Depending on its ResultType, it may gather
 * the unknown fields of an evaluation, filtered by its linked CaseAttributeTypes, or split them by
 * their unknown reactions.
 */
public class RequestOfInformation
    extends AtomicResult
    implements TransientRequestOfInformation, PersistentRequestOfInformation
{
    private CaseAttributeType lnkCaseAttributeType;

    /** unknown fields collected for this request */
    private MissingInfoCollection unknowns = null;


    /** CaseAttributeTypes copied from the persistent request */
    private SimpleList<CaseAttributeType> caseAttributeTypes = null;

    /**
     * Fixed length of the grouping arrays in requestSourceSpecific. At most this many distinct
     * unknown reactions can be grouped in one call.
     */
    private static final int maxDifferentUnknownReact = 20;


    /**
     * The collection is created lazily on the first add, so getUnknownFields stays null until
     * then.
     */
    public void addUnknownField( Proposal proposal, MissingInfo field )
    {
        if ( unknowns == null )
        {
            unknowns = MissingInfoCollection.create( proposal );
        }
        unknowns.add( field );
    }


    /**
     * Returns a copy of this RequestOfInformation. <br>
     * The copy contains copies of the ResultAttributes contained in this Result.
     *
     * @param proposal  The Proposal to use to retrieve and store
     *                  objects
     * @return          A copy of this Result
     */
    public TransientResult copy( Proposal proposal )
    {
        // create new Result object
        RequestOfInformation result = create( proposal );

        // set result type (only a reference to an existing ResultType)
        result.setResultType( getResultType() );

        // copy transient result attributes
        Iterator iter = getTransientResultAttributes();

        while ( iter.hasNext() )
        {
            TransientResultAttribute resultAttribute = (TransientResultAttribute)iter.next();
            ResultAttributeType attrType = resultAttribute.getResultAttributeType();
            // Only the attribute objects are new. Values and attribute types are shared
            // references.
            ResultAttribute copy = ResultAttribute.create(proposal);

            copy.setResultAttributeType( attrType );
            copy.setValue( resultAttribute.getValue() );

            result.addTransientResultAttribute( copy );
        }
        // copy caseAttributeTypes list (transient copy)
        result.caseAttributeTypes = new SimpleList<CaseAttributeType>( getCaseAttributeTypes() );

        // copy unknowns
        if ( unknowns != null )
        {
            // The copy shares the same MissingInfoCollection instance, because setUnknownFields
            // does not clone. A later addUnknownField on either object is seen by both.
            result.setUnknownFields( unknowns );
        }
        if ( explanations == null )
        {
            result.setExplanations( null );
        }
        else
        {
            result.setExplanations( new LeanSet<Explanation>( explanations ) );
        }
        return result;
    }

    /**
     *
     * Creates a new RequestOfInformation.
     *
     * @param proposal
     *         the Proposal to use to retrieve and store
     *         objects
     *
     * @return the created RequestOfInformation
     */

    public static RequestOfInformation create( Proposal proposal )
    {
        return new RequestOfInformation();
    }


    /**
     * @param context           the EvaluationContext to use
     *
     * @return the resulting TransientResult
     */

    public TransientResult evaluate( EvaluationContext context,
                                     MissingInfoCollection missingInfoCollection,
                                     OrderedSimpleSet<Explanation> explanations,
                                     boolean insertOnEmpty )
    {
        Proposal proposal = context.getProposal();
        ObjectManager om = context.getObjectManager();
        ResultType resType = this.getResultType( om );

        // Source-specific requests are dispatched before the empty check below, so they never take
        // the "no unknowns, no result" shortcut.
        if ( resType.isSourceSpecificRequest() )
        {
            return requestSourceSpecific( context, missingInfoCollection, explanations );
        }

        // An empty collection counts the same as null. A request that collects unknown fields then
        // yields null, meaning no result at all.
        if ( resType.isCollectUnknownFields() &&
             ( missingInfoCollection == null || !missingInfoCollection.getMissingInfos().hasNext() ) )
        {
            // no unknown fields -> no result required
            return null;
        }

        RequestOfInformation result = create( proposal );

        result.setResultType( resType );

        // clone the ResultAttributes
        Iterator iter = this.getPersistentResultAttributes( om );
        while ( iter.hasNext() )
        {
            PersistentResultAttribute resultAttribute = (PersistentResultAttribute)iter.next();

            ResultAttributeType attrType = resultAttribute.getResultAttributeType( om );
            ResultAttribute copy = ResultAttribute.create( proposal );

            copy.setResultAttributeType( attrType );

            ValueDescription valDescr = resultAttribute.getValueDescription( om );
            Value value = (Value)valDescr.evaluate( context );

            copy.setValue( value );


            result.addTransientResultAttribute( copy );
        }
        // clone the CaseAttributeTypeLinks used by UnknownField set
        result.caseAttributeTypes = new SimpleList<CaseAttributeType>( getCaseAttributeTypes( om ) );

        // for REXSystems flagged with "Collect Unknown Fields":
        // Clone the unknown fields
        // if the RequestOfInformation has caseAttributeTypes, filter for these
        if ( resType.isCollectUnknownFields() && missingInfoCollection != null )
        {
            // With no linked CaseAttributeTypes, every missing info is kept. Otherwise only those
            // matching the linked types are kept.
            Iterator cATIter = getCaseAttributeTypes( om );

            if ( !cATIter.hasNext() )
            {
                // The caller's collection is stored as given, not copied.
                result.setUnknownFields( missingInfoCollection );
            }
            else
            {
                result.setUnknownFields( missingInfoCollection.filterOnAttributes( proposal, cATIter ) );
            }
        }
        result.setExplanations( explanations );
        return result;
    }


    /**
     * @param context           the EvaluationContext to use
     *
     * @return the resulting TransientResult
     */

    public TransientResult evaluateToMatchDescription( EvaluationContext context,
                                                       MissingInfoCollection missingInfoCollection,
                                                       OrderedSimpleSet<Explanation> explanations )
    {
        // Unlike evaluate, this skips the source-specific dispatch and the empty check and sets no
        // unknown fields. It always returns a result, and missingInfoCollection is ignored.
        Proposal proposal = context.getProposal();
        ObjectManager om = context.getObjectManager();
        ResultType resType = this.getResultType( om );

        RequestOfInformation result = create(proposal);
        result.setResultType( resType);

        // clone the ResultAttributes
        Iterator iter = this.getPersistentResultAttributes( om );
        while ( iter.hasNext() )
        {
            PersistentResultAttribute resultAttribute = (PersistentResultAttribute)iter.next();

            ResultAttributeType attrType = resultAttribute.getResultAttributeType( om );
            ResultAttribute copy = ResultAttribute.create(proposal);

            copy.setResultAttributeType( attrType );

            ValueDescription valDescr = resultAttribute.getValueDescription( om );
            Value value = (Value)valDescr.evaluate( context );

            copy.setValue( value );

            result.addTransientResultAttribute( copy );
        }
        // clone the CaseAttributeTypeLinks used by UnknownField set
        result.caseAttributeTypes = new SimpleList<CaseAttributeType>( getCaseAttributeTypes( om ) );

        result.setExplanations( explanations );

        return result;
    }

    public Iterator<CaseAttributeType> getCaseAttributeTypes()
    {
        return caseAttributeTypes.iterator();
    }

    /**
     * @param objectManager
     *         the ObjectManager to use to retrieve objects
     *
     * @return all CaseAttributeTypes linked to this RequestOfInformation
     */
    public Iterator<CaseAttributeType> getCaseAttributeTypes( ObjectManager objectManager )
    {
        return objectManager.selectRelatedObjects( this, PRC.REQUEST_HAS_CASEATTRTY );
    }


    /**
     * Persistent requests log their name or id. Transient ones log as "Type[a1, a2 U]", where U is
     * the log name of the unknown fields. With no attributes this becomes "Type[U]", with no
     * leading space.
     */
    public String getLogName( Locale locale )
    {
        String desc = null;

        if ( isPersistent() )
        {
            desc = getNameOrId( locale);
        }
        else
        {
            if ( getResultType() != null )
            {
                desc = getResultType().getLogName(locale) + "[";
                // in terms of ResultAttribute format:
                boolean first = true;
                Iterator iter = getTransientResultAttributes();
                while ( iter.hasNext() )
                {
                    TransientResultAttribute att = (TransientResultAttribute)iter.next();

                    if ( first )
                    {
                        desc += att.getLogName(locale);
                        first = false;
                    }
                    else
                    {
                        desc += ", " + att.getLogName(locale);
                    }
                }

                // similar to fired variant values:
                if ( getUnknownFields() != null )
                {
                    if ( first )
                    {
                        desc += getUnknownFields().getLogName(locale);
                    }
                    else
                    {
                        desc += " " + getUnknownFields().getLogName(locale);
                    }
                }
                desc += "]";
            }
            else
            {
                // Only a transient request whose ResultType was never set reaches this text.
                desc = "AtomicResult without ResultType";
            }
        }
        return desc;
    }


    public MissingInfoCollection getUnknownFields()
    {
        return unknowns;
    }


    /**
     * Splits the missing infos by the unknown reaction of their SourceAttributeDescription and
     * evaluates that reaction once per group. For example, missing infos m1, m2, m3 with reactions
     * R, S, R give the groups R:{m1,m3} and S:{m2}, so index becomes 2.
     */
    public TransientResult requestSourceSpecific( EvaluationContext context,
                                                  MissingInfoCollection missingInfoCollection,
                                                  OrderedSimpleSet<Explanation> explanations )
    {
        Proposal proposal = context.getProposal();
        // The ObjectManager is taken from the proposal here, not from the context as in evaluate.
        ObjectManager om = proposal.getObjectManager();

        // a "Source Specific Request" without missing infos is an error
        if ( missingInfoCollection == null )
        {
            // Error 267: a source-specific request is only meaningful when missing infos are
            // supplied.
            FatalExceptionManager.handle( new CompassOperationException( 267,
                                                                         getLogName() ) );
            return null;
        }

        // if the RequestOfInformation has caseAttributeTypes, filter for these
        MissingInfoCollection localUnknowns;
        Iterator cATIter = getCaseAttributeTypes( om );

        // A null iterator is treated the same as an empty one, and in both cases all missing infos
        // are kept.
        if ( cATIter != null && cATIter.hasNext() )
        {
            localUnknowns = missingInfoCollection.filterOnAttributes( proposal, cATIter );
        }
        else
        {
            localUnknowns = missingInfoCollection;
        }

        // stuff all unknowns which have the same unknown reaction in the same MissingInfoCollection
        PersistentAtomicResult[] pResults = new PersistentAtomicResult[maxDifferentUnknownReact];
        MissingInfoCollection[] missingInfoCollections = new MissingInfoCollection[maxDifferentUnknownReact];

        int index = 0;
        boolean found;
        for ( Iterator mIter = localUnknowns.getMissingInfos(); mIter.hasNext();  )
        {
            MissingInfo missingInfo = (MissingInfo)mIter.next();
            SourceAttributeDescription sad = missingInfo.getSourceAttributeDescription( proposal, context);
            // Missing infos without a SourceAttributeDescription have no unknown reaction and are
            // left out of every group.
            if (sad == null)
            {
                // a missing info without SourceAttributeDescription is not relevant here
                if (JLog.isTraceInfo())
                {
                    JLog.info( LogTextConstantsAssess.MISSING_ATTR_NOT_RELEVANT, missingInfo);
                }
                continue;
            }
            PersistentAtomicResult pResult = sad.getUnknownReaction( om );

            if ( pResult == null )
            {
                // Error 325: the SourceAttributeDescription has no unknown reaction to group by.
                FatalExceptionManager.handle( new CompassOperationException( 325,
                                                                             sad.getLogName()) );
            }
            found = false;
            int pos = 0;
            // Linear search over the groups found so far. Reactions count as the same only when
            // they are the same object, not when they are equal.
            while ( pos < index && !found )
            {
                // reactions are compared by identity
                if ( pResults[pos] == pResult )
                {
                    found = true;
                }
                else
                {
                    pos++;
                }
            }

            if ( found )
            {
                // organize them
                missingInfoCollections[pos].add( missingInfo );
            }
            else
            {
                // if the reaction is needed for the first time
                MissingInfoCollection unkFields = MissingInfoCollection.create( proposal );
                unkFields.add( missingInfo );

                missingInfoCollections[index] = unkFields;

                pResults[index] = pResult;

                index++;
            }
        }

        // return the single result directly
        //   if only one distinct reaction has been detected.
        if ( index == 1 )
        {
            return pResults[0].evaluate( context, missingInfoCollections[0], explanations, false);
        }

        // return a CompoundResult (all and-ed)
        //   if several distinct reactions using this requestOfInformation have been detected.
        else
        {
            // Reached also when index is 0, that is when no missing info had a
            // SourceAttributeDescription. In that case an empty AND compound is returned.
            CompoundResult compound = CompoundResult.create( context.getProposal() );
            compound.setLogicalOperator( BoolBinaryOperator.getAndOperator(om) );
            compound.setExplanations( explanations );

            for ( int i = 0; i < index; i++ )
            {
                // Every group is evaluated with the same explanation set that the compound
                // carries, and with insertOnEmpty false.
                TransientResult singleRequest = pResults[i].evaluate( context, missingInfoCollections[i], explanations, false);

                // null results are not added to the compound
                if ( singleRequest != null )
                {
                    compound.addResult( singleRequest);
                }
            }

            // We return result according to number of (different) created information request results
            return compound;
        }
    }


    /**
     * @param uF            sets union of unknown Fields (no need of internal
     *                      cloning)
     */
    public void setUnknownFields( MissingInfoCollection uF )
    {
        // Stores the given collection itself, so the caller and this request share it.
        unknowns = uF;
    }


    /**
     * Returns an iterator over all RequestOfInformation instances
     *
     * @param om
     *         the ObjectManager used to manage the data
     *
     * @return the iterator
     */
    public static IIterableIterator<RequestOfInformation> requestOfInformations( ObjectManager om )
    {
        return om.selectGroup( POC.REQUEST );
    }


    /**
     * Returns an instance of RequestOfInformation
     *
     * @param om
     *         the ObjectManager used to manage the data
     * @param objectId
     *         the id for which to retrieve an instance of RequestOfInformation
     *
     * @return the instance of RequestOfInformation
     */
    public static RequestOfInformation requestOfInformation( ObjectManager om, int objectId )
    {
        return (RequestOfInformation)om.selectId( POC.REQUEST, objectId );
    }


    public IIterableIterator<ResultAttribute> getResultAttributes( ObjectManager objectManager )
    {
        return objectManager.selectRelatedObjects( this, PRC.ATOMRES_HAS_RESATTR );
    }

    /**
     * @return the ResultType for this Result
     */
    public ResultType getResultType( ObjectManager objectManager )
    {
        // Reads the stored relation. The no-argument getResultType used in copy and getLogName
        // reflects the transient state instead.
        return (ResultType)objectManager.selectRelatedObject( this, PRC.ATOMRES_HAS_RESTY );
    }
}
