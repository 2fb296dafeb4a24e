/*
 * Numeric data type that keeps its bounds and decimal places in micro attributes, links to a
 * default unit and to single-value and aggregate-value units, and decides subsumption through unit
 * convertibility. It builds persistent values, reusing an existing single value with the same
 * number and unit. It builds unknown values of the kind its default unit calls for. Suitable
 * values come from every single and aggregate value in the object manager, passed through the
 * inherited filter. Static helpers return the system's day, month, year, duration and general
 * number types.
 */
package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleArrayList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public class NumericType extends DataType {

	// Always creates a new aggregate value; unlike the single-value overload, it does not search
	// for an existing one.
	public AggregateValue createPersistentValue(TransactionObjectManager otm, double low, double high, Unit unit) {
		AggregateValue aggrValue = (AggregateValue) otm.createPersistentObject(POC.AGGRVAL);
		otm.createPersistentRelation(aggrValue, PRC.AGGRVAL_HAS_AGGRVALUNIT, unit);
		aggrValue.setValue1(low);
		aggrValue.setValue2(high);
		return aggrValue;
	}

	// Returns an existing single value when one with exactly the same number and unit exists, so
	// equal values are shared; otherwise it creates a new value and links it to the unit.
	public SingleValue createPersistentValue(TransactionObjectManager otm, double aValue, Unit unit) {
		SingleValue sgValue = null;

		if (unit != null) {
			// Walks from the unit back to the single values that point to it, so only values in
			// this unit are compared.
			Iterator relatedUnits = otm.selectRelatedObjects(unit, PRC.SGVAL_HAS_SGVALUNIT, PartnerFrom.singleton());
			SingleValue sv;
			while (relatedUnits.hasNext()) {
				sv = (SingleValue) relatedUnits.next();
				// This is exact double equality: 0.1 + 0.2 does not match a stored 0.3, and NaN
				// never matches, so in those cases a new value is made.
				if (aValue == sv.getValue()) {
					sgValue = sv;
					break;
				}
			}
		}
		else {
			// Without a unit, every single value is scanned, and only values that have no unit
			// count as matches.
			Iterator allValues = otm.selectGroup(POC.SGVAL);
			SingleValue sv;
			while (allValues.hasNext()) {
				sv = (SingleValue) allValues.next();
				if( sv.getValue() == aValue && sv.getCurrentUnit(otm) == null )
				{
					sgValue = sv;
					break;
				}
			}
		}

		if (sgValue == null) {
			sgValue = (SingleValue) otm.createPersistentObject(POC.SGVAL);
			sgValue.setValue(aValue);
			if (unit != null) {
				otm.createPersistentRelation(sgValue, PRC.SGVAL_HAS_SGVALUNIT, unit);
			}
		}

		return sgValue;
	}

	public static NumericType getDayType(ObjectManager om) {
		return om.getREXSystem().getNumericTypeDay();
	}

	public int getDecimalPlaces() {
		return decimalPlaces;
	}

	public Unit getDefaultUnit(ObjectManager om) {
		return (Unit) om.selectRelatedObject(this, PRC.NUMTY_HAS_DEFAULTUNIT);
	}

	public static NumericType getDurationType(ObjectManager om) {
		return om.getREXSystem().getNumericTypeDuration();
	}

	public static NumericType getGeneralNumberType(ObjectManager om) {
		return om.getREXSystem().getGeneralNumberType(om);
	}

	public int getMaxValue() {
		return maxValue;
	}

	public int getMinValue() {
		return minValue;
	}

	public static NumericType getMonthType(ObjectManager om) {
		return om.getREXSystem().getNumericTypeMonth();
	}

	@Override
	public Iterator<NumericValue> getSuitableValues(EvaluationContext ec) {
		ObjectManager om = ec.getObjectManager();
		IIterableIterator<NumericValue> sgVals = om.selectGroup(POC.SGVAL);
		IIterableIterator<NumericValue> agVals = om.selectGroup(POC.AGGRVAL);
		return filterValues(sgVals, agVals, ec);
	}

	@Override
	public List<ManagedGroup> getSuitableValuesType(EvaluationContext ec) {
		List<ManagedGroup> typeList = new ArrayList<ManagedGroup>();

		Iterator<NumericValue> nvIterator = getSuitableValues(ec);
		boolean firstSGFound= false;
		boolean firstAGFound= false;
		Value aVal;
		// Stops as soon as one value of each group has been seen, so the list holds at most two
		// entries, in order of first appearance. A null iterator gives an empty list.
		while (nvIterator!= null && nvIterator.hasNext() && (!firstSGFound || !firstAGFound)) {
			aVal= nvIterator.next();
			if (aVal.isInstanceOfGroup(POC.SGVAL) && !firstSGFound) {
				typeList.add(POC.SGVAL);
				firstSGFound= true;
			} else if (aVal.isInstanceOfGroup(POC.AGGRVAL) && !firstAGFound) {
				typeList.add(POC.AGGRVAL);
				firstAGFound= true;
			}
		}

		return typeList;
	}

	public IIterableIterator<SingleValueUnit> getSingleValueUnits(ObjectManager om) {
		return om.selectRelatedObjects(this, PRC.NUMTY_HAS_SGVALUNIT);
	}

	public Iterator<Unit> getUnits(ObjectManager om) {

		IIterableIterator<SingleValueUnit> svUnits = om.selectRelatedObjects(this, PRC.NUMTY_HAS_SGVALUNIT);
		IIterableIterator<AggregateValueUnit> avUnits = om.selectRelatedObjects(this, PRC.NUMTY_HAS_AGGRVALUNIT);
		// Single-value units come first, followed by aggregate-value units.
		SimpleArrayList<Unit> allUnits = new SimpleArrayList(svUnits);
		allUnits.addAll(avUnits);
		return allUnits.iterator();
	}

	@Override
	public Value getUnknownValue(Proposal prop) {
		Unit defaultUnit = getDefaultUnit(prop.getObjectManager());
		// An aggregate default unit yields an unknown aggregate value. Otherwise, including when
		// there is no default unit, the result is an unknown single value that carries that
		// possibly null unit.
		if (defaultUnit != null && defaultUnit.isInstanceOfGroup(POC.AGGRVALUNIT) ) {
			AggregateValue av = AggregateValue.create(prop);
			av.setDataType(this);
			av.setCurrentUnit(defaultUnit);
			av.setUnknown(true);
			return av;
		}
		SingleValue v = SingleValue.create(prop);
		v.setDataType(this);
		v.setCurrentUnit(defaultUnit);
		v.setUnknown(true);
		return v;
	}


	@Override
	public VariableInfo getVariableInfo(int req, int blk) {
		// Double-checked initialisation: the info is built once under the lock, and that same
		// object is returned on every later call, whatever req and blk are.
		VariableInfo temp = cachedVariableInfo;
		if (temp == null) {
			synchronized (mutex) {
				temp = cachedVariableInfo;
				if (temp == null) {
					cachedVariableInfo = temp = new VariableInfo(6, 0, getGeneralNumberType(getObjectManager()));
				}
			}
		}
		return temp;
	}

	public static NumericType getYearType(ObjectManager om) {
		return om.getREXSystem().getNumericTypeYear();
	}

	@Override
	@Deprecated
	public void initFields(MicroAttributesContainer micro) {
		setMicroAttributes(micro);
		// Slot layout is 0 for max, 1 for min and 2 for decimal places. The setters below write
		// the same slots, so each field and its stored attribute stay in step.
		maxValue = micro.getInt(0);
		minValue = micro.getInt(1);
		decimalPlaces = micro.getInt(2);
	}

	public void setDecimalPlaces(int newValue) {
		decimalPlaces = newValue;
		getMicroAttributes().setInt(2, newValue);
	}

	public void setMaxValue(int newValue) {
		maxValue = newValue;
		getMicroAttributes().setInt(0, newValue);
	}

	public void setMinValue(int newValue) {
		minValue = newValue;
		getMicroAttributes().setInt(1, newValue);
	}

	@Override
	public boolean subsumes(DataType other, Unit extUnit, ObjectManager om) {
		// When an external unit is given, the other type is not inspected beyond identity; the
		// answer depends only on whether this type's default unit converts to that unit.
		if (other == this) {
			return true;
		}

		if (extUnit != null) {
			Unit thisUnit = getDefaultUnit(om);
			if (thisUnit != null && thisUnit.canBeConvertedTo(om, extUnit)) {
				return true;
			}
			return false;
		}
		return subsumes(other, om);
	}

	@Override
	public boolean subsumes(DataType other, ObjectManager om) {
		if (other instanceof NumericType) {

			NumericType numOther = (NumericType) other;

			if (numOther == this) {
				return true;
			}

			// The general number type subsumes every numeric type.
			if (this == getGeneralNumberType(om)) {
				return true;
			}

			Unit thisUnit = getDefaultUnit(om);
			Unit otherUnit = numOther.getDefaultUnit(om);
			// Two unitless types match. When exactly one of them has a unit, the result is false.
			if (thisUnit == null && otherUnit == null) {
				return true;
			}
			if (thisUnit != null && otherUnit != null && thisUnit.canBeConvertedTo(om, otherUnit)) {
				return true;
			}
			return false;
		}

		return false;
	}


	// Uses the same relation as getDefaultUnit, so both methods return the same unit.
	public Unit getUnit( ObjectManager om) {
		return (Unit) om.selectRelatedObject( this, PRC.NUMTY_HAS_DEFAULTUNIT );
	}

	public IIterableIterator<AggregateValueUnit> getAggregateValueUnits(ObjectManager om) {
		return om.selectRelatedObjects(this, PRC.NUMTY_HAS_AGGRVALUNIT);
	}


	public static IIterableIterator<NumericType> numericTypes(ObjectManager om) {
		return om.selectGroup(POC.NUMTY);
	}

	public static NumericType numericType(ObjectManager om, int id) {
		return (NumericType) om.selectId(POC.NUMTY, id);
	}

	private SingleValueUnit lnkSingleValueUnit;
	private AggregateValueUnit lnkAggregateValueUnit;
	private Unit lnkUnit1;

	private int maxValue;
	private int minValue;
	private int decimalPlaces;

	private VariableInfo cachedVariableInfo;
	private Boolean mutex = new Boolean( false );
}
