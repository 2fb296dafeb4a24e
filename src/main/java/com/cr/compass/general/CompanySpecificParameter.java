package com.cr.compass.general;

import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogTextConstantsAssess;
import com.cr.compass.maintenance.plausi.IErrorObject;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.IIterableIterator;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Parameter whose value depends on the proposal's CompanySpecificSetting; a missing value yields a
 * warning and the unknown value.
 */
public class CompanySpecificParameter extends Variable implements IErrorObject
{

   /**
    * Ermittelt den der CompanySpecificParameter zugrunde liegenden Wert
    * zur uebergebenen Bewertungskonfiguration.
    * 
    * @param cxt Bewertungskontext 
    * @return zugrunde liegender Wert oder der unbekannte Wert des Datentyps
    */
   public Literal evaluate(EvaluationContext cxt)
   {
      if (JLog.isTraceInfo())
      {
         JLog.info(4, LogTextConstantsAssess.START_EVAL_EXPRESSION, this,
            1);
      }
      
      Value result;

      Proposal p = cxt.getProposal();

      Value ve = getValue(cxt);
      // No value for the proposal's setting: a warning is raised and evaluation continues with the
      // data type's unknown value instead of failing.
      if (ve == null)
      {
         String name = getLogName();

         // For tariff parameters the warning name gets the benefit type, since the value also
         // depends on it.
         if (isInstanceOfGroup(POC.TARCSP))
         {
            BenefitType bt = cxt.getBenefitTypeFromBenefit();
            if (bt != null)
            {
               name += " " + bt.getLogName();
            }
         }

         FatalExceptionManager.handle(
            new CompassWarning(
               25,
               name));

         result =
            getDataType(cxt.getObjectManager()).getUnknownValue(p);
         
         if (JLog.isTraceInfo())
         {
            JLog.info(4, LogTextConstantsAssess.RESULT_IS,
               LogTextConstantsAssess.UNKNOWN);
         }
      }
      else
      {
         result = ve;

         if (JLog.isTraceInfo())
         {
            JLog.info(4, LogTextConstantsAssess.RESULT_IS,
               result);
         }
      }
      
      if (JLog.isTraceInfo())
      {
         JLog.info(4, LogTextConstantsAssess.END_EVAL_EXPRESSION, this,
            -1);
      }
      return result;
   }
   
   /**
    * Sucht den gleichnamigen Parameter (gleiche Id) im Zielsystem; bei lokaler
    * Kopie wird dieses Objekt selbst geliefert.
    */
   @Override
   public TreeEditable deepCopy(CopyConfiguration conf)
   {
      TreeEditable result;
      
      if(conf.isLocalCopy())
      {
         result = this;
      }
      else
      {
         TransactionObjectManager tom = conf.getDestObjectManager();
         // This call's result is not used.
         conf.getSrcObjectManager();
         
         // The match in the target system is by id only, not by name.
         result = (TreeEditable) tom.selectId(POC.CSP, getIdInt());
         
         // A parameter missing in the target system is logged and the copy yields null, which
         // callers must handle.
         if(result == null)
         {
            JLog.error("CSP with id " + getIdInt() + " does not exist in remote System");
            return null;
         }
      }
      
      return result;
   }
   
   /**
    * Ermittelt alle CompanySpecificParameterValues zu CompanySpecificParameter.
    * 
    * @param om Objektpooladapter
    * @return alle CompanySpecificParameterValues zu CompanySpecificParameter
    */
   public Iterator<CompanySpecificParameterValue> getCompanySpecificParameterValues(ObjectManager om)
   {
      return om.selectRelatedObjects(this, PRC.CSP_HAS_CSPVAL);
   }


   /**
    * Ermittelt die Gruppe, zu derer der CompanySpecificParameter gehoert.
    * 
    * @param om Objektpooladapter
    * @return Gruppe, zu derer das CSP gehoert
    */
   public CompanySpecificParameterGroup getGroup(ObjectManager om)
   {
      CompanySpecificParameterGroup result =
         (CompanySpecificParameterGroup) om.selectRelatedObject(
            this, PRC.CSPGROUP_HAS_CSP, PartnerFrom.singleton());

      // A parameter without a group raises a warning and returns null.
      if (result == null)
      {
         FatalExceptionManager.handle(
            new CompassWarning(26, getLogName()));
      }

      return result;
   }

