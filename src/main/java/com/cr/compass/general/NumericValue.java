/*
 * Abstract numeric value that leaves operator application, unit conversion and access to its unit
 * and type to subclasses. During type checking it works out its own type from its current unit. It
 * also offers a decimal-place check and finds the period values that use it as a duration.
 */
package com.cr.compass.general;

import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;

public abstract class NumericValue extends AtomicValue {

	public abstract BoolValue applyCompOperator(Proposal prop, NumericCompareOperator operator, NumericValue arg);

	public abstract SingleValue applyNumToNumOperator(Proposal prop, NumericToNumericOperator operator, NumericValue arg);

	public abstract SingleValue applyUnaryOperator(Proposal prop, NumericUnaryOperator operator);

	public abstract SingleValue convertToSameUnitAs(Proposal prop, SingleValue argtrg);

	/**
	 * Returns whether value has more fraction digits than allowed; a negative target disables the
	 * check.
	 */
	public static boolean decimalPlacesExceeded(double value, int targetDecPlaces) {
		if (targetDecPlaces == 0) {
			// With zero places, any fraction counts: -2.5 has absolute value 2.5, and floor 2 <
			// 2.5, so the result is true. For 4.0 the result is false.
			double roundedDown = Math.abs(value);
			return (Math.floor(roundedDown) < roundedDown);
		} else if( targetDecPlaces < 0 ) { //unlimited (do not test)
			return false;
		} else {
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			// Forcing '.' as the separator lets indexOf find the fraction whatever the default
			// locale is.
			dfs.setDecimalSeparator('.');
			// The pattern keeps one to five fraction digits. For example, 3.14159 formats as
			// "3.14159": length 7 minus index 1 minus 1 gives 5 places, which exceeds a target of
			// 2. The value 3.0 formats as "3.0", giving 1 place. Because at most five digits
			// survive, a target of five or more never reports an excess.
			DecimalFormat decFmt=new DecimalFormat("#.0####",dfs);
			String fmtdValue = decFmt.format(value);
			int decStart = fmtdValue.indexOf(".");
			int actualPlaces = fmtdValue.length() - decStart - 1;
			if (actualPlaces > targetDecPlaces) {
				return true;
			} else {
				return false;
			}
		}
	}

	public abstract Unit getCurrentUnit( ObjectManager om );

	protected abstract DataType getDataType();

	protected abstract boolean isUnknown();

	public abstract void setCurrentUnit(Unit unit);

	protected abstract void setDataType(DataType newValue);

	protected abstract void setUnknown(boolean newValue);

	@Override
	public TypecheckResult typecheck(EvaluationContext ec) {
		ObjectManager om = ec.getObjectManager();
		NumericType numTy = null;

		Unit unit = getCurrentUnit( om );
		// A value without a unit checks as the general number type. Otherwise the type is the
		// first numeric type linked to the unit through the relation that matches the unit's kind.
		if( unit == null )
		{
			numTy= NumericType.getGeneralNumberType( om );
		}
		else
		{
			Iterator<DataType> dtIt= null;

			if (unit instanceof SingleValueUnit)
			{
				dtIt = om.selectRelatedObjects(unit, PRC.NUMTY_HAS_SGVALUNIT, PartnerFrom.singleton());
			}
			else
			{
				dtIt = om.selectRelatedObjects(unit, PRC.NUMTY_HAS_AGGRVALUNIT, PartnerFrom.singleton());
			}

			if (dtIt.hasNext())
			{
				numTy = (NumericType) dtIt.next();
			}
			else
			{
				return TypecheckResult.create(178, this); //unassigned unit
			}
		}
		TypecheckResult ret = TypecheckResult.create(numTy);
		ret.setUnit(unit);
		return ret;
	}

	public IIterableIterator<PeriodValue> getUsingPeriodValues(ObjectManager om) {
		return om.selectRelatedObjects(this, PRC.PERIODVAL_HAS_DURATION, PartnerFrom.singleton());
	}
}
