/*
 * Copies template assessment rules into a target system. It compares the entries of one DB
 * description in an inspected system with their template entries in a reference system. main loads
 * three object managers, and the constructor caches the ResultInfo of each compensation rule in
 * the target. findChangesInDB, findChangesInEntry and findChangesInEntryInRiskType fill a map of
 * ChangeInfo objects keyed by entry key. executeRelevantChanges then passes each selected change
 * through handleChanges, findChangesInEntryWithUpdate, doUpdate, the findOrCreate methods and
 * updateRule, and commits after each entry. Both instance caches last for the whole run, so
 * objects created for one entry are reused for later ones.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.AtomicEventAssessment;
import com.cr.compass.knowledge.assessment.CompensationRule;
import com.cr.compass.knowledge.assessment.ConditionalEventAssessment;
import com.cr.compass.knowledge.assessment.DirectCompensation;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.EventLevelDescription;
import com.cr.compass.knowledge.assessment.MissingInfoLevel;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.knowledge.assessment.RiskLevel;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.RuleBasedAssessment;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.gui.process.RiskProc;
import com.cr.compass.maintenance.gui.tree.util.RiskPatternName;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.util.AssessmentInfo;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.ChangeInfo;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.RedirectOut;
import com.cr.compass.maintenance.util.ResultInfo;
import com.cr.compass.maintenance.util.UpdateInfo;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintConfiguration;
import com.cr.compass.printing.PrettyPrintHelper;
import com.cr.compass.util.SimpleArrayList;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the old and new reference managers, the target transaction manager and two caches that
 * carry over between entries.
 */
public class CopyTemplateRules {
  /**
   * Target of all writes. When it is null, commit does nothing and the constructor skips role
   * setup and rule caching.
   */
  private TransactionObjectManager updateTom = null;
  /**
   * Inspected system; old target entries are looked up here by key.
   */
  private ObjectManager oldRefOm = null;
  /**
   * Reference system holding the template entries whose assessments are copied.
   */
  private ObjectManager newRefOm = null;

  /**
   * Maps each compensation rule known in the target to its ResultInfo.
   * findMatchingCompensationRule only considers rules in this map. Rules created during the run
   * are added, so a later template with equal results reuses them instead of creating another
   * rule.
   */
  private HashMap<CompensationRule, ResultInfo> updateCompRuleResultInfoMap =
      new HashMap<CompensationRule, ResultInfo>();

  /**
   * Memo from a template event assessment to the assessment chosen or created for it in the
   * target. It lets a shared template, or a conditional part seen twice, resolve to one target
   * object.
   */
  private HashMap<EventAssessment, EventAssessment> eventAssessmentMap =
      new HashMap<EventAssessment, EventAssessment>();

  public CopyTemplateRules() {
    super();
  }

  public CopyTemplateRules(ObjectManager oldRefOm, ObjectManager newRefOm,
      TransactionObjectManager updateTom) {
    super();
    this.oldRefOm = oldRefOm;
    this.newRefOm = newRefOm;
    this.updateTom = updateTom;
    // The role must be set before any object is changed through updateTom. The cache is read from
    // the same target the new rules are written to.
    if (updateTom != null) {
      MaintRole.setCurrentRole(MaintRole.getMaintRole(updateTom, MaintRole.GCRE_USER_FOR_POS));
      setupCompRuleMap(updateTom);
    }
  }

  /**
   * A failed commit is only logged. No exception is raised and nothing is rolled back here, so
   * processing continues with the next entry.
   */
  private void commit() {
    if (updateTom != null) {
      if (updateTom.commit(true).getReturnCode() != 0) {
        JLog.error(" commit error ");
      } else {
        if (JLog.isTraceInfo()) {
          JLog.info(new LogText(" commit ok "));
        }
      }
    }
  }

  /**
   * Builds a target compensation rule equal in results to the template rule of sea found in
   * sourceOm. Benefit types are grouped by Result, each Result is replaced by a matching or copied
   * Result in tom, and the grouped map is passed to RiskPatternName.createNewCompensationRule. The
   * missing-info level object from the template is passed on as it is.
   */
  private CompensationRule createCompensationRule(AtomicEventAssessment sea,
      ObjectManager sourceOm, RiskType riskType, RiskType templateRiskType,
      EventType eventType, TransactionObjectManager tom) {
    CompensationRule scr = RiskPatternName.findCompensationRule(templateRiskType, eventType, sea, sourceOm);
    MissingInfoLevel mil = scr.getMissingInfoLevel(sourceOm);
    Iterator<RiskLevel> i = scr.getRiskLevel(sourceOm);
    RiskLevel rl = null;
    // Only the presence of a template risk level is checked; a new RISKLEVEL object is created in
    // tom and handed on.
    if (i.hasNext()) {
      rl = (RiskLevel) tom.createPersistentObject(POC.RISKLEVEL);
    }
    ResultInfo ri = scr.getResultInfo(sourceOm);
    Set<BenefitType> benefitTypes = ri.getBenefitTypes();
    HashMap<Result, List<BenefitType>> btMap =
        new HashMap<Result, List<BenefitType>>();
    HashMap<Result, List<BenefitType>> newResultToBtMap =
        new HashMap<>();
    // Groups benefit types by the Result they map to. For example, A and B mapping to R1 and C to
    // R2 give {R1:[A,B], R2:[C]}, which yields two entries in the new rule.
    for (BenefitType bt : benefitTypes) {
      Result r = ri.getResult(bt);
      List<BenefitType> btList = btMap.get(r);
      if (btList == null) {
        btList = new ArrayList<BenefitType>();
        btMap.put(r, btList);
      }
      btList.add(bt);
    }
    for (Map.Entry<Result, List<BenefitType>> entry : btMap.entrySet()) {
      Result r = entry.getKey();
      List<BenefitType> btList = entry.getValue();
      Iterator<Result> iMatch = tom.selectGroup(r.getGroup());
      Result match = null;
      boolean matchOk = true;
      // The first target Result of the same group that matchForUpdate accepts wins. Later
      // candidates are not examined.
      while (iMatch.hasNext()) {
        Result m = iMatch.next();
        matchOk = m.matchForUpdate(tom, r, sourceOm);
        if (matchOk) {
          match = m;
          break;
        }
      }
      // With no match, the template Result is deep-copied from sourceOm into tom, so each group of
      // benefit types always has a target Result.
      if (match == null) {
        match = (Result) r.deepCopy(new CopyConfiguration(sourceOm, tom));
        System.out.println("INFO: created new Result " +
            match.toInternalString(false));
      }
      newResultToBtMap.put(match, btList);
    }
    CompensationRule newCompensationRule =
        RiskPatternName.createNewCompensationRule(tom, riskType, eventType,
        newResultToBtMap, mil, rl);
    System.out.println("INFO: created new Compensation " +
        newCompensationRule.toInternalString(false));

    return newCompensationRule;
  }

