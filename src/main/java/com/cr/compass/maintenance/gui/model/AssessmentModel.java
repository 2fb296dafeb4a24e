/*
 * Builds a snapshot of which event assessment each standard assessment rule yields for each event
 * type of one risk type, optionally limited to one database entry. init fills a sorted array of
 * the event types and a map from each event type to its rules and their assessments, and reload
 * rebuilds both. getMatchingEventTypes and isRuleMatching answer questions from that snapshot
 * while holding the map's lock, whereas getMatchingEventAssessment asks the rule directly. test
 * prints the rules and their assessments to standard output.
 */
package com.cr.compass.maintenance.gui.model;

import com.cr.compass.knowledge.EventType;
import com.cr.compass.knowledge.assessment.EventAssessment;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.maintenance.gui.process.RiskProc;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AssessmentModel {
  /**
   * Maps each event type to a list of maps that each hold exactly one rule with its assessment, in
   * the order the rule iterator yielded them.
   */
  private HashMap<EventType, ArrayList<HashMap<StandardAssessmentRule, EventAssessment>>> hmEventTypes;
  private TransactionObjectManager tom;
  private RiskType riskType;
  private DBEntry dbEntry;
  private Session session;
  /**
   * Holds the event types in the order EventType.sortIterator yields them, with each slot written
   * by init through its counter.
   */
  private EventType[] eventTypes;

  /**
   * The snapshot is built right away, so tom and p_rt must already be usable; p_dbe may be null,
   * and the rules are then taken for the risk type alone.
   */
  public AssessmentModel(TransactionObjectManager p_tom, RiskType p_rt, DBEntry p_dbe) {
    tom = p_tom;
    riskType = p_rt;
    dbEntry = p_dbe;
    init();
  }

  /**
   * Queries the rule through tom instead of the snapshot, so it reflects the current state even if
   * init ran earlier.
   */
  public EventAssessment getMatchingEventAssessment(StandardAssessmentRule p_sar, EventType p_et) {
    return p_sar.getEventAssessment(tom, p_et);
  }

  /**
   * Returns every event type other than p_et whose cached rules map p_sar to an assessment equal
   * to p_ea. For example, with types A, B and C, p_et = A, B mapping the rule to E and C mapping
   * it to F, passing p_ea = E yields only B.
   */
  public Iterator<EventType> getMatchingEventTypes(
      EventType p_et, StandardAssessmentRule p_sar, EventAssessment p_ea) {
    ArrayList<EventType> al = new ArrayList<EventType>();

    // Holding the map's monitor keeps this scan from interleaving with init while it fills this
    // same map.
    synchronized (hmEventTypes) {
      for (int i = 0; i < eventTypes.length; i++) {
        if (!eventTypes[i].equals(p_et)) {
          for (HashMap<StandardAssessmentRule, EventAssessment> hmTmp :
              hmEventTypes.get(eventTypes[i])) {
            Iterator<StandardAssessmentRule> it = hmTmp.keySet().iterator();
            while (it.hasNext()) {
              StandardAssessmentRule sar = it.next();
              if (sar.equals(p_sar) && hmTmp.get(sar).equals(p_ea)) {
                al.add(eventTypes[i]);
              }
            }
          }
        }
      }
    }
    return al.iterator();
  }

  public RiskType getRiskType() {
    return riskType;
  }

  /**
   * Replaces the map with a new one and refills it together with eventTypes from tom.
   */
  protected void init() {
    hmEventTypes = new HashMap<EventType, ArrayList<HashMap<StandardAssessmentRule, EventAssessment>>>();

    synchronized (hmEventTypes) {
      session = Session.instance();

      RiskProc miRiskProc = (RiskProc) session.getProcess("Risk");
      Iterator<EventType> itTmpET;
      Iterator<StandardAssessmentRule> itTmpSAR;
      List<EventType> lstTmpET = riskType.getEventTypesForRisk(tom);
      // The array is sized from the list, and the loop below writes one slot per element the
      // sorted iterator yields, using nCtr as the index.
      eventTypes = new EventType[lstTmpET.size()];

      EventType et;
      int nCtr = 0;
      for (itTmpET = EventType.sortIterator(lstTmpET.iterator());
          itTmpET.hasNext();
          nCtr++) {
        et = itTmpET.next();

        eventTypes[nCtr] = et;

        // Without an entry, the rules come from the risk type and event type alone; otherwise the
        // entry is passed so the risk type can select rules for that entry.
        if (dbEntry == null) {
          itTmpSAR = riskType.getStdAssessmentRules(tom, et);
        } else {
          itTmpSAR = riskType.getStdAssessmentRules(tom, et, dbEntry);
        }
        ArrayList<HashMap<StandardAssessmentRule, EventAssessment>> al =
            new ArrayList<HashMap<StandardAssessmentRule, EventAssessment>>();

        // Each rule goes into its own one-entry map, so the list keeps the order in which the
        // iterator yielded the rules.
        while (itTmpSAR.hasNext()) {
          HashMap<StandardAssessmentRule, EventAssessment> hm =
              new HashMap<StandardAssessmentRule, EventAssessment>();
          StandardAssessmentRule sar = itTmpSAR.next();
          // The assessment is read once here, so later changes appear only after reload.
          hm.put(sar, sar.getEventAssessment(tom, et));
          al.add(hm);
        }

        // put the data in the hashmap
        hmEventTypes.put(et, al);
      }
    }
  }

  /**
   * Returns true when the cached rules of p_etCurr map p_sar to an assessment equal to p_ea; an
   * event type not in the map, and null keys or values, give false.
   */
  public boolean isRuleMatching(
      EventType p_et, EventType p_etCurr, StandardAssessmentRule p_sar, EventAssessment p_ea) {
    boolean b = false;
    synchronized (hmEventTypes) {
      ArrayList<HashMap<StandardAssessmentRule, EventAssessment>> al =
          hmEventTypes.get(p_etCurr);
      if (al != null) {
        for (HashMap<StandardAssessmentRule, EventAssessment> hmTmp : al) {
          if (hmTmp != null) {
            Iterator<StandardAssessmentRule> it = hmTmp.keySet().iterator();
            while (it.hasNext()) {
              StandardAssessmentRule sar = it.next();
              if ((sar != null) && sar.equals(p_sar)) {
                EventAssessment ea = hmTmp.get(sar);
                if ((ea != null) && ea.equals(p_ea)) {
                  b = true;
                  // break only leaves the inner loop; the outer loop keeps scanning, but b stays
                  // true.
                  break;
                }
              }
            }
          }
        }
      }
    }
    return b;
  }

  /**
   * Rebuilds the map and the array from tom, replacing the previous snapshot.
   */
  public void reload() {
    init();
  }

  /**
   * Prints three indented levels, namely event type, rule and assessment, then the other event
   * types from the snapshot that share that assessment; the rules themselves are read live through
   * tom.
   */
  public void test() {
    System.out.println("*********************************************************");
    for (int z = 0; z < eventTypes.length; z++) {
      EventType et = eventTypes[z];
      System.out.println(
          "EventType:ID:"
              + et.getId()
              + ", "
              + PrettyPrintHelper.prettyPrintSingleLine(
                  et, tom, LanguageManager.getMainLocale()));

      Iterator<StandardAssessmentRule> itTmpSAR;
      if (dbEntry == null) {
        itTmpSAR = riskType.getStdAssessmentRules(tom, et);
      } else {
        itTmpSAR = riskType.getStdAssessmentRules(tom, et, dbEntry);
      }

      while (itTmpSAR.hasNext()) {
        StandardAssessmentRule sar = itTmpSAR.next();
        System.out.println(
            "\tStdAssRule:ID:"
                + sar.getId()
                + ", "
                + PrettyPrintHelper.prettyPrintSingleLineShort(
                    sar, tom, LanguageManager.getMainLocale()));

        EventAssessment ea = getMatchingEventAssessment(sar, et);
        System.out.println(
            "\t\tEA:ID:"
                + ea.getId()
                + ", "
                + PrettyPrintHelper.prettyPrintSingleLine(
                    ea, tom, LanguageManager.getMainLocale()));

        Iterator<EventType> it = getMatchingEventTypes(et, sar, ea);
        while (it.hasNext()) {
          EventType etCurr = it.next();
          System.out.println(
              "\t\t\tEA also used in EventType ID:"
                  + etCurr.getId()
                  + ", "
                  + PrettyPrintHelper.prettyPrintSingleLine(
                      etCurr, tom, LanguageManager.getMainLocale()));
        }
      }
    }
  }
}