   /**
    * Ermittelt den evaluierten Wert zur uebergebenen Bewertungskonfiguration. 
    * 
    * @param cxt Bewertungskonfiguration
    * @return evaluierter Wert, <code>null</code> falls nichts vorhanden. 
    */
   protected Value getValue(EvaluationContext cxt)
   {
      ObjectManager om = cxt.getObjectManager();
      
      CompanySpecificSetting csps = cxt.getProposal().getCompanySetting();

      // Linear scan; the first value whose setting is the proposal's setting wins, so duplicates
      // for one setting hide each other.
      Iterator<CompanySpecificParameterValue> it = getCompanySpecificParameterValues(om);

      while (it.hasNext())
      {
         CompanySpecificParameterValue cspv = it.next();

         CompanySpecificSetting currentCSPS =
            (CompanySpecificSetting) om.selectRelatedObject(
               cspv,
               PRC.CSPSET_HAS_CSPVAL,
               PartnerFrom.singleton());

         // Settings are compared by identity, which assumes the pool hands out one instance per
         // persistent object.
         if (currentCSPS == csps)
         {
            return cspv.getValue(om);
         }
      }
      return null;
   }
  
   /**
    * Fixed variable kind code for this class; subclasses inherit it.
    */
   public int getVarType()
   {
      return 4;
   }

   /**
    * @see com.cr.compass.general.Value#prettyPrint(
    *    java.util.LinkedList,
    *    ObjectManager,
    *    Locale,
    *    int)
    */
   @Override
   public void prettyPrint(
      LinkedList<PrettyPrintContainer> result,
      ObjectManager om,
      Locale locale,
      int level)
   {
      result.addLast(
         new PrettyPrintContainer(
            level,
            CP.getText(2467) + " " + getNameOrId(locale)));
   }
   
   /**
    * Versucht den Datentypen festzustellen und andere noetige Typisierungseinstellungen vorzunehmen.
    */
   @Override
   public TypecheckResult typecheck(EvaluationContext cxt)
   {
      ObjectManager om = cxt.getObjectManager();

      return TypecheckResult.createWithDefaultUnit(
         getDataType(om), om);
   }

   /**
    * Ermittelt alle CompanySpecificParameters.
    * 
    * @param om Objektpooladapter
    * @return alle CompanySpecificParameters
    */
   public static IIterableIterator<CompanySpecificParameter> companySpecificParameters(ObjectManager om)
   {
      return om.selectGroup(POC.CSP);
   }

   /**
    * Ermittelt CompanySpecificParameter zur uebergebenen Id.
    * 
    * @param om Objektpooladapter
    * @param id Id zum gesuchten CompanySpecificParameter
    * @return gesuchter CompanySpecificParameter
    */
   public static CompanySpecificParameter companySpecificParameter(ObjectManager om, int id)
   {
      return (CompanySpecificParameter) om.selectId(POC.CSP, id);
   }
   
   @Override
   public DataType getDataType(ObjectManager om)
   {
      return (DataType) om.selectRelatedObject(this, PRC.VAR_HAS_DATATY);
   }

   /**
    * Liefert den Systemtyp, in welchem dieser CompanySpecificParameter benutzt wird.
    * 
    * @param om Objektpooladapter
    * @return Systemtyp, in welchem dieser CompanySpecificParameter benutzt wird
    */
   public REXSystem getUsingREXSystem(ObjectManager om)
   {
      return (REXSystem) 
       om.selectRelatedObject(this, PRC.SYSTEM_HAS_CSP_POSDEL, PartnerFrom.singleton());
   }
   
   /**
    * Liefert die CompanySpecificParameterGroup, die diesen CompanySpecificParameter besitzt.
    * @param om Objektpooladapter
    * @return CompanySpecificParameterGroup, die diesen CompanySpecificParameter besitzt
    */
   public CompanySpecificParameterGroup getUsingCompanySpecificParameterGroup(ObjectManager om)
   {
      return (CompanySpecificParameterGroup) 
			om.selectRelatedObject(this, PRC.CSPGROUP_HAS_CSP, PartnerFrom.singleton());
   }





}
