/*
 * Orders abstraction rules so that each rule comes before any rule whose expressions use its case
 * attribute type or case object type relation, and stores that order in the model as a successor
 * chain. sortRules drives everything. initializeReferences walks each rule's condition, object,
 * partner and value descriptions and records the referenced attribute and relation types in the
 * references map. Pairwise tests then fill the order map, a closure pass makes it transitive,
 * compare sorts the array, and a TransactionObjectManager rewrites the chain. Both maps are
 * created only in sortRules, so the lookup methods and compare need that call first, while
 * printRules reads the stored chain back.
 */
package com.cr.compass.maintenance.plausi;

import com.cr.compass.general.AttributeProjection;
import com.cr.compass.general.ComposedExpression;
import com.cr.compass.general.Operator;
import com.cr.compass.general.RelationalLink;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.knowledge.assessment.AbstractionRule;
import com.cr.compass.knowledge.assessment.AttributeAbstractionRule;
import com.cr.compass.knowledge.assessment.ObjectAbstractionRule;
import com.cr.compass.knowledge.assessment.RelationAbstractionRule;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Implements the raw Comparator over AbstractionRule objects; compare casts both arguments, so any
 * other type fails with a ClassCastException.
 */
public class AbstractionRuleSorter implements Comparator {
  /**
   * Model access for every lookup; the no-argument constructor leaves it null, so it has to be set
   * before any other method runs.
   */
  ObjectManager om = null;

  public AbstractionRuleSorter() {
  }

  public AbstractionRuleSorter(ObjectManager om) {
    this.om = om;
  }

  /**
   * Maps each rule to the attribute types and relation types its expressions reference. Every rule
   * seen by initializeReferences gets a key, even with an empty list, so the key set is exactly
   * the set of rules sortRules orders.
   */
  HashMap<AbstractionRule, List> references = null;

  /**
   * Returns the live list for the rule, creating and storing an empty one on first access, so
   * callers add to it directly.
   */
  public List<Persistent> getReferencedItems(AbstractionRule rule) {
    List list = references.get(rule);
    if (list == null) {
      list = new LinkedList<Persistent>();
      references.put(rule, list);
    }
    return list;
  }

  /**
   * true if rule2  depends on rule1
   * @param rule1 AbstractionRule
   * @param rule2 AbstractionRule
   * @return boolean
   */
  public boolean partialRuleOrderOk(AbstractionRule rule1,
                                    AbstractionRule rule2) {
    // Checks rule1's case attribute type first and falls back to its case object type relation;
    // for example, if rule2's condition projects the attribute type returned by
    // rule1.getCaseAttributeType, the first test already yields true.
    boolean result =
        getReferencedItems(rule2).contains(rule1.getCaseAttributeType(om));

    if (!result) {
      result =
          getReferencedItems(rule2).contains(rule1.getCaseObjectTypeRelation(om));
    }
    return result;
  }

  /**
   * Maps each rule to the rules that must come after it; sortRules fills it from
   * partialRuleOrderOk and then closes it transitively.
   */
  HashMap<AbstractionRule, List> order = null;

  /**
   * Same lazy creation as getReferencedItems: a rule without entries gets an empty stored list.
   */
  public List<Persistent> getGreater(AbstractionRule rule) {
    List list = order.get(rule);
    if (list == null) {
      list = new LinkedList<Persistent>();
      order.put(rule, list);
    }
    return list;
  }

  /**
   * true if rule2 depends on rule1
   * @param rule1 AbstractionRule
   * @param rule2 AbstractionRule
   * @return boolean
   */
  public boolean ruleOrderOk(AbstractionRule rule1, AbstractionRule rule2) {
    // True when rule2 is listed after rule1; after the closure pass in sortRules this also covers
    // indirect chains.
    return getGreater(rule1).contains(rule2);
  }

