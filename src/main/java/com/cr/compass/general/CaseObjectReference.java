package com.cr.compass.general;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.operational.CaseAttribute;
import com.cr.compass.operational.CaseObject;
import com.cr.compass.operational.Proposal;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.IIterableIterator;

import java.util.LinkedList;
import java.util.Locale;

/**
 * Reference value pointing at one CaseObject; the target is held in lnkCaseObject and must be set
 * via setCaseObject before any accessor other than getCaseObjectReferenceType on a persistent
 * instance is used.
 */
public class CaseObjectReference extends ReferenceValue
{

   
   /**
    *  Liefert das entsprechende Attribut eines CaseObjects zu diesem
    *  Wert (durch Merge).<br>
    *  Nur im Spezialfall CaseObjectReference typecheckbar.
    *
    *  @param p ausgefuehlter Vorschlag, in dessen Kontext die
    *    Bezugnahme ausgefuehrt wird
    *  @param d Attribut des Antrags oder Kunden, das die
    *    Bezugnahme auswaehlt
    *  @return das enstprechende Attribut (evtl. ein
    *    Defaultwert)
    */
   public ValueDescription apply(Proposal p, AttributeType d)
   {
      // The cast assumes callers only pass case attribute types; any other AttributeType throws
      // ClassCastException here.
      CaseAttributeType ad = (CaseAttributeType) d;
      CaseAttribute a = getCaseObject().getCaseAttribute(ad);

      ObjectManager om = p.getObjectManager();
      
      // A missing attribute and an attribute without value both fall back to the data type's
      // unknown value, so callers never receive null.
      if (a == null)
      {
         return ad.getDataType(om).getUnknownValue(p);
      }

      Value v = a.getValue();
      if (v == null)
      {
         return ad.getDataType(om).getUnknownValue(p);
      }
      return v;
   }
   
   
   /**
    * Liefert das entsprechende Attribut eines
    * CaseObjects zu diesem Wert (durch Merge)
    * zur angegebenen Quelle oder den unbekannten Wert,
    * falls kein Wert vorhanden ist
    */
   public ValueDescription apply(Proposal p,
                                 AttributeType a,
                                 SourceType src)
   {
      // A null source means no source filter, so the merged value from the two-argument overload
      // is used.
      if (src == null)
      {
         return apply(p, a);
      }
      
      ObjectManager om = p.getObjectManager();
     
      CaseAttributeType ct = (CaseAttributeType) a;
      CaseAttribute ca = getCaseObject().getCaseAttribute(ct);

      if (ca == null)
      {
         return ct.getDataType(om).getUnknownValue(p);
      }

      // Unlike the merged lookup, this reads only the value recorded for the given source.
      Value v = ca.getValue(src);
      if (v == null)
      {
         return ct.getDataType(om).getUnknownValue(p);
      }
      return v;
   }

   /**
    * The proposal is not used; the returned reference has no CaseObject until setCaseObject is
    * called.
    */
   public static CaseObjectReference create(Proposal p)

   {
      return new CaseObjectReference();
   }

   /**
    *  Beim Bezug auf ein Policienknoten wird geschaut, ob dieser den selben Objekt und den gleichem 
    *  Identify-Attributen hat. 
    */
   public boolean equalForResultCompare(Proposal p, Value v2)

   {
      // Any value that is not a CaseObjectReference, including null, compares unequal.
      if (v2 instanceof CaseObjectReference)
      {
         CaseObject fo = ((CaseObjectReference) v2).getCaseObject();

         return getCaseObject().equalsForResultCompare(fo, p);
      }
      return false;
   }

   public boolean equalTo(ObjectManager om, Value v2)
   {
      if (v2 instanceof CaseObjectReference)
      {
         CaseObject fo = ((CaseObjectReference) v2).getCaseObject();

         // Equality here delegates to equalModIdentify, not to the result-compare rule used by
         // equalForResultCompare.
         return getCaseObject().equalModIdentify(fo);
      }
      return false;
   }

   /**
    * Liefert das CaseObject zu dieser Bezugnahme.
    *
    * @return CaseObject
    */
   public CaseObject getCaseObject()

   {
      // A null target is reported through the fatal exception handler; if that handler returns,
      // null is passed on to the caller.
      if (lnkCaseObject == null)
      {
         FatalExceptionManager.handle(
            new CompassOperationException(20));
      }
      return lnkCaseObject;
   }

   /**
    * Ermittelt den dem CaseObject zugrunde liegenden Referenztyp.
    * 
    * @param om Objektpooladapter
    */
   public CaseObjectReferenceType getCaseObjectReferenceType(ObjectManager om)
   {
      // Persistent references read their type from the stored relation; transient ones derive it
      // from the linked CaseObject's type and need lnkCaseObject set.
      if (isPersistent())
      {
         return (CaseObjectReferenceType) om.selectRelatedObject(this,
            PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY);
      }
      return CaseObjectReferenceType.getReferenceType(
         lnkCaseObject.getCaseObjectType(),
         om);
   }

   /**
    * Liefert den logischen Namen des CaseObjects.
    * @param locale
    * @return String
    */
   @Override
   public String getLogName(Locale locale)
   {
      return getCaseObject().getLogName(locale);
   }

   @Override
   public void prettyPrint(
      LinkedList<PrettyPrintContainer> result,
      ObjectManager om,
      Locale locale,
      int level)
   {
      // Printing shows only the target's id value, not the reference itself.
      getCaseObject().getIdValue().prettyPrint(result, om, locale, level);
   }

   public void setCaseObject(CaseObject caseObject)
   {
      lnkCaseObject = caseObject;
   }

   public TypecheckResult typecheck(EvaluationContext cxt)
   {
      ObjectManager om = cxt.getObjectManager();

      // The check reports a missing target with a different code than getCaseObject would, but
      // getCaseObject already reports code 20 first.
      if (getCaseObject() == null)
      {
         FatalExceptionManager.handle(
            new CompassOperationException(22));
      }

      CaseObjectReferenceType ct =
         CaseObjectReferenceType.getReferenceType(
            getCaseObject().getCaseObjectType(),
            om);
      
      return TypecheckResult.create(ct);
   }

   /**
    * Ermittelt alle CaseObjectReferenzen.
    * 
    * @param om Objektpooladapter
    * @return alle CaseObjectReferenzen
    */
   public static IIterableIterator<CaseObjectReference> caseObjectReferences(ObjectManager om)
   {
      // The element type relies on the CASEOBJREF group holding only CaseObjectReference
      // instances.
      return om.selectGroup(POC.CASEOBJREF);
   }

   /**
    * Ermittelt diejenige CaseObjectReferenz, deren Id uebergeben wurde.
    * 
    * @param om Objektpooladapter
    * @param id Id zur gesuchten CaseObjectReferenz
    * @return gesuchte CaseObjectReferenz oder null, falls kein Objectreferenz gefunden wurde
    */
   public static CaseObjectReference caseObjectReference(ObjectManager om, int id)
   {
      // Returns null when no object with this id exists in the group.
      return (CaseObjectReference) om.selectId(POC.CASEOBJREF, id);
   }
   private CaseObject lnkCaseObject;
}
