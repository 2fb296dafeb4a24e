package com.cr.compass.general;

import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.maintenance.plausi.ErrorLocator;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
* Die Klasse verwaltet die Einstellungen des Unternehmens zu den 
* firmenspezifischen Parametern.
*/
public class CompanySpecificSetting extends PersistentObject
{
	/**
	 * Führt eine Plausibilitaetskontrolle der Werte der firmenspezifischen
	 * Parameter wegen Typfehler bei Fuellung durch den Benutzer durch.
	 * 
	 * @param om Objektpooladapter
	 * @return Liste mit Plausifehlern
	 */
	public List<ErrorLocator> check(ObjectManager om)
	{
		// Collects one ErrorLocator per faulty value; the check continues after each error.
		List<ErrorLocator> result = new ArrayList<ErrorLocator>();
		
		Iterator<CompanySpecificParameterValue> cspValues = null;

		EvaluationContext cxt = EvaluationContext.create(om);

		// A null iterator from getCSPValues is treated as an empty list.
		for (cspValues = getCSPValues(om);
			cspValues != null && cspValues.hasNext();
			)
		{
			CompanySpecificParameterValue cspv = cspValues.next();

			CompanySpecificParameter csp =
				(CompanySpecificParameter) om.selectRelatedObject(cspv, PRC.CSP_HAS_CSPVAL, PartnerFrom.singleton());

			// es koennen ebenfalls falsche CompanySpecificParameterValues-Objekte existieren,
			// welche ebenfalls durch CheckCSP gefunden werden sollen

			if (null != csp)
			{
				DataType d = csp.getDataType(om);

				// nur bei CompanySpecificTariffParameterValue, ansonsten null
				BenefitType bt = null;

				if (cspv instanceof CompanySpecificTariffParameterValue)
				{
					bt = ((CompanySpecificTariffParameterValue) cspv).getBenefitType(om);
				}

				Value v = cspv.getValue(om);
				if (v != null)
				{
					try
					{
						// Each value is typechecked against its parameter's declared data type in
						// a context without a proposal.
						TypecheckResult tr = v.typecheck(cxt, d);

						if (tr.isErrorFound())
						{
							ErrorLocator cspn =
								new ErrorLocator(cspv, tr.getErrorCode());

							// wir fuegen hier die BenefitTypeInformation hinzu...
							if (bt != null)
							{
								cspn.setBenefitType(bt);
							}
							
							result.add(cspn);
						}
						
					}
					catch (Exception e)
					{
						// Typcheck des Wertes fehlgeschlagen
						result.add(new ErrorLocator(
						cspv, 315));
					}
		
				}
				else
				{
					// Nicht initialisierter CompanySpecificParameterValue Wert gefunden!
					result.add(new ErrorLocator(
					cspv, 320));
				}
			}
		}
		return result;
	}
	/**
	 * Suche nach CompanySpecificParameterValues, die von diesem CompanySpecificSetting
	 * verwendet werden.
	 * @param om ObjectManager
	 * @return Liste mit CompanySpecificParameterValues, die von diesem CompanySpecificSetting
	 * verwendet werden.
	 */
	public Iterator<CompanySpecificParameterValue> getCSPValues(ObjectManager om)
	{
		return om.selectRelatedObjects(this, PRC.CSPSET_HAS_CSPVAL);
	}

	public String toString()
	{
		return getNameOrId();
	}

   /**
    * Ermittelt alle CompanySpecificSettings.
    * 
    * @param om Objektpooladapter
    * @return alle CompanySpecificSettings
    */
   public static IIterableIterator<CompanySpecificSetting> companySpecificSettings(ObjectManager om)
   {
      return om.selectGroup(POC.CSPSET);
   }
   
   /**
    * Ermittelt CompanySpecificSetting zur uebergebenen Id.
    * 
    * @param om Objektpooladapter
    * @param id Id zur gesuchten CompanySpecificSetting
    * @return gesuchte SpecificSetting
    */
   public static CompanySpecificSetting companySpecificSetting(ObjectManager om, int id)
   {
      return (CompanySpecificSetting) om.selectId(POC.CSPSET, id);
   }

   /**
    * Ermittelt alle CompanySpecificParameterValues zum CompanySpecificSetting.
    * 
    * @param om Objektpooladapter
    * @return alle CompanySpecificParameterValues zum CompanySpecificSetting
    */
   public IIterableIterator<CompanySpecificParameterValue> getCompanySpecificParameterValues(ObjectManager om)
   {
      return om.selectRelatedObjects(this, PRC.CSPSET_HAS_CSPVAL);
   }
}