  public int compare(Object inrule1, Object inrule2) {
    AbstractionRule rule1 = (AbstractionRule) inrule1;
    AbstractionRule rule2 = (AbstractionRule) inrule2;
    // isGreater means rule1 must precede rule2 and isLess the reverse; both true means the rules
    // depend on each other, which is only reported and then handled by the tie-break.
    boolean isGreater = ruleOrderOk(rule1, rule2);
    boolean isLess = ruleOrderOk(rule2, rule1);
    int result = 0;

    if (isGreater && isLess) {
      System.out.println("rule loop " + rule1 + " " + rule2);
      if (JLog.isTraceInfo()) {
        JLog.info(new LogText("rule loop " + rule1 + " " + rule2));
      }
    }

    // A negative result places rule1 first, as the Comparator contract requires.
    if (isGreater && !isLess) {
      result = -1;
      System.out.println(rule1 + " < " + rule2);
    }

    if (!isGreater && isLess) {
      result = +1;
      System.out.println(rule1 + " > " + rule2);
    }

    // When the rules are unordered or cyclic, the tie-break uses the id of the rule's case object
    // type, and a missing type counts as id 0. Example: ids 5 and 9 give -1, and ids 9 and 5 give
    // +1.
    if (result == 0) {
      CaseObjectType co1 = getObject(rule1);
      CaseObjectType co2 = getObject(rule2);
      int id1 = co1 == null ? 0 : co1.getIdInt();
      int id2 = co2 == null ? 0 : co2.getIdInt();
      if (id1 < id2) {
        result = -1;
      }
      if (id1 > id2) {
        result = +1;
      }
    }

    return result;
  }

  /**
   * Dispatches on the runtime class to the specific overload; a rule of any other class gives
   * null, which compare counts as id 0.
   */
  public CaseObjectType getObject(AbstractionRule rule) {
    CaseObjectType result = null;
    if (rule instanceof AttributeAbstractionRule) {
      result = getObject( (AttributeAbstractionRule) rule);
    }
    else if (rule instanceof ObjectAbstractionRule) {
      result = getObject( (ObjectAbstractionRule) rule);
    }
    else if (rule instanceof RelationAbstractionRule) {
      result = getObject( (RelationAbstractionRule) rule);
    }
    return result;
  }

  public CaseObjectType getObject(AttributeAbstractionRule rule) {
    return rule.getCaseObjectType(om);
  }

  public CaseObjectType getObject(ObjectAbstractionRule rule) {
    // An object abstraction rule is attributed to the target type of its relation, while a
    // relation abstraction rule below uses the source type.
    return rule.getCaseObjectTypeRelation(om).getCaseObjectTypeTo(om);
  }

  public CaseObjectType getObject(RelationAbstractionRule rule) {
    return rule.getCaseObjectTypeRelation(om).getCaseObjectTypeFrom(om);
  }

  /**
   * Collects references for the three rule groups in turn, all into the same references map.
   */
  public void initializeReferences() {
    initializeReferences(POC.ATTRABSTRACT);
    initializeReferences(POC.OBJABSTRACT);
    initializeReferences(POC.RELABSTRACT);
  }

  public void initializeReferences(AbstractionRule rule) {
    // Called for its side effect: registers the rule in references even when none of its
    // descriptions reference anything.
    getReferencedItems(rule);

    initializeReferences(rule, rule.getCondition(om));
    initializeReferences(rule, rule.getObjectDescription(om));
    initializeReferences(rule, rule.getPartnerDescription(om));
    initializeReferences(rule, rule.getValueDescription(om));
  }

  public void initializeReferences(AbstractionRule rule,
                                   ComposedExpression expression) {

    // Only attribute projections and relational links add references, the attribute type or the
    // relation type respectively. Every operator still has its input arguments and parameters
    // walked recursively, so nested expressions at any depth are covered.
    Operator op = expression.getOperator(om);
    ManagedGroup g = op.getGroup();
    if (g == POC.ATTRPROJ) {
      noteReference(rule, ( (AttributeProjection) op).getAttributeType(om));
    }

    if (g == POC.RELLINK) {
      noteReference(rule, ( (RelationalLink) op).getRelationType(om));
    }

    for (Iterator it = expression.getInputArgs(om); it.hasNext(); ) {
      initializeReferences(rule, (ValueDescription) it.next());
    }

    for (Iterator it = expression.getOperatorParams(om); it.hasNext(); ) {
      initializeReferences(rule, (ValueDescription) it.next());
    }
  }

  public void initializeReferences(AbstractionRule rule, ValueDescription vd) {
    // Null and plain value descriptions end the recursion; only composed expressions carry
    // operators.
    if (vd != null && vd instanceof ComposedExpression) {
      initializeReferences(rule, (ComposedExpression) vd);
    }
  }

  public void initializeReferences(PersistentGroup gr) {
    int count = 0;
    // count is advanced in the loop update, so it equals the number of rules visited in the group.
    for (Iterator it = om.selectGroup(gr); it.hasNext(); count++) {
      AbstractionRule rule = (AbstractionRule) it.next();
      initializeReferences(rule);
    }
    System.out.println("######" + count + " Rules in " + gr);
  }

  public void noteReference(AbstractionRule rule, Persistent obj) {
    List list = getReferencedItems(rule);
    // Keeps each referenced object once per rule, so repeated projections of the same type add a
    // single entry.
    if (!list.contains(obj)) {
      list.add(obj);
      System.out.println(rule.toInternalString(false) + " uses " +
                         obj.toInternalString(false));
    }
  }

