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

/**
 * This is the unit fitting to {@link DualValueType}s and {@link DualValue}s. Values of this unit
 * are not converted to other units.
 *
 */
public class DualValueUnit extends Unit {


    @Override
    public Value convertValue(Proposal prop, Value fromVal, Unit to){
        // Dual-values are never converted; callers always receive null from this method.
        return null;
    }



    /**
     * @param oman
     * @return the iterator retrieving all {@link DualValueType}s that use this unit.
     */
    public Iterator<DualValueType> getDataTypes(ObjectManager oman){
        return oman.selectRelatedObjects(this, PRC.DUALVALTY_HAS_DUALVALUNIT,
                                         PartnerFrom.singleton());
    }


    /**
     * Note that every unit must have a corresponding DataType.
     * 
     * @param oman
     * {@link ObjectManager} to use.
     * @return the corresponding data type using this unit. If this relation is not set, a
     * {@link CompassOperationException} is passed to the {@link FatalExceptionManager}.
     */
    public DualValueType getDualValueType(ObjectManager oman) {
        DualValueType res = (DualValueType) oman.selectRelatedObject(this,
                                                                     PRC.DUALVALTY_HAS_DUALVALUNIT,
                                                                     PartnerFrom.singleton());
        // A missing type is reported to the fatal handler, but if the handler returns, null is
        // still passed back to the caller.
        if (res==null){
            FatalExceptionManager.handle(new CompassOperationException(38,
                                                                       getLogName()));
        }

        return res;
    }


    public static IIterableIterator<DualValueUnit> dualValueUnits(ObjectManager oman){
        return oman.selectGroup(POC.DUALVALUNIT);
    }


    /**
     * Helper method retrieve a single DualValueUnit.
     *
     * @param oman
     * {@link ObjectManager} to use.
     * @param valId
     * InternId of DualValueUnit to return.
     * @return The selected Dual Value Unit
     */
    public static DualValueUnit dualValueUnit(final ObjectManager oman, final int valId) {
        return(DualValueUnit) oman.selectId(POC.DUALVALUNIT, valId);
    }


    /**
     * @param oman
     * {@link ObjectManager} to use.
     * @return the iterator retrieving all unit conversions having this unit as the source unit.
     */
    public IIterableIterator<UnitConversion> getUnitConversions(ObjectManager oman){
        return oman.selectRelatedObjects(this, PRC.UNIT_HAS_CONVERSION);
    }


    /**
     * Note that a DualValueUnit MUST have a suiting {@link DualValueType}.
     * 
     * @param oman
     * {@link ObjectManager} to use.
     * @return the fitting data type using this unit, or <code>null</code> if such a type is missing
     * (model inconsistency).
     */
    public DualValueType getUsingDualValueType(ObjectManager oman){
        // Same lookup as getDualValueType but without reporting, so callers must handle null
        // themselves.
        return(DualValueType) oman.selectRelatedObject(this,
                                                       PRC.DUALVALTY_HAS_DUALVALUNIT,
                                                       PartnerFrom.singleton());
    }


    /**
     * @param oman
     * {@link ObjectManager} to use.
     * @return the iterator retrieving all {@link DualValue}s having this unit as their current unit.
     */
    public IIterableIterator<DualValue> getUsingDualValues(ObjectManager oman){
        return oman.selectRelatedObjects(this, PRC.DUALVAL_HAS_DUALVALUNIT,
                                         PartnerFrom.singleton());
    }

}
