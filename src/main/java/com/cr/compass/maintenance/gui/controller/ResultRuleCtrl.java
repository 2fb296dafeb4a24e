/*
 * Runs the consolidation tool for one risk type: a list of result rules read through
 * controllerTom, and a tabbed pane with one ResultRuleEditCtrl per opened rule, kept in
 * riskEditCtrls. Choosing a rule in the list opens or selects its tab through openRule, and
 * choosing a tab selects the rule in the list, so the two selections track each other. Save and
 * rollback are passed to every changed editor. The CLOSING veto asks about unsaved changes before
 * unchecking the risk type for all editors and for this controller.
 */
package com.cr.compass.maintenance.gui.controller;

import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.model.ResultRuleListModel;
import com.cr.compass.maintenance.gui.view.ConsolidationEditVw;
import com.cr.compass.maintenance.gui.view.ConsolidationVw;
import com.cr.compass.maintenance.gui.view.ResultRuleTabbedPane;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleArrayList;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;

/**
 * Top-level controller of the consolidation tool for one risk type: the list of its result rules
 * on the left and one edit tab per opened rule. Each rule is edited in its own transaction, which
 * its edit controller commits or rolls back.
 */
public class ResultRuleCtrl
   extends AbstractRiskCtrl
{
   public final String ID = "ResultRuleCtrl" + new Integer(hashCode());

   /**
    * Stays null until init, which is why languageChanged checks it.
    */
   private ResultRuleListModel ruleListModel = null;

   public ResultRuleCtrl(RiskType riskType)
   {
      super(riskType);
   }

   public void actionPerformed(ActionEvent theEvent)
   {}

   public String getName()
   {
      return ID + riskType.getId();
   }

   public void init()
   {
      super.init();

      // The attached source view is used as a ConsolidationVw; its list and tab pane both report
      // to this controller.
      view = (ConsolidationVw) sourceView;
      JList ruleList = ((ConsolidationVw) view).getJlResultRules();
      // The list reads rules through controllerTom, while each opened rule gets its own manager in
      // openRule.
      ruleListModel = new ResultRuleListModel(controllerTom, riskType);
      ruleList.setModel(ruleListModel);
      ruleList.addListSelectionListener(this);
      getTabbedPane().addChangeListener(this);
   }

   private ResultRuleTabbedPane getTabbedPane()
   {
      return (ResultRuleTabbedPane) ((ConsolidationVw) view).getTabbedPanel().getTabbedPane();
   }

   public void languageChanged(Locale theLocale)
   {
      if (ruleListModel != null)
      {
         ruleListModel.languageChanged(theLocale);
      }
   }

   protected void onCloseTab(Persistent theObject)
   {}

   /**
    * The rule was rolled back in its own transaction: its list entry is shown anew.
    */
   public void rollBackRule(Persistent theRule)
   {
      rollBackRule(theRule, true);
   }

   /**
    * With theExists false the rule existed only in the rolled-back transaction: it leaves the list
    * and its edit controller is dropped.
    */
   public void rollBackRule(Persistent theRule, boolean theExists)
   {
      // The wrapper is built with 11, like the one stateChanged uses for list lookups, so the
      // model matches the same element.
      GenericObjectWrapper wrapper = new GenericObjectWrapper(controllerTom, theRule, 11);
      if (theExists)
      {
         ruleListModel.reloadRule(controllerTom, wrapper);
      }
      else
      {
         ruleListModel.removeElement(wrapper);
         // A rule that no longer exists also loses its edit controller from riskEditCtrls and,
         // when one was found, from the changed editors.
         AbstractRiskEditCtrl editCtrl = (AbstractRiskEditCtrl) riskEditCtrls.remove(theRule);
         if (editCtrl != null)
         {
            removeChangedController(editCtrl);
         }
      }
   }

   public void onRollBack()
   {
      Iterator iter = null;
      synchronized (changedRiskEditCtrls)
      {
         // Editors are rolled back from a copy taken under the set's lock, so the loop never
         // iterates the set itself.
         iter = new SimpleArrayList(changedRiskEditCtrls).iterator();
      }
      while (iter.hasNext())
      {
         ((ResultRuleEditCtrl) iter.next()).onRollBack(true);
      }
      // A fresh set replaces the old one once all editors are rolled back, and the controller is
      // unmarked.
      changedRiskEditCtrls = new HashSet<AbstractRiskEditCtrl>();
      session.removeChangedController(this);
      setModified(false);
   }

   /**
    * Commits each changed rule in its own transaction.
    */
   public void onSave()
   {
      Iterator iter = null;
      synchronized (changedRiskEditCtrls)
      {
         // Works the same way as onRollBack, with onSave(true) called on each editor of the copy.
         iter = new SimpleArrayList(changedRiskEditCtrls).iterator();
      }
      while (iter.hasNext())
      {
         ((ResultRuleEditCtrl) iter.next()).onSave(true);
      }
      changedRiskEditCtrls = new HashSet<AbstractRiskEditCtrl>();
      session.removeChangedController(this);
      setModified(false);
   }

   /**
    * Shows the tool as a tab of the session.
    */
   public void run()
   {
      session.setWaitCursor4Application();
      session.addTab((ConsolidationVw) view);
      session.selectTab((ConsolidationVw) view);
      session.setDefaultCursor4Application();
   }

   /**
    * Opens the edit tab of the rule, or selects it when it is open.
    */
   private void openRule(Persistent theRule)
   {
      // selectedObject records the rule before the tab lookup, whether or not a tab already
      // exists.
      selectedObject = theRule;
      GenericObjectWrapper wrapper = new GenericObjectWrapper(controllerTom, theRule);
      ResultRuleTabbedPane pane = getTabbedPane();
      int index = pane.getIndex4ResultRule(wrapper);
      if (index < 0)
      {
         // A new tab gets a new manager on the session's object manager for the system, and the
         // editor receives the rule selected in that manager by group and id, not the list's
         // object.
         TransactionObjectManager tom = new TransactionObjectManager(session.getObjectManager(session.getSystemID()));
         ResultRuleEditCtrl editCtrl = new ResultRuleEditCtrl(this, tom.selectId(theRule.getGroup(), theRule.getIdInt()), tom);
         ConsolidationEditVw editVw = new ConsolidationEditVw();
         editCtrl.attach(editVw);
         editCtrl.addRiskType(riskType, theRule, editVw);
         editCtrl.doIt();
         pane.add(wrapper, editVw);
         riskEditCtrls.put(theRule, editCtrl);
         // The index is looked up again after adding; if the pane still finds no tab, none is
         // selected.
         index = pane.getIndex4ResultRule(wrapper);
      }
      if (index >= 0)
      {
         pane.setSelectedIndex(index);
      }
   }

   /**
    * The tab of the rule chosen in the list opens.
    */
   public void valueChanged(ListSelectionEvent e)
   {
      // Only settled selections open a rule, and a cleared selection (null) does nothing.
      if (!e.getValueIsAdjusting())
      {
         GenericObjectWrapper selected =
            (GenericObjectWrapper) ((ConsolidationVw) view).getJlResultRules().getSelectedValue();
         if (selected != null)
         {
            ruleListModel.setSelectedRule(selected);
            openRule(selected.getWrappedObject());
         }
      }
   }

   /**
    * The rule of the chosen tab is selected in the list.
    */
   public void stateChanged(ChangeEvent e)
   {
      ResultRuleTabbedPane pane = getTabbedPane();
      // Nothing happens when the pane returns no rule for the selected index.
      GenericObjectWrapper tabRule = pane.getResultRule4Index(pane.getSelectedIndex());
      if (tabRule != null)
      {
         // The list is searched with a wrapper built like those in rollBackRule, on controllerTom
         // with 11.
         GenericObjectWrapper listEntry = new GenericObjectWrapper(controllerTom, tabRule.getWrappedObject(), 11);
         int index = ruleListModel.getIndexForElement(listEntry);
         if (index >= 0)
         {
            ((ConsolidationVw) view).getJlResultRules().setSelectedIndex(index);
         }
      }
   }

   public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException
   {
      String name = evt.getPropertyName();
      Object value = evt.getNewValue();

      // Only a CLOSING change whose new value is Boolean true acts; every other property change
      // passes.
      if (name.equals("CLOSING") && (value instanceof Boolean) && ((Boolean) value).booleanValue() == true)
      {
         if (modified)
         {
            int confirm = JOptionPane.showConfirmDialog(session.getMainFrame(), CP
                  .getText(15060), CP
                  .getText(15045), JOptionPane.YES_NO_CANCEL_OPTION);

            // CANCEL, or dismissing the dialog, vetoes the close; YES saves every changed rule; NO
            // rolls them all back.
            if (confirm == JOptionPane.CANCEL_OPTION || confirm == JOptionPane.CLOSED_OPTION)
            {
               throw new PropertyVetoException(CP.getText(15064), evt);
            }
            else if (confirm == JOptionPane.YES_OPTION)
            {
               onSave();
            }
            else
            {
               onRollBack();
            }
         }

         // Unless vetoed, the close then unchecks the risk type for every open rule editor and for
         // this controller's class, and clears modified.
         Iterator iter = riskEditCtrls.values().iterator();
         while (iter.hasNext())
         {
            ResultRuleEditCtrl editCtrl = (ResultRuleEditCtrl) iter.next();
            editCtrl.uncheckRiskType(riskType, editCtrl.getObject());
         }
         uncheckRiskType(riskType, getClass());
         setModified(false);
      }
   }
}
