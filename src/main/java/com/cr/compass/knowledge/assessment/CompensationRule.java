package com.cr.compass.knowledge.assessment;

import com.cr.compass.exception.CompassOperationException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.maintenance.gui.tree.util.RiskPatternName;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.ResultInfo;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintContainer;
import com.cr.compass.util.IIterableIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * This class represents the compensation rule for a direct compensation.
 */
public class CompensationRule extends PersistentObject {
  /** The risk level object linked to this compensation rule. */
  private RiskLevel lnkRiskLevel;

  /** The benefit compensation linked to this compensation rule. */
  private BenefitCompensation lnkBenefitCompensation;

  /** The missing information level linked to this compensation rule. */
  private MissingInfoLevel lnkMissingInfoLevel;


  /**
   * Method to get the benefit compensation(s) in this compensation rule.
   * 
   * @param objectmanager The objectmanager to use.
   * @return An iterator containing the benefit compensation in this compensation rule.
   */
  public IIterableIterator<BenefitCompensation> getBenefitCompensation(ObjectManager objectmanager) {
    return objectmanager.selectRelatedObjects(this, PRC.COMPRULE_HAS_BENCOMP);
  }


  /**
   * Method to get the event level description using this compensation rule. If this compensation
   * rule is not used in the EventLevelDescription, an Exception will be raised.
   * 
   * @param objectmanager The objectmanager to use.
   * @return the event level description using this compensation rule.
   */
  public EventLevelDescription getEventLevelDescription(ObjectManager objectmanager) {
    // The plain EVENTLEVELDESCR_HAS_COMPRULE link is tried first. The DB-entry link is used only
    // when no plain link exists.
    EventLevelDescription evlDesc =
        (EventLevelDescription)objectmanager.selectRelatedObject(this,
            PRC.EVENTLEVELDESCR_HAS_COMPRULE, PartnerFrom.singleton());
    if(evlDesc == null) {
      evlDesc =
          (EventLevelDescription)objectmanager.selectRelatedObject(this,
              PRC.EVENTLEVELDESCR_HASDBENTRY_COMPRULE, PartnerFrom.singleton());
      if(evlDesc == null) {
        // A rule with neither link is passed to the fatal exception handler with code 84. Callers
        // may still see null if the handler returns.
        FatalExceptionManager.handle(new CompassOperationException(84, getLogName()));
      }
    }
    return evlDesc;
  }


  /**
   * Method to get the missing information level used in this compensation rule.
   * 
   * @param objectmanager The objectmanager to use.
   * @return The missing information level used in this compensation rule.
   */
  public MissingInfoLevel getMissingInfoLevel(ObjectManager objectmanager) {
    // Every rule is expected to have a missing information level. If none is found, code 85 goes
    // to the fatal handler, and null is returned if the handler returns.
    final MissingInfoLevel mil =
        (MissingInfoLevel)objectmanager.selectRelatedObject(this, PRC.COMPRULE_HAS_MISSLEVEL);
    if(mil == null) {
      FatalExceptionManager.handle(new CompassOperationException(85, getLogName()));
    }
    return mil;
  }


  /**
   * Method to retrieve the results of a compensation rule. For each benefit compensation of this
   * rule, the result of the benefit compensation is linked to each of its benefit types.
   * 
   * @param objectmanager Objectmanager to be used for persistency.
   * @return The results.
   */
  public ResultInfo getResultInfo(ObjectManager objectmanager) {
    final ResultInfo resultInfo = new ResultInfo();

    // iterate over benefit compensations
    IIterableIterator<BenefitCompensation> iterBenefitComps = getBenefitCompensation(objectmanager);
    // Benefit compensations with no benefit types add nothing to the result. When two
    // compensations share a benefit type, the later put decides the result for that type,
    // following ResultInfo.put.
    while(iterBenefitComps.hasNext()) {
      final BenefitCompensation benefitComp = iterBenefitComps.next();
      // result of the current benefit compensation
      final Result result = (Result) benefitComp.getResult(objectmanager);
      IIterableIterator<BenefitType> iterBenefitType = benefitComp.getBenefitType(objectmanager);
      while(iterBenefitType.hasNext()) {
        // put benefit type and result to resultInfo
        resultInfo.put(iterBenefitType.next(), result);
      }
    }
    return resultInfo;
  }


