/*
 * Checks and repairs a knowledge base of event assessments, risk levels, compensation rules and
 * document entries held in one TransactionObjectManager. main opens the object pool for the system
 * named on the command line through init, then runs fix. For the event level descriptions of one
 * risk type, fix links the documents each compensation rule requests to the DB entries reached
 * from its single atomic event assessment, then replaces each benefit compensation's result with a
 * loop or compound result chosen by document type, and commits once at the end.
 * checkRiskLevelAsssessmentStuff and info report findings through Porca notes and standard output.
 * The two getRequests overloads and getEntriesForEventAssessment walk result and assessment trees
 * for them.
 */
package com.cr.compass.maintenance.tools.ephemeral;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.DBReferenceValue;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.AtomicEventAssessment;
import com.cr.compass.knowledge.assessment.BenefitCompensation;
import com.cr.compass.knowledge.assessment.CompensationRule;
import com.cr.compass.knowledge.assessment.CompoundResult;
import com.cr.compass.knowledge.assessment.ConditionalEventAssessment;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.EventLevelDescription;
import com.cr.compass.knowledge.assessment.LoopResult;
import com.cr.compass.knowledge.assessment.MissingInfoLevel;
import com.cr.compass.knowledge.assessment.PersistentResult;
import com.cr.compass.knowledge.assessment.RequestOfInformation;
import com.cr.compass.knowledge.assessment.ResultAttribute;
import com.cr.compass.knowledge.assessment.RiskLevel;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.RuleBasedAssessment;
import com.cr.compass.knowledge.assessment.StandardAssessmentMethod;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.gui.tree.util.RiskPatternName;
import com.cr.compass.maintenance.modification.DBAttribute;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.plausi.Porca;
import com.cr.compass.maintenance.specification.DBAttributeType;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.util.LeanSet;
import com.cr.compass.util.SimpleList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Every method works on the shared tom field, so an instance must hold a transaction manager, from
 * the public constructor or from init, before any method is called.
 */
public class KLDisorderTrouble
{

   /**
    * Holds the single command line argument; init hands it to ObjectManager.create to choose the
    * pool to open.
    */
   String SYSTEM_ID = null;

   /**
    * Transaction manager shared by all methods; changes made through it by fix stay pending until
    * the commit at the end of fix.
    */
   TransactionObjectManager tom = null;

   /**
    * Used by main, which must call init next so that tom is set.
    */
   private KLDisorderTrouble()
   {
   }

   /**
    * For callers that already hold a transaction manager; init is not needed after this
    * constructor.
    */
   public KLDisorderTrouble(TransactionObjectManager tom)
   {
      this.tom = tom;
   }

