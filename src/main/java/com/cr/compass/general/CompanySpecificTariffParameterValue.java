/*
 * Looks up the objects linked to a company-specific tariff parameter value through the
 * ObjectManager: its benefit type, its value and a DBEntry, plus static lookups of all such
 * objects or of one by id. Each method is a single relation or group query with a cast, and
 * getBenefitType also reports a missing link.
 */
package com.cr.compass.general;

import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

public class CompanySpecificTariffParameterValue extends CompanySpecificParameterValue {

	/**
	 * CompanySpecificTariffParameterValue getBenefitType
	 * Diese Methode gibt den BenefitType zurück, der für die CSSpecificParameterValue
	 * verantwortlich ist. Fehlt er, wird eine Warnung gemeldet.
	 */
	public BenefitType getBenefitType(ObjectManager om) {
		BenefitType benty = (BenefitType) om.selectRelatedObject(this, PRC.TARCSPVAL_HAS_BENTY);
		// A missing benefit-type link is reported as a CompassWarning carrying this object's log
		// name; the method then returns the value it read, so callers should expect null here.
		if (benty == null) {
			FatalExceptionManager.handle(new CompassWarning(28, getLogName()));
		}
		return benty;
	}

	/**
	 * Returns every object of the TARCSPVAL group that the ObjectManager holds.
	 */
	public static IIterableIterator<CompanySpecificTariffParameterValue> companySpecificTariffParameterValues(ObjectManager om) {
		return om.selectGroup(POC.TARCSPVAL);
	}

	/**
	 * Looks the object up by id within the TARCSPVAL group; the cast assumes that group only holds
	 * this type.
	 */
	public static CompanySpecificTariffParameterValue companySpecificTariffParameterValue(ObjectManager om, int tarcsvalId) {
		return (CompanySpecificTariffParameterValue) om.selectId(POC.TARCSPVAL, tarcsvalId);
	}

	/**
	 * Overrides the inherited lookup and follows the CSPVAL_HAS_VAL relation from this object to
	 * its Value.
	 */
	@Override
	public Value getValue(ObjectManager om) {
		return (Value) om.selectRelatedObject(this, PRC.CSPVAL_HAS_VAL);
	}

	/**
	 * Reads the same TARCSPVAL_HAS_BENTY relation as getBenefitType and casts the partner to
	 * DBEntry.
	 */
	public DBEntry getDBEntry(ObjectManager objMan) {
		return (DBEntry) objMan.selectRelatedObject(this, PRC.TARCSPVAL_HAS_BENTY);
	}

}
