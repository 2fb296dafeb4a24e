/*
 * Models a unit of a single numeric value, which is either simple or compound (a product of factor
 * units divided by inverse factor units), and whose factor, inverse and conversion links are read
 * through the object manager. Arithmetic on units reduces to lists. Factor and inverse lists are
 * gathered, cancelled pairwise by identity or convertibility, and the remainder is matched back to
 * an existing stored unit by getFittingUnit. A unit is never built on the fly, so an unmatched
 * combination yields an error result. invertUnit reuses the same matcher with the two lists
 * swapped.
 */
package com.cr.compass.general;

import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;
import com.cr.compass.util.SimpleList;

import java.util.Iterator;

public class SingleValueUnit
extends NumericValueUnit
{
	/**
	 * Set once isCompoundUnit has queried the relations; the cached answer is not recomputed
	 * afterwards.
	 */
	private boolean compoundInitialized = false;
	private boolean isCompoundUnit;      //Performance optimization, initialized on isCompoundUnit.

	protected boolean canBeConvertedTo(ObjectManager om, Unit targetUnit)
	{
		if(targetUnit.isInstanceOfGroup(POC.SGVALUNIT))
		{
			// A conversion factor of 0 is the marker for "no conversion defined" here and in both
			// cancelDownUnits methods.
			if(getUnitConversion(om, targetUnit) == 0)   //no cofactor found
				return false;
			else
				return true;
		}
		else if(targetUnit.isInstanceOfGroup(POC.AGGRVALUNIT))
		{
			//Convertible only if both parts of the aggregate unit are convertible
			AggregateValueUnit au = (AggregateValueUnit)targetUnit;
			// Recurses once per part; each part is a single-value unit, so the recursion ends in
			// the first branch.
			if(this.canBeConvertedTo(om, au.getSingleValueUnit1(om)) && this.canBeConvertedTo(om, au.getSingleValueUnit2(om)))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	public UnitResult cancelDownUnits(SingleValueUnit dividedBy)
	{
		ObjectManager om = this.getObjectManager();
		SimpleList unitsThis = new SimpleList();

		// Both lists are copies, so the removals below never touch the stored relations.
		SimpleList unitsFactor = new SimpleList(getFactorUnits(om));
		unitsFactor.addAll(dividedBy.getFactorUnits(om));

		Iterator ipuf = unitsFactor.iterator();   //Iterator over Factor
		SimpleList unitsInverse = new SimpleList(dividedBy.getInverseFactorUnits(om));
		unitsInverse.addAll(getInverseFactorUnits(om));

		//Cancel each factor unit against an equal or convertible inverse unit:

		while(ipuf.hasNext())
		{
			SingleValueUnit suf = (SingleValueUnit)ipuf.next();         // Factor
			boolean delete = false;

			// The inner loop stops right after a removal, so this iterator is not advanced after
			// the list changes.
			Iterator ipui = unitsInverse.iterator();

			while(ipui.hasNext() && !delete)
			{
				SingleValueUnit sui = (SingleValueUnit)ipui.next();     // Inverse

				// Units are compared by identity because each stored unit exists as one object.
				// Example: m/s with s gives factors [m, s] and inverse [s]; m finds no equal or
				// convertible inverse and is kept, s cancels s, and getFittingUnit([m], [])
				// returns m.
				if(suf == sui)
				{
					delete=true;
				}
				else if(suf.getUnitConversion(om, sui) != 0)    // != 0 ---> a conversion exists
				{
					delete = true;
				}
				if(delete)
				{
					unitsInverse.remove(sui);
				}
			}
			// Each factor cancels at most one inverse, so m·m against one m leaves one m.
			if(!delete)     // Factor not in the inverse list
				unitsThis.add(suf);
		}
		return getFittingUnit(unitsThis, new SimpleList(unitsInverse), om);
	}

	/**
	 * Cancels down the units like cancelDownUnits(SingleValueUnit) and multiplies the value
	 * by the conversion factors of the units cancelled by conversion.
	 */
	public UnitResult cancelDownUnits(SingleValueUnit dividedBy, SingleValue value)
	{
		// Running product of the conversion factors of every pair cancelled by conversion;
		// identical pairs contribute nothing.
		double conversionFactor = 1;

		ObjectManager om = this.getObjectManager();
		SimpleList unitsThis = new SimpleList();

		SimpleList unitsFactor = new SimpleList(getFactorUnits(om));
		unitsFactor.addAll(dividedBy.getFactorUnits(om));

		Iterator ipuf = unitsFactor.iterator();     // Iterator over Factor
		SimpleList unitsInverse = new SimpleList(dividedBy.getInverseFactorUnits(om));
		unitsInverse.addAll(getInverseFactorUnits(om));

		//Cancel each factor unit against an equal or convertible inverse unit:

		while(ipuf.hasNext())
		{
			SingleValueUnit suf = (SingleValueUnit)ipuf.next();     // Factor
			boolean delete = false;

			Iterator ipui = unitsInverse.iterator();

			while(ipui.hasNext() && !delete)
			{
				SingleValueUnit sui = (SingleValueUnit)ipui.next();         // Inverse

				if(suf == sui)
				{
					delete=true;
				}
				else
				{
					double dSuf;
					if((dSuf = suf.getUnitConversion(om, sui)) != 0)    // != 0 ---> a conversion exists
					{
						delete = true;

						//Multiplicate conversionfactor with unitconversion:
						conversionFactor *= dSuf;
					}
				}
				if(delete) unitsInverse.remove(sui);
			}
			if(!delete) unitsThis.add(suf);                         // factor
		}
		//Set new value:
		if(conversionFactor != 1)  //1 is no conversion
			value.setValue(value.getValue() * conversionFactor);

		return getFittingUnit(unitsThis, new SimpleList(unitsInverse), om);
	}

	public Value convertValue(Proposal proposal, Value object, Unit unit)
	{
		SingleValue value = (SingleValue)object;
		SingleValue retValue = SingleValue.create(proposal);
		ObjectManager om = proposal.getObjectManager();

		// The source number is multiplied by the factor; with a factor of 60, a value of 2 becomes
		// 120 in the target unit.
		double howMuch = this.getUnitConversion(om, unit);
		retValue.setValue(value.getValue() * howMuch);
		retValue.setCurrentUnit(unit);

		return retValue;
	}

	public Iterator<NumericType> getDataTypes(ObjectManager om)
	{
		return om.selectRelatedObjects(this, PRC.NUMTY_HAS_SGVALUNIT, PartnerFrom.singleton());
	}

	public static SingleValueUnit getDayUnit(ObjectManager om)
	{
		return om.getREXSystem().getSingleValueUnitDay();
	}

	public Iterator<SingleValueUnit> getFactorUnits(ObjectManager om)
	{
		Iterator<SingleValueUnit> i;
		// A simple unit is returned as its own single factor, which lets cancellation and matching
		// treat simple and compound units alike.
		if(isCompoundUnit())
			i = om.selectRelatedObjects(this, PRC.SGVALUNIT_HASFACTOR_SGVALUNIT);
		else
		{
			SimpleList l = new SimpleList();
			l.add(this);
			i = l.iterator();
		}
		return i;
	}

	public static UnitResult getFittingUnit(SimpleList<SingleValueUnit> units, SimpleList<SingleValueUnit> inverse, ObjectManager om)
	{
		int numUnits = units.size();
		int numInverse = inverse.size();
		//compute easy cases:
		if(numInverse == 0 && numUnits == 1)
			return UnitResult.create(units.get(0));
		else if(numInverse == 0 && numUnits == 0)
			return UnitResult.create(null);

		Iterator singleValueUnits = null;
		// Candidates are the stored units that list the first factor (or, with no factors, the
		// first inverse) as one of their own parts; a fitting unit must contain it.
		if(numUnits == 0)
			singleValueUnits = om.selectRelatedObjects((SingleValueUnit)inverse.get(0), PRC.SGVALUNIT_HASINVERSE_SGVALUNIT, PartnerFrom.singleton());
		else
			singleValueUnits = om.selectRelatedObjects((SingleValueUnit)units.get(0), PRC.SGVALUNIT_HASFACTOR_SGVALUNIT, PartnerFrom.singleton());
		
		SimpleList unitsClone;
		boolean foundRight = false;

		//Search fitting from first unit:
		while(singleValueUnits.hasNext())
		{
			SingleValueUnit u = (SingleValueUnit)singleValueUnits.next();
			foundRight = true;
			//Test factor units:
			unitsClone = new SimpleList(u.getFactorUnits(om));

			// The lists must match as multisets: equal size first, then each required unit must
			// remove one copy from the candidate's list.
			if(unitsClone.size() != numUnits)      //different size in base part
			{
				foundRight = false;
			}
			else
			{
				//From unitsClone[] delete all units in units[]:
				int deleted = 0;
				Iterator ui = units.iterator();
				while(ui.hasNext() && foundRight)
				{
					SingleValueUnit sui = (SingleValueUnit)ui.next();
					int foundAt = -1;
					// Every pass either removes one element or ends the loop, so numUnits -
					// deleted equals the current size of unitsClone.
					for(int j=0; j < (numUnits - deleted); j++)     //UnitsClone has fewer elements with fewer passes
					{
						if(sui == unitsClone.get(j))
							foundAt = j;
					}

					// If the same unit appears more than once, foundAt keeps the last index and
					// only that copy is removed.
					if(foundAt >= 0)
					{
						unitsClone.remove(foundAt);     
					}
					else
					{
						foundRight = false;
					}
					deleted++;
				}
			}

			// Only candidates whose factor part matched go on to the same check of the inverse
			// part.
			if(foundRight)
			{
				//Test the inverse units if found right:
				unitsClone = new SimpleList(u.getInverseFactorUnits(om));

				if(unitsClone.size() != numInverse)      //different subUnitsLength in inverse part
					foundRight = false;
				else
				{
					//From unitsClone[] delete all units in inverse[]:
					int deleted = 0;
					Iterator ui = inverse.iterator();
					while(ui.hasNext() && foundRight)
					{
						SingleValueUnit sui = (SingleValueUnit)ui.next();
						int foundAt = -1;
						for(int j=0; j < (numInverse - deleted); j++)     //UnitsClone has fewer elements with fewer passes
						{
							if(sui == unitsClone.get(j))
								foundAt = j;
						}

						if(foundAt >= 0)
							unitsClone.remove(foundAt);
						else
							foundRight = false;
						deleted++;
					}
				}
			}
			if(foundRight)
				return UnitResult.create(u);
		}

		// 65 is the error code returned when no stored unit has exactly these factor and inverse
		// parts.
		return UnitResult.create(65);
	}

	public Iterator<SingleValueUnit> getInverseFactorUnits(ObjectManager om)
	{
		return om.selectRelatedObjects(this, PRC.SGVALUNIT_HASINVERSE_SGVALUNIT);
	}

	public static SingleValueUnit getMonthUnit(ObjectManager om)
	{
		return om.getREXSystem().getSingleValueUnitMonth();
	}

	public static SingleValueUnit getYearUnit(ObjectManager om)
	{
		return om.getREXSystem().getSingleValueUnitYear();
	}

	public UnitResult invertUnit(ObjectManager om)
	{
		// Swapping the lists inverts the unit: for a simple unit s the factors become [] and the
		// inverse [s], so the search looks for a stored unit with s as its only inverse.
		SimpleList units = new SimpleList(getInverseFactorUnits(om));
		SimpleList inverse = new SimpleList(getFactorUnits(om));
		UnitResult ur = getFittingUnit(units, inverse, om);
		if(ur.errorOccured())
		{
			// Any failure from the matcher is reported as error 153, so callers cannot tell it
			// apart from other inversion failures.
			return UnitResult.create(153);
		}
		return ur;
	}

	public boolean isCompoundUnit()
	{
		if(!compoundInitialized)
		{
			ObjectManager om = this.getObjectManager();
			// At least one factor or inverse relation makes the unit compound.
			Object o = om.selectRelatedObject(this, PRC.SGVALUNIT_HASFACTOR_SGVALUNIT);

			if(o != null)
			{
				isCompoundUnit = true;
			}
			else
			{
				o = om.selectRelatedObject(this, PRC.SGVALUNIT_HASINVERSE_SGVALUNIT);

				if(o != null)
					isCompoundUnit = true;
				else
					isCompoundUnit = false;
			}
			compoundInitialized = true;
		}
		return isCompoundUnit;
	}

	public static IIterableIterator<SingleValueUnit> singleValueUnits(ObjectManager om)
	{
		return om.selectGroup(POC.SGVALUNIT);
	}

	public static SingleValueUnit singleValueUnit(ObjectManager om, int id)
	{
		return (SingleValueUnit)om.selectId(POC.SGVALUNIT, id);
	}
	
	//Overridden Partner Methods: ---------------------------------------------------------------


	public IIterableIterator<UnitConversion> getUnitConversions(ObjectManager om)
	{
		return om.selectRelatedObjects(this, PRC.UNIT_HAS_CONVERSION);
	}



	//Special Partner Methods: ---------------------------------------------------------------


	public IIterableIterator<NumericType> getUsingNumericTypes(ObjectManager om)
	{
		return om.selectRelatedObjects(this, PRC.NUMTY_HAS_SGVALUNIT, PartnerFrom.singleton());
	}

	public IIterableIterator<SingleValueUnit> getUsingSingleValueUnits(ObjectManager om)
	{
		// Only units that hold this one in their inverse part are returned; those that hold it as
		// a factor are not included.
		return om.selectRelatedObjects(this, PRC.SGVALUNIT_HASINVERSE_SGVALUNIT, PartnerFrom.singleton());
	}

	public IIterableIterator<AggregateValueUnit> getUsingAggregateValueUnits(ObjectManager om)
	{
		return om.selectRelatedObjects(this, PRC.AGGRVALUNIT_CONSISTSOF_SGVALUNIT, PartnerFrom.singleton());
	}

	public IIterableIterator<SingleValue> getUsingSingleValues(ObjectManager om)
	{
		return om.selectRelatedObjects(this, PRC.SGVAL_HAS_SGVALUNIT, PartnerFrom.singleton());
	}
}
