/*
 * Finds atomic event assessments whose risk-type set, as filled in by Porca, holds more than one
 * entry, and rewires the rules and conditional assessments that reference them. Within a group
 * that shares a missing-info level and event type, each risk type then points at one assessment.
 * main builds an instance, whose constructor resolves the system id and creates the object manager
 * and its transaction wrapper; doit then runs fixEAsWithMultipleRiskTypes and commits. Reads go
 * through om, relation changes through tom, and nothing is written until the commit in doit.
 * fixMultipleMILsInELD is a separate pass that merges duplicates through UnifyObjects and is not
 * called from doit.
 */
package com.cr.compass.maintenance.fix;

import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.AtomicEventAssessment;
import com.cr.compass.knowledge.assessment.ConditionalEventAssessment;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.MissingInfoLevel;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.plausi.Porca;
import com.cr.compass.maintenance.tools.UnifyObjects;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This class corrects AtomicEventAssessments that are assigned to more than one RiskType.
 * The references of StandardAssessmentRules and ConditionalEventAssessments are redirected so that
 * every RiskType uses a single AtomicEventAssessment for the same MissingInfoLevel and EventType.
 */
public class FixMissInfoLevelAssessments
{
  /**
   * Set from the -s option or from a prompt in initArgs; a missing choice ends the process, so it
   * is never null once construction returns.
   */
  private String SYSTEM_ID = null;
  /**
   * Read side used for selecting groups and related objects; created in initArgs from SYSTEM_ID.
   */
  private ObjectManager om;
  /**
   * Wraps om; every relation delete and create goes through it and becomes permanent only when
   * doit commits.
   */
  private TransactionObjectManager tom;

  /**
   * Resolves the system and opens the managers at once, so construction may prompt the user or end
   * the process through System.exit.
   */
  public FixMissInfoLevelAssessments(String[] args)
  {
    initArgs(args);
  }
  public void doit()
  {
    fixEAsWithMultipleRiskTypes();
    // A return code of 0 counts as success; any other code is only logged, and main still ends
    // normally.
    if (tom.commit().getReturnCode() == 0)
    {
      if (JLog.isTraceInfo())
      {
        JLog.info(new LogText(" commit ok "));
      }
    }
    else
    {
      JLog.error(" commit error ");
    }
  }      
  
