package com.cr.compass.operational.userinterface;

import com.cr.compass.general.SingleValueUnit;
import com.cr.compass.general.Unit;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;

import java.util.Iterator;

/**
 * class to map ids of units 
 * Single value unit ids are used unchanged.
 * Aggregate unit ids are mapped as follows:
 *		aggregateUnitId + maxSingleValueUnitId
 */
public class UnitMapper {

	/**
	 * -1 means not computed yet; it is filled once and kept for the whole class, whatever object
	 * manager is passed later.
	 */
	private static int highestSingleUnitId = -1;

	/**
	 * determine range of ids of SingleValueUnits
	 */
	private static int getHighestSingleUnitId(ObjectManager objMgr) {
		// With no single value units the maximum stays -1, and every call scans again.
		if (highestSingleUnitId == -1) {
			// before first call to this method
			// => setup mapping internally
			Iterator iter = SingleValueUnit.singleValueUnits(objMgr);
			while (iter.hasNext()) {
				SingleValueUnit element = (SingleValueUnit)iter.next();
				int unitId = element.getIdInt();
				if (unitId > highestSingleUnitId)
					highestSingleUnitId = unitId;
			}
		}
		return highestSingleUnitId;
	}

	/**
	 * method to map ids of AggregatedValueUnits to range of non persistent Units
	 */
	private static int getMappedAggregateUnitId(ObjectManager objMgr, int persId) {
		// Example: highest single id 50 and aggregate id 3 give UI id 53.
		return getHighestSingleUnitId(objMgr) + persId;
	}

	/**
	 * method to map the actual value of any unit to its UI id
	 */
	public static Integer getMappedId(ObjectManager objMgr, Unit aUnit) {
		if (aUnit == null) {
			return null;
		}
		if (aUnit.isInstanceOfGroup(POC.AGGRVALUNIT))
			return new Integer(getMappedAggregateUnitId(objMgr, aUnit.getIdInt()));
		return aUnit.getId();
	}


	/**
	 *	reverse mapping of getMappedId() above
	 */
  public static Unit getMappedUnit(ObjectManager objectManager, Integer aUnitId) {
  	if (aUnitId == null)
  		return null;
		// A single value unit id is tried first; only if none exists is the id treated as mapped
		// aggregate id.
		Unit aUnit = (Unit) objectManager.selectId(POC.SGVALUNIT, aUnitId);
		if (aUnit == null) {
			aUnit = (Unit)objectManager.selectId(POC.AGGRVALUNIT,
					  getPersistentAggregateUnitId(objectManager, aUnitId));
		}
		return aUnit;
	}

	/**
	 *	mapping of UI id onto the persistent id
	 */
	private static int getPersistentAggregateUnitId(ObjectManager objMgr, int uiId) {
		// Example: UI id 53 with highest single id 50 gives aggregate id 3.
		return uiId - getHighestSingleUnitId(objMgr);
	}
}