  /**
   * Command-line entry that sorts and stores the rules of the system named by the first argument,
   * whereas main only prints them. With no arguments it logs the error and exits with status 0.
   */
  public static void oldMain(String[] args) {
    // key component for tracing
    JLog.startLog("TestThread",
                  JLog.makeAbsoluteLogFileName(
                      "AbstractionRuleSorter.log"), false,
                  32768, false);
    JLog.enterArea(32768);

    if (JLog.isTraceInfo()) {
      JLog.info(new LogText("AbstractionRuleSorter started"));
    }
    Locale l = Locale.GERMAN;
    // Sets the JVM-wide default locale before the model is opened.
    Locale.setDefault(l);
    String SYSTEM_ID = "fm";

    if (args.length == 0) {
      System.out.println(
          "AbstractionRuleSorter: missing arguments. See AbstractionRuleSorter.log");
      JLog.error("AbstractionRuleSorter: missing arguments");
      JLog.error("AbstractionRuleSorter: system: run AbstractionRuleSorter on this system");
      System.exit(0);
    }
    SYSTEM_ID = args[0];

    if (JLog.isTraceInfo()) {
      JLog.info(new LogText("AbstractionRuleSorter system is : " +
                            SYSTEM_ID));
    }
    System.out.println(" AbstractionRuleSorter started with model : " +
                       SYSTEM_ID);

    ObjectManager om = ObjectManager.create(SYSTEM_ID, false, false, false);
    AbstractionRuleSorter ars = new AbstractionRuleSorter(om);

    ars.sortRules();
  }

  public static void main(String[] args) {
    // key component for tracing
    JLog.startLog("TestThread",
                  JLog.makeAbsoluteLogFileName(
                      "AbstractionRulePrint.log"), false,
                  32768, false);
    JLog.enterArea(32768);

    if (JLog.isTraceInfo()) {
      JLog.info(new LogText("AbstractionRulePrint started"));
    }
    Locale l = Locale.GERMAN;
    Locale.setDefault(l);
    String SYSTEM_ID = "fm";

    if (args.length == 0) {
      System.out.println(
          "AbstractionRulePrint: missing arguments. See AbstractionRuleSorter.log");
      JLog.error("AbstractionRulePrint: missing arguments");
      JLog.error("AbstractionRulePrint: system: run AbstractionRuleSorter on this system");
      System.exit(0);
    }
    SYSTEM_ID = args[0];

    if (JLog.isTraceInfo()) {
      JLog.info(new LogText("AbstractionRulePrint system is : " +
                            SYSTEM_ID));
    }
    System.out.println(" AbstractionRulePrint started with model : " +
                       SYSTEM_ID);

    ObjectManager om = ObjectManager.create(SYSTEM_ID, false, false, false);
    AbstractionRuleSorter ars = new AbstractionRuleSorter(om);

    ars.printRules();
  }

  /**
   * Follows the stored chain from the system's first rule along the successor relation, numbering
   * from 1, so it shows the order last written by sortRules; it stops at the first rule without a
   * successor.
   */
  public void printRules() {
    REXSystem sys = om.getREXSystem();
    AbstractionRule rule = sys.getAbstractionRuleFirst();
    int count = 1;

    while (rule != null) {
      System.out.println( (count++) + " " + rule.toInternalString(false));
      rule = (AbstractionRule) om.selectRelatedObject(rule,
          PRC.ABSTRACTRULE_HAS_SUCCESSOR);
    }
  }