  /**
   *
   * For a given ArrayList of EventAssessments fix all the
   * references of these EventAssessments (StandardAssessmentRule , ConditionalEventAssessment('true/false/unknown part") 
   * with the exception of all EventAssessments == riskTypeToRiskAssessmentMap.get(riskTypeFOREA)
   * use riskTypeToRiskAssessmentMap.get(riskTypeFOREA) as replacement
   *
   * @param riskTypeToRiskAssessmentMap
   * @param riskAssessmentsList
   */
  public void fixAssessment(HashMap<RiskType,AtomicEventAssessment> riskTypeToRiskAssessmentMap, ArrayList<AtomicEventAssessment>riskAssessmentsList)
  {
    Iterator it;
    StandardAssessmentRule sar;
    AtomicEventAssessment mappedAtomicEventAssessment;
    ConditionalEventAssessment cea;
    AtomicEventAssessment aea = null;
    RiskType riskType;
    // The same rewiring runs for four relations: the rule link and the true, false and unknown
    // parts of conditional assessments. A referencing object with a null risk type is left as it
    // is without a message. One whose risk type has no map entry is reported and kept. One whose
    // mapped assessment is aea itself already points at the right object.
    for( Iterator itEA = riskAssessmentsList.iterator(); itEA.hasNext(); )
    {
      aea = (AtomicEventAssessment )itEA.next(); 
      // StandardAssessmentRule
      for( it = tom.selectRelatedObjects(aea, PRC.STDASSESSRULE_HAS_EVENTASSESS, PartnerFrom.singleton()); it.hasNext(); )
      {
        // Each referencing rule carries its own risk type, so references to one assessment can be
        // split across several replacements.
        sar  = (StandardAssessmentRule)it.next();
        riskType = sar.getRiskType(tom);
        if (riskType != null)
        {
          // Example: the map holds R1 to A and R2 to B; a rule of R1 keeps its link to A, while a
          // rule of R2 that points at A is moved to B.
          mappedAtomicEventAssessment = riskTypeToRiskAssessmentMap.get(riskType);
          if (mappedAtomicEventAssessment == null)
          { 
            System.out.println("Error: could not correct " + sar.toInternalString(false) +  " "
            + aea.toInternalString(false) + "no correction for " + riskType.toInternalString(false));
          }
          else if (mappedAtomicEventAssessment != aea)
          {
            // delete old Relation
            tom.deletePersistentRelation(sar, PRC.STDASSESSRULE_HAS_EVENTASSESS, aea);
            System.out.println("Info: deleted " + sar.toInternalString(false) +  
                               " STDASSESSRULE_HAS_EVENTASSESS "  + aea.toInternalString(false)  +
                               "---" + riskType.toInternalString(false));
            // create new Relation
            tom.createPersistentRelation(sar, PRC.STDASSESSRULE_HAS_EVENTASSESS, mappedAtomicEventAssessment);
            // The delete and this create are only queued in tom, so both take effect together at
            // the commit in doit.
            System.out.println("Info: created " + sar.toInternalString(false) +  
                " STDASSESSRULE_HAS_EVENTASSESS "  + mappedAtomicEventAssessment.toInternalString(false));
            
          }
        }
      }
      // ConditionalEventAssessment
      cea = null;
      
      // CONDEVENTASSESS_HAS_TRUEPART
      for( it = tom.selectRelatedObjects(aea, PRC.CONDEVENTASSESS_HAS_TRUEPART, PartnerFrom.singleton()); it.hasNext(); )
      {
        // The three conditional loops differ from the rule loop only in the object type and
        // relation constant, so a change to the rewiring rule must be made in all four blocks.
        cea  = (ConditionalEventAssessment)it.next();
        riskType = cea.getRiskType(tom);
        if (riskType != null)
        {
          mappedAtomicEventAssessment = riskTypeToRiskAssessmentMap.get(riskType);
          if (mappedAtomicEventAssessment == null)
          { 
            System.out.println("Error: could not correct " + cea.toInternalString(false) +  " "
                + aea.toInternalString(false) + "no correction for " + riskType.toInternalString(false));
          }
          else if (mappedAtomicEventAssessment != aea)
          {
            // delete old Relation
            tom.deletePersistentRelation(cea, PRC.CONDEVENTASSESS_HAS_TRUEPART, aea);
            System.out.println("Info: deleted " + cea.toInternalString(false) +  
                               " CONDEVENTASSESS_HAS_TRUEPART "  + aea.toInternalString(false)  +
                               "---" + riskType.toInternalString(false));
            // create new Relation
            tom.createPersistentRelation(cea, PRC.CONDEVENTASSESS_HAS_TRUEPART, mappedAtomicEventAssessment);
            System.out.println("Info: created " + cea.toInternalString(false) +  
                " CONDEVENTASSESS_HAS_TRUEPART "  + mappedAtomicEventAssessment.toInternalString(false));
            
          }
        }
      }
      // CONDEVENTASSESS_HAS_FALSEPART
      for( it = tom.selectRelatedObjects(aea, PRC.CONDEVENTASSESS_HAS_FALSEPART, PartnerFrom.singleton()); it.hasNext(); )
      {
        cea  = (ConditionalEventAssessment)it.next();
        riskType = cea.getRiskType(tom);
        if (riskType != null)
        {
          mappedAtomicEventAssessment = riskTypeToRiskAssessmentMap.get(riskType);
          if (mappedAtomicEventAssessment == null)
          { 
            System.out.println("Error: could not correct " + cea.toInternalString(false) +  " "
                + aea.toInternalString(false) + "no correction for " + riskType.toInternalString(false));
          }
          else if (mappedAtomicEventAssessment != aea)
          {
            // delete old Relation
            tom.deletePersistentRelation(cea, PRC.CONDEVENTASSESS_HAS_FALSEPART, aea);
            System.out.println("Info: deleted " + cea.toInternalString(false) +  
                               " CONDEVENTASSESS_HAS_FALSEPART "  + aea.toInternalString(false)  +
                               "---" + riskType.toInternalString(false));
            // create new Relation
            tom.createPersistentRelation(cea, PRC.CONDEVENTASSESS_HAS_FALSEPART, mappedAtomicEventAssessment);
            System.out.println("Info: created " + cea.toInternalString(false) +  
                " CONDEVENTASSESS_HAS_FALSEPART "  + mappedAtomicEventAssessment.toInternalString(false));
            
          }
        }
      }
      // CONDEVENTASSESS_HAS_UNKNOWNPART
      for( it = tom.selectRelatedObjects(aea, PRC.CONDEVENTASSESS_HAS_UNKNOWNPART, PartnerFrom.singleton()); it.hasNext(); )
      {
        cea  = (ConditionalEventAssessment)it.next();
        riskType = cea.getRiskType(tom);
        if (riskType != null)
        {
          mappedAtomicEventAssessment = riskTypeToRiskAssessmentMap.get(riskType);
          if (mappedAtomicEventAssessment == null)
          { 
            System.out.println("Error: could not correct " + cea.toInternalString(false) +  " "
                + aea.toInternalString(false) + "no correction for " + riskType.toInternalString(false));
          }
          else if (mappedAtomicEventAssessment != aea)
          {
            // delete old Relation
            tom.deletePersistentRelation(cea, PRC.CONDEVENTASSESS_HAS_UNKNOWNPART, aea);
            System.out.println("Info: deleted " + cea.toInternalString(false) +  
                               " CONDEVENTASSESS_HAS_UNKNOWNPART "  + aea.toInternalString(false)  +
                               "---" + riskType.toInternalString(false));
            // create new Relation
            tom.createPersistentRelation(cea, PRC.CONDEVENTASSESS_HAS_UNKNOWNPART, mappedAtomicEventAssessment);
            System.out.println("Info: created " + cea.toInternalString(false) +  
                " CONDEVENTASSESS_HAS_UNKNOWNPART "  + mappedAtomicEventAssessment.toInternalString(false));
            
          }
        }
      }
    }    
  }
  /**
   * Collects the AtomicEventAssessments with more than one RiskType. For each of them the
   * assessments without RiskLevel that share its MissingInfoLevel and EventType are mapped to
   * one RiskType each, and their references are redirected by fixAssessment.
   */
  public  void fixEAsWithMultipleRiskTypes()
  {
    // First pass: collect each atomic assessment whose risk-type set has more than one entry. The
    // same map is filled for all assessments and later serves as the lookup for every candidate
    // group.
    ArrayList<AtomicEventAssessment> eaWithMultipleRisks = new ArrayList<AtomicEventAssessment>();
    Porca porca = new Porca(om);
    HashMap<EventAssessment,HashSet<RiskType> > riskTypesOfEventAssessment 
       = new HashMap<EventAssessment,HashSet<RiskType>>();
    HashSet riskLevelSet = new HashSet();
    for (Iterator it = om.selectGroup(POC.ATOMEVENTASSESS); it.hasNext(); )
    {
      AtomicEventAssessment ea = (AtomicEventAssessment)it.next();
      // Porca adds entries to riskTypesOfEventAssessment; the set for ea is read right after, and
      // a missing set means the assessment is not collected.
      porca.getRiskTypesOfEventAssessment(ea, riskTypesOfEventAssessment, riskLevelSet);
      HashSet<RiskType> riskTypeSet = riskTypesOfEventAssessment.get(ea);
      if (riskTypeSet != null && riskTypeSet.size() > 1)
      {
        eaWithMultipleRisks.add(ea);
        System.out.println("Info to be fixed: " + ea + ": " + riskTypeSet.toString());
      }
    }
    // Second pass, one group per collected assessment: every atomic assessment on the same
    // missing-info level that has no risk level and the same first event type.
    for (AtomicEventAssessment aea : eaWithMultipleRisks)
    {
      // An assessment with any risk level is never rewired; it is reported and left out.
      if (aea.getRiskLevel(om).hasNext() )
      {
        System.out.println("Error: cannot fix because it has RiskLevel " + aea.toInternalString(false));
        continue;
      }
      MissingInfoLevel mil = aea.getMissingInfoLevel(om);
      Iterator itET = aea.getEventType(om);
      EventType et = null;
      AtomicEventAssessment sameMIL;
      if (itET.hasNext())
      {
        et = (EventType)itET.next();
        // Only the first event type is used for matching; a second one is reported but does not
        // stop the fix.
        if (itET.hasNext())
        {
          System.out.println("Error: more than one EventType " + aea.toInternalString(false) + "-- "
              + et.toInternalString(false) + " and " + itET.next());
        }
      }
      if (et == null)
      {
        System.out.println("Error: cannot fix because no EventType " + aea.toInternalString(false));
        continue;
      }
      ArrayList<AtomicEventAssessment> sameMILsList = new ArrayList<AtomicEventAssessment>();
      for (Iterator itMIL = om.selectRelatedObjects(mil,PRC.ATOMEVENTASSESS_HAS_MISSLEVEL,PartnerFrom.singleton()); itMIL.hasNext(); )
      {
        EventType et2 = null;
        AtomicEventAssessment ea = (AtomicEventAssessment)itMIL.next();
        if (ea.getRiskLevel(om).hasNext())
        {
          continue;
        }
        Iterator itET2 = ea.getEventType(om);
        if (itET2.hasNext())
        {
          et2 = (EventType)itET2.next();
        }
        // Event types are compared by reference, so a candidate matches only when the manager
        // returns the same EventType object.
        if (et2 == null || et2 != et)
        {
          continue;
        }
        sameMILsList.add(ea);
      }
      // Maps each risk type to the one assessment that references of that type must use.
      HashMap<RiskType,AtomicEventAssessment> riskTypeToRiskAssessment =  new HashMap<RiskType,AtomicEventAssessment>();
      System.out.println("Info same mils:" + sameMILsList);
      // no correction if unique riskType
      for (Iterator itEA = sameMILsList.iterator(); itEA.hasNext();)
      {
        sameMIL = (AtomicEventAssessment )itEA.next(); 
        HashSet<RiskType> riskTypeSet = riskTypesOfEventAssessment.get(sameMIL);
        // A candidate for which Porca recorded no set has no RiskType and needs no correction.
        if (riskTypeSet == null)
        {
          itEA.remove();
        }
        else if (riskTypeSet.size() == 1)
        {
          riskTypeToRiskAssessment.put(riskTypeSet.iterator().next(),sameMIL);
          itEA.remove();
        }
      }
      System.out.println("info: " + et.toInternalString(false));
      HashSet<RiskType> riskTypeSet;
      // Each remaining candidate drops the types already claimed and claims what is left, so the
      // order of sameMILsList decides who gets a type. Example: A and B both have {R1, R2} and no
      // single-risk candidate exists. A keeps both and claims the first from its set, say R1. B
      // then loses R1, keeps {R2} and claims R2. fixAssessment moves A's R2 references to B and
      // leaves its R1 references on A.
      for (AtomicEventAssessment aeaSM : sameMILsList)
      {
        riskTypeSet = riskTypesOfEventAssessment.get(aeaSM);
        for( Iterator itRT = riskTypeSet.iterator(); itRT.hasNext(); )
        {
          RiskType riskTypeRT = (RiskType)itRT.next();
          AtomicEventAssessment aeaACT =  riskTypeToRiskAssessment.get(riskTypeRT);
          if( aeaACT != null)
          {
            System.out.println("info: removed RiskType " + riskTypeRT.toInternalString(false) + " from "
                + aeaSM.toInternalString(false) + " use " + aeaACT.toInternalString(false));
            // Removing through the iterator trims the set stored in riskTypesOfEventAssessment, so
            // a later group pass that includes this assessment sees the smaller set.
            itRT.remove();
          }
        }
        // enter AtomicEventAssessment in riskTypeToRiskAssessment for remaining RiskTypes
        if (riskTypeSet.size() == 0)
        {
          // An empty set means every type of this assessment is covered by others; it claims
          // nothing, but its references are still moved in fixAssessment.
          System.out.println("Error: no RiskType left for" + aeaSM.toInternalString(false));
        }
        else if (riskTypeSet.size() == 1)
        {
          System.out.println("Info: new RiskType  for" + aeaSM.toInternalString(false) 
              + " is " + riskTypeSet.toString());
          riskTypeToRiskAssessment.put(riskTypeSet.iterator().next(),aeaSM);
        }
        else
        {
          // With several types left, only the first in HashSet order is claimed. The others stay
          // unmapped here and may be claimed by a later candidate; otherwise their references are
          // reported in fixAssessment.
          RiskType riskType = riskTypeSet.iterator().next();
          riskTypeToRiskAssessment.put(riskType, aeaSM);
          System.out.println("Info: selected new RiskType  for" + aeaSM.toInternalString(false) 
              + " is " +  riskType);
          
        }
      }
      // Only multi-risk candidates are passed, so references to single-risk assessments are never
      // touched.
      fixAssessment(riskTypeToRiskAssessment, sameMILsList);
    }
  }
  /**
   * Unifies AtomicEventAssessments without RiskLevel that share the same MissingInfoLevel,
   * EventType and RiskType.
   */
  @SuppressWarnings({"unused"})
  public void fixMultipleMILsInELD()
  {
    // Two steps: fill the risk-type map for all atomic assessments, then walk its keys and unify
    // assessments that agree on missing-info level, event type and risk type.
    Porca porca = new Porca(om);
    UnifyObjects unifyObjects = new UnifyObjects(tom);
    HashMap<EventAssessment,HashSet<RiskType> > riskTypesOfEventAssessment 
               = new HashMap<EventAssessment,HashSet<RiskType> >();
    HashSet riskLevelSet = new HashSet();

    for (Iterator it = om.selectGroup(POC.ATOMEVENTASSESS); it.hasNext(); )
    {
      AtomicEventAssessment ea = (AtomicEventAssessment)it.next();
      // assessments with RiskTypes
      porca.getRiskTypesOfEventAssessment(ea, riskTypesOfEventAssessment, riskLevelSet);
    }      
    // compose MIL with EventType with RiskType
    HashMap<String,EventAssessment> concatMILETRT =  new HashMap<String,EventAssessment>();
    String concatMILETRTstr;
    // Keys are visited in HashMap order, so which duplicate comes first varies; the id comparison
    // below gives the same result for a pair either way.
    for (Iterator it = riskTypesOfEventAssessment.keySet().iterator(); it.hasNext();)
    {
      AtomicEventAssessment eventAssessment = null;
      EventAssessment aa = (EventAssessment)it.next();
      // The map can hold keys outside the atomic group; those are skipped.
      if (!aa.isInstanceOfGroup(POC.ATOMEVENTASSESS))
      {
        continue;
      }
      eventAssessment = (AtomicEventAssessment)aa;
      if (eventAssessment.getRiskLevel(om).hasNext())
      {
        continue;
      }
      MissingInfoLevel mil = eventAssessment.getMissingInfoLevel(om);
      Iterator itET = eventAssessment.getEventType(om);
      EventType et = null;
      if (!itET.hasNext())
      {
        continue;
      }
      et = (EventType)itET.next();
      HashSet<RiskType> riskTypeSet = riskTypesOfEventAssessment.get(aa);
      if (riskTypeSet == null)
      {
        continue;
      }
      for (Iterator itRT = riskTypeSet.iterator(); itRT.hasNext(); )
      {
        RiskType riskType = (RiskType)itRT.next();
        // The key is the three internal strings joined; an assessment with several risk types is
        // entered once per type.
        concatMILETRTstr = mil.toInternalString(false) + et.toInternalString(false) +
            riskType.toInternalString(false);
        Persistent persistentEA = (Persistent)concatMILETRT.get(concatMILETRTstr);
        if (persistentEA != null)
        {
          System.out.println("Info: in " + riskType.toInternalString(false) + "/" + et.toInternalString(false) +
                             " is a redundacy for " + mil);
          // unify: first created assessments are the correct assessments
          if (persistentEA.getIdInt() > aa.getIdInt())
          {
            System.out.println("INFO: " + persistentEA.toInternalString(false) + " will be unified with "
                + aa.toInternalString(false));
            // unify always receives the higher id first and the lower id second, and the map then
            // keeps the lower-id assessment. Example: 40 is stored, then 25 arrives; 40 > 25, so
            // unify(group, 40, 25) runs and the key now maps to 25.
            unifyObjects.unify(aa.getRealGroupId(),persistentEA.getIdInt(),aa.getIdInt());
            concatMILETRT.put(concatMILETRTstr,aa);
          }
          else
          {
            System.out.println("INFO: " + aa.toInternalString(false) + " will be unified with "
                + persistentEA.toInternalString(false));
            // Here the stored assessment does not have the higher id, so it stays the map entry.
            unifyObjects.unify(aa.getRealGroupId(),aa.getIdInt(), persistentEA.getIdInt());
          }
        }
        else
        {
          // The map entry always holds the assessment that remains after a unify for this key.
          concatMILETRT.put(concatMILETRTstr,aa);
        }
      }
    }
  }
  
