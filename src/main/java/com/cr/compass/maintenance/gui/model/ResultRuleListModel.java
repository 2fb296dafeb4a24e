/*
 * Lists the result rules of one risk type, each wrapped with print type 11 (PRINT_RESULT_RULE) and
 * sorted once while loading. Alongside the list it tracks a set of selected rules and the single
 * current selection. reloadRule and languageChanged remove an element and insert it again at the
 * same index so that views redraw it. Because wrapper equality follows the wrapped rule, a fresh
 * wrapper for the same rule can stand in for the old one.
 */
package com.cr.compass.maintenance.gui.model;

import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.process.RiskProc;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.util.WrapperArrayList;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.DefaultListModel;

/**
 * List model for the result rules of a risk type which also maintains
 * a HashSet with selected Rules
 * */
public class ResultRuleListModel extends DefaultListModel
                                 implements AbstractRuleListModel{
  /**
   * Accumulates every rule passed to setSelectedRule until it is removed or the list is cleared.
   */
  private HashSet<Wrapped> selectedRules = null;
  private GenericObjectWrapper selectedRule = null;
  private RiskType riskType = null;
  private TransactionObjectManager tom = null;
  private RiskProc riskProc;

  /**
   * Private so the model cannot be built without a transaction manager and a risk type, which init
   * needs.
   */
  private ResultRuleListModel() {
  }

  public ResultRuleListModel(TransactionObjectManager tom,RiskType riskType){
    this.tom=tom;
    this.riskType=riskType;
    init();
  }

  public void addElement(Wrapped object) {
    super.addElement(object);
  }

  public int getIndexForElement(Wrapped object){
      return this.indexOf(object);
  }
  public Wrapped getRuleAt(int index){
    Wrapped rule = null;
    // An index of -1 or less yields null instead of an exception; an index past the end still
    // throws.
    if (index>=0)
      rule=(GenericObjectWrapper)this.elementAt(index);
    return rule;
  }
  public Wrapped getSelectedRule(){
      return this.selectedRule;
  }

  private void init(){
    selectedRules = new HashSet<Wrapped>();
    // The rules are read through the session's process registered under the name Risk.
    this.riskProc=(RiskProc)Session.instance().getProcess("Risk");
    Iterator rules = this.riskProc.getResultRules4RiskType(tom, this.riskType);
    WrapperArrayList list = new WrapperArrayList();
  
    while (rules.hasNext()) {
        // 11 is PRINT_RESULT_RULE, so the wrappers show each rule's name or id and compare by
        // descending priority.
        list.add(new GenericObjectWrapper(tom, (Persistent)rules.next(),11));
    }
    list.sortGenericObjectWrapperElements();
    for (int i=0; i<list.size();i++){
      addElement((Wrapped)list.get(i));
    }
  }

  public boolean isRuleSelected(Wrapped object){
    return this.selectedRules.contains(object);
  }

  public void languageChanged(Locale lang){
    Enumeration e = this.elements();
    while (e.hasMoreElements()) {
      Wrapped rule = (GenericObjectWrapper)e.nextElement();
      // Re-inserting each element at its own index makes the list redraw it in the new language;
      // the ObjectManager argument is not used by reloadRule.
      reloadRule(null,rule);
    }
  }


  public void reloadRule(ObjectManager om, Wrapped rule){
    // Found by equals, so any wrapper around the same rule locates the existing element.
    int index=this.getIndexForElement(rule);
    if (index>-1){
      // Swaps the set entry for the new instance when the reloaded rule is the current selection;
      // equal wrappers hash alike, so remove and add replace the entry.
      if (rule.equals(this.selectedRule)) {
        selectedRules.remove(selectedRule);
        selectedRules.add(rule);
      }
      super.removeElementAt(index);
      super.insertElementAt(rule, index);
    }
  }

  public void removeAllElements() {
    super.removeAllElements();
    // The list, the selection set and the current selection are cleared together so they never
    // refer to removed rules.
    selectedRules = new HashSet<Wrapped>();
    selectedRule = null;
  }

  public boolean removeElement(Object object) {
    super.removeElement(object);
    selectedRules.remove(object);
    if (object.equals(this.selectedRule))
      selectedRule=null;
    // Returns true whether or not the object was in the list.
    return true;
  }

  public void removeSelectedRule(Wrapped object){
    selectedRules.remove(object);
    this.selectedRule=null;
  }

  public void setSelectedRule(Wrapped object){
    // The argument must be a GenericObjectWrapper; it becomes the current selection and joins the
    // selection set.
    selectedRule = (GenericObjectWrapper)object;
    selectedRules.add(selectedRule);
  }

}
