package com.cr.compass.general;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Reference type bound to exactly one CaseObjectType through CASEOBJREFTY_POINTSTO_CASEOBJTY.
 */
public class CaseObjectReferenceType extends ReferenceType
{

   @Override
   public DataType deepCopy(CopyConfiguration conf)
   {
      DataType result;
      
      // A local copy shares this instance; otherwise the destination pool is searched for an
      // existing reference type to the same CaseObjectType, so copying never creates a second one
      // for it.
      if(conf.isLocalCopy())
      {
         result = this;
      }
      else
      {
         ObjectManager om = conf.getSrcObjectManager();
         TransactionObjectManager tom = conf.getDestObjectManager();
         
         // The CaseObjectType is read from the source pool and reused as the relation partner in
         // the destination.
         CaseObjectType ct = getCaseObjectType(om);
         
         ReferenceType to = (ReferenceType) 
         tom.selectRelatedObject(
            ct,
            PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY,
            PartnerFrom.singleton());
         
         if(to != null)
         {
            result = to;
         }
         else
         {
            // No existing type was found, so this one is copied and linked to the CaseObjectType
            // so later copies find it.
            result = (DataType) tom.copyPersistentObject(this);
            
            tom.createPersistentRelation(result, PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY, ct);
         }
      }
      
      return result;
   }
   
   /**
    * Liefert das CaseObject, auf den der Bezugnahmetyp zeigt.
    * 
    * @param om Objektpooladapter
    * @return CaseObject oder null, falls keines existiert 
    */
   public CaseObjectType getCaseObjectType(ObjectManager om)
   {
      CaseObjectType result = (CaseObjectType)
         om.selectRelatedObject(this, PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY);

      // A reference type without a target is reported as fatal; if the handler returns, null is
      // passed on.
      if(result == null)
      {
         FatalExceptionManager.handle(
            new CompassFatalException(24, getLogName())
         );  
      }
      
      return result;
   }
   
   /**
    * Liefert die Bezugnahme auf das angegebene Objekt oder wirft einen FatalFehler,
    * wenn keine Bezugnahme existiert.
    * 
    * @param caseObjectType Antragsobjekt, fuer welches die Bezugnahme gesucht wird
    * @param om Objektpooladapter
    * @return Bezugnahme auf das angegebene Objekt oder NULL, wenn keine existiert
    */
   public static CaseObjectReferenceType getReferenceType(CaseObjectType caseObjectType, ObjectManager om)
   {
      CaseObjectReferenceType result = (CaseObjectReferenceType)
         om.selectRelatedObject(
               caseObjectType, 
               PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY,
               PartnerFrom.singleton());

      // Every CaseObjectType is expected to have a reference type; a missing one is reported as
      // fatal with the object type's name.
      if(result == null)
      {
         FatalExceptionManager.handle(
            new CompassFatalException(21, caseObjectType.getLogName())
         );  
      }
      
      return result;
   }
   
   /**
    * Liefert alle passenden CaseObjectReferenzen zum uebergebenen Bewertungskontext.
    */
   @Override
   public Iterator<CaseObjectReference> getSuitableValues(EvaluationContext cxt)
   {
      // Candidates are all CaseObjectReferences in the pool, narrowed by filterValues for the
      // context.
      return filterValues(CaseObjectReference.caseObjectReferences(cxt.getObjectManager()), cxt);
   }
   
   /**
    * Ermittelt die zum uebergebenen Bewertungskontext passenden CaseObjectReferenzen.
    * 
    * @param cxt Bewertungskontext zum Filtern der CaseObjectReferenzen
    * @return Liste mit der Gruppe der CaseObjectReferenzen, falls passende existieren
    */
   @Override
   public List<ManagedGroup> getSuitableValuesType(EvaluationContext cxt)
   {
      List<ManagedGroup> result = new ArrayList<ManagedGroup>();

      Iterator<?> caseObjRefs = getSuitableValues(cxt);

      // The CASEOBJREF group is listed only when at least one suitable reference exists; otherwise
      // the list is empty.
      if (caseObjRefs != null && caseObjRefs.hasNext())
      {
         result.add(POC.CASEOBJREF);
      }
      
      return result;
   }
   
   @Override
   public boolean subsumes(DataType d, ObjectManager om)
   {
      if (d == this)
         return true;

      if (d instanceof CaseObjectReferenceType)
      {
         // Subsumption follows the isA hierarchy of the target types, so a reference to a subtype
         // is accepted where a reference to its supertype is expected.
         CaseObjectType ct = ((CaseObjectReferenceType) d).getCaseObjectType(om);

         if (ct.isA(getCaseObjectType(om), om))
            return true;
      }
      return false;
   }
  
   /**
    * Liefert alle CaseObjectReferenzTypen.
    * 
    * @param om Objektpooladapter
    * @return alle CaseObjectReferenzTypen
    */
   public static IIterableIterator<CaseObjectReferenceType> caseObjectReferenceTypes(ObjectManager om)
   {
      return om.selectGroup(POC.CASEOBJREFTY);
   }
   
   /**
    * Ermittelt denjenigen CaseObjectReferenzTypen, dessen Id uebergeben wird.
    * 
    * @param om Objektpooladapter
    * @param id Id zum gesuchten CaseObjectReferenzTyp
    * @return gesuchter CaseObjectReferenzTyp
    */
   public static CaseObjectReferenceType caseObjectReferenceType(ObjectManager om, int id)
   {
      return (CaseObjectReferenceType) om.selectId(POC.CASEOBJREFTY, id);
   }
   
   public void setNormalizedNames(ObjectManager om)
   {
      CaseObjectType co = getCaseObjectType(om);

      Iterator<?> ls = LanguageManager.getAllLocales();
      while (ls.hasNext())
      {
         Locale l = (Locale) ls.next();

         // German names get the suffix "-Zeiger", every other locale "-Pointer".
         String name = normName(co, l) + (l.equals(Locale.GERMAN) ? "-Zeiger" : "-Pointer");
         setName(name, l);
      }
   }
   
   public String getBaseName(ObjectManager om, Locale l)
   {
      CaseObjectType co = getCaseObjectType(om);

      return normName(co, l);
   }
   
   private CaseObjectType lnkCaseObjectType;
}