  /**
   * Builds an atomic assessment from a rule that already lives in tom. It uses the rule's
   * missing-info level and its first risk level, or null when the rule has none.
   */
  private AtomicEventAssessment createEventassessmentForCompensationRule(CompensationRule scr,
      EventType eventType, TransactionObjectManager tom) {
    MissingInfoLevel mil = scr.getMissingInfoLevel(tom);
    Iterator<RiskLevel> i = scr.getRiskLevel(tom);
    RiskLevel rl = null;
    if (i.hasNext()) {
      rl = i.next();
    }
    return RiskPatternName.createAtomicEventAssessment(tom, eventType, rl, mil);
  }

  /**
   * Rewrites the changed event types of destinationEntry to match the new template assessments. An
   * event type whose current target assessment already matches the template is skipped. Otherwise
   * a direct compensation is deep-copied, and any other assessment is resolved through
   * findOrCreateMatchingEventAssessment. The result is then linked in by updateRule.
   */
  private void doUpdate(ObjectManager oldSourceOm, DBEntry destinationEntry,
      RiskType riskType, RiskType templateRiskType, UpdateInfo updateInfo,
      RuleBasedAssessment raBe, TransactionObjectManager tomNewEntry) {
    DBEntry oldEntry = updateInfo.getOldEntry();
    if (destinationEntry != null) {
      DBEntry newEntry = destinationEntry;
      // Current assessments of the destination, read through the transaction manager so earlier
      // uncommitted edits in this run are seen.
      AssessmentInfo newEntryAssessmentInfo = getEntryAssessmentInfo(newEntry, riskType, tomNewEntry);
      if (newEntryAssessmentInfo != null) {
        updateInfo.getOldAssessInfo();
        AssessmentInfo newTemplateEntryAssessmentInfo = updateInfo.getNewAssessInfo();
        List<EventType> etListFaulty = updateInfo.getChangedEventTypes();
        for (EventType eventType : etListFaulty) {
          /** ConstructedEventTypes ermitteln in denen ein Update notwendig ist*/
          EventLevelDescription eld = raBe.getEventLevelDescription(eventType, tomNewEntry);
          EventAssessment eventAssessment = newEntryAssessmentInfo.getEventAssessment(eventType);
          EventAssessment newTemplateEventAssessment = newTemplateEntryAssessmentInfo.getEventAssessment(eventType);

          if (newEntryAssessmentInfo != null) {
            EventAssessment newMatchingEventAssessment = null;
            boolean matchForUpdate = false;
            // A missing target assessment leaves matchForUpdate false, so the event type is always
            // written.
            if (eventAssessment != null) {
                matchForUpdate = newTemplateEventAssessment.
                    matchForUpdate(newRefOm,
                    eventAssessment,
                    tomNewEntry, riskType,
                    templateRiskType, eventType);
            }
            if (matchForUpdate) {
              System.out.println("No update because assessments Match");
              continue;
            } else {
              // Direct compensations bypass the cache and compensation-rule matching; each one
              // gets its own deep copy.
              if (newTemplateEventAssessment.isInstanceOfGroup(POC.DIRECTCOMP)) {
                newMatchingEventAssessment = findOrCreateMatchingDirectComp(oldSourceOm, tomNewEntry, newTemplateEventAssessment);
              } else {
                newMatchingEventAssessment = findOrCreateMatchingEventAssessment(oldSourceOm, riskType, templateRiskType, tomNewEntry, eventType, eld, newTemplateEventAssessment);
              }
              updateRule(raBe, newEntry, eventType, newMatchingEventAssessment, tomNewEntry);
            }
          }
        }
      }
    }
    else {
      // A null destination means the key has no entry in the target, so nothing can be written for
      // it.
      System.out.println("Warning: cannot update, because entry is deleted " + oldEntry.toStringWithKey(oldRefOm));
    }
  }

