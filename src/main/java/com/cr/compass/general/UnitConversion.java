package com.cr.compass.general;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

/**
 * Persistent object describing how a unit is transformed into another one.  
 */
public class UnitConversion extends PersistentObject {

	/** attribute */
	private double ratio;
	/** attribute */
	private double nenner;
	/** Relates to Unit */
	private Unit lnkUnitInto;
	
	private static int convNr = 0;

	/**
	 * Returns ratio for the transformation of this unit into the other unit;
	 * the ratio is divided by the denominator (nenner) if one is set.
	 */
	public double getRatio() {
			// A nenner of 0 means none is set and the ratio is used as stored; ratio 1 with nenner
			// 1000 gives 0.001.
			if (getNenner() == 0){
				return ratio;
			} else {
				return ratio / getNenner();
			}
	}

	/**
	 * @return double the Nenner
	 */
	private double getNenner() {
		return nenner;
	}




	/**
	 * Gets the unit to which this object here will convert to
	 * @param pom ObjectManager
	 * @return Unit the unit to which the conversion is made to
	 */
	public Unit getUnitInto(ObjectManager pom){
		Unit result = (Unit)pom.selectRelatedObject(
				this,
				PRC.CONVERSION_TO_UNIT,
				PartnerTo.singleton());
		// A missing target unit is passed to the fatal handler, and null is still returned.
		if (result == null){
			FatalExceptionManager.handle(new CompassOperationException(
					67, getLogName()));
		}
		return result;
	}
	

	/*****************************************************************
	 * Persistent Interface methods
	 *****************************************************************/
	/** called after the constructor in the POM, initialize transient fields here
	 */
	public void initFields(MicroAttributesContainer micro) {
		// Double slot 0 holds the ratio and slot 1 the nenner; the setters write the same slots.
		this.setMicroAttributes(micro);
		ratio = micro.getDouble(0);
		nenner = micro.getDouble(1);
	}

	
	/** Method setRatio from node type  */
	public void setRatio(double aValue){
		ratio = aValue;
		// The micro attributes must already be set, since the value is written through at once.
		getMicroAttributes().setDouble(0,ratio);	
	}

	/** Method setNenner from node type  */
	public void setNenner(double aValue){
		nenner = aValue;	
		getMicroAttributes().setDouble(1,nenner);
	}

	
	
	/*****************************************************************
	 * static Class methods
	 *****************************************************************/

    public static IIterableIterator<UnitConversion> unitConversions(ObjectManager pom){
    	return pom.selectGroup(POC.UNITCONVERSION);    		
    }

    public static UnitConversion unitConversion(ObjectManager pom, int unitConversionId){
    	return (UnitConversion)pom.selectId(POC.UNITCONVERSION, unitConversionId);    		
    }
	
	/** selects the unit to which this unit conversion converts 
	 * @param pom ObjectManager */
	public Unit getUnit(ObjectManager pom) {
		return (Unit)pom.selectRelatedObject(this, PRC.CONVERSION_TO_UNIT);	
	}

	/** selects the unit from which the converison to this unit, this unitConversion belongs to, starts */
	public Unit getUsingUnit(ObjectManager pom) {
		return (Unit)pom.selectRelatedObject(this, PRC.UNIT_HAS_CONVERSION, PartnerFrom.singleton());
	}
	
}
