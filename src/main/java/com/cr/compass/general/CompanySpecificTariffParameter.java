package com.cr.compass.general;

import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.plausi.IErrorObject;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.IIterableIterator;

import java.util.Iterator;

/**
 * Diese Klasse beschreibt einen firmenspezifischen Parameter, der fuer
 * verschiedene Tarifpositionen unterschiedliche Werte annehmen kann.
 */
public class CompanySpecificTariffParameter
    extends CompanySpecificParameter implements IErrorObject {

  // n:m applicable Benefit-Types 
  public Iterator<BenefitType> getBenefitTypes(ObjectManager objPool)
  {
	  // The relation is n:m, so one tariff parameter may apply to several benefit types.
	  return objPool.selectRelatedObjects(this, PRC.TARCSP_HAS_BENTY);
  }

  /**
   * Liefert den Wert des passenden CompanySpecificParameterValue-Objekts
   * zum CompanySpecificSetting des Antrags und zum BenefitType des Kontexts.
   */

  protected Value getValue(EvaluationContext ctx) {
	      
	  ObjectManager objPool = ctx.getObjectManager();
	  
	  CompanySpecificSetting csps = ctx.getProposal().getCompanySetting();
	 
	  Iterator<CompanySpecificParameterValue> it = getCompanySpecificParameterValues(objPool);

	  while (it.hasNext()) {
	    	// The cast assumes every value linked to a tariff parameter is a
	    	// CompanySpecificTariffParameterValue; any other kind throws ClassCastException.
	    	CompanySpecificTariffParameterValue cspv = (CompanySpecificTariffParameterValue)it.next();
	      	
	        // 1. das CompanySpecificSetting des aktuellen CompanySpecificParameterValue-Objektes suchen
	        CompanySpecificSetting	currentCSPS    =
				(CompanySpecificSetting) objPool.selectRelatedObject(cspv, PRC.CSPSET_HAS_CSPVAL, PartnerFrom.singleton());
			  
	
          // 2. Pruefen Ob es dasjenige ist, welches von uns gesucht wird...
	       	if( currentCSPS == csps) {
	       	
		       	// 3. stimmt der BenefitType des Benefits im EvalContext mit dem
		       	// BenefitType des aktuellen CompanySpecificParameterValues ueberein?
		       	
		       	// wenn ja ist der zugehoerige Wert gueltig
		       	if (cspv.getBenefitType(objPool) == ctx.getBenefitType()) {
		          return cspv.getValue(objPool);
			    }
	       	}
	    }
	    
	    return null;
	  }
  
  /**
   * Typcheck als Variable; setzt einen BenefitType im Kontext voraus.
   */
  
  public TypecheckResult typecheck(EvaluationContext ectx) {
  
    // Without a benefit type in the context no value could be selected, so the typecheck fails
    // with error 161.
    if(!ectx.containsBenefitType())
    {
    	// Fehler: kein BenefitType im Kontext
    	return TypecheckResult.create(161, this);
    }
    
    ObjectManager objPool = ectx.getObjectManager();

    return TypecheckResult.createWithDefaultUnit(
       getDataType(objPool), objPool); 
  } 
  
  /**
   * Ermittelt alle CompanySpecificTariffParameter.
   * @param om Objektpooladapter
   * @return alle CompanySpecificTariffParameter
   */
  public static IIterableIterator<CompanySpecificTariffParameter> companySpecificTariffParameters(ObjectManager om)
  {
     return om.selectGroup(POC.TARCSP);
  }
  
  
  /**
   * Ermittelt den CompanySpecificTariffParameter zur uebergebenen Id.
   * 
   * @param om Objektpooladapter
   * @param id Id zum gesuchten CompanySpecificTariffParameter
   * @return gesuchter CompanySpecificTariffParameter
   */
  public static CompanySpecificTariffParameter companySpecificTariffParameter(ObjectManager om, int id)
  {
     return (CompanySpecificTariffParameter) om.selectId(POC.TARCSP, id);
  }
  
  @Override
  public DataType getDataType(ObjectManager om)
  {
     return (DataType) om.selectRelatedObject(this, PRC.VAR_HAS_DATATY);
  }
  
  /**
   * Ermittelt die DecisionTableEntrys zur CompanySpecificTariffParameter.
   * 
   * @param om Objektpooladapter
   * @return DecisionTableEntrys zur CompanySpecificTariffParameter
   */
  public IIterableIterator<DBEntry> getDBEntrys(ObjectManager om)
  {
     // This reads TARCSP_HAS_BENTY, the same relation getBenefitTypes uses.
     return om.selectRelatedObjects(this, PRC.TARCSP_HAS_BENTY);
  }
  
  /**
   * Ermittelt alle CompanySpecificTariffParameterValues zur CompanySpecificTariffParameter.
   * 
   * @param om Objektpooladapter
   * @return alle CompanySpecificTariffParameterValues zur CompanySpecificTariffParameter
   */
  public IIterableIterator<CompanySpecificTariffParameterValue> getCompanySpecificTariffParameterValues(ObjectManager om)
  {
     return om.selectRelatedObjects(this, PRC.CSP_HAS_CSPVAL);
  }
}