  /**
   * Selects the changes to apply and applies them in sorted order. Entries with assessment changes
   * are taken; entries with only compensation changes are reported and left alone. A
   * reference-side deletion adds the inspected counterpart unless that one is deleted as well.
   */
  private void executeRelevantChanges(DBDescription dbDescription, ObjectManager sourceOm, TransactionObjectManager tom, HashMap<String, ChangeInfo> inspectedChanges, HashMap<String, ChangeInfo> referenceChanges) {
    ArrayList<ChangeInfo> changesToExecute = new ArrayList<ChangeInfo>();
    ArrayList<ChangeInfo> inspectedChangeList = new ArrayList<ChangeInfo>(inspectedChanges.values());
    Collections.sort(inspectedChangeList);
    for (ChangeInfo ci : inspectedChangeList) {
      if (ci.isAssessmentsChanged()) {
        changesToExecute.add(ci);
      }
      else if(ci.isCompensationChanged()) {
        System.out.println(ci.getEntry().toStringWithKey(ci.getOm())+" has only compensation changes");
      }
    }
    for (ChangeInfo refChange : referenceChanges.values()) {
      if(refChange.isDeleted()){
        ChangeInfo inspectedChange = inspectedChanges.get(refChange.getKey());
        if(inspectedChange.isDeleted()){
          //both deleted;
        }
        else{
          // contains prevents an entry that is both assessment-changed and reference-deleted from
          // being handled twice.
          if(!changesToExecute.contains(inspectedChange)){
            changesToExecute.add(inspectedChange);
          }
        }
      }
    }
    System.out.println("changes to execute");
    showChanges(changesToExecute);
    for(Iterator<ChangeInfo> iChanges = changesToExecute.iterator();iChanges.hasNext();){
      ChangeInfo ciRef = iChanges.next();
      String change=ciRef.getKey();
      ChangeInfo inspectedChange = referenceChanges.get(change);
      // handleChanges reads flags from this object, so an empty ChangeInfo stands for "no change
      // on the reference side" when the key is absent.
      if(inspectedChange==null){
        inspectedChange = new ChangeInfo(null,null);
      }
      DBEntry entry = sourceOm.selectByGcreKey(dbDescription, change);
      handleChanges(ciRef, inspectedChange, entry, tom);
    }
  }

  /**
   * Walks every entry of the inspected description in om and records differences against its
   * template entry in referenceSystem.
   */
  private void findChangesInDB(DBDescription dbDescriptionInspected,
      DBDescription dbDescriptionRef, ObjectManager om,
      ObjectManager referenceSystem, HashMap<String, ChangeInfo> inspectedChanges) {
    HashSet<String> keys = new HashSet<String>();
    Iterator<DBEntry> i = om.selectGroup(dbDescriptionInspected);
    while (i.hasNext()) {
      DBEntry de = i.next();
      String key = de.getDBKeyAttributeString(om);
      keys.add(key);
      findChangesInEntry(key, dbDescriptionInspected, dbDescriptionRef, om,
          referenceSystem, inspectedChanges);
    }
  }

  /**
   * Re-selects the entry by key and finds its template entry in the reference system. Every
   * inspected risk type is then compared against one reference risk type. It always returns null;
   * results arrive only through inspectedChanges.
   */
  private ChangeInfo findChangesInEntry(String key, DBDescription dbDescriptionInspected,
      DBDescription dbDescriptionRef, ObjectManager om, 
      ObjectManager referenceSystem, HashMap<String, ChangeInfo> inspectedChanges) {
    DBEntry deInspected = om.selectByGcreKey(dbDescriptionInspected, key);
    DBEntry deRef = deInspected.getTemplateEntry(referenceSystem);

    Iterator<RiskType> iRiskTypes = dbDescriptionInspected.getRiskTypes(om);
    Iterator<RiskType> iRefRiskTypes = dbDescriptionRef.getRiskTypes(referenceSystem);
    RiskType refRiskType = null;
    // Only the last risk type yielded is kept; with none, refRiskType stays null.
    while (iRefRiskTypes.hasNext()) {
      refRiskType = iRefRiskTypes.next();
    }
    while (iRiskTypes.hasNext()) {
      RiskType riskType = iRiskTypes.next();
      // Entries without a template entry, or not found by key, are skipped without a record.
      if (deInspected == null || deRef == null) {
      } else {
        findChangesInEntryInRiskType(deInspected, deRef, key, om, referenceSystem,
            inspectedChanges, riskType, refRiskType);
      }
    }
    return null;
  }

