package com.cr.compass.general;

import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.maintenance.plausi.IErrorObject;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

/**
 * Diese Klasse beschreibt einen Wert fuer einen firmenspezifischen Parameter.
 */
public class CompanySpecificParameterValue extends PersistentObject implements IErrorObject
{


  /**
   * Liefert den Wert dieses CSPs.
   */
  public Value getValue(ObjectManager objPool)
  {
	 Value legitResult = (Value) objPool.selectRelatedObject(this, PRC.CSPVAL_HAS_VAL);
	 
	 // A value object without a linked Value raises a warning and returns null; callers such as
	 // check treat null as uninitialized.
	 if(legitResult == null)
		 FatalExceptionManager.handle(new CompassWarning(27, getLogName()));
	 
	 return legitResult;
  }
  
   /**
    * Ermittelt alle CompanySpecificParameterValues.
    * 
    * @param om Objektpooladapter
    * @return alle CompanySpecificParameterValues
    */
   public static IIterableIterator<CompanySpecificParameterValue> companySpecificParameterValues(ObjectManager om)
   {
      return om.selectGroup(POC.CSPVAL);
   }
   
   /**
    * Ermittelt CompanySpecificParameterValue zur uebergebenen Id.
    * 
    * @param om Objektpooladapter
    * @param id Id zum gesuchten CompanySpecificParameterValue
    * @return gesuchter CompanySpecificParameterValue
    */
   public static CompanySpecificParameterValue companySpecificParameterValue(ObjectManager om, int id)
   {
      return (CompanySpecificParameterValue) om.selectId(POC.CSPVAL, id);
   }
   
   /**
    * Ermittelt den CompanySpecificParameter, zu welchem dieser CompanySpecificParameterValue gehoert.
    *  
    * @param om Objektpooladapter
    * @return CompanySpecificParameter, zu welchem dieser CompanySpecificParameterValue gehoert
    */
   public CompanySpecificParameter getUsingCompanySpecificParameter(ObjectManager om)
   {
      return (CompanySpecificParameter)
         om.selectRelatedObject(this, PRC.CSP_HAS_CSPVAL, PartnerFrom.singleton());
   }
   
   /**
    * Ermittelt das CompanySpecificSetting, zu welchem dieser CompanySpecificParameterValue gehoert.
    * 
    * @param om Objektpooladapter
    * @return CompanySpecificSetting, zu welchem dieser CompanySpecificParameterValue gehoert
    */
   public CompanySpecificSetting getUsingCompanySpecificSetting(ObjectManager om)
   {
      return (CompanySpecificSetting) 
         om.selectRelatedObject(this, PRC.CSPSET_HAS_CSPVAL, PartnerFrom.singleton());
   }
}
