/*
 * Holds a numeric value made of two doubles measured in an aggregate unit, whose two component
 * units give each part its meaning. Comparison, arithmetic, unary and equality operations first
 * collapse the pair into one single value through the unit's convertToSingleValue, then work on
 * plain doubles. When the object is persistent its unit comes from the AGGRVAL_HAS_AGGRVALUNIT
 * relation and its numbers from micro-attribute slots; otherwise in-memory fields hold both.
 * typecheck checks, in a fixed order, that the value fits a required numeric type.
 */
package com.cr.compass.general;

import com.cr.compass.database.DoubleREX;
import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.printing.PrettyPrintContainer;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

public class AggregateValue extends NumericValue {

    /**
     * Unit used only while the object is not persistent; a persistent value reads its unit through
     * the object manager, so this field is then ignored.
     */
    private AggregateValueUnit lnkAggregateValueUnit;

    /**
     * Cached parts of the pair: value1 mirrors micro-attribute slot 0 and value2 slot 1, kept in
     * step by initFields and the setters.
     */
    private double value2;

    private double value1;
    private DataType dataType = null;


    /**
     * When set, getLogName prints "unknown value" instead of the numbers and unit.
     */
    private boolean isUnknown = false;

    @Override
    public BoolValue applyCompOperator(Proposal proposal, NumericCompareOperator numericCompareOperator, NumericValue numericValue) {
        AggregateValueUnit aggregateValueUnit = (AggregateValueUnit) getCurrentUnit(proposal.getObjectManager());
        // Collapses the pair into one value in the unit's second component unit, then brings the
        // other operand into that same unit so the operator compares two raw doubles.
        SingleValue singleValue = aggregateValueUnit.convertToSingleValue(proposal, this);
        SingleValue otherNum = numericValue.convertToSameUnitAs(proposal, singleValue);

        boolean result = numericCompareOperator.apply(singleValue.getValue(), otherNum.getValue());
        return BoolValue.createAndSetValue(proposal, result);
    }

    @Override
    public SingleValue applyNumToNumOperator(Proposal proposal, NumericToNumericOperator numericToNumericOperator, NumericValue subtrahend) {
        AggregateValueUnit aggregateValueUnit = (AggregateValueUnit) getCurrentUnit(proposal.getObjectManager());
        SingleValue singleValue = aggregateValueUnit.convertToSingleValue(proposal, this);
        // The collapsed value does the arithmetic, so the result's unit is whatever SingleValue
        // produces, not this aggregate unit.
        return singleValue.applyNumToNumOperator(proposal, numericToNumericOperator, subtrahend);
    }

    @Override
    public SingleValue applyUnaryOperator(Proposal proposal, NumericUnaryOperator numericUnaryOperator) {
        ObjectManager objectManager = proposal.getObjectManager();
        AggregateValueUnit aggregateValueUnit = (AggregateValueUnit) getCurrentUnit(objectManager);
        SingleValue value = aggregateValueUnit.convertToSingleValue(proposal, this);
        // The result takes the collapsed value's unit, which is the second component unit rather
        // than the aggregate unit.
        SingleValue result = SingleValue.create(proposal);
        result.setValue(numericUnaryOperator.apply(value.getValue()));
        result.setCurrentUnit(value.getCurrentUnit(objectManager));
        return result;
    }

    @Override
    public SingleValue convertToSameUnitAs(Proposal proposal, SingleValue singleValue) {
        ObjectManager objectManager = proposal.getObjectManager();
        Unit thisUnit = getCurrentUnit(objectManager);
        Unit targetUnit = singleValue.getCurrentUnit(objectManager);
        // Without a target unit there is nothing to convert into, so the error is reported and this
        // value is returned unconverted, as a single value in its own unit.
        if (targetUnit == null) {
            FatalExceptionManager.handle(new CompassOperationException(163));
            return ((AggregateValueUnit) thisUnit).convertToSingleValue(proposal, this);
        }
        else {
            // The aggregate unit's convertValue weights each part by its own factor to the target
            // unit and sums them.
            return (SingleValue) thisUnit.convertValue(proposal, this, targetUnit);
        }
    }

    /**
     * Returns a transient instance with both parts 0.0, no unit and no data type; setCurrentUnit
     * and the setters fill it in.
     */
    public static AggregateValue create(Proposal proposal) {
        return new AggregateValue();
    }

    @Override
    public boolean equalTo(Proposal proposal, Value value) {
        if (value instanceof NumericValue) {
            NumericValue numericValue = (NumericValue) value;
            AggregateValueUnit aggregateValueUnit = (AggregateValueUnit) getCurrentUnit(proposal.getObjectManager());
            SingleValue singleValue = aggregateValueUnit.convertToSingleValue(proposal, this);
            SingleValue otherValue = numericValue.convertToSameUnitAs(proposal, singleValue);
            // Equality is exact double equality after both conversions, so sums reached through
            // different factors must match bit for bit; any non-numeric value gives false.
            if (singleValue.getValue() == otherValue.getValue()) {return true;}
        }
        return false;
    }

    @Override
    public Unit getCurrentUnit(ObjectManager objectManager) {
        // A persistent value looks its unit up through the relation each time; a transient one
        // uses the field set by setCurrentUnit.
        if (isPersistent()) {
            return (Unit) objectManager.selectRelatedObject(this,
                    PRC.AGGRVAL_HAS_AGGRVALUNIT, PartnerTo.singleton());
        }
        else {
            return lnkAggregateValueUnit;
        }
    }