  /**
   * Compares the event assessments of one entry pair for one risk type and sets flags on the
   * entry's ChangeInfo. The ChangeInfo is created on first need and shared across risk types, so
   * its flags accumulate. A non-matching pair counts as a compensation change only when both sides
   * are atomic and have equal risk and missing-info levels; every other mismatch is an assessment
   * change.
   */
  private void findChangesInEntryInRiskType(DBEntry dbEntryInspected, DBEntry dbEntryRef, String key, 
      ObjectManager omInspected, ObjectManager omRef, HashMap<String, ChangeInfo> inspectedChanges, RiskType riskType, RiskType riskTypeRef) {
    List<EventType> eventTypes = riskType.getEventTypesForRisk(omInspected);
    boolean changed = false;
    ArrayList<EventType> changedEventTypes = new ArrayList<EventType>();
    if (dbEntryRef != null) {
      AssessmentInfo assessmentInfoInspected = getEntryAssessmentInfo(dbEntryInspected, riskType, omInspected);
      AssessmentInfo assessmentInfoRef = getEntryAssessmentInfo(dbEntryRef, riskTypeRef, omRef);
      ChangeInfo ci = getChangeInfo(inspectedChanges, key, dbEntryInspected, omRef);
      for (EventType eventType : eventTypes) {
        EventAssessment eventAssessmentInspected = assessmentInfoInspected.getEventAssessment(eventType);
        EventAssessment eventAssessmentRef = assessmentInfoRef.getEventAssessment(eventType);
        // Three cases: both present are compared; present only in the reference counts as an
        // assessment change; a missing reference assessment is just reported as no result.
        if (eventAssessmentInspected != null && eventAssessmentRef != null) {
          boolean match = eventAssessmentInspected.matchForUpdate(omInspected, eventAssessmentRef, omRef, riskType, riskTypeRef, eventType);
          if (!match) {
            boolean compensationChange=false;
            if(eventAssessmentInspected.isInstanceOfGroup(POC.ATOMEVENTASSESS)&&
               eventAssessmentRef.isInstanceOfGroup(POC.ATOMEVENTASSESS)){
              AtomicEventAssessment seaInspected = (AtomicEventAssessment) eventAssessmentInspected;
              AtomicEventAssessment seaRef = (AtomicEventAssessment) eventAssessmentRef;
              MissingInfoLevel milInspected=seaInspected.getMissingInfoLevel(omInspected);
              MissingInfoLevel milRef=seaRef.getMissingInfoLevel(omRef);

              // Only the first risk level of each side is compared; a side without one compares as
              // null.
              RiskLevel rlInspected=null,rlRef=null;
              Iterator<RiskLevel> iRiskLevel=seaInspected.getRiskLevel(omInspected);
              if(iRiskLevel.hasNext()) rlInspected=iRiskLevel.next();
              iRiskLevel=seaRef.getRiskLevel(omRef);
              if(iRiskLevel.hasNext()) rlRef=iRiskLevel.next();
              // Equal risk and missing-info levels mean the difference lies in the compensation
              // rule. For example, two atomic assessments with the same level but different
              // benefit results give a compensation change.
              if(PersistentObject.saveEqualsCheck(rlInspected,rlRef)&&
               (PersistentObject.saveEqualsCheck(milInspected,milRef))){
                compensationChange=true;
              }
              else{
                changed=true;
              }
            }
            else{
              changed=true;
            }
            String text = riskType.toInternalString(false);
            if (compensationChange) {
              ci.setCompensationChanged(true);
              text += " Compensation Change";
            }
            else {
              ci.setAssessmentsChanged(true);
              text += " Assessment Change";
              changedEventTypes.add(eventType);
            }
            System.out.println(text + ";" + dbEntryInspected.toStringWithKey(omInspected)+";"+
                eventType.toInternalString(false)+";"+
                eventAssessmentInspected.toInternalString(false)+";"+
                eventAssessmentRef.toInternalString(false));
            System.out.println("old:"+PrettyPrintHelper.prettyPrintSingleLine(eventAssessmentInspected, omInspected, LanguageManager.getMainLocale()));
            System.out.println("new:"+PrettyPrintHelper.prettyPrintSingleLine(eventAssessmentRef, omRef, LanguageManager.getMainLocale()));
          }
        }
        else if(eventAssessmentInspected==null&& eventAssessmentRef != null){
          // An assessment that exists only in the template is always an assessment change, so
          // compensationChange stays false here.
          boolean compensationChange=false;
          changed=true;
          String text = riskType.toInternalString(false);
          if (compensationChange) {
            ci.setCompensationChanged(true);
            text += " Compensation Change";
          }
          else {
            ci.setAssessmentsChanged(true);
            text += " Assessment Change";
            changedEventTypes.add(eventType);
          }

        }
        else{
          System.out.println(key+";"+eventType.toInternalString(false)+";no Result ");
        }
      }
    }
  }

  /**
   * Applies template assessments for every risk type of the destination description. For each one,
   * the old entry's assessments from oldRefOm and the template entry's assessments from newRefOm
   * are packed into an UpdateInfo and handed to doUpdate. The template side always uses the last
   * risk type of the template's description.
   */
  private void findChangesInEntryWithUpdate(DBEntry oldDbEntrySource,
      DBEntry newDbEntrySource, DBEntry newDbEntryDestination, TransactionObjectManager tom) {
    DBEntry oldDbEntry = oldDbEntrySource;
    DBEntry newDbEntry = newDbEntrySource;
    DBDescription dbDescription = newDbEntryDestination.getDBDescription();
    Iterator<RiskType> iTemp = new SimpleArrayList<RiskType>(dbDescription.getRiskTypes(tom)).iterator();
    DBEntry newTemplateDbEntry = newDbEntry.getTemplateEntry(newRefOm);
    Iterator<RiskType> iTemplateRiskTypes = newTemplateDbEntry.getDBDescription().getRiskTypes(newRefOm);
    RiskType refRiskType = null;
    while(iTemplateRiskTypes.hasNext()){
      refRiskType=iTemplateRiskTypes.next();
    }
    while(iTemp.hasNext()) {
      RiskType riskType = iTemp.next();
      AssessmentInfo oldEntryAssessmentInfo = null;
      if(oldDbEntry!=null){
        oldEntryAssessmentInfo = getEntryAssessmentInfo(oldDbEntry, riskType, oldRefOm);
      }
      AssessmentInfo newTemplateEntryAssessmentInfo = getEntryAssessmentInfo(newTemplateDbEntry, refRiskType, newRefOm);
      // The standard assessment method of the risk type is looked up in oldRefOm and reused for
      // writing into tom.
      RuleBasedAssessment raBe = (RuleBasedAssessment)riskType.getStdAssessMethod(oldRefOm);
      List<EventType> eventTypes = riskType.getEventTypesForRisk(oldRefOm);
      if(newDbEntry==null){
        System.out.println("WARNING: "+oldDbEntry.toInternalString(false)+"has been deleted");
        continue;
      }
      UpdateInfo updateInfo=new UpdateInfo(oldDbEntry, oldEntryAssessmentInfo, newTemplateDbEntry, newTemplateEntryAssessmentInfo,eventTypes);
      doUpdate(newRefOm, newDbEntryDestination, riskType,refRiskType,updateInfo, raBe, tom);
    }
  }

  /**
   * Returns the first compensation rule of eld, taken from tomNewEntry, whose cached ResultInfo
   * matches the template's ResultInfo, or null. Rules not present in updateCompRuleResultInfoMap
   * are never matched.
   */
  private CompensationRule findMatchingCompensationRule(ResultInfo templateEntryResultInfo, ObjectManager tomNewEntry,
      ObjectManager newRefOm, EventLevelDescription eld) {
    CompensationRule existingCompensationRule = null;
    Iterator<CompensationRule> iCompensationRules=eld.getCompensationRules(tomNewEntry);
    while(iCompensationRules.hasNext()){
      CompensationRule cr=iCompensationRules.next();
      ResultInfo resultInfo = updateCompRuleResultInfoMap.get(cr);
      if(resultInfo!=null){
        boolean matches = resultInfo.matches(tomNewEntry, templateEntryResultInfo, newRefOm);
        if(matches){
          existingCompensationRule=cr;
          break;
        }
      }
    }
    return existingCompensationRule;
  }