   /**
    * Makes several independent passes over the pool, each reporting a different consistency rule
    * through Porca; the map built in the first pass feeds the second and fourth passes.
    */
   public void checkRiskLevelAsssessmentStuff()
   {
      ObjectManager tom = this.tom;
      Porca p = new Porca(tom);
      // Maps each assessment to a HashSet of its risk types, filled by
      // Porca.getRiskTypesOfEventAssessment; keys are read back as EventAssessment, hence the
      // atomic group check in the fourth pass.
      HashMap riskTypesByAssessment = new HashMap();
      HashSet riskTypeErrors = new HashSet();
      for (Iterator i = tom.selectGroup(POC.ATOMEVENTASSESS); i.hasNext(); )
      {
         AtomicEventAssessment assessment = (AtomicEventAssessment)i.next();
         // The event type iterator is copied into a list only to count it; exactly one event type
         // per atomic assessment is expected, and both zero and several are errors.
         SimpleList l = new SimpleList(assessment.getEventType(tom));
         if (l.size() > 1)
         {
            p.noteError(assessment, "has more than one EventType " + l.toString());
         }
         else
         if (l.size() < 1)
         {
            p.noteError(assessment, "has no EventType");
         }
         // Adds this assessment's risk types to the shared map so that they can be read back on
         // the next line.
         p.getRiskTypesOfEventAssessment(assessment, riskTypesByAssessment, riskTypeErrors);
         
         HashSet riskTypes = (HashSet)riskTypesByAssessment.get(assessment);
         if (riskTypes != null)
         {
            // The direct risk level is compared only when exactly one risk type is known, because
            // the expected description is derived from that risk type's standard method.
            if (riskTypes.size() == 1)
            {
               // check for direct RiskLevel
               Iterator rlIter = assessment.getRiskLevel(tom);
               if (rlIter.hasNext())
               {
                  RiskLevel riskLevel = (RiskLevel)rlIter.next();
                  // compare to derived EventLevelDescription
                  EventLevelDescription derivedELD = null;
                  // Walks the relation backwards from the risk level to the event level
                  // description that owns it.
                  EventLevelDescription directELD = (EventLevelDescription)tom.selectRelatedObject(riskLevel, 
                        PRC.EVENTLEVELDESCR_CONSISTOF_RISKLEVEL, PartnerFrom.singleton());
                  
                  RiskType riskType = (RiskType)riskTypes.iterator().next();
                  RuleBasedAssessment stdAssessMethod = (RuleBasedAssessment)riskType.getStdAssessMethod(tom);
                  Iterator it = assessment.getEventType(tom);
                  if (it.hasNext())
                  {
                     // Derives the expected description from the assessment's first event type;
                     // the comparison is by reference, so both lookups must return the same pooled
                     // object to pass.
                     derivedELD = stdAssessMethod.getEventLevelDescription((EventType)it.next(), tom);
                     if (derivedELD != directELD)
                     {
                        p.noteError(assessment, "direct EventlevelDescription " 
                              + directELD + " is not the derivedELD ", derivedELD);
                     }
                  }
               }
            }
         }
         // No entry in the map, or an empty set, means Porca found no risk type; this is noted as
         // info, not as an error.
         if (riskTypes == null || riskTypes.size() == 0)
         {
            p.noteInfo(assessment, "has no RiskType (is not used?");
         }
      }
      // all atomic event assessments examined
      for (Iterator i = riskTypesByAssessment.keySet().iterator(); i.hasNext(); )
      {
         EventAssessment assessment = (EventAssessment)i.next(); 
         HashSet riskTypes = (HashSet)riskTypesByAssessment.get(assessment);
         if (riskTypes != null && riskTypes.size() > 1)
         {
            p.noteError(assessment, "belongs to more than one Risk " + riskTypes.toString());
         }
      }
      // each RiskLevel should belong to exactly one AtomicEventAssessment
      for (Iterator i = tom.selectGroup(POC.RISKLEVEL); i.hasNext(); )
      {
         RiskLevel riskLevel = (RiskLevel)i.next();
         SimpleList otherAssessments = new SimpleList(tom.selectRelatedObjects(riskLevel, PRC.ATOMEVENTASSESS_HAS_RISKLEVEL, PartnerFrom.singleton()));
         if (otherAssessments.size() > 1)
         {
            p.noteError(riskLevel, "belongs to more than one AtomicEventAssessment" + otherAssessments.toString());
         }
         else
         if (otherAssessments.size() < 1)
         {
            p.noteInfo(riskLevel, "belongs to no AtomicEventAssessment");
         }
      }
      // Maps a combined key to the first atomic assessment with that key, for assessments that
      // have no direct risk level.
      HashMap eventTypeKeys = new HashMap();
      for (Iterator i = riskTypesByAssessment.keySet().iterator(); i.hasNext(); )
      {
         EventAssessment assessment = (EventAssessment)i.next(); 
         if (assessment.isInstanceOfGroup(POC.ATOMEVENTASSESS))
         {
            AtomicEventAssessment aea = (AtomicEventAssessment)assessment;
            Iterator it = aea.getRiskLevel(tom);
            if (!it.hasNext())
            {
               MissingInfoLevel mil = aea.getMissingInfoLevel(tom);
   
               Iterator eit = aea.getEventType(tom);
               if (eit.hasNext())
               {
                  EventType eventType = (EventType)eit.next();
                  HashSet riskTypes = (HashSet)riskTypesByAssessment.get(assessment);
                  if (riskTypes != null)
                  {
                     Iterator riskIt = riskTypes.iterator();
                     while (riskIt.hasNext())
                     {
                        RiskType riskType = (RiskType)riskIt.next();
                        // The key joins the internal strings of missing info level, event type and
                        // risk type; two such assessments that match on all three give the same
                        // key, and the second is reported against the missing info level together
                        // with the first.
                        String key = mil.toInternalString(false) + eventType.toInternalString(false) + riskType.toInternalString(false);
                        Persistent existing = (Persistent)eventTypeKeys.get(key);
                        if (existing != null)
                        {
                           p.noteError(mil, "belongs to more than one AtomicEventAssessment" + existing.toInternalString(false) + " and " + assessment.toInternalString(false) + "--- " + key);
                        }
                        else
                        {
                           eventTypeKeys.put(key, assessment);
                        }
                     }
                  }
               }
            }
         }
      }
      // Within one event level description, no two risk levels should share a level value; for
      // values 2, 2, 5 the second 2 is warned about and names the first as the one it duplicates.
      for (Iterator i = tom.selectGroup(POC.EVENTLEVELDESCR); i.hasNext(); )
      {
         EventLevelDescription eld = (EventLevelDescription)i.next();
         HashMap existingRiskLevelValues = new HashMap();
         for (Iterator rii = eld.getRiskLevels(tom); rii.hasNext(); )
         {
            RiskLevel riskLevel = (RiskLevel)rii.next();
            // Boxed so that equal level values hit the same map key.
            Integer level = new Integer(riskLevel.getLevelValue());
            if (existingRiskLevelValues.get(level) != null)
            {
               p.noteWarning(riskLevel, "has same risklevel(" + level + ") like " + existingRiskLevelValues.get(level));
            }
            else
            {
               existingRiskLevelValues.put(level, riskLevel);
            }
         }
      }
      // For each description, finds its standard method and that method's risk type, then reports
      // compensation rules that match more than one atomic assessment for the description's event
      // type.
      for (Iterator i = tom.selectGroup(POC.EVENTLEVELDESCR); i.hasNext(); )
      {
         EventLevelDescription eld = (EventLevelDescription)i.next();
         StandardAssessmentMethod sam = (StandardAssessmentMethod)tom.selectRelatedObject(eld, 
               PRC.ASSESSMD_HAS_EVENTLEVELDESCR, PartnerFrom.singleton());
         RiskType riskType = (RiskType)tom.selectRelatedObject(sam, 
               PRC.RISKTY_HAS_STDASSESSMD, PartnerFrom.singleton());
         for (Iterator crIt = eld.getCompensationRules(tom); crIt.hasNext(); )
         {
            CompensationRule cr = (CompensationRule)crIt.next();
            java.util.List aeas = RiskPatternName.getAllAtomicEventAssessmentForCompensationRule(cr, riskType, eld.getEventType(tom), tom);
            if (aeas.size() > 1)
            {
               p.noteError(cr, "has more than one EventAssessment " + aeas.toString(), eld);
            }
         }
      }
   }