  public void sortRules() {
    references = new HashMap<AbstractionRule, List>();
    order = new HashMap<AbstractionRule, List>();
    initializeReferences();
    // Counts every rule registered by initializeReferences, including rules with no references.
    int size = references.keySet().size();
    System.out.println("#### " + size + "rules from references");

    AbstractionRule[] rules = new AbstractionRule[size];
    references.keySet().toArray(rules);
    AbstractionRule rule = null;

    // Tests each unordered pair in both directions, so the order map gets a direct edge from a
    // rule to every rule that uses its attribute type or relation.
    for (int i1 = 0; i1 < size; i1++) {
      for (int i2 = i1 + 1; i2 < size; i2++) {
        rule = rules[i1];
        if (partialRuleOrderOk(rule, rules[i2])) {
          getGreater(rule).add(rules[i2]);
        }
        rule = rules[i2];
        if (partialRuleOrderOk(rule, rules[i1])) {
          getGreater(rule).add(rules[i1]);
        }
      }
    }

    // Folds successors through every rule as an intermediate step, so chains of several steps in
    // any index order end up complete.
    for (int i0 = 0; i0 < size; i0++) {
      for (int i1 = 0; i1 < size; i1++) {
        rule = rules[i1];
        // When rules[i1] precedes rules[i0], everything after rules[i0] is copied into rules[i1]'s
        // list without duplicates. Example: with A before B and B before C, the pass with i0 at B
        // adds C to A's list.
        if (ruleOrderOk(rule, rules[i0])) {
          for (Iterator it = getGreater(rules[i0]).iterator(); it.hasNext(); ) {
            Persistent obj = (Persistent) it.next();
            if (!getGreater(rule).contains(obj)) {
              getGreater(rule).add(obj);
            }
          }
        }
      }
    }

    System.out.println("Sorting abstraction rules");

    // Exchange sort: each position i1 is compared with every later position, and the two are
    // swapped when compare says the later rule goes first. With A before B recorded, compare(A, B)
    // is -1 and no swap happens.
    for (int i1 = 0; i1 < size; i1++) {
      for (int i2 = i1 + 1; i2 < size; i2++) {
        rule = rules[i1];

        if (compare(rule, rules[i2]) > 0) {
          rules[i1] = rules[i2];
          rules[i2] = rule;
        }
      }
      // Prints the rule currently held in rule, followed by the items it references and the rules
      // recorded after it.
      System.out.println(rule);

      for (Iterator it = getReferencedItems(rule).iterator(); it.hasNext(); ) {
        Object obj = it.next();
        System.out.println("ref: " + obj);
      }

      for (Iterator it = getGreater(rule).iterator(); it.hasNext(); ) {
        Object obj = it.next();
        System.out.println("<<<: " + obj);
      }
    }

    System.out.println("Sorted abstraction rules");

    // Prints the final order with the case object type getObject gives for each rule.
    for (int i1 = 0; i1 < size; i1++) {
      System.out.println(i1 + " " + rules[i1] + "-->" +
                         getObject(rules[i1]).toInternalString(false));

    }
    System.out.println("#### " + size + "rules from references");
    // write into System
    TransactionObjectManager tom = new TransactionObjectManager(om);
    REXSystem sys = tom.getREXSystem();

    // lösche alte Verbindung von System zur ersten Regel
    // falls eine gespeichert ist
    Persistent ruleOld = sys.getAbstractionRuleFirst();

    // The old link from the system to its first rule is removed and committed before the chain is
    // rebuilt.
    if (ruleOld != null) {
      tom.deletePersistentRelation(sys,
                                   PRC.SYSTEM_HAS_ABSTRACTRULE_FIRST, ruleOld);
      tom.commit();
      System.out.println("deleted Relation from System to first Rule" +
                         ruleOld.toInternalString(false));
    }
    else {
      System.out.println("Relation from System to first Rule was not set");
    }

    // lösche alte Verbindungen von Regeln zu Nachfolgern
    // da diese bei einer neuen Ordnung durch die neue
    // Ordnung ersetzt werden
    for (int i1 = 0; i1 < size; i1++) {
      AbstractionRule rule1 = rules[i1];
      // Each rule's previous successor is unlinked, so that after the new links are added the
      // chain walked by printRules follows only the new order.
      AbstractionRule rule2 = rule1.getSuccessor(om);
      // wenn rule2 null ist, gibt es keinen Nachfolger
      if (rule2 != null) {
        tom.deletePersistentRelation(rule1,
                                     PRC.ABSTRACTRULE_HAS_SUCCESSOR, rule2);
        System.out.println("deleted " + rule1.toInternalString(false) +
                           " < " +
                           rule2.toInternalString(false));
      }
    }
    tom.commit();
    // Links each rule to the next one in sorted order, size - 1 links in all; for three rules
    // these are 0 to 1 and 1 to 2.
    for (int i1 = 0; i1 < size - 1; i1++) {
      AbstractionRule rule1 = rules[i1];
      AbstractionRule rule2 = rules[i1 + 1];
      tom.createPersistentRelation(rule1,
                                   PRC.ABSTRACTRULE_HAS_SUCCESSOR, rule2);
      System.out.println("inserted " + rule1.toInternalString(false) + " < " +
                         rule2.toInternalString(false));
    }
    tom.commit();
    // speichere erste Regel mit System
    if (size > 0) {
      // Only a non-empty order gets a first rule, so with no rules the system is left without one.
      rule = rules[0];
      tom.createPersistentRelation(sys, PRC.SYSTEM_HAS_ABSTRACTRULE_FIRST,
                                   rule);
      tom.commit();
    }
  }
}