  /**
   * Resolves an atomic template assessment to a target one. It prefers an existing rule with
   * matching results and that rule's existing assessment, and creates either part when missing. A
   * newly created rule is added to the result cache so later templates can match it.
   */
  private AtomicEventAssessment findOrCreateMatchingAtomicEventassessment(RiskType riskType, RiskType templateRiskType,
      TransactionObjectManager tom, EventType eventType, EventLevelDescription eld, AtomicEventAssessment seaTemplateNew) {
    CompensationRule newCompensationRule = null;
    AtomicEventAssessment newAtomicEventAssessment = null;
    CompensationRule existingCompensationRule = findMatchingCompensationRule(
        seaTemplateNew.getResultInfo(templateRiskType, eventType, newRefOm), tom,
        newRefOm, eld);
    if (existingCompensationRule != null) {
      AtomicEventAssessment existingAtomicEventAssessment = RiskPatternName.
          getAtomicEventAssessmentForCompensationRule(existingCompensationRule, riskType, eventType, tom);
      if (existingAtomicEventAssessment != null) {
        newAtomicEventAssessment = existingAtomicEventAssessment;
      }
      else {
        newAtomicEventAssessment = createEventassessmentForCompensationRule(existingCompensationRule, eventType, tom);
      }
    }
    else {
      newCompensationRule = createCompensationRule(seaTemplateNew,
          newRefOm, riskType, templateRiskType, eventType, tom);
      AtomicEventAssessment newEventAssessment = RiskPatternName.
          getAtomicEventAssessmentForCompensationRule(newCompensationRule, riskType, eventType, tom);
      if (newEventAssessment == null) {
        newEventAssessment = createEventassessmentForCompensationRule(newCompensationRule, eventType, tom);
      }
      newAtomicEventAssessment = newEventAssessment;
      // Set before the pretty-print call below so the atomic assessment is formatted for this risk
      // type.
      PrettyPrintConfiguration.setRiskTypeForAtomicEventAssessment(riskType);
      String text = "INFO: no matching Rule found created  " +
          seaTemplateNew.toInternalString(false) +
          PrettyPrintHelper.prettyPrintSingleLine(newAtomicEventAssessment,
          tom, LanguageManager.getMainLocale());
      ResultInfo resultInfo=newCompensationRule.getResultInfo(tom);
      updateCompRuleResultInfoMap.put(newCompensationRule, resultInfo);
    }
    return newAtomicEventAssessment;
  }

  /**
   * Deep-copies the template condition into tom and resolves the true, false and unknown parts
   * through findOrCreateMatchingEventAssessment. It then links all four to a new conditional
   * assessment. Nested conditionals recurse the same way, and parts shared with other templates
   * come from the cache.
   */
  private ConditionalEventAssessment findOrCreateMatchingConditionalEventassessment(ObjectManager tomOldEntry, RiskType riskType,
      RiskType templateRiskType, TransactionObjectManager tom, EventType eventType,
      EventLevelDescription eld, ConditionalEventAssessment ceaTemplateNew) {
    ConditionalEventAssessment ceaNew=null;
    ValueDescription conditionNew=null;

    conditionNew = (ValueDescription)ceaTemplateNew.getCondition(tomOldEntry).
        deepCopy(new CopyConfiguration(tomOldEntry, tom));
    String text="INFO: Created new Condition" +
          conditionNew.toInternalString(false) +
          PrettyPrintHelper.prettyPrintSingleLine(conditionNew, tom, LanguageManager.getMainLocale());
    System.out.println(text);

    EventAssessment truePartNew=findOrCreateMatchingEventAssessment(tomOldEntry, riskType, templateRiskType, tom, eventType, eld, ceaTemplateNew.getTruePart(tomOldEntry));
    EventAssessment falsePartNew=findOrCreateMatchingEventAssessment(tomOldEntry, riskType, templateRiskType, tom, eventType, eld, ceaTemplateNew.getFalsePart(tomOldEntry));
    EventAssessment unknownPartNew=findOrCreateMatchingEventAssessment(tomOldEntry, riskType, templateRiskType, tom, eventType, eld, ceaTemplateNew.getUnknownPart(tomOldEntry));

    ceaNew = (ConditionalEventAssessment)tom.createPersistentObject(POC.CONDEVENTASSESS);
    tom.createPersistentRelation(ceaNew, PRC.CONDEVENTASSESS_HAS_COND, conditionNew);
    tom.createPersistentRelation(ceaNew, PRC.CONDEVENTASSESS_HAS_TRUEPART, truePartNew);
    tom.createPersistentRelation(ceaNew, PRC.CONDEVENTASSESS_HAS_FALSEPART, falsePartNew);
    tom.createPersistentRelation(ceaNew, PRC.CONDEVENTASSESS_HAS_UNKNOWNPART, unknownPartNew);

    text = "INFO: Created Conditional EventAssessment " +
        ceaNew.toInternalString(false) +
        PrettyPrintHelper.prettyPrintSingleLine(ceaNew, tom, LanguageManager.getMainLocale());
    System.out.println(text);
    return ceaNew;
  }