    @Override
    public DataType getDataType() {
        return dataType;
    }

    @Override
    public String getLogName() {
        Unit aggregateValueUnit = null;
        String result;
        if (isUnknown) {
            result = "unknown value";
        }
        else {
            // For value1 = 2 and value2 = 3 this gives "2.0/3.0", followed by the unit's log name
            // when a unit exists.
            result = Double.toString(getValue1()) + '/' + Double.toString(getValue2());
            if (isPersistent()) {
                // No object manager is passed here, so the value's own getObjectManager() is used
                // for the lookup.
                aggregateValueUnit = getCurrentUnit(getObjectManager());
            } else {
                aggregateValueUnit = lnkAggregateValueUnit;
            }

            if(aggregateValueUnit != null){
                result = result +  " " + aggregateValueUnit.getLogName();
            }
        }
        return result;
    }

    public double getValue1() {
        if (isPersistent()) {
            // Both branches return the cached field, which initFields and setValue1 keep equal to
            // the persisted slot.
            return value1;
        }
        else {
            return value1;
        }
    }

    public double getValue2() {
        return value2;
    }

    @Override
    public void initFields(MicroAttributesContainer microAttributes) {
        this.setMicroAttributes(microAttributes);

        // Slot 0 feeds value1 and slot 1 feeds value2; setValue1 and setValue2 write the same
        // slots.
        this.value1 = microAttributes.getDouble(0);
        this.value2 = microAttributes.getDouble(1);
    }

    @Override
    protected boolean isUnknown() {
        return isUnknown;
    }

    @Override
    public void prettyPrint(LinkedList<PrettyPrintContainer> list, ObjectManager objectManager, Locale locale, int depth) {
        String result;
        Unit aggregateValueUnit = null;
        // Unlike getLogName, this ignores the unknown flag and always prints both parts.
        result = DoubleREX.makePrintableDouble(getValue1())
               + '/'
               + DoubleREX.makePrintableDouble(getValue2());

        if (isPersistent()) {
            aggregateValueUnit = getCurrentUnit(objectManager);
        } else {
            aggregateValueUnit = lnkAggregateValueUnit;
        }

        if(aggregateValueUnit != null){
            // Uses the unit's name for the given locale, or its id.
            result = result + ' ' + aggregateValueUnit.getNameOrId(locale);
        }

        PrettyPrintContainer ppContainer = new PrettyPrintContainer(depth, result);
        list.addLast(ppContainer);
    }

    @Override
    public void setCurrentUnit(Unit unit) {
        if (isPersistent()) {
            // A persistent value's unit is fixed by its relation, so the change is reported as an
            // error and nothing is stored.
            FatalExceptionManager.handle(new CompassOperationException(12, getLogName()));
        } else {
            lnkAggregateValueUnit = (AggregateValueUnit) unit;
        }
    }

    @Override
    protected void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    @Override
    protected void setUnknown(boolean isUnknown) {
        this.isUnknown = isUnknown;
    }

    public void setValue1(double value1) {
        if (isPersistent()) {
            // The slot is written along with the field so that the persisted value and the value
            // returned by getValue1 agree.
            getMicroAttributes().setDouble(0, value1);
            this.value1 = value1;
        } else {
            this.value1 = value1;
        }
    }

    public void setValue2(double value2) {
        if (isPersistent()) {
            getMicroAttributes().setDouble(1, value2);
            this.value2 = value2;
        } else {
            this.value2 = value2;
        }
    }

    @Override
    public TypecheckResult typecheck(EvaluationContext evalContext, DataType requiredType) {
        ObjectManager objectManager = evalContext.getObjectManager();
        // Checks run in order and the first failure returns its own code: a non-numeric required
        // type, a missing unit, a unit that is not aggregate or not allowed, a negative part, then
        // the decimal-place check.
        if (!(requiredType instanceof NumericType)) {
            return TypecheckResult.create(162, this);
        }
        else {
            NumericType numericType = (NumericType) requiredType;
            Unit valueUnit = getCurrentUnit(objectManager);
            if (valueUnit == null) {
                return TypecheckResult.create(163, this);
            }
            else if (!valueUnit.isInstanceOfGroup(POC.AGGRVALUNIT)) {
                return TypecheckResult.create(164, this);
            }
            else {
                // the unit must be one of the units allowed by the required type
                Iterator units = numericType.getUnits(objectManager);
                boolean validAggUnit = false;
                // Units are matched by identity, and the loop stops at the first match.
                while (validAggUnit == false && units.hasNext()) {
                    if (valueUnit == units.next()) {
                        validAggUnit = true;
                    }
                }

                if (validAggUnit == false) {
                    return TypecheckResult.create(164, this);
                }
                else if (getValue1() < 0) {
                    return TypecheckResult.create(166, this);
                }
                else if (getValue2() < 0) {
                    return TypecheckResult.create(166, this);
                }
                else if (decimalPlacesExceeded(getValue1(), 0)) {
                    return TypecheckResult.create(247, this);
                }
                else if (decimalPlacesExceeded(getValue2(), 0)) {
                    return TypecheckResult.create(247, this);
                }

                else {
                    // On success the result carries the required type's default unit, not this
                    // value's aggregate unit.
                    return TypecheckResult.createWithDefaultUnit(numericType, objectManager);
                }
            }
        }
    }
}
