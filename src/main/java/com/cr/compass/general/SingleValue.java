package com.cr.compass.general;

import com.cr.compass.database.DoubleREX;
import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.external.ExternalNumericValue;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.IIterableIterator;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

public class SingleValue
extends NumericValue
implements ExternalNumericValue
{
	/**
	 * Cached copy of the first micro attribute; setValue writes both while persistent, and
	 * initFields loads it from the attributes.
	 */
	private double value;

	/**
	 * Used only while not persistent; a persistent value reads its unit through the
	 * SGVAL_HAS_SGVALUNIT relation instead.
	 */
	private SingleValueUnit lnkSingleValueUnit; //Link needed if not persistent!

	private DataType dataType = null;

	/**
	 * Kept only on this object, never in the micro attributes, so a persistent value loses the
	 * flag on reload.
	 */
	private boolean isUnknown = false;

	/**
	 * The argument is converted into this value's unit first, so the operator compares numbers on
	 * the same scale.
	 */
	public BoolValue applyCompOperator(Proposal proposal, NumericCompareOperator operator, NumericValue argument)
	{
		//Convert argument into same unit:
		SingleValue sv = argument.convertToSameUnitAs(proposal, this);

		return BoolValue.createAndSetValue(proposal, operator.apply(this.getValue(), sv.getValue()));
	}

	/**
	 * The result is always a new non-persistent value, so setCurrentUnit on it never reaches the
	 * persistent error path.
	 */
	public SingleValue applyNumToNumOperator(Proposal proposal, NumericToNumericOperator operator, NumericValue argument)
	{
		ObjectManager om = proposal.getObjectManager();
		SingleValue sv = null;

		//Convert argument into same unit if needed:
		if(operator.compatibleInputUnits())
			sv = argument.convertToSameUnitAs(proposal, this);
		else
			sv = (SingleValue)argument;

		SingleValue result = SingleValue.create(proposal);

		//unknown handling:
		if(Value.isUnknown(this))
		{
			if(Value.isUnknown(sv))  //this and argument are unknown
			{
				if(operator.unknownAsZero)
					result.setValue(0.0);
				else
					result.setUnknown(true); 
			}
			else                  //this is unknown but not argument
			{
				if(operator.unknownAsZero)
				{
					result.setValue(sv.getValue());
					result.setCurrentUnit(sv.getCurrentUnit(om));
				}
				else
					result.setUnknown(true);   //this is unknown
			}
		}
		else if(Value.isUnknown(sv))        //this is not unknown, but argument is unknown
		{
			if(operator.unknownAsZero)
			{
				result.setValue(this.getValue());
				result.setCurrentUnit(this.getCurrentUnit(om)); 
			}
			else
				result.setUnknown(true);    //argument is unknown
		}
		else                                  //neither this nor argument are unknown
		{
			result.setValue(operator.apply(this.getValue(), sv.getValue()));
		}

		//Compute result dataUnit:
		Unit u = null;

		// A unit preserving operator keeps this unit; otherwise a missing unit on one side takes
		// the other side's unit, inverted for dividing operators.
		if(operator.unitPreserving())
		{
			u = this.getCurrentUnit(om);
		}
		else
		{
			if(sv.getCurrentUnit(om) == null)
			{
				u = this.getCurrentUnit(om);
			}
			else if(this.getCurrentUnit(om) == null)
			{
				if(operator.unitInverting())
				{
					UnitResult ur = ((SingleValueUnit)sv.getCurrentUnit(om)).invertUnit(om);
					if(ur.errorOccured())
						FatalExceptionManager.handle(new CompassOperationException(ur.getErrorCode()));
					else
						u = ur.getSingleValueUnit();
				}
				else
				{
					u = sv.getCurrentUnit(om);
				}
			}
			else                                                                     //neither this nor argument current unit is null
			{
				if(operator.unitInverting())
				{
					SingleValueUnit us = (SingleValueUnit)this.getCurrentUnit(om);
					SingleValueUnit uo = (SingleValueUnit)sv.getCurrentUnit(om);
					SingleValueUnit uic = null;
					UnitResult ur = uo.invertUnit(om);
					if(ur.errorOccured())
						FatalExceptionManager.handle(new CompassOperationException(ur.getErrorCode()));
					else
						uic = ur.getSingleValueUnit();

					//Cancel down subunits, return a fitting unit or an error, if no result found:
					UnitResult ruic = us.cancelDownUnits(uic, result);
					if(ruic.errorOccured())
						FatalExceptionManager.handle(new CompassOperationException(ruic.getErrorCode()));
					else
						u = ruic.getSingleValueUnit();
				}
				else if(operator.unitFactoring())
				{
					SingleValueUnit cuOther = (SingleValueUnit)sv.getCurrentUnit(om);
					SingleValueUnit us = (SingleValueUnit)this.getCurrentUnit(om);

					//Cancel down subunits, return a fitting unit or an error, if no result found:
					UnitResult ruic = us.cancelDownUnits(cuOther, result);
					if(ruic.errorOccured())
						FatalExceptionManager.handle(new CompassOperationException(ruic.getErrorCode()));
					else
						u = ruic.getSingleValueUnit();
				}
				else
				{
					// Neither inverting nor factoring: the units cannot be combined, so error 64
					// is raised and the result stays without a unit.
					u = null;
					FatalExceptionManager.handle(new CompassOperationException(64, operator.getLogName()));
				}
			}
		}

		//Set resultunit:
		result.setCurrentUnit(u);

		return result;
	}

	public SingleValue applyUnaryOperator(Proposal proposal, NumericUnaryOperator operator)
	{
		ObjectManager om = proposal.getObjectManager();
		SingleValue result = SingleValue.create(proposal);

		result.setValue(operator.apply(this.getValue()));
		result.setCurrentUnit(this.getCurrentUnit(om));

		return result;
	}

	//Returns this value converted from its current unit to the current unit of otherSingleValue:
	public SingleValue convertToSameUnitAs(Proposal proposal, SingleValue otherSingleValue)
	{
		ObjectManager om = proposal.getObjectManager();

		Unit ht = this.getCurrentUnit(om);                //From unit
		Unit hf = otherSingleValue.getCurrentUnit(om);    //To unit

		// Units are compared by identity, which relies on each unit existing as one shared object.
		if( (ht == null && hf == null)         //both null, or
			 ||
		    ht == hf)                          //both not null, and the same
			return this;
		else if(ht == null)
		{
			// Only one side has a unit; after error 163 this value is returned unconverted.
			FatalExceptionManager.handle(new CompassOperationException(163));   
			return this;
		}
		else if(hf == null)
		{
			FatalExceptionManager.handle(new CompassOperationException(163));  
			return this;
		}
		else    //both not null, but not the same
		{
			return (SingleValue)ht.convertValue(proposal, this, hf);
		}
	}

	/**
	 * The proposal is not used; the value is always created non-persistent.
	 */
	public static SingleValue create(Proposal proposal)
	{
		return new SingleValue();
	}

	public TreeEditable deepCopy(CopyConfiguration conf)
	{
		SingleValue sv = null;

		// A local copy shares this object; otherwise an equal value with the same unit is reused
		// or created in the destination store.
		if(conf.isLocalCopy())
			sv = this;
		else
			sv = SingleValue.findOrCreate(conf.getDestObjectManager(), this.getValue(),
			                              this.getCurrentUnit(conf.getSrcObjectManager()));
		return sv;
	}

	public boolean equalTo(Proposal pro, Value value)
	{
		if(value instanceof NumericValue)
		{
			SingleValue sv = ((NumericValue)value).convertToSameUnitAs(pro, this);
			// Exact double comparison after conversion, so a conversion rounding error makes equal
			// amounts unequal.
			if(this.getValue() == sv.getValue())
				return true;
			else
				return false;
		}
		else
			return false;
	}

	/**
	 * Linear scan of all stored values; the first one with the same number and an equal unit is
	 * reused, else a new one is created and linked.
	 */
	public static SingleValue findOrCreate(TransactionObjectManager om, double d, Unit dataUnit)
	{
		SingleValue si = null;

		//Look for existing si in the database:
		Iterator vi = singleValues(om);	
		while(vi.hasNext())
		{
			SingleValue iv = (SingleValue)vi.next();
			if(d == iv.getValue())
			{
				//return this, if same unit:
				if(PersistentObject.saveEqualsCheck(dataUnit, iv.getCurrentUnit(om)))
				{
					si = iv;
					break;
				}
			}
		}

		if(si == null)
		{
			si = (SingleValue)om.createPersistentObject(POC.SGVAL);
			si.setValue(d);

			//link to unit if unit is not null:
			if(dataUnit != null)
			{
				om.createPersistentRelation(si, PRC.SGVAL_HAS_SGVALUNIT, dataUnit);
			}
		}

		return si;
	}

	public Unit getCurrentUnit(ObjectManager om)
	{
		Unit unit;
		if(this.isPersistent())
			unit = (Unit)om.selectRelatedObject(this, PRC.SGVAL_HAS_SGVALUNIT, PartnerTo.singleton());
		else
			unit = this.lnkSingleValueUnit;

		return unit;
	}

	protected DataType getDataType()
	{
		return dataType;
	}

	public String getLogName()
	{
		String logName;
		// The unknown flag replaces only the number; the unit is still appended.
		if(isUnknown)
			logName = "unknown value";
		else
			logName = Double.toString(getValue());

		Unit ud;
		if(isPersistent())
			ud = getCurrentUnit(getObjectManager());
		else
			ud = lnkSingleValueUnit;

		if(ud != null)
			logName += " " + ud.getLogName();

		return logName;
	}

	public double getValue()
	{
		return value;
	}
	
	public void initFields(MicroAttributesContainer micAttr)
	{
		this.setMicroAttributes(micAttr);
		this.value = micAttr.getDouble(0);
	}

	protected boolean isUnknown()
	{
		return isUnknown;
	}

	public void prettyPrint(LinkedList<PrettyPrintContainer> lines, ObjectManager om, Locale loc, int indent)
	{
		String prettyRow;
		if(isUnknown())
			prettyRow = CP.getText(2269, loc);
		else
		{
			prettyRow = DoubleREX.makePrintableDouble(getValue());

			Unit ud = null;
			if(isPersistent())
				ud = getCurrentUnit(om);
			else
				ud = lnkSingleValueUnit;

			if(ud != null)
				prettyRow += " " + ud.getNameOrId(loc);
		}

		lines.addLast(new PrettyPrintContainer(indent, prettyRow));
	}

	/**
	 * A persistent value's unit lives in a relation, so changing it here is treated as fatal error
	 * 12.
	 */
	public void setCurrentUnit(Unit unit)
	{
		if(this.isPersistent())
			FatalExceptionManager.handle(new CompassFatalException(12, this.getLogName()));
		else
			this.lnkSingleValueUnit = (SingleValueUnit)unit;
	}

	protected void setDataType(DataType dt)
	{
		this.dataType = dt;
	}

	protected void setUnknown(boolean z)
	{
		isUnknown = z;
	}

	/**
	 * While persistent the micro attributes are written as well, keeping the stored double and the
	 * field equal.
	 */
	public void setValue(double d)
	{
		if(this.isPersistent())
			this.getMicroAttributes().setDouble(0, d);
		
		value = d;
	}

	//Overridden methods: Object --------------------------------------------------------------------------------------

	public String toString()
	{
		return Double.toString(value);
	}

	public String toString(ObjectManager om)
	{
		// Values within 0.001 of an integer print as a whole number, e.g. 2.9996 prints as 3.
		if(Math.abs(Math.round(value) - value) < 0.001f)
			return Long.toString(Math.round(value));
		else
			return Double.toString(value);
	}

	public String toString(ObjectManager om, Locale loc)
	{
		Unit svu = null;
		if((svu = getCurrentUnit(om)) != null)
		{
			return Double.toString(value) + " " + svu.getName(loc);
		}
		else
			return Double.toString(value);
	}

	public String toString(ObjectManager om, Locale loc, boolean b)
	{
		Unit svu = null;
		if(b)
		{
			if((svu = getCurrentUnit(om)) != null)
			{
				// With b set the number is rounded to a long, e.g. 2.5 prints as 3.
				return Long.toString(Math.round(value)) + " " + svu.getName(loc);
			}
			else
				return Long.toString(Math.round(value));
		}
		else
			return Double.toString(value);
	}

	public String toString(boolean b)
	{
		if(b)
			return Long.toString(Math.round(value));
		else
			return Double.toString(value);
	}

	/**
	 * Checks this value against the given DataType: type, unit, range and decimal places.
	 * 
	 * @param context - EvaluationContext
	 * @param paramDataType - DataType
	 * @return the error result, or a result with the default unit of the type
	 */
	public TypecheckResult typecheck(EvaluationContext context, DataType paramDataType)
	{
		ObjectManager om = context.getObjectManager();
		boolean z = false;

		// check if paramDataType is a NumericType
		if(!(paramDataType instanceof NumericType))
			return TypecheckResult.create(162, this);
		NumericType nt = (NumericType)paramDataType;

		//If value has no unit, accept only if the type has no units
		Iterator ui = nt.getUnits(om);
		Unit actualU = this.getCurrentUnit(om);
		// A value without a unit passes only types that list no units; a value with a unit must
		// match one of them by identity.
		if (actualU == null)
		{
			if (ui.hasNext())
			{
				return TypecheckResult.create(163, this);
			}
		}
		else  // actualUnit is not null
		{
			z = false;
			// Check if current unit is within the units allowed by the type
			while (!z && ui.hasNext())
			{
				if (actualU == ui.next())    // == due to same map
				{
					z = true;
				}
			}
			if (!z)
			{
				return TypecheckResult.create(164, this);
			}
		}

		// check if value is higher than maxValue of parameterType
		if(this.getValue() > nt.getMaxValue())
			return TypecheckResult.create(165, this);

		// check if value is lower than minValue of parameterType
		if(this.getValue() < nt.getMinValue())
			return TypecheckResult.create(166, this);

		// check if value has more than allowed decimal places
		if(decimalPlacesExceeded(this.getValue(), nt.getDecimalPlaces()))
			return TypecheckResult.create(247, this);

		//All is fine, return a result with the default unit of the type:
		return TypecheckResult.createWithDefaultUnit(nt, om);
	}

	//Static, special cr-access methods: ------------------------------------------------------------------------------------

	public static IIterableIterator<SingleValue> singleValues(ObjectManager om)
	{
		return om.selectGroup(POC.SGVAL);
	}

	public static SingleValue singleValue(ObjectManager om, int id)
	{
		return (SingleValue)om.selectId(POC.SGVAL, id);
	}

	//Special cr-access methods: --------------------------------------------------------------------------------------------

	public SingleValueUnit getSingleValueUnit(ObjectManager om)
	{
		return (SingleValueUnit)om.selectRelatedObject(this, PRC.SGVAL_HAS_SGVALUNIT);
	}

}