  /**
   * Always creates a fresh deep copy of the template direct compensation in tom; no existing
   * target object is reused.
   */
  private EventAssessment findOrCreateMatchingDirectComp(ObjectManager tomOldEntry,
      TransactionObjectManager tom,
      EventAssessment newTemplateEventAssessment) {
        CopyConfiguration cc = new CopyConfiguration(tomOldEntry, tom);
        DirectCompensation templateDirectCompensation = (DirectCompensation) newTemplateEventAssessment;
        DirectCompensation newDirectCompensation = (DirectCompensation) templateDirectCompensation.deepCopy(cc);
        System.out.println("src: "+templateDirectCompensation.toInternalString(false)+
            " newDC: "+newDirectCompensation.toInternalString(false));
        return newDirectCompensation;
  }

  /**
   * Cached entry point for turning a template assessment into a target one. Atomic templates go
   * through compensation-rule matching, and every other template is treated as conditional. The
   * result is stored under the template so repeated requests return the same object.
   */
  private EventAssessment findOrCreateMatchingEventAssessment(ObjectManager tomOldEntry, RiskType riskType,
      RiskType templateRiskType, TransactionObjectManager tom, EventType eventType,
      EventLevelDescription eld, EventAssessment newTemplateEventAssessment) {
        EventAssessment newAssesment = null;
        newAssesment = eventAssessmentMap.get(newTemplateEventAssessment);
        if (newAssesment == null) {
          if (newTemplateEventAssessment.isInstanceOfGroup(POC.ATOMEVENTASSESS)) {
            newAssesment = findOrCreateMatchingAtomicEventassessment(riskType,
                templateRiskType, tom, eventType,
                eld, (AtomicEventAssessment) newTemplateEventAssessment);
          }
          else {
            newAssesment = findOrCreateMatchingConditionalEventassessment(tomOldEntry, riskType,
                templateRiskType, tom, eventType,
                eld, (ConditionalEventAssessment) newTemplateEventAssessment);
          }
          // Gives a new assessment an event-type relation only when it has none yet. A cached
          // assessment keeps the event type it got first.
          EventType et = (EventType) tom.selectRelatedObject(newAssesment, PRC.
              EVENTASSESS_HAS_EVENTTY);
          if (et == null) {
            tom.createPersistentRelation(newAssesment, PRC.EVENTASSESS_HAS_EVENTTY,
                                         eventType);
          }

          eventAssessmentMap.put(newTemplateEventAssessment, newAssesment);
        }
        return newAssesment;
  }

  /**
   * Gets or creates the ChangeInfo for a key, so every key has at most one ChangeInfo in the map.
   */
  private ChangeInfo getChangeInfo(HashMap<String, ChangeInfo> referenceChanges,
       String change, DBEntry newTemplateDbEntry, ObjectManager referenceOm) {
    ChangeInfo ci=referenceChanges.get(change);
    if(ci==null){
      ci = new ChangeInfo(newTemplateDbEntry, referenceOm);
      referenceChanges.put(change, ci);
    }
    return ci;
  }

  /**
   * Collects the event assessments of the entry's standard assessment rules by event type.
   *
   * @param dbEntry DBEntry
   * @param riskType RiskType
   * @param tomFrom ObjectManager
   * @return AssessmentInfo, or null if the entry has no key
   */
  private AssessmentInfo getEntryAssessmentInfo(DBEntry dbEntry, RiskType riskType, ObjectManager tomFrom) {
    AssessmentInfo ai = null;
    EventType eventType = null;
    StandardAssessmentRule sar = null;
    // create AssessmentInfo
    RuleBasedAssessment raBe = (RuleBasedAssessment)riskType.getStdAssessMethod(tomFrom);
    String entryKey = dbEntry.getDBKeyAttributeString(tomFrom);
    if (entryKey != null && entryKey.length() > 0) {
      ai = new AssessmentInfo();
      Iterator<StandardAssessmentRule> iStdAssRule = raBe.getStdAssessmentRules(dbEntry, tomFrom);
      while (iStdAssRule.hasNext()) {
        StandardAssessmentRule stdRule = iStdAssRule.next();
        Iterator<EventAssessment> iEventAssessment = stdRule.getEventAssessments(tomFrom);
        while (iEventAssessment.hasNext()) {
          EventAssessment eventAssess = iEventAssessment.next();
          // Each event assessment is keyed by the first event type it reports.
          EventType et = eventAssess.getEventType(tomFrom).next();
          ai.put(et, eventAssess);
        }
      }
    }
    return ai;
  }

