package com.cr.compass.maintenance.plausi;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.assessment.AtomicEventAssessment;
import com.cr.compass.knowledge.assessment.BenefitCompensation;
import com.cr.compass.knowledge.assessment.CompensationRule;
import com.cr.compass.knowledge.assessment.CompoundResult;
import com.cr.compass.knowledge.assessment.ConditionalResult;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.LoopResult;
import com.cr.compass.knowledge.assessment.PersistentAtomicResult;
import com.cr.compass.knowledge.assessment.PersistentResult;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.gui.tree.util.RiskPatternName;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.util.RelationDescription;
import com.cr.compass.maintenance.util.RelationInfo;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleList;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Plausibility checks on objects and relations of the knowledge base. Findings are noted as
 * errors, warnings or infos on the log and on the console.
 */
public class Porca {

  /**
   * checkObject: at least one other object points to the object.
   */
  public static final int RELATION_STATE_USED = 0;

  /**
   * checkObject: no other object points to the object.
   */
  public static final int RELATION_STATE_UNUSED = 1;

  /**
   * Relation types of the loop results per risk type: {risk type id, relation type id}. These
   * are the relation links the maintenance tree builds its loops over.
   */
  private static final int[][] GPR_REL_TYPES = { {48, 37}, {38, 41}, {43, 42}, {20, 24} };
  /**
   * Rows are {risk type id, relation type id}. A risk type missing from a table gets -1 from
   * lookup.
   */
  private static final int[][] EXCLUSION_CLAUSE_REL_TYPES = { {48, 38}, {38, 15}, {43, 17}, {20, 21}, {32, 3} };
  private static final int[][] QUAIRE_REL_TYPES = { {48, 36}, {38, 13}, {43, 20}, {20, 0}, {32, 4}, {8, 18}, {16, 19} };
  /**
   * Only risk type 20 has a relation type here.
   */
  private static final int[][] ME_REL_TYPES = { {20, 52} };

  private ObjectManager om;

  public Porca(ObjectManager om) {
    this.om = om;
  }

  /**
   * An object is used when another object relates to it through one of the relations its group
   * can be the target of.
   *
   * @param noteUnused unused objects are noted as info
   */
  public int checkObject(Persistent pers, RelationInfo ri, boolean noteUnused) {
    // Stops at the first relation type with any partner. An object whose group has no such
    // descriptions is always unused.
    for (Iterator<RelationDescription> it = ri.getRelationFromDescriptions(); it.hasNext(); ) {
      PersistentRelationType type = it.next().getPersistentRelationType();
      if (om.selectRelatedObjects(pers, type, PartnerFrom.singleton()).hasNext()) {
        return RELATION_STATE_USED;
      }
    }
    if (noteUnused) {
      // The note depends on the flag, but the state returned does not.
      noteInfo(pers, "is not used");
    }
    return RELATION_STATE_UNUSED;
  }

  /**
   * A source attribute description is visible when a screen question shows it. Invisible ones are
   * noted and, with delete, removed with their relations and committed.
   */
  public void checkSADVisibility(boolean delete, TransactionObjectManager tom) {
    // Invisible descriptions are gathered first and deleted only after the whole group has been
    // read.
    SimpleList<SourceAttributeDescription> unused = new SimpleList<SourceAttributeDescription>();
    for (Iterator it = om.selectGroup(POC.SRCATTRDESCR); it.hasNext(); ) {
      SourceAttributeDescription sad = (SourceAttributeDescription) it.next();
      if (!SourceAttributeDescription.isUsedByScreen(sad, om)) {
        noteWarning(sad, "is not visible on any screen");
        unused.add(sad);
      }
    }
    if (delete) {
      for (SourceAttributeDescription sad : unused) {
        try {
          tom.deletePersistentObjectAndItsRelations(sad);
        } catch (PersistentObjectIsLockedException e) {
          // A locked description is noted and skipped, and the remaining ones are still deleted.
          noteError(sad, "could not be deleted: " + e.getMessage());
        }
      }
      // The commit runs once, even when some deletions failed or nothing was found.
      tom.commit();
    }
  }

  /**
   * An entry with a super entry must share the attributes, relations and rules of its top super
   * entry; an entry without one must pass its own on to all its sub entries.
   *
   * @return true if the entry is consistent
   */
  public boolean checkEntryDependance(DBEntry entry) {
    if (entry.hasSuperEntry(om)) {
      DBEntry top = entry.getTopSuperEntry(om);
      if (top == null) {
        // Falls back to the direct super entry when no top super entry is found.
        top = entry.getSuperEntry(om);
      }
      return sharesObjectsOf(entry, top);
    }
    boolean ok = true;
    // Every sub entry is checked without stopping early, so each difference gets noted.
    for (Iterator it = entry.getAllSubEntries(om); it.hasNext(); ) {
      DBEntry sub = (DBEntry) it.next();
      if (!sharesObjectsOf(sub, entry)) {
        ok = false;
      }
    }
    return ok;
  }