   public void fix()
   {
      // Used only to pretty print old and new results in the output lines.
      Locale currentLocale = Locale.ENGLISH;
      ObjectManager tom = this.tom;
      Porca p = new Porca(tom);
      // The objects below are fetched by fixed ids: riskType limits which descriptions are
      // processed, dbat is the attribute read from each requested document to find its document
      // type, l3, l1 and ln replace results for document type ids 3, 1 and any other, drt, mrt and
      // grt link entries to documents of those same three classes, and cResult replaces a result
      // that names more than one document.
      RiskType riskType = (RiskType)this.tom.selectId(POC.RISKTY, 20);
      DBAttributeType dbat = (DBAttributeType)tom.selectId(POC.DBATTRTY, 15);
      LoopResult l3 = (LoopResult)this.tom.selectId(POC.LOOPRES, 1171);
      LoopResult l1 = (LoopResult)this.tom.selectId(POC.LOOPRES, 1161);
      LoopResult ln = (LoopResult)this.tom.selectId(POC.LOOPRES, 1113);
      DBRelationType drt = (DBRelationType)this.tom.selectId(POC.DBRELTY, 0);
      DBRelationType mrt = (DBRelationType)this.tom.selectId(POC.DBRELTY, 52);
      DBRelationType grt = (DBRelationType)this.tom.selectId(POC.DBRELTY, 24);
      CompoundResult cResult  = (CompoundResult)this.tom.selectId(POC.COMPDRES, 265);
      for (Iterator i = tom.selectGroup(POC.EVENTLEVELDESCR); i.hasNext(); )
      {
         EventLevelDescription eld = (EventLevelDescription)i.next();
         StandardAssessmentMethod sam = (StandardAssessmentMethod)tom.selectRelatedObject(eld, 
               PRC.ASSESSMD_HAS_EVENTLEVELDESCR, PartnerFrom.singleton());
         RiskType risktype = (RiskType)tom.selectRelatedObject(sam, 
               PRC.RISKTY_HAS_STDASSESSMD, PartnerFrom.singleton());
         // Descriptions whose owning risk type is not the fixed one are skipped entirely.
         if (!risktype.equals(riskType))
         {
            continue;
         }
         System.out.println(eld.toInternalString(false) + ";" + eld.getEventType(tom).toInternalString(false) 
               + " ;" + risktype.toInternalString(false));
         for (Iterator crIt = eld.getCompensationRules(tom); crIt.hasNext(); )
         {
            CompensationRule cr = (CompensationRule)crIt.next();
            java.util.List aeas = RiskPatternName.getAllAtomicEventAssessmentForCompensationRule(cr, risktype, eld.getEventType(tom), tom);
            // A rule that matches several assessments is only reported and left unchanged; a rule
            // that matches none is skipped without output.
            if (aeas.size() > 1)
            {
               p.noteError(cr, "has more than one EventAssessment " + aeas.toString(), eld);
            }
            else
            if (aeas.size() == 1)
            {
               AtomicEventAssessment aea = (AtomicEventAssessment)aeas.get(0);
               System.out.println("  ;;;" + cr.toInternalString(false) + ":" + aea.toInternalString(false) 
                     + ":" + new SimpleList(aea.getEventType(tom)).toString() + " ;" 
                     + new SimpleList(aea.getRiskLevel(tom)).toString() + " ;" 
                     + aea.getMissingInfoLevel(tom)
                     + ";" + RiskPatternName.getPatternName(cr, tom));
               // Requests come from the first benefit compensation that has any; the other
               // compensations' differing requests are printed by getRequests.
               Set allRequests = getRequests(cr);
               System.out.println("requests for " + aea.toInternalString(false) + ": " + allRequests);
               if (allRequests.size() > 0)
               {
                  // Collects, across conditional branches, the DB entries attached to the standard
                  // assessment rules that use this assessment; these are the entries that get
                  // linked to the requested documents.
                  LeanSet entries = new LeanSet();
                  getEntriesForEventAssessment(aea, entries, new HashSet());
                  {
                     // requested documents, sorted by the id of their document type (3, 1, other)
                     Set exEntries3 = new LeanSet();
                     Set exEntries1 = new LeanSet();
                     Set exEntriesN = new LeanSet();
                     // Each request leads to a document by the chain result attribute, value
                     // description, DB reference, document entry; the document's dbat attribute
                     // then leads by a second DB reference to its document type entry, whose id
                     // picks the set.
                     for (Iterator it = allRequests.iterator(); it.hasNext(); )
                     {
                        RequestOfInformation r = (RequestOfInformation)it.next();
                        System.out.println("Req: " + r.toInternalString(false));
                        for (Iterator avi = this.tom.selectRelatedObjects(r, PRC.ATOMRES_HAS_RESATTR); avi.hasNext(); )
                        {
                           ResultAttribute resultAttribute = (ResultAttribute)avi.next();
                           System.out.println(resultAttribute.toInternalString(false));
                           ValueDescription vd = (ValueDescription)this.tom.selectRelatedObject(resultAttribute, PRC.RESATTR_HAS_VALDESCR);
                           if (vd != null)
                           {
                              System.out.println(vd.toInternalString(false));
                              if (vd instanceof DBReferenceValue)
                              {
                                 DBReferenceValue rv = (DBReferenceValue)vd;
                                 DBEntry dbentry = (DBEntry)rv.getDBEntry(this.tom);
                                 System.out.println("Doc:" + dbentry);
                                 DBAttribute dbEntriesDBAT = dbentry.getDBAttribute(dbat, tom);
                                 vd = (ValueDescription)this.tom.selectRelatedObject(dbEntriesDBAT, PRC.DBATTR_HAS_VALDESC);
                                 if (vd != null)
                                 {
                                    System.out.println(vd.toInternalString(false));
                                    if (vd instanceof DBReferenceValue)
                                    {
                                       rv = (DBReferenceValue)vd;
                                       DBEntry docType = (DBEntry)rv.getDBEntry(this.tom);
                                       System.out.println("DocTy:" + docType + " Doc:" + dbentry);
                                       // For example, a requested document whose type entry has id
                                       // 1 goes to exEntries1 and is later linked to each entry
                                       // with mrt.
                                       int typeId = docType.getIdInt();
                                       if (typeId == 3)
                                       {
                                          exEntries3.add(dbentry);
                                       }
                                       else
                                       if (typeId == 1)
                                       {
                                          exEntries1.add(dbentry);
                                       }
                                       else
                                       {
                                          exEntriesN.add(dbentry);
                                       }
                                    }
                                 }
                                 else
                                 {
                                    System.out.println("dtval is null");
                                 }
                              }
                           }
                        }
                     }
                     System.out.println("entries: " + entries);
                     // Entries are changed only when at least one requested document was
                     // classified.
                     if (exEntries3.size() > 0 || exEntries1.size() > 0 || exEntriesN.size() > 0)
                     {
                        System.out.println("FIX: entries: " + entries.size());
                        for (Iterator fr = entries.iterator(); fr.hasNext(); )
                        {
                           DBEntry fromDBEntry = (DBEntry)fr.next();
                           System.out.println("FIX:  entry: " + fromDBEntry);
                           // Only entries without a super entry are changed here; the new relation
                           // is passed to addDBRelationToSubsOfSuper for each one.
                           if (!fromDBEntry.hasSuperEntry(this.tom))
                           {
                              boolean change = false;
                              // Snapshot of documents already linked by drt, so existing links are
                              // not created twice.
                              LeanSet oldDBEntries = new LeanSet(fromDBEntry.getStartingDBEntries(drt, this.tom));
                              for (Iterator it = exEntries3.iterator(); it.hasNext(); )
                              {
                                 DBEntry dbe = (DBEntry)it.next();
                                 if (!oldDBEntries.contains(dbe))
                                 {
                                    DBRelation newRelation = drt.createDBRelation(fromDBEntry, dbe, this.tom);
                                    fromDBEntry.addDBRelationToSubsOfSuper(this.tom, newRelation);
                                    change = true;
                                 }
                              }
                              // Read again after the additions only to print old against new.
                              LeanSet newDBEntries = new LeanSet(fromDBEntry.getStartingDBEntries(drt, this.tom));
                              if (change)
                              {
                                 System.out.println("FIX:  quaires old: " + oldDBEntries + " new: " + newDBEntries);
                              }
                              change = false;
                              oldDBEntries = new LeanSet(fromDBEntry.getStartingDBEntries(mrt, this.tom));
                              for (Iterator it = exEntries1.iterator(); it.hasNext(); )
                              {
                                 DBEntry dbe = (DBEntry)it.next();
                                 if (!oldDBEntries.contains(dbe))
                                 {
                                    DBRelation newRelation = mrt.createDBRelation(fromDBEntry, dbe, this.tom);
                                    fromDBEntry.addDBRelationToSubsOfSuper(this.tom, newRelation);
                                    change = true;
                                 }
                              }
                              newDBEntries = new LeanSet(fromDBEntry.getStartingDBEntries(mrt, this.tom));
                              if (change)
                              {
                                 System.out.println("FIX:  Mes old: " + oldDBEntries + " new: " + newDBEntries);
                              }
                              change = false;
                              // The grt relations are snapshotted as well as their target entries,
                              // because they are deleted below once a new grt link is added.
                              LeanSet oldDBRelationsGPR = new LeanSet(fromDBEntry.getStartingDBRelations(grt, this.tom));
                              oldDBEntries = new LeanSet(fromDBEntry.getStartingDBEntries(grt, this.tom));
                              for (Iterator it = exEntriesN.iterator(); it.hasNext(); )
                              {
                                 DBEntry dbe = (DBEntry)it.next();
                                 if (!oldDBEntries.contains(dbe))
                                 {
                                    DBRelation newRelation = grt.createDBRelation(fromDBEntry, dbe, this.tom);
                                    fromDBEntry.addDBRelationToSubsOfSuper(this.tom, newRelation);
                                    change = true;
                                 }
                              }
                              // Once any grt link is added, every grt relation that existed before
                              // is deleted, so the entry ends up linked by grt to exactly the
                              // requested documents. Example: old links A and B, requested B and
                              // C; C is added, the old A and B relations are deleted, and B is
                              // linked again below, leaving B and C.
                              if (change)
                              {
                                 // the new relations replace the former ones of this type
                                 for (Iterator it = oldDBRelationsGPR.iterator(); it.hasNext(); )
                                 {
                                    DBRelation delRel = (DBRelation)it.next();
                                    try
                                    {
                                       // A locked relation is left in place and only printed; the
                                       // entry then keeps that extra link.
                                       this.tom.deletePersistentObjectAndItsRelations(delRel);
                                    }
                                    catch (PersistentObjectIsLockedException e) 
                                    { 
                                       System.out.println("Error cannot delete because lock" 
                                             +  delRel); 
                                    }
                                 }
                                 // Read again after deletion, so documents whose old relation was
                                 // just removed show as missing and are linked again.
                                 newDBEntries = new LeanSet(fromDBEntry.getStartingDBEntries(grt, this.tom));
                                 // documents still requested whose former relation was deleted are linked again
                                 for (Iterator it = exEntriesN.iterator(); it.hasNext(); )
                                 {
                                    DBEntry dbe = (DBEntry)it.next();
                                    if (!newDBEntries.contains(dbe))
                                    {
                                       DBRelation newRelation = grt.createDBRelation(fromDBEntry, dbe, this.tom);
                                       fromDBEntry.addDBRelationToSubsOfSuper(this.tom, newRelation);
                                    }
                                 }
                                 newDBEntries = new LeanSet(fromDBEntry.getStartingDBEntries(grt, this.tom));
                                 System.out.println("FIX:  GPRs old: " + oldDBEntries + " new: " + newDBEntries);
                              }
                           }
                        }
                     }
                     // for all BenefitCompensation of the CompensationRule
                     for (Iterator bci = cr.getBenefitCompensation(this.tom); bci.hasNext(); )
                     {
                        BenefitCompensation bc = (BenefitCompensation)bci.next();
                        {
                           // The requests inside this compensation's current result decide its
                           // replacement.
                           PersistentResult resultOld = bc.getResult(this.tom);
                           Set benefitCompRequests = getRequests(resultOld);
                           ArrayList<PersistentResult> allNewResults = new ArrayList<PersistentResult>();
                           ArrayList<DBEntry> allExistingDocTypes = new ArrayList<DBEntry>();
                           if (benefitCompRequests.size() > 0)
                           {
                              for (Iterator bri = benefitCompRequests.iterator(); bri.hasNext(); )
                              {
                                 RequestOfInformation r = (RequestOfInformation)bri.next();
                                 System.out.println("Req: " + r.toInternalString(false));
                                 for (Iterator avi = this.tom.selectRelatedObjects(r, PRC.ATOMRES_HAS_RESATTR); avi.hasNext(); )
                                 {
                                    ResultAttribute resultAttribute = (ResultAttribute)avi.next();
                                    System.out.println(resultAttribute.toInternalString(false));
                                    ValueDescription vd = (ValueDescription)this.tom.selectRelatedObject(resultAttribute, PRC.RESATTR_HAS_VALDESCR);
                                    if (vd != null)
                                    {
                                       System.out.println(vd.toInternalString(false));
                                       if (vd instanceof DBReferenceValue)
                                       {
                                          DBReferenceValue rv = (DBReferenceValue)vd;
                                          DBEntry dbentry = (DBEntry)rv.getDBEntry(this.tom);
                                          System.out.println("Doc:" + dbentry);
                                          DBAttribute dbEntriesDBAT = dbentry.getDBAttribute(dbat, tom);
                                          vd = (ValueDescription)this.tom.selectRelatedObject(dbEntriesDBAT, PRC.DBATTR_HAS_VALDESC);
                                          if (vd != null)
                                          {
                                             System.out.println(vd.toInternalString(false));
                                             if (vd instanceof DBReferenceValue)
                                             {
                                                rv = (DBReferenceValue)vd;
                                                DBEntry docType = (DBEntry)rv.getDBEntry(this.tom);
                                                System.out.println("DocTy:" + docType + " Doc:" + dbentry);
                                                int typeId = docType.getIdInt();
                                                // One result and one document type are added per
                                                // requested document, not per distinct type, so two
                                                // requested documents of type id 3 already count as
                                                // two and lead to the compound result.
                                                if (typeId == 3)
                                                {
                                                   allNewResults.add(l3);
                                                   allExistingDocTypes.add(docType);
                                                }
                                                else
                                                if (typeId == 1)
                                                {
                                                   allNewResults.add(l1);
                                                   allExistingDocTypes.add(docType);
                                                }
                                                else
                                                {
                                                   allNewResults.add(ln);
                                                   allExistingDocTypes.add(docType);
                                                }
                                             }
                                          }
                                          else
                                          {
                                             System.out.println("dtval is null");
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                           
                           // No classified document leaves the relation untouched; one gives the
                           // matching loop result; more than one gives cResult.
                           PersistentResult newResult = null;
                           if (allExistingDocTypes.size() == 0)
                           {
                           }
                           else
                           if (allExistingDocTypes.size() == 1)
                           {
                              newResult = allNewResults.get(0);
                           }
                           else
                           if (allExistingDocTypes.size() > 1)
                           {
                              newResult = cResult;
                           }
                           if (allExistingDocTypes.size() > 0)
                           {
                              // Replaces the compensation's result relation; like all other
                              // changes here it takes effect only with the commit below.
                              this.tom.updatePersistentToOneRelation(bc, PRC.BENCOMP_HAS_RES, newResult);
                              System.out.println("FIX: ET:" + eld.getEventType(tom)
                                    + " BT; " + new SimpleList(bc.getBenefitType(this.tom))
                                    + " old " + PrettyPrintHelper.prettyPrintSingleLine(resultOld, this.tom, currentLocale)
                                    + " new: " + PrettyPrintHelper.prettyPrintSingleLine(newResult, this.tom, currentLocale));
                           }
                        }
                     }
                  }
               }
            }
         }
      }
      // A single commit covers every relation created, deleted or updated above; a return code of
      // 0 is treated as success and anything else is logged as an error.
      if (this.tom.commit(true).getReturnCode() == 0)
      {
         if (JLog.isTraceInfo())
         {
            JLog.info(new LogText("INFO: commit ok "));
         }
         System.out.println("INFO: commit ok ");
      }
      else
      {
         JLog.error("ERROR: commit error ");
         System.out.println("ERROR: commit error ");
      }
   }

   /**
    * Recursively to find all DBEntries in an EventAssessment
    */
   public void getEntriesForEventAssessment(EventAssessment myAss, Set entryDBEntries, HashSet<EventAssessment> doneEventAssessments)
   {
      // The done set stops repeated visits, so shared or cyclic conditional parts are walked once;
      // callers pass a fresh empty set.
      if (!doneEventAssessments.contains(myAss))
      {
         doneEventAssessments.add(myAss);
         // For each standard assessment rule pointing at this assessment, adds the DB entries
         // attached to that rule to the caller's set.
         for (Iterator sari = tom.selectRelatedObjects(myAss, PRC.STDASSESSRULE_HAS_EVENTASSESS,
                                  PartnerFrom.singleton()); sari.hasNext();)
         {
            StandardAssessmentRule standardAssessmentRule = (StandardAssessmentRule)sari.next();
            if (standardAssessmentRule != null)
            {
               entryDBEntries.addAll(new LeanSet(tom.selectRelatedObjects(standardAssessmentRule, PRC.DBENTRY_HAS_STDASSESSRULE,
                                        PartnerFrom.singleton())));
            }
         }
         // Recurses into the true, false and unknown parts, each cast to
         // ConditionalEventAssessment, reusing the same entry set and done set.
         ConditionalEventAssessment ea = null;
         for (Iterator ti = tom.selectRelatedObjects(myAss, PRC.CONDEVENTASSESS_HAS_TRUEPART, PartnerFrom.singleton());
                  ti.hasNext();)
         {
            ea = (ConditionalEventAssessment)ti.next();
            getEntriesForEventAssessment(ea, entryDBEntries, doneEventAssessments);
         }
         for (Iterator fi = tom.selectRelatedObjects(myAss, PRC.CONDEVENTASSESS_HAS_FALSEPART, PartnerFrom.singleton());
                  fi.hasNext();)
         {
            ea = (ConditionalEventAssessment)fi.next();
            getEntriesForEventAssessment(ea, entryDBEntries, doneEventAssessments);
         }
         for (Iterator ui = tom.selectRelatedObjects(myAss, PRC.CONDEVENTASSESS_HAS_UNKNOWNPART, PartnerFrom.singleton());
                  ui.hasNext();)
         {
            ea = (ConditionalEventAssessment)ui.next();
            getEntriesForEventAssessment(ea, entryDBEntries, doneEventAssessments);
         }
      }
   }

   /**
    * Collects the requests of the first BenefitCompensation of the rule and reports
    * the other BenefitCompensations whose requests differ.
    */
   private Set<PersistentResult> getRequests(CompensationRule cr)
   {
      // Starts empty; the first compensation whose result holds any requests seeds it. Example:
      // compensations with requests {}, {R1}, {R2} give {R1}, and {R2} is printed as differing.
      HashSet<PersistentResult> all = new HashSet<PersistentResult>();
      for (Iterator bci = cr.getBenefitCompensation(tom); bci.hasNext(); )
      {
         BenefitCompensation bc = (BenefitCompensation)bci.next();
         PersistentResult resultOld = bc.getResult(tom);
         Set<PersistentResult> part = getRequests(resultOld);
         // An empty part leaves the set empty, so a later compensation can still seed it.
         if (all.isEmpty())
         {
            all.addAll(part);
         }
         else
         if (!part.equals(all))
         {
            System.out.println("Part:" + part);
            System.out.println("all:" + all);
         }
      }
      return all;
   }

   /**
    * Collects all RequestOfInformation contained in the result, descending into CompoundResults.
    */
   private Set<PersistentResult> getRequests(PersistentResult result)
   {
      // A compound result is searched recursively, a request is collected, a loop result is
      // printed but not collected, and any other type or null adds nothing, giving an empty set.
      HashSet<PersistentResult> res = new HashSet<PersistentResult>();
      if (result instanceof CompoundResult)
      {
         CompoundResult cr = (CompoundResult)result;
         Iterator pci = cr.getPersistentResults(tom);
         while (pci.hasNext())
         {
            PersistentResult pr = (PersistentResult)pci.next();
            Set pres = getRequests(pr); 
            res.addAll(pres);
         }
      }
      else
      if (result instanceof RequestOfInformation)
      {
         res.add(result);
      }
      else
      if (result instanceof LoopResult)
      {
         System.out.println(result.toInternalString(false));
      }
      return res;
   }

   /**
    * Prints the same per rule listing as fix, including the gathered requests, but for every risk
    * type, without changing anything or committing.
    */
   public void info()
   {
      ObjectManager tom = this.tom;
      Porca p = new Porca(tom);
      for (Iterator i = tom.selectGroup(POC.EVENTLEVELDESCR); i.hasNext(); )
      {
         EventLevelDescription eld = (EventLevelDescription)i.next();
         StandardAssessmentMethod sam = (StandardAssessmentMethod)tom.selectRelatedObject(eld, 
               PRC.ASSESSMD_HAS_EVENTLEVELDESCR, PartnerFrom.singleton());
         RiskType riskType = (RiskType)tom.selectRelatedObject(sam, 
               PRC.RISKTY_HAS_STDASSESSMD, PartnerFrom.singleton());
         System.out.println(eld.toInternalString(false) + ";" + eld.getEventType(tom).toInternalString(false) 
               + " ;" + riskType.toInternalString(false));
         for (Iterator crIt = eld.getCompensationRules(tom); crIt.hasNext(); )
         {
            CompensationRule cr = (CompensationRule)crIt.next();
            java.util.List aeas = RiskPatternName.getAllAtomicEventAssessmentForCompensationRule(cr, riskType, eld.getEventType(tom), tom);
            if (aeas.size() > 1)
            {
               p.noteError(cr, "has more than one EventAssessment " + aeas.toString(), eld);
            }
            else
            if (aeas.size() == 1)
            {
               AtomicEventAssessment aea = (AtomicEventAssessment)aeas.get(0);
               System.out.println("  ;;;" + cr.toInternalString(false) + ":" + aea.toInternalString(false) 
                     + ":" + new SimpleList(aea.getEventType(tom)).toString() + " ;" 
                     + new SimpleList(aea.getRiskLevel(tom)).toString() + " ;" 
                     + aea.getMissingInfoLevel(tom)
                     + ";" + RiskPatternName.getPatternName(cr, tom));
               Set allRequests = getRequests(cr);
               System.out.println("requests for " + aea.toInternalString(false) + ": " + allRequests);
            }
         }
      }
   }

   /**
    * Needs exactly one argument; otherwise it prints a usage line and exits with status 0 before
    * any pool is opened.
    */
   private void init(String[] args)
   {
      boolean isServer = false;
      boolean autoDiv = false;
      if (args.length != 1)
      {
         System.out.println("KLDisorderTrouble  SYSTEM ");
         System.exit(0);
      }
      SYSTEM_ID = args[0];
      ObjectManager om = ObjectManager.create(SYSTEM_ID, isServer, autoDiv);
      // CP is initialised with the plain object manager before the transaction manager is wrapped
      // around it.
      CP.init(om);
      tom = new TransactionObjectManager(om);
   }

   
   /**
    * Sets up logging, then init must run before fix because fix works through the tom set by init.
    */
   public static void main(String[] args)
   {
      JLog.startLog("KLDisorderTrouble", JLog.makeAbsoluteLogFileName("KLDisorderTrouble.log"), false, 32768, true);
      JLog.enterArea(32768);
      System.out.println("KLDisorderTrouble started");
      KLDisorderTrouble app = new KLDisorderTrouble();
      app.init(args);
      app.fix();
      System.out.println("KLDisorderTrouble done");
   }

}