  /**
   * Applies one entry's assessment change to the target, depending on the inheritance state of the
   * entry and on ciRef. The target entry is found in tom by key, and its super entry and sub
   * entries shape the log text. Nothing is written unless ci reports an assessment change. The
   * commit at the end runs for every call.
   */
  private void handleChanges(ChangeInfo ci, ChangeInfo ciRef,
      DBEntry dbEntryReference, TransactionObjectManager tom) {
    DBEntry deRef=ci.getEntry();
    ObjectManager omRef=ci.getOm();
    String dbKeyAttributeString = deRef.getDBKeyAttributeString(omRef);
    // oldEntry comes from oldRefOm and deNew from tom. omNew is the reference manager of
    // the ChangeInfo.
    DBEntry oldEntry=oldRefOm.selectByGcreKey(deRef.getDBDescription(), dbKeyAttributeString);
    DBEntry deRefNewSuperEntry=deRef.getSuperEntry(omRef);
    DBEntry deSuperEntry=null;
    boolean changeAnalog=false;
    ObjectManager omNew=omRef;
    DBEntry deNew=tom.selectByGcreKey(deRef.getDBDescription(), dbKeyAttributeString);
    if(deNew!=null){
      deSuperEntry=deNew.getSuperEntry(tom);
      // Having sub entries in the target selects the "(including analogs)" wording of the log
      // message.
      changeAnalog=deNew.getSubEntries(tom).hasNext();
    }
    if(ci.isAssessmentsChanged()){
        // When there is no super entry on the reference side, the change is applied only if ciRef
        // has no assessment change of its own. A target entry that still has a super entry is
        // detached first.
        if(deRefNewSuperEntry==null){
          //super entry war nie gesetzt!!!!!
          if(!ciRef.isAssessmentsChanged()){ //erbe von super entry
            try{
              String mess = makeChangeMessageWithInheritance("Assessment2", changeAnalog);
              if(deSuperEntry!=null){
                deNew.removeFromSuperEntry(tom);
                mess+=" made individual";
              }
              if(ci.isAssessmentsChanged()){
                findChangesInEntryWithUpdate(oldEntry, deRef, deNew, tom);
              }
              updateAuthorAndDate(tom, deNew);
              logChange(true, mess, deRef, omNew);           // ChangeMessage
              protocolAssessment(deNew, tom);
            }
            catch (PersistentObjectIsLockedException ex1) {
              logError("Assessment2", deNew, tom, ex1); // ErrorMessage

            }
          }
        }
        else{
          // Entries flagged as made analog are left unchanged. A target entry with a super entry
          // is always updated; one without is updated only when ciRef reports no assessment
          // change.
          if(!ci.isMadeAnalog()){
          //super entry existiert
            if(deSuperEntry!=null){
            //individual
              if(ci.isAssessmentsChanged()){
                findChangesInEntryWithUpdate(oldEntry, deRef, deNew, tom);
              }
              updateAuthorAndDate(tom, deNew);
              String mess=makeChangeMessageWithInheritance("Assessment individually changed", changeAnalog);
              logChange(true, mess, deRef, omNew);
              protocolAssessment(deNew, tom);
            }
            else{
            //non individual
              if(!ciRef.isAssessmentsChanged()){
                if(ci.isAssessmentsChanged()){
                  findChangesInEntryWithUpdate(oldEntry, deRef, deNew, tom);
                }
                updateAuthorAndDate(tom, deNew);
                String mess=makeChangeMessageWithInheritance("Assessment individually changed", changeAnalog);
                logChange(true, mess, deRef, omNew);
                protocolAssessment(deNew, tom);
              }
            }
          }
        }
    }
    commit();
  }

  /**
   * Appends the scope to a log message. For example, "Assessment2" with true gives "Assessment2
   * (including analogs)", and with false gives "Assessment2 (this entry only)".
   */
  private String makeChangeMessageWithInheritance(String message, boolean individual) {
    String txt=message;
    if(individual){
      txt=txt+" (including analogs)";
    }
    else{
      txt=txt+" (this entry only)";
    }
    return txt;
  }

  private void logChange(boolean changeDate, String message, DBEntry de, ObjectManager om) {
    logChange(changeDate, message,de.toStringWithKey(om));
  }

  /**
   * changeDate is only printed; no date is stored here.
   */
  private void logChange(boolean changeDate, String message, String deName) {
    System.out.println("logChange: "+changeDate+ " " + message + " " + deName);
  }

  private void logError(String message, DBEntry de, ObjectManager om, Exception e) {
    logError(message, de.toStringWithKey(om), e);

  }

  private void logError(String message, String deName, Exception e) {
    System.out.println("logError: " + e.toString() + " " + message + " " + deName);
  }

  /**
   * Expects oldSystemId, newSystemId, systemToApplyTo and a DB description id. With any other
   * count it prints usage and exits with status 0. The old and new systems are fully loaded and
   * the target is wrapped in a transaction manager. Changes are then detected against the new
   * system and applied to the target before the final commit.
   */
  public static void main(String[] args) throws FileNotFoundException {
    if(args.length!=4){
      System.out.println("These parameters are required:  oldSystemId newSystemId systemToApplyTo DbDescId");
      System.out.println("DbDescIds are:");
      System.out.println("OCCUPATION_DB = 2139");
      System.exit(0);
    }
    RedirectOut.start("CopyTemplateRules.out");
    JLog.startLog("TestThread", JLog.makeAbsoluteLogFileName("CopyTemplateRules.log"), false, 32768, false);
    JLog.enterArea(32768);
    if(JLog.isTraceInfo()){
      JLog.info(new LogText("CopyTemplateRules started"));
    }
    System.out.println("CopyTemplateRules started");
    ObjectManager oldOm = ObjectManager.create(args[0], false, false, false);
    // CP is initialised from the old system; updateRule later reads the author text through CP.
    CP.init(oldOm);
    oldOm.initialLoadAll();

    ObjectManager newOm = ObjectManager.create(args[1], false, false, false);
    newOm.initialLoadAll();

    String tomString = null;
    if(args.length>2){
      tomString=args[2];
    }
    TransactionObjectManager tom=null;
    if(tomString!=null){
      // The target uses initialLoad rather than initialLoadAll and is written only through the
      // TransactionObjectManager built on it.
      ObjectManager om = ObjectManager.create(tomString, false, false, false);
      om.initialLoad();
      tom = new TransactionObjectManager(om);
    }
    CopyTemplateRules rules=new CopyTemplateRules(oldOm, newOm,tom);
    // A non-numeric fourth argument makes parseInt throw NumberFormatException before any change
    // is made.
    int i=Integer.parseInt(args[3]);
    DBDescription dbDescriptionIBerufe = (DBDescription) rules.oldRefOm.selectId(POC.DBDESCR, i);
    // The reference-side description is selected by a fixed id; findChangesInEntry takes its risk
    // types for the template side.
    DBDescription dbDescription210 = (DBDescription) rules.oldRefOm.selectId(POC.DBDESCR, 2111);

    HashMap<String, ChangeInfo> inspectedChanges = new HashMap<String, ChangeInfo>();
    rules.findChangesInDB(dbDescriptionIBerufe, dbDescription210, oldOm, newOm, inspectedChanges);
    System.out.println("changes in Reference System");
    rules.showChanges(inspectedChanges);
    // Passed in empty, so executeRelevantChanges adds no deletion-driven changes, and each handled
    // change gets an empty ChangeInfo as its reference counterpart.
    HashMap<String, ChangeInfo> referenceChanges = new HashMap<String, ChangeInfo>();
    rules.executeRelevantChanges(dbDescriptionIBerufe, newOm, tom, inspectedChanges, referenceChanges);

    rules.commit();
    if(JLog.isTraceInfo()){
      JLog.info(new LogText("CopyTemplateRules done"));
    }
    rules.commit();
    if(JLog.isTraceInfo()){
      JLog.info(new LogText("CopyTemplateRules done"));
    }
    System.out.println("CopyTemplateRules done");
    RedirectOut.stop();
    System.out.println("CopyTemplateRules done");
  }