  private boolean sharesObjectsOf(DBEntry entry, DBEntry superEntry) {
    boolean ok = true;
    // Attributes, relations and rules are compared as sets, so order and duplicates do not matter;
    // element equals and hashCode decide.
    if (!toSet(entry.getInheritableDBAttributes(om)).equals(toSet(superEntry.getInheritableDBAttributes(om)))) {
      noteError(entry, "attributes differ from " + superEntry.toInternalString(false));
      ok = false;
    }
    if (!toSet(om.selectRelatedObjects(entry, PRC.DBENTRY_LINKFROM_DBREL))
        .equals(toSet(om.selectRelatedObjects(superEntry, PRC.DBENTRY_LINKFROM_DBREL)))) {
      noteError(entry, "relations differ from " + superEntry.toInternalString(false));
      ok = false;
    }
    if (!toSet(entry.getStandardAssessmentRules(om)).equals(toSet(superEntry.getStandardAssessmentRules(om)))) {
      noteError(entry, "rules differ from " + superEntry.toInternalString(false));
      ok = false;
    }
    return ok;
  }

  private static Set<Object> toSet(Iterator it) {
    Set<Object> set = new HashSet<Object>();
    while (it.hasNext()) {
      set.add(it.next());
    }
    return set;
  }

  /**
   * Puts the risk types of the assessment, reached through the rules holding it or the
   * conditional assessments above it, into riskTypes, for it and for every assessment above it.
   * Assessments of more than one risk type go into errors.
   */
  public Set<RiskType> getRiskTypesOfEventAssessment(EventAssessment ea, Map riskTypes, Set errors) {
    // riskTypes caches each assessment's set. The empty set is stored before recursing, so a cycle
    // of parts ends and returns the set as far as it is filled.
    Set<RiskType> set = (Set<RiskType>) riskTypes.get(ea);
    if (set != null) {
      return set;
    }
    set = new HashSet<RiskType>();
    riskTypes.put(ea, set);
    // Rules holding the assessment are found from the partner side. A rule without a risk type
    // adds nothing.
    for (Iterator it = om.selectRelatedObjects(ea, PRC.STDASSESSRULE_HAS_EVENTASSESS, PartnerFrom.singleton()); it.hasNext(); ) {
      RiskType rt = ((StandardAssessmentRule) it.next()).getRiskType(om);
      if (rt != null) {
        set.add(rt);
      }
    }
    PersistentRelationType[] parts = { PRC.CONDEVENTASSESS_HAS_TRUEPART, PRC.CONDEVENTASSESS_HAS_FALSEPART,
        PRC.CONDEVENTASSESS_HAS_UNKNOWNPART };
    for (PersistentRelationType part : parts) {
      for (Iterator it = om.selectRelatedObjects(ea, part, PartnerFrom.singleton()); it.hasNext(); ) {
        // The assessment gets the union of its parts' risk types.
        set.addAll(getRiskTypesOfEventAssessment((EventAssessment) it.next(), riskTypes, errors));
      }
    }
    // Mixed sets count upward. If the true part is under risk type A and the false part under B,
    // the parent's set is {A, B} and the parent goes into errors too.
    if (set.size() > 1) {
      errors.add(ea);
    }
    return set;
  }

  /**
   * The atomic results the rules of the entry give for the risk type, loops included.
   */
  public static Set<PersistentAtomicResult> getAtomResults(DBEntry entry, RiskType rt, ObjectManager om) {
    Set<PersistentAtomicResult> results = new HashSet<PersistentAtomicResult>();
    // A null risk type gives an empty set without reading the rules.
    if (rt == null) {
      return results;
    }
    for (Iterator it = entry.getStandardAssessmentRules(om); it.hasNext(); ) {
      StandardAssessmentRule rule = (StandardAssessmentRule) it.next();
      // Rules of other risk types are skipped.
      if (rt.equals(rule.getRiskType(om))) {
        for (Iterator eas = rule.getEventAssessments(om); eas.hasNext(); ) {
          addAtomResults((EventAssessment) eas.next(), rt, results, om);
        }
      }
    }
    return results;
  }

