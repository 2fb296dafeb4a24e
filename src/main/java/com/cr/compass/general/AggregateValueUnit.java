/*
 * Describes a unit built from two ordered single-value units, read through the
 * AGGRVALUNIT_CONSISTSOF_SGVALUNIT relation. To convert an aggregate value, the factor from each
 * component unit to the target is multiplied by the matching part, and the two products are
 * summed. An aggregate unit converts only to itself among aggregate units, or to a single unit
 * that both components can reach. convertToSingleValue picks the second component as its target.
 * The remaining methods look up related types, conversions, using values and units through the
 * object manager.
 */
package com.cr.compass.general;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

import java.util.Iterator;

public class AggregateValueUnit extends NumericValueUnit {
    @Override
    protected boolean canBeConvertedTo(ObjectManager objectManager,
                                       Unit otherUnit) {
        if (otherUnit.isInstanceOfGroup(POC.AGGRVALUNIT)) {
            // Between two aggregate units no conversion is defined, so only the unit itself
            // qualifies.
            return otherUnit.equals(this);
        }
        else if (otherUnit.isInstanceOfGroup(POC.SGVALUNIT)) {
            SingleValueUnit singleValueUnit1 = getSingleValueUnit1(objectManager);
            SingleValueUnit singleValueUnit2 = getSingleValueUnit2(objectManager);
            // Both components must reach the target, since convertValue uses a factor from each of
            // them.
            if (singleValueUnit1.canBeConvertedTo(objectManager, otherUnit)
                    && singleValueUnit2.canBeConvertedTo(objectManager, otherUnit)) {
                return true;
            }
            else {return false;}
        }
        return false;
    }

    public SingleValue convertToSingleValue(Proposal proposal, Value value) {
        ObjectManager objectManager = proposal.getObjectManager();
        // The second component unit is the target, so a pair always collapses into the unit of its
        // second part.
        SingleValueUnit singleUnit = getSingleValueUnit2(objectManager);
        return (SingleValue) convertValue(proposal, value, singleUnit);
    }

    @Override
    public Value convertValue(Proposal proposal, Value value, Unit otherUnit) {
        ObjectManager objectManager = proposal.getObjectManager();
        AggregateValue aggregateValue = (AggregateValue) value;
        SingleValue singleValueOne;
        singleValueOne = SingleValue.create(proposal);
        // With value1 = 2, value2 = 3, factor1 = 12 and factor2 = 1, the result is 2*12 + 3*1 = 27
        // in otherUnit; no canBeConvertedTo check is made here.
        double factor1 = getSingleValueUnit1(objectManager).getUnitConversion(objectManager, otherUnit);
        double factor2 = getSingleValueUnit2(objectManager).getUnitConversion(objectManager, otherUnit);
        singleValueOne.setValue(aggregateValue.getValue1() * factor1
                + aggregateValue.getValue2() * factor2);
        singleValueOne.setCurrentUnit(otherUnit);
        return singleValueOne;
    }

    public IIterableIterator<NumericType> getDataTypes(ObjectManager objectManager) {
        return objectManager.selectRelatedObjects(this, PRC.NUMTY_HAS_AGGRVALUNIT, PartnerFrom.singleton());
    }

    /**
     * The first unit the relation returns is component one; the relation's order decides which
     * part is which.
     */
    public SingleValueUnit getSingleValueUnit1(ObjectManager objectManager) {
        Iterator iterator = getSingleValueUnits(objectManager);
        if (iterator.hasNext() == false){
            // With no component units the error is reported and null is returned to the caller.
            FatalExceptionManager.handle(new CompassOperationException(223, getLogName()));
            return null;
        }
        else {
            return (SingleValueUnit) iterator.next();
        }
    }

    /**
     * Needs at least two related units; with fewer it reports the error and returns null, and any
     * unit after the second is ignored.
     */
    public SingleValueUnit getSingleValueUnit2(ObjectManager objectManager) {
        Iterator iterator = getSingleValueUnits(objectManager);
        if (iterator.hasNext() == false) {
            FatalExceptionManager.handle(new CompassOperationException(223, getLogName()));
            return null;
        }
        else {
            // Skips the first component to reach the second.
            iterator.next();
            if (iterator.hasNext() == false) {
                FatalExceptionManager.handle(new CompassOperationException(223, getLogName()));
                return null;
            }
            else {
                return (SingleValueUnit) iterator.next();
            }
        }
    }

    public static IIterableIterator<AggregateValueUnit> aggregateValueUnits(ObjectManager objectManager) {
        return objectManager.selectGroup(POC.AGGRVALUNIT);
    }

    public static AggregateValueUnit aggregateValueUnit(ObjectManager objectManager, int id) {
        return (AggregateValueUnit) objectManager.selectId(POC.AGGRVALUNIT, id);
    }

    public IIterableIterator<SingleValueUnit> getSingleValueUnits(ObjectManager objectManager) {
        return objectManager.selectRelatedObjects(this, PRC.AGGRVALUNIT_CONSISTSOF_SGVALUNIT);
    }

    @Override
    public IIterableIterator<UnitConversion> getUnitConversions(ObjectManager objectManager) {
        return objectManager.selectRelatedObjects(this, PRC.UNIT_HAS_CONVERSION);
    }

    /**
     * Reverse direction of the relation that AggregateValue.getCurrentUnit follows: all values
     * measured in this unit.
     */
    public IIterableIterator<AggregateValue> getUsingAggregateValues(ObjectManager objectManager) {
        return objectManager.selectRelatedObjects(this,
                PRC.AGGRVAL_HAS_AGGRVALUNIT, PartnerFrom.singleton());
    }
}
