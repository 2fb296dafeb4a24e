package com.cr.compass.knowledge.assessment;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.CaseObjectTypeRelation;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

/**
 * An AbstractionRule bound to a CaseObjectTypeRelation and a partner
 * ValueDescription. <br>
 *
 * The context CaseObjectType is the "from" type of the linked
 * CaseObjectTypeRelation. This rule has no CaseAttributeType, object
 * description or value description; the condition is available through
 * getConditionValueDescription.
 */

public class RelationAbstractionRule
    extends AbstractionRule
{
    /** Link to the ValueDescription used for the partner (from) value */
    private ValueDescription lnkValueDescription;

    /** Link to the CaseObjectRelationType linked to the RelationAbstractionRule */
    private CaseObjectTypeRelation lnkCaseObjectTypeRelation;


    /**
     * Returns the CaseAttributeType of this RelationAbstractionRule.
     *
     * @param om
     *         the ObjectManager to use to retrieve objects
     *
     * @return null, because RelationAbstractionRule has no CaseAttributeType
     */
    public CaseAttributeType getCaseAttributeType( ObjectManager om )
    {
        // A relation rule works on an object relation rather than an attribute, so there is never
        // a CaseAttributeType.
        return null;
    }


    /**
     * Returns the CaseObjectTypeRelation associated with this RelationAbstractionRule.
     *
     * @param om
     *         the ObjectManager to use to retrieve objects
     *
     * @return the CaseObjectTypeRelation associated with this RelationAbstractionRule
     */
    public CaseObjectTypeRelation getCaseObjectTypeRelation( ObjectManager om )
    {
        // A missing relation is reported as error 102. If the handler returns instead of throwing,
        // null is passed on to the caller.
        CaseObjectTypeRelation cotyRel =
            (CaseObjectTypeRelation)om.selectRelatedObject( this, PRC.RELABSTRACT_HAS_CASEOBJTYREL );

        if ( cotyRel == null )
        {
            FatalExceptionManager.handle( new CompassOperationException( 102,
                                                                         getLogName() ) );
        }
        return cotyRel;
    }


    /**
     * The context type is the "from" side of the linked relation. It is null when the relation is
     * missing, which this method tolerates.
     */
    public CaseObjectType getContextCaseObjectType( ObjectManager om )
    {
        CaseObjectType donatorType = null;
        CaseObjectTypeRelation cotyRel = getCaseObjectTypeRelation( om );
        if ( cotyRel != null )
        {
            donatorType = cotyRel.getCaseObjectTypeFrom( om );
        }
        return donatorType;
    }


    /**
     * Not used by this rule, hence the return value is null.
     *
     * @param om
     *         the ObjectManager to use to retrieve objects
     *
     * @return null
     */
    public ValueDescription getObjectDescription( ObjectManager om )
    {
        return null;
    }


    /**
     * Gets the partnerDescription attribute of the RelationAbstractionRule object
     *
     * @param om
     *         the ObjectManager to use to retrieve objects
     *
     * @return The partnerDescription value
     */
    public ValueDescription getPartnerDescription( ObjectManager om )
    {
        // Same lookup as getPartnerValueDescription, but a missing description is reported as
        // error 82. Use this where a partner description is required.
        ValueDescription valDesc =
            (ValueDescription)om.selectRelatedObject( this, PRC.RELABSTRACT_HAS_PARTNERDESCR );

        if ( valDesc == null )
        {
            FatalExceptionManager.handle( new CompassOperationException( 82,
                                                                         getLogName() ) );
        }

        return valDesc;
    }


    /**
     * Not used by this rule, hence the return value is null.
     * Access the ValueDescription of this AbstractionRule like this if you need to:
     * {@link #getConditionValueDescription(ObjectManager)}
     *
     * @param om
     *         the ObjectManager to use to retrieve objects
     *
     * @return null
     */
    public ValueDescription getValueDescription( ObjectManager om )
    {
        // The condition of this rule is reached only through getConditionValueDescription, never
        // through this method.
        return null;
    }


    /**
     * Returns an iterator over all RelationAbstractionRule instances
     *
     * @param om
     *         the ObjectManager used to manage the data
     *
     * @return the iterator
     */
    public static IIterableIterator<RelationAbstractionRule> relationAbstractionRules( ObjectManager om )
    {
        return om.selectGroup( POC.RELABSTRACT );
    }


    /**
     * Returns an instance of RelationAbstractionRule
     *
     * @param objectManager
     *         the ObjectManager used to manage the data
     * @param id
     *         the id for which to retrieve an instance of RelationAbstractionRule
     *
     * @return the instance of RelationAbstractionRule
     */
    public static RelationAbstractionRule relationAbstractionRule( ObjectManager objectManager, int id )
    {
        return (RelationAbstractionRule)objectManager.selectId( POC.RELABSTRACT, id );
    }


    /** @return the description to be evaluated for the partner in the given context. */
    public ValueDescription getPartnerValueDescription( ObjectManager om )
    {
        // Same relation as getPartnerDescription, but a missing description simply gives null
        // without any error.
        return (ValueDescription)om.selectRelatedObject( this, PRC.RELABSTRACT_HAS_PARTNERDESCR );
    }

    /** @return the successor AbstractionRule */
    public AbstractionRule getAbstractionRule( ObjectManager om )
    {
        // Follows the successor relation, so rules can be chained; null when there is no
        // successor.
        return(AbstractionRule)om.selectRelatedObject( this, PRC.ABSTRACTRULE_HAS_SUCCESSOR );
    }

    /**
     * @return ValueDescription to be evaluated for the condition for this
     *         AbstractionRule.
     */
    public ValueDescription getConditionValueDescription( ObjectManager om )
    {
        // The condition is stored under the generic AbstractionRule relation, not a relation-rule
        // specific one.
        return (ValueDescription)om.selectRelatedObject( this, PRC.ABSTRACTRULE_HAS_COND );
    }
}
