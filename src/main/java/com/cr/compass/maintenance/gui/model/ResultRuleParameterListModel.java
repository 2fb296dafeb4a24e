/*
 * Lists the parameters related to one result rule, each wrapped for single-line display, and
 * rebuilds the whole list on reloadList.
 */
package com.cr.compass.maintenance.gui.model;

import com.cr.compass.knowledge.assessment.ResultRule;
import com.cr.compass.knowledge.assessment.ResultRuleParameter;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;

import javax.swing.DefaultListModel;

public class ResultRuleParameterListModel extends DefaultListModel{

  TransactionObjectManager tom = null;
  ResultRule resultRule = null;

  public ResultRuleParameterListModel(TransactionObjectManager tom,ResultRule resultRule){
    this.tom=tom;
    this.resultRule=resultRule;
    init();
  }

  private void init() {
    // Emptying the list first makes reloadList replace the parameters rather than append them
    // again.
    removeAllElements();
    // The parameters come from the transaction manager as the objects related to the rule through
    // that relation constant.
    Iterator params = tom.selectRelatedObjects(this.resultRule, PRC.RESRULE_HAS_RESRULEPA);
    while (params.hasNext())
      addElement(new ResultRuleParameterWrapper(tom,(ResultRuleParameter)params.next()));
  }

  public void reloadList(){
      init();
  }

}
