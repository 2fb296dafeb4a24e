package com.cr.compass.general;

import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

import java.util.Iterator;

/**
* Diese Klasse fasst eine Menge von CompanySpecificParametern zusammen.
*/
public class CompanySpecificParameterGroup extends PersistentObject
{
	/**
	 * Ermittelt die Parameter, die ueber die Relation CSPGROUP_HAS_CSP mit
	 * der Gruppe verknuepft sind.
	 * @param om Objectmanager
	 * @return Iterator ueber die verknuepften Parameter
	 */
	public Iterator<CompanySpecificParameter> getRelatedParameters(ObjectManager om)
	{
		// CSPGROUP_HAS_CSP is the same relation getCompanySpecificParameters reads; its
		// partners are CompanySpecificParameters.
		return om.selectRelatedObjects(this, PRC.CSPGROUP_HAS_CSP);
	}

   /**
    * Ermittelt alle CompanySpecificParameterGroups.
    * 
    * @param om Objektpooladapter
    * @return alle CompanySpecificParameterGroups
    */
   public static IIterableIterator<CompanySpecificParameterGroup> companySpecificParameterGroups(ObjectManager om)
   {
      return om.selectGroup(POC.CSPGROUP);
   }
   
   /**
    * Ermittelt CompanySpecificParameterGroup zur uebergebenen Id.
    * 
    * @param om Objektpooladapter
    * @param id Id zur gesuchten CompanySpecificParameterGroup
    * @return gesuchte CompanySpecificParameterGroup
    */
   public static CompanySpecificParameterGroup companySpecificParameterGroup(ObjectManager om, int id)
   {
      return (CompanySpecificParameterGroup) om.selectId(POC.CSPGROUP, id);
   }

   /**
    * Ermittelt alle CompanySpecificParameters zur CompanySpecificParametergroup.
    * 
    * @param om Objektpooladapter
    * @return alle CompanySpecificParameters zur CompanySpecificParametergroup
    */
   public IIterableIterator<CompanySpecificParameter> getCompanySpecificParameters(ObjectManager om)
   {
      return om.selectRelatedObjects(this, PRC.CSPGROUP_HAS_CSP);
   }
}
