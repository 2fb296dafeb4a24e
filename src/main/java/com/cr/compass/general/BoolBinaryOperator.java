/*
 * Abstract base for two-argument boolean operators; it also finds the AND operator and the
 * compound results that use an operator. getAndOperator loads the first BoolAnd from the object
 * manager on the first successful call and keeps it in a static field. After that, calls return
 * that instance whatever manager is passed. Subclasses supply the value that alone decides the
 * result and whether they are AND or OR, and lazy evaluation is always allowed.
 */
package com.cr.compass.general;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.assessment.CompoundResult;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

import java.util.Iterator;

/**
 * common superclass for binary boolean operators
 * @see PersistentObject
 */
public abstract class BoolBinaryOperator extends PrimitiveBoolOperator
{

    // cached AND operator
    private static BoolBinaryOperator boolAnd = null;

    // boolean operation
    public abstract boolean apply(boolean arg1, boolean arg2);

    /**
     * @param objectManager compass persistency manager
     * @return and operator implementation
     */
    public static BoolBinaryOperator getAndOperator(ObjectManager objectManager)
    {
        // When no AND operator exists, error 236 is reported and null is returned. The cache stays
        // empty in that case, so the next call searches again.
        if (boolAnd == null)
        {
            Iterator<BoolAnd> result = BoolAnd.boolAnds(objectManager);
            if (result.hasNext())
            {
                boolAnd = (BoolBinaryOperator) result.next();
            } else
            {
                // knowledge base must always provide an and operator implementation
                FatalExceptionManager.handle(new CompassFatalException(236));
                return null;
            }
        }
        return boolAnd;
    }

    public abstract boolean getOverruleValue();

    public abstract boolean isAND();

    public abstract boolean isOR();

    public boolean supportsLazyEvaluation()
    {
        return true;
    }

    public IIterableIterator<CompoundResult> getUsingCompoundResults(ObjectManager objMan)
    {
        // Lists the compound results linked to this operator through the compound-result relation.
        return objMan.selectRelatedObjects(this, PRC.COMPDRES_HAS_BOOLOP, PartnerFrom.singleton());
    }

}
