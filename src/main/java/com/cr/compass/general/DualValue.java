package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

/**
 * A value that consists of two numeric parts, both stored as doubles, and one dual-value unit.
 * @see DualValueType
 */
public class DualValue extends AtomicValue {

    /**
     * This constructor just instantiates an uninitialized DualValue-entity.
     * @return The newly created DualValue.
     */
    public static DualValue create(Proposal proposal){
        return new DualValue();
    }


    /**
     * dual-values are equal, iff both components of them are equal. If the units are not equal, they cannot
     * be equal.
     * {@inheritDoc}
     * @see com.cr.compass.general.Value#equalTo(com.cr.compass.operational.Proposal, com.cr.compass.general.Value)
     */
    @Override
    public boolean equalTo(Proposal proposal, Value val){
        // Any other Value subclass is never equal to a dual-value, even with matching numbers.
        if (val instanceof DualValue) {
            final ObjectManager oman = proposal.getObjectManager();
            final DualValue dval = (DualValue) val;
            // Exact double comparison: 0.1+0.2 and 0.3 differ here, and NaN parts make a value
            // unequal even to itself.
            if (dval.getValue1() == getValue1() &&
                dval.getValue2() == getValue2()) {
                // Units are only compared once both parts match, so the unit lookup is skipped for
                // most mismatches.
                final DualValueUnit otherUnit = dval.getCurrentUnit(oman);
                return otherUnit != null && otherUnit.equals(getCurrentUnit(oman));
            }
        }
        return false;
    }


    /**
     * Returns the current unit of this dual-value; for persistent values it is read from the
     * database relation.
     */
    public DualValueUnit getCurrentUnit(ObjectManager oman){
        // A persistent value ignores the cached field and reads the unit from its relation, so the
        // two can differ after persisting.
        if (isPersistent()){
            return (DualValueUnit) oman.selectRelatedObject(this, PRC.DUALVAL_HAS_DUALVALUNIT);
        }
        return lnkDualValueUnit;
    }


    /**
     * {@inheritDoc}
     * @see com.cr.compass.pool.ModelObject#getLogName()
     */
    @Override
    public String getLogName(){
        // Example: parts 1.5 and 2.0 give "1.5/2.0", followed by a space and the unit's log name
        // when a unit is cached.
        String res = Double.toString(getValue1()) + '/' + Double.toString(getValue2());
        // Only the cached field is consulted, so persistent values whose unit lives in the
        // relation log without a unit.
        if (lnkDualValueUnit!=null){
            res +=  ' '  + lnkDualValueUnit.getLogName();
        }
        return res;
    }


    public double getValue1(){
        return value1;
    }


    public double getValue2(){
        return value2;
    }


    @Override
    public void initFields(MicroAttributesContainer init) {
        // Slot 0 holds value1 and slot 1 holds value2; setValue1 and setValue2 write the same
        // slots.
        setMicroAttributes(init);
        value1 = init.getDouble(0);
        value2 = init.getDouble(1);
    }


    /**
     * This method modifies the reference to the current dual-value-unit of this dual-value.
     * @param lnkDualValueUnit
     * link to DualValueUnit required for setLnkDualValueUnit.
     */
    public void setCurrentUnit(DualValueUnit lnkDualValueUnit){
        // The unit of a persistent value is held by its relation, so changing it here only raises
        // a warning and leaves the unit unchanged.
        if (isPersistent()){
            FatalExceptionManager.handle(new CompassWarning(12, this.getLogName()));
        } else {
            this.lnkDualValueUnit = lnkDualValueUnit;
        }
    }


    /**
     * @param val
     * variable containing the given value of value1.
     */
    public void setValue1(double val){
        // A persistent value writes slot 0 of its micro-attributes as well as the field, keeping
        // both in step.
        if (isPersistent()){
            getMicroAttributes().setDouble(0, val);
            value1 = val;
        } else {
            value1 = val;
        }
    }


    /**
     * @param val
     * variable containing the given value of value2.
     */
    public void setValue2(double val){
        // A persistent value writes slot 1 of its micro-attributes as well as the field, keeping
        // both in step.
        if (isPersistent()){
            getMicroAttributes().setDouble(1, val);
            value2 = val;
        } else {
            value2 = val;
        }
    }


    /**
     * The type of a {@link DualValue} heavily depends on its values current unit.
     * {@inheritDoc}
     * @see com.cr.compass.general.ValueDescription#typecheck(com.cr.compass.general.EvaluationContext)
     */
    @Override
    public TypecheckResult typecheck(EvaluationContext con){
        final ObjectManager oman = con.getObjectManager();
        final DualValueUnit curUnit = getCurrentUnit(oman);
        // Without a unit no type can be derived, so an error result is returned instead.
        if (curUnit==null){
            return TypecheckResult.create(39, this);
        }
        return TypecheckResult.create(curUnit.getDualValueType(oman));
    }


    public static IIterableIterator<DualValue> dualValues(ObjectManager oman){
        return oman.selectGroup(POC.DUALVAL);
    }


    /**
     * Helper method retrieve a single DualValue.
     *
     * @param oman
     * {@link ObjectManager} to use.
     * @param valId
     * InternId of DualValue to return.
     * @return The selected Dual Value
     */
    public static DualValue dualValue(final ObjectManager oman, final int valId) {
        return(DualValue) oman.selectId(POC.DUALVAL, valId);
    }


    /**
     * @param oman
     * @return dvalUnit the DualValueUnit of this DualValue
     */
    public DualValueUnit getDualValueUnit(ObjectManager oman){
        // Unlike getCurrentUnit, this always reads the relation, even for values that are not
        // persistent.
        return (DualValueUnit)oman.selectRelatedObject(this, PRC.DUALVAL_HAS_DUALVALUNIT);
    }

    /**
     * first part of the value represented by this dual-value.
     * <br>Always use
     * {@link #setValue1(double)} to modify this attribute.
     * <br>
     * A_VALUE
     */
    private double value1;

    /**
     * second part of the value represented by this dual-value.
     * <br>Always use
     * {@link #setValue2(double)} to modify this attribute.
     * <br>
     * A_VALUE
     */
    private double value2;

    /**
     * at any time, this dual-value is assigned one definite unit, that is why this unit is remembered here.
     * If this object is persisted, the unit is managed by {@link PRC#DUALVAL_HAS_DUALVALUNIT}.
     */
    private DualValueUnit lnkDualValueUnit;
}
