/*
 * Gives each result rule parameter its own using rule. For every parameter, each using rule except
 * the last one the iterator returns is relinked to a fresh copy of that parameter, and the last
 * rule keeps the original. All copies and relation changes stay in one transaction manager and are
 * committed once at the end. The program takes a single system id, builds the managers for it,
 * runs the pass and commits.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.assessment.ResultRule;
import com.cr.compass.knowledge.assessment.ResultRuleParameter;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.HashSet;
import java.util.Iterator;

public class ResultRuleParameterUnifier  {

  private TransactionObjectManager tom = null;  // the one and only transaction manager for this application
  private static HashSet<CaseAttributeType> catsToRemove;

  public ResultRuleParameterUnifier(TransactionObjectManager aTom) {
    tom = aTom;
  }

  public static void main(String[] args) {
       JLog.startLog("TestThread", JLog.makeAbsoluteLogFileName("ResultRuleParameterUnifier.log"), false, 32768, false);
      JLog.enterArea(32768);
      // Exactly one argument, the system id, is required; anything else prints usage and exits
      // before any manager is created.
      if (args.length != 1) {
        System.out.println("These parameters are required:  " +
              "srcSystemId \nsrcSystemId the Id of the source System\n");
        System.exit(0);
      }
      if (JLog.isTraceInfo()) JLog.info(new LogText("ResultRuleParameterUnifier started"));
      System.out.println("ResultRuleParameterUnifier started");
      init(args).instMain();
      if (JLog.isTraceInfo()) JLog.info(new LogText("ResultRuleParameterUnifier done"));
      System.out.println("ResultRuleParameterUnifier done");
  }

    private void instMain() {
      unifyResultRuleParameters();
      // One commit covers every copy and relation change; a failing commit is only logged, not
      // retried.
      if (tom.commit(true).getReturnCode() == 0) {
        if (JLog.isTraceInfo()) JLog.info(new LogText(" commit ok "));
      } else {
        JLog.error(" commit error ");
      }
    }

    private void unifyResultRuleParameters() {
      for (final ResultRuleParameter resultRuleParameter : ResultRuleParameter.resultRuleParameters(tom)) {
        this.unifyResultRuleParameter(resultRuleParameter);
      }
    }

    private void unifyResultRuleParameter (ResultRuleParameter aResultRuleParameter) {
      // Example: a parameter used by rules A, B and C gives A and B one copy each, while C keeps
      // the original. A parameter with a single user or none is left unchanged.
      Iterator it = aResultRuleParameter.getUsingResultRules(tom);
      while (true) {
        if (!it.hasNext()) return;
        ResultRule rule = (ResultRule) it.next();
        // Checking hasNext before copying is what spares the last rule, which keeps the original
        // parameter.
        if (it.hasNext()) {
          //  if the same ResultRulePa is used in more than one place we need to make a copy
          final ResultRuleParameter copy = (ResultRuleParameter) tom.copyPersistentObjectAndItsRelations(
              aResultRuleParameter, true);
          // The rule is linked to its copy before its link to the shared original is deleted.
          tom.createPersistentRelation(rule, PRC.RESRULE_HAS_RESRULEPA, copy);
          System.out.println("new ResRulePa " + copy.toInternalString(false));
          tom.deletePersistentRelation(rule,PRC.RESRULE_HAS_RESRULEPA, aResultRuleParameter);
        } else {
          return;
        }
      }
    }

    static ResultRuleParameterUnifier init(String[] args) {
      final ObjectManager oManager = ObjectManager.create(args[0], false, false, false);
      CP.init(oManager);
      final TransactionObjectManager transactionObjectManager = new TransactionObjectManager(oManager);
      return new ResultRuleParameterUnifier(transactionObjectManager);
    }

}