  private static void addAtomResults(EventAssessment ea, RiskType rt, Set<PersistentAtomicResult> results,
      ObjectManager om) {
    if (ea instanceof AtomicEventAssessment) {
      AtomicEventAssessment aea = (AtomicEventAssessment) ea;
      for (Iterator ets = aea.getEventType(om); ets.hasNext(); ) {
        CompensationRule cr = RiskPatternName.findCompensationRule(rt, (EventType) ets.next(), aea, om);
        // Without a compensation rule, the event type adds no results.
        if (cr != null) {
          for (Iterator bcs = cr.getBenefitCompensation(om); bcs.hasNext(); ) {
            addAtomResults(((BenefitCompensation) bcs.next()).getResult(om), results, om);
          }
        }
      }
      // An atomic assessment has no parts to descend into.
      return;
    }
    PersistentRelationType[] parts = { PRC.CONDEVENTASSESS_HAS_TRUEPART, PRC.CONDEVENTASSESS_HAS_FALSEPART,
        PRC.CONDEVENTASSESS_HAS_UNKNOWNPART };
    for (PersistentRelationType part : parts) {
      for (Iterator it = om.selectRelatedObjects(ea, part); it.hasNext(); ) {
        addAtomResults((EventAssessment) it.next(), rt, results, om);
      }
    }
  }

  private static void addAtomResults(PersistentResult result, Set<PersistentAtomicResult> results, ObjectManager om) {
    SimpleList<Result> leaves = new SimpleList<Result>();
    // Conditional and compound results are flattened into their atomic leaves; a plain Result is
    // its own leaf.
    if (result instanceof ConditionalResult) {
      ((ConditionalResult) result).getPersistentAtomicResults(leaves, om);
    } else if (result instanceof CompoundResult) {
      ((CompoundResult) result).getPersistentAtomicResults(leaves, om);
    } else if (result instanceof Result) {
      leaves.add((Result) result);
    }
    for (Result leaf : leaves) {
      // A loop result stands for its atomic result, and loops without one are dropped. Any other
      // leaf kind is ignored.
      if (leaf instanceof LoopResult) {
        PersistentAtomicResult atom = ((LoopResult) leaf).getAtomicResult(om);
        if (atom != null) {
          results.add(atom);
        }
      } else if (leaf instanceof PersistentAtomicResult) {
        results.add((PersistentAtomicResult) leaf);
      }
    }
  }

  /**
   * The relation type with the id among those starting at the entry's description, used by the
   * entry or not; null if there is none.
   */
  public static DBRelationType findRelationType(DBEntry entry, int relTypeId, ObjectManager om) {
    // A negative id, such as the -1 from lookup, gives null without searching.
    if (relTypeId < 0) {
      return null;
    }
    for (Iterator<DBRelationType> it = entry.getDBDescription().getStartingDBRelationTypes(om); it.hasNext(); ) {
      DBRelationType type = it.next();
      // The first starting relation type with the id wins.
      if (type.getIdInt() == relTypeId) {
        return type;
      }
    }
    return null;
  }

  /**
   * The relation type with the id if the entry has a relation of it; null otherwise.
   */
  public static DBRelationType findRelation(DBEntry entry, int relTypeId, ObjectManager om) {
    DBRelationType type = findRelationType(entry, relTypeId, om);
    // Both conditions are needed: the type must exist, and the entry must have at least one
    // starting relation of it.
    if (type != null && entry.getStartingDBRelations(type, om).hasNext()) {
      return type;
    }
    return null;
  }

  public static int getGprDBRelTypeId(int riskTypeId) {
    return lookup(GPR_REL_TYPES, riskTypeId);
  }

  public static int getExclusionClauseDBRelTypeId(int riskTypeId) {
    return lookup(EXCLUSION_CLAUSE_REL_TYPES, riskTypeId);
  }

  public static int getQuaireDBRelTypeId(int riskTypeId) {
    return lookup(QUAIRE_REL_TYPES, riskTypeId);
  }

  public static int getMeDBRelTypeId(int riskTypeId) {
    return lookup(ME_REL_TYPES, riskTypeId);
  }

  /**
   * @return the relation type id of the risk type, -1 if the risk type has none
   */
  private static int lookup(int[][] table, int riskTypeId) {
    // The first row with the risk type wins.
    for (int[] row : table) {
      if (row[0] == riskTypeId) {
        return row[1];
      }
    }
    return -1;
  }

  public static void noteError(Persistent obj, String msg) {
    note("ERROR", obj, msg, null);
  }

  public static void noteError(Persistent obj, String msg, Object context) {
    note("ERROR", obj, msg, context);
  }

  public static void noteWarning(Persistent obj, String msg) {
    note("WARNING", obj, msg, null);
  }

  public static void noteInfo(Persistent obj, String msg) {
    note("INFO", obj, msg, null);
  }

  private static void note(String kind, Persistent obj, String msg, Object context) {
    // For example "ERROR: <object> rules differ from <entry>", with " (context)" added when a
    // context is given.
    String text = kind + ": " + (obj == null ? "null" : obj.toInternalString(false)) + " " + msg
        + (context == null ? "" : " (" + context + ")");
    // Every note goes to the console. Errors always go to the log, but warnings and infos go there
    // only when trace info is on.
    System.out.println(text);
    if (kind.equals("ERROR")) {
      JLog.error(text);
    } else if (JLog.isTraceInfo()) {
      JLog.info(new LogText(text));
    }
  }
}