  /**
   * Caches the ResultInfo of every compensation rule in refOm. Rules whose ResultInfo is null are
   * reported and left out, so they can never be matched and reused.
   */
  private void setupCompRuleMap(ObjectManager refOm) {
    Iterator<CompensationRule> iCompensationRule = refOm.
        selectGroup(POC.COMPRULE);
    while (iCompensationRule.hasNext()) {
      CompensationRule cr=iCompensationRule.next();
      ResultInfo ri=cr.getResultInfo(refOm);
      if(ri!=null){
        updateCompRuleResultInfoMap.put(cr,ri);
      }
      else{
        ResultInfo resultInfo = cr.getResultInfo(refOm);
        System.out.println("Error ri is null for cr");
      }
    }
  }

  /**
   * Prints one "key;info" line per recorded change.
   */
  private void showChanges(HashMap<String, ChangeInfo> inspectedChanges) {
    for (Iterator<Map.Entry<String, ChangeInfo>> iChanges = inspectedChanges.entrySet().iterator();
         iChanges.hasNext(); ) {
      Map.Entry<String, ChangeInfo> entry = iChanges.next();
      String key = entry.getKey();
      ChangeInfo ci = entry.getValue();
      System.out.println(key + ";" + ci.infoStr());
    }
  }

  /**
   * Same output as the map overload, taking the key from each ChangeInfo.
   */
  private void showChanges(List<ChangeInfo> changesToExecute) {
    for (Iterator<ChangeInfo> iChanges = changesToExecute.iterator();
         iChanges.hasNext(); ) {
      ChangeInfo ci = iChanges.next();
      System.out.println(ci.getKey() + ";" + ci.infoStr());
    }
  }

  /**
   * A locked entry is reported and logged but not rethrown, so the caller continues as if the
   * update had succeeded.
   */
  private void updateAuthorAndDate(TransactionObjectManager om, DBEntry dbEntry){
    try {
      om.modifyPersistentObjectsAuthorAndDate(dbEntry);
    } catch (PersistentObjectIsLockedException ex) {
      System.out.println(dbEntry.toStringWithKey(om)+" is locked");
      JLog.exception(ex);
    }
  }

  /**
   * Installs newEventAssessment for one event type in the entry's rules. An entry with a super
   * entry is first removed from it. If the entry has standard assessment rules, the first one has
   * its assessment for the event type replaced. Otherwise a new rule is created through RiskProc,
   * and the assessment it starts with is swapped for the new one.
   */
  private void updateRule(RuleBasedAssessment raBe, DBEntry newEntry, EventType templateEventtype,
      EventAssessment newEventAssessment, TransactionObjectManager tom) {
    if(newEntry.hasSuperEntry(tom)){
      try {
        newEntry.removeFromSuperEntry(tom);
        System.out.println("INFO: made individual " + newEntry.toStringWithKey(tom));
      } catch (PersistentObjectIsLockedException ex1) {
        System.out.println("ERROR: cannot make individual (object is locked) " + newEntry.toStringWithKey(tom));
      }
    }
    Iterator<StandardAssessmentRule> iStandardAssessmentRules = raBe.getStdAssessmentRules(newEntry, tom);
    // Only the first standard assessment rule is changed; any further rules keep their
    // assessments.
    if (iStandardAssessmentRules.hasNext()) {
      StandardAssessmentRule sar = iStandardAssessmentRules.next();
      EventAssessment related=sar.getEventAssessment(tom, templateEventtype);
      if(related!=null){
        tom.deletePersistentRelation(sar, PRC.STDASSESSRULE_HAS_EVENTASSESS, related);
      }
      tom.createPersistentRelation(sar, PRC.STDASSESSRULE_HAS_EVENTASSESS, newEventAssessment);
    }
    else {
      // Author text for the new rule comes from CP's maintenance texts in the main locale.
      String AUTHOR = CP.getMaintenanceText(1002, 15088, LanguageManager.getMainLocale());
      try {
        StandardAssessmentRule sarNew= RiskProc.createStandardAssessmentRule(tom, raBe, null,
            templateEventtype, newEntry, AUTHOR, LanguageManager.getMainLocale());
        EventAssessment related=sarNew.getEventAssessment(tom, templateEventtype);
        tom.deletePersistentRelation(sarNew, PRC.STDASSESSRULE_HAS_EVENTASSESS, related);
        tom.createPersistentRelation(sarNew, PRC.STDASSESSRULE_HAS_EVENTASSESS, newEventAssessment);
      } catch (Exception ex) {
        FatalExceptionManager.handle(new CompassFatalException(ex));
      }
    }
  }

  /**
   * Prints a marker line with key and name for every entry whose assessment was written, so the
   * output can be filtered for it.
   */
  private void protocolAssessment(DBEntry newEntry, TransactionObjectManager tomNewEntry) {
    System.out.println("!ProtocolAssessment!;" + newEntry.getDBKeyAttributeString(tomNewEntry) + ";" + newEntry.getName());
  }
}