  /**
   * Get all risk levels used in this compensation rule.
   * 
   * @param objectmanager The objectmanager to use.
   * @return An iterator containing the risk levels assigned to this compensation rule.
   */
  public IIterableIterator<RiskLevel> getRiskLevel(ObjectManager objectmanager) {
    return objectmanager.selectRelatedObjects(this, PRC.COMPRULE_HAS_RISKLEVEL);
  }


  /**
   * Method to get the string value used in the tables to represent this object.
   * 
   * @return The string used to represent this object in the tables.
   */
  public String getTableRendererString(ObjectManager obm) {
    // The name in the main locale wins. When it is null or empty, a name is built from the rule's
    // pattern, so the table never shows a blank cell.
    final Locale mainLocale = LanguageManager.getMainLocale();
    final String str = getName(mainLocale);
    if(str == null || str.equals("")) {
      return RiskPatternName.getPatternName(this, obm);
    }
    return str;
  }


  /**
   * Method to pretty print this object.
   * 
   * @param llpcc Buffer to pretty print to.
   * @param obm The objectmanager to use.
   * @param locale The locale.
   * @param indent The current indentation.
   */
  public void prettyPrint(LinkedList<PrettyPrintContainer> llpcc, ObjectManager obm, Locale locale,
      int indent) {
    llpcc.addLast(new PrettyPrintContainer(indent, RiskPatternName.getPatternName(this, obm)));
  }


  /**
   * Delete this compensation rule and its benefit compensations from the persistent object
   * manager.
   * 
   * @param tranObm The transaction object manager to use.
   * @throws PersistentObjectIsLockedException Thrown if one of the persistent objects which should
   *         be deleted is locked.
   */
  public void delete(TransactionObjectManager tranObm) throws PersistentObjectIsLockedException {
    // The benefit compensations are deleted before the rule itself. Deleting the rule first would
    // also remove the relations needed to find them. If any object is locked, the exception stops
    // the loop, so cleanup depends on how the transaction is rolled back.
    IIterableIterator<BenefitCompensation> benefitCompensations = getBenefitCompensation(tranObm);
    BenefitCompensation comp;
    while(benefitCompensations.hasNext()) {
      comp = benefitCompensations.next();
      tranObm.deletePersistentObjectAndItsRelations(comp);
    }
    tranObm.deletePersistentObjectAndItsRelations(this);

  }


  /**
   * Method to get all compensation rules in this knowledgebase.
   * 
   * @param objectmanager The objectmanager to use.
   * @return Iterator over all compensation rules in this knowledgebase.
   */
  public static IIterableIterator<CompensationRule> compensationRules(ObjectManager objectmanager) {
    return objectmanager.selectGroup(POC.COMPRULE);
  }


  /**
   * Method to get the compensation rule with a given id.
   * 
   * @param objectmanager The objectmanager to use.
   * @param id The id of the compensation rule to get.
   * @return The compensation rule with a given id, or null if there is no such compensation rule in
   *         this knowledgebase.
   */
  public static CompensationRule compensationRule(ObjectManager objectmanager, int id) {
    return (CompensationRule)objectmanager.selectId(POC.COMPRULE, id);
  }


  /**
   * Method to get the benefit compensations linked to this compensation rule.
   * 
   * @param objectmanager The objectmanager to use.
   * @return An iterator containing the benefit compensations linked to this compensation rule.
   */
  public IIterableIterator<BenefitCompensation> getBenefitCompensations(ObjectManager objectmanager) {
    return objectmanager.selectRelatedObjects(this, PRC.COMPRULE_HAS_BENCOMP);
  }


  /**
   * Method to get the risk levels linked to this compensation rule.
   * 
   * @param objectmanager The objectmanager to use.
   * @return An iterator containing the risk levels linked to this compensation rule.
   */
  public IIterableIterator<RiskLevel> getRiskLevels(ObjectManager objectmanager) {
    return objectmanager.selectRelatedObjects(this, PRC.COMPRULE_HAS_RISKLEVEL);
  }


  /**
   * Get the entry EventLevelDescription using this compensation rule.
   * 
   * @param objectmanager the objectmanager to use.
   * @return the entry EventLevelDescription using this compensation rule.
   */
  public EventLevelDescription getUsingEntryEventLevelDescription(ObjectManager objectmanager) {
    return (EventLevelDescription)objectmanager.selectRelatedObject(this,
        PRC.EVENTLEVELDESCR_HASDBENTRY_COMPRULE, PartnerFrom.singleton());
  }