  private void initArgs(String[] args)
  {
    // -s is looked for only when at least two arguments exist, which a lone "-s value" pair meets;
    // with several -s options the last one followed by a value wins.
    if (args.length > 1)
    {
      for (int i=0; i<args.length;i++)
      {
        if (args[i].equalsIgnoreCase("-s"))
        {
          if (i+1 < args.length)
          {
            SYSTEM_ID = args[i+1];
          }
        }
      }
    }
    // Without -s the user picks from the valid system ids; cancelling ends the process with status
    // 0.
    if (SYSTEM_ID == null)
    {
      ArrayList<Object> systemIdList = new ArrayList<Object>();
      for (Iterator it = ObjectManager.getValidSystemIDs(); it.hasNext();)
      {
        systemIdList.add(it.next());
      }
      SYSTEM_ID = (String)POHelper.promptForSelection(null, "Select a System for FixMissInfoLevelAssessments", "Please choose...", systemIdList.toArray());
      if (SYSTEM_ID == null)
      {
        if (JLog.isTraceInfo()) JLog.info(new LogText("System = null: Abbruch") );
        System.out.println("no SystemId specified. Operation aborted");
        System.exit(0);
      }
    }
    if (JLog.isTraceInfo()) JLog.info(new LogText("System = " + SYSTEM_ID));

    // om must exist before tom wraps it and before CP.init; doit depends on both being set here.
    om = ObjectManager.create(SYSTEM_ID,false, false, false);
    tom = new TransactionObjectManager(om);
    CP.init(om);
  }
  
  public static void main(String[] args)
  {
    boolean showLog = true;
    // Logging starts before the instance is built, because the constructor already logs the chosen
    // system.
    JLog.startLog("FixMissInfoLevelAssessmentsThread",
                  JLog.makeAbsoluteLogFileName("FixSMissInfoLevelAssessments.log"), false, 32768 , false);
    JLog.enterArea(32768);
    if (JLog.isTraceInfo()) JLog.info(new LogText("FixMissInfoLevelAssessments gestartet"));
    if (showLog)System.out.println("FixMissInfoLevelAssessments gestartet. Siehe FixMissInfoLevelAssessments.log");

    FixMissInfoLevelAssessments instanceFMIL = new FixMissInfoLevelAssessments(  args);
    instanceFMIL.doit();
    if (showLog)System.out.println("FixMissInfoLevelAssessments beendet");
    
    if (JLog.isTraceInfo()) JLog.info(new LogText("FixMissInfoLevelAssessments beendet"));
    // Exits explicitly after doit, whether or not the commit succeeded.
    System.exit(0);
  }
  
}