  /**
   * Get the EventLevelDescription using this compensation rule.
   * 
   * @param objectmanager the objectmanager to use.
   * @return the EventLevelDescription using this compensation rule.
   */
  public EventLevelDescription getUsingEventLevelDescription(ObjectManager objectmanager) {
    return (EventLevelDescription)objectmanager.selectRelatedObject(this,
        PRC.EVENTLEVELDESCR_HAS_COMPRULE, PartnerFrom.singleton());
  }


  /**
   * Get the DBEntrys using this compensation rule.
   * 
   * @param objectmanager the objectmanager to use.
   * @return An iterator containing the DBEntrys using this compensation rule.
   */
  public IIterableIterator<DBEntry> getUsingDBEntrys(ObjectManager objectmanager) {
    return objectmanager.selectRelatedObjects(this, PRC.DBENTRY_HAS_COMPRULE,
        PartnerFrom.singleton());
  }


  /**
   * This method compares all given CompensationRules and return a list containing a List for each
   * set of equal CompensationRules. Each set found is passed to the callback, and only the sets
   * accepted by it are returned. The class using that method has to implement the
   * IDuplicateCompensationRuleCallback interface.
   * 
   * @param compensationsToCompare List of CompensationRules to compare.
   * @param callback Callback interface to be implemented by the user.
   * @param obm The ObjectManager to use.
   * @return List containing lists with duplicate CompensationRules.
   */
  public static ArrayList<List<CompensationRule>> checkMatchingRows(
      List<CompensationRule> compensationsToCompare, IDuplicateCompensationRuleCallback callback,
      ObjectManager obm) {
    // ResultInfos are computed once per rule here, so the pairwise comparison does not query the
    // object manager again for each pair.
    ArrayList<List<CompensationRule>> duplicates = new ArrayList<List<CompensationRule>>();
    final ArrayList<CompensationRule> duplicatesSource = new ArrayList<CompensationRule>();
    final HashMap<CompensationRule, ResultInfo> resultInfoMap =
        new HashMap<CompensationRule, ResultInfo>();

    // put rules and ResultInfos to map; put rules to list
    for(CompensationRule compensation : compensationsToCompare) {
      resultInfoMap.put(compensation, compensation.getResultInfo(obm));
      // duplicatesSource is a working copy that shrinks as groups are found.
      // compensationsToCompare itself is never changed.
      duplicatesSource.add(compensation);
    }

    // compare all rules
    for(CompensationRule compensation : compensationsToCompare) {
      final List<CompensationRule> duplicatesOfCompensation =
          findMatchingRules(compensation, duplicatesSource, resultInfoMap, obm);
      // if duplicates of compensation where found
      if(duplicatesOfCompensation.size() > 1) {
        // Grouped rules are removed whether or not the callback accepts the group. A rejected
        // group is still not offered again in a smaller form.
        duplicatesSource.removeAll(duplicatesOfCompensation);
        if(callback.notify(duplicatesOfCompensation)) {
          duplicates.add(duplicatesOfCompensation);
        }
      }
    }

    return duplicates;
  }


  /**
   * Finds and returns all CompensationRules out of the duplicatesSource which are matching the
   * referenceRule according to the ResultInfo map.
   * 
   * @param referenceRule Reference CompensationRule for comparing.
   * @param duplicatesSource Complete list of CompensationRules to compare.
   * @param resultInfoMap HashMap containing ResultInfo Objects for fast comparing.
   * @param obm The ObjectManager to use.
   * @return List containing all Compensations from duplicatesSource matching with this
   *         CompensationRule.
   */
  private static List<CompensationRule> findMatchingRules(CompensationRule referenceRule,
      ArrayList<CompensationRule> duplicatesSource,
      HashMap<CompensationRule, ResultInfo> resultInfoMap, ObjectManager obm) {
    // The reference rule is compared against every rule still in the source, itself included if it
    // has not been removed yet. Order follows duplicatesSource.
    final List<CompensationRule> foundDuplicates = new ArrayList<CompensationRule>();

    // now iterate over all rules to check
    final ResultInfo referencedRuleResultInfo = resultInfoMap.get(referenceRule);
    for(CompensationRule ruleToCheck : duplicatesSource) {
      // Every rule in duplicatesSource must have an entry in resultInfoMap. checkMatchingRows
      // fills both from the same input, so this holds there.
      if(referencedRuleResultInfo.matches(obm, resultInfoMap.get(ruleToCheck), obm)) {
        foundDuplicates.add(ruleToCheck);
      }
    }
    return foundDuplicates;
  }

}
