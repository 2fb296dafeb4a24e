/*
 * Provides the Swing controller that edits one result rule in its own tab: the priority, the type
 * (consolidation or subsumption), the result level, the parameter list, the condition and the
 * result. Every read and write goes through the shared TransactionObjectManager tom. init must run
 * first, because it installs the combo, list and popup models that doIt later fills from the rule.
 * The user's edits reach the handlers through actionPerformed, focusLost and the mouse listeners,
 * and most handlers run on a CompassGuiThread. Each change calls setModified, which records the
 * change with the parent controller and refreshes the tab; onSave commits and onRollBack discards
 * and reloads. The initialized flag stops setModified from recording changes while the view is
 * being filled.
 */
package com.cr.compass.maintenance.gui.controller;

import com.cr.compass.exception.CompassDBDataException;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassFatalRuntimeException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.assessment.Result;
import com.cr.compass.knowledge.assessment.ResultLevel;
import com.cr.compass.knowledge.assessment.ResultRule;
import com.cr.compass.knowledge.assessment.ResultRuleParameter;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.knowledge.assessment.StandardAssessmentRule;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.model.ResultRuleParameterListModel;
import com.cr.compass.maintenance.gui.model.ResultRuleParameterWrapper;
import com.cr.compass.maintenance.gui.pos.dialog.controller.LanguageDialogController;
import com.cr.compass.maintenance.gui.process.RiskProc;
import com.cr.compass.maintenance.gui.tree.components.ResultRuleTree;
import com.cr.compass.maintenance.gui.util.ResultRuleEditorDialog;
import com.cr.compass.maintenance.gui.util.ResultRuleParameterDialog;
import com.cr.compass.maintenance.gui.view.ConsolidationEditVw;
import com.cr.compass.maintenance.gui.view.ConsolidationVw;
import com.cr.compass.maintenance.gui.view.ResultRuleTabbedPane;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CompassGuiThread;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

/**
 * RuleEditCtrl is the basic supercontroller for rules.
 *
 */
public class ResultRuleEditCtrl extends AbstractRiskEditCtrl implements
        FocusListener {

    /**
     * Object Id for logging
     */
    public final String ID = "ResultRuleEditCtrl" + new Integer(hashCode());

    /**
     * View
     */
    protected ConsolidationEditVw view;
    /**
     * Tree model of the rule
     */
    private ResultRuleTree resultRuleTree;
    /**
     * Flag if controller is initialized
     */
    private boolean initialized;
    /**
     * Old priority value
     */
    private String oldPrio = null;

    /**
     * Wrapper for Combo box to choose the rule type
     */
    public class RuleTypeWrapper extends DefaultComboBoxModel {
        /**
         * The rule this model was built for; the selection itself lives in the combo model, and
         * onEditType reads it from there.
         */
        ResultRule resultRule = null;
        /**
         * Two localized labels: index 0 means consolidation and index 1 means subsumption;
         * translateChoice and detectType both rely on this order.
         */
        String[] items = new String[2];

        public RuleTypeWrapper(ResultRule resultRule) {
            super();
            this.resultRule = resultRule;
            // onEditType compares the selected label against CP.getText(4015) again, so both
            // lookups must yield the same text for the type to be recognized.
            items[0] = CP.getText(4015);
            items[1] = CP.getText(4016);
            this.addElement(items[0]);
            this.addElement(items[1]);
            // The initial selection follows the rule's current type, so the combo opens showing
            // what is stored.
            if (resultRule.isConsolidationRule())
                this.setSelectedItem(items[0]);
            else
                this.setSelectedItem(items[1]);
        }

        /**
         * Returns true only when the consolidation label (items[0]) is selected, and false for the
         * subsumption label.
         */
        public boolean translateChoice() {
            if (this.getSelectedItem().equals(items[0]))
                return true;
            else
                return false;
        }

        /**
         * Selects the item matching the given rule type
         */
        public void detectType(boolean isConsolidationRule) {
            // Called by doIt to bring the combo back in line with the rule, for example after a
            // rollback has reloaded it.
            if (isConsolidationRule)
                this.setSelectedItem(items[0]);
            else
                this.setSelectedItem(items[1]);
        }
    }

    /**
     * Helper Class to convert the ResultLevel into string for display in the
     * combo box
     */
    public class ResultLevelWrapper {
        /**
         * A null level stands for "no result level"; doIt puts a wrapper around null as the first
         * combo entry.
         */
        ResultLevel resultLevel = null;

        /**
         * A wrapper holds one level or null so that a combo box can show it and match it by
         * equals.
         */
        public ResultLevelWrapper(ResultLevel resultLevel) {
            super();
            this.resultLevel = resultLevel;
        }

        public ResultLevel getResultLevel() {
            return resultLevel;
        }

        /**
         * The combo shows the wrapper as this text, so the null entry gets the fixed label from
         * CP.getText(2269) instead of a level name.
         */
        public String toString() {
            if (resultLevel == null)
                return CP.getText(2269);
            else
                return resultLevel.getName();
        }

        /**
         * Two wrappers are equal when both wrap null or both wrap equal levels, so doIt can select
         * a newly built wrapper from a list that holds different wrapper instances.
         */
        public boolean equals(Object object) {
            if (object instanceof ResultLevelWrapper) {
                ResultLevel res = ((ResultLevelWrapper) object)
                        .getResultLevel();
                if (res != null && resultLevel != null)
                    return resultLevel.equals(res);
                else if (res == null && resultLevel == null)
                    return true;
                else
                    return false;
            } else
                return false;
        }

    }

    /**
     * Constructor
     *
     * @param parent
     * @param persistentRule
     */
    public ResultRuleEditCtrl(AbstractRiskCtrl parent,
            Persistent persistentRule, TransactionObjectManager tom) {
        // The parent and rule are passed to the superclass, which exposes them as parentCtrl and
        // object.
        super(parent, persistentRule);
        // tom must be set before determineRiskType runs, because that method queries it.
        this.tom = tom;
        // The risk type is cached here; the dialogs opened from the add, condition and result
        // handlers use it, and uncheckRiskType uses it when the tab closes.
        riskType = determineRiskType();
    }

    /**
     * Listener for several buttons.
     */
    public void actionPerformed(ActionEvent e) {
        // The handler is chosen by the event source. Combo boxes fire action events whenever their
        // selection is set in code, which is why doIt detaches this listener while it fills them.
        if (e.getSource().equals(view.getEditParameterItem()))
            onEditResultRulePar();
        else if (e.getSource().equals(view.getAddParameterItem()))
            onAddResultRulePar();
        else if (e.getSource().equals(view.getRemoveParameterItem()))
            onDeleteResultRulePar();
        else if (e.getSource().equals(view.getRenameParameterItem()))
            onRenameResultRulePar();
        else if (e.getSource().equals(view.getAddConditionItem()))
            onEditCondition();
        else if (e.getSource().equals(view.getRemoveConditionItem()))
            onDeleteCondition();
        else if (e.getSource().equals(view.getAddResultItem()))
            onEditResult();
        else if (e.getSource().equals(view.getCbType()))
            onEditType();
        else if (e.getSource().equals(view.getCbRiskLevel()))
            onEditResultLevel();
    }

    /**
     * Registers for different events
     */
    public void addListeners() {
        // view and riskProc are fetched again on every call, so attaching listeners never depends
        // on init having set them first.
        view = (ConsolidationEditVw) sourceView;
        riskProc = (RiskProc) session.getProcess("Risk");

        // The priority is applied when the field loses focus, not on every keystroke.
        view.getTfPrio().addFocusListener(this);
        view.getCbType().addActionListener(this);
        view.getCbRiskLevel().addActionListener(this);
        // Mouse events open the popups; list selection events enable or disable the parameter edit
        // and remove items.
        view.getLstResultRulePar().addMouseListener(this);
        view.getLstResultRulePar().addListSelectionListener(this);
        view.getTaCondition().addMouseListener(this);
        view.getTaResult().addMouseListener(this);
    }

    /**
     * returns the risk type of the actual rule
     *
     * @return riskType
     */
    protected RiskType determineRiskType() {
        // Follows the RESRULE_HAS_RISKTY relation from the current rule to its risk type.
        return (RiskType) tom.selectRelatedObject(object,
                PRC.RESRULE_HAS_RISKTY);
    }

    /**
     * Fills the view with the data of the rule.
     */
    public synchronized void doIt() {
        // Clearing initialized makes setModified ignore calls during the fill, and removing the
        // listeners stops the combo selections made below from reaching actionPerformed.
        initialized = false;
        removeListeners();
        // The tree is rebuilt from the current object, so dialogs opened later see the rule as it
        // is now, including after a rollback has replaced it.
        resultRuleTree = new ResultRuleTree(tom, (ResultRule) object);
        // View Prio
        view.getTfPrio().setText(((ResultRule) (object)).getPriority() + "");
        // oldPrio keeps the text just shown, so that a focus loss without an edit does not count
        // as a change.
        oldPrio = view.getTfPrio().getText();
        // View Type
        ((RuleTypeWrapper) view.getCbType().getModel()).detectType(
                ((ResultRule) object).isConsolidationRule());
        // Look for all result levels to display in the GUI
        Iterator it = tom.selectGroup(POC.RESLEVEL);
        // Entry 0 is always the "no level" wrapper, followed by every level in the RESLEVEL group
        // in the order the iterator returns them.
        Vector resultLevelWrap = new Vector();
        ResultLevelWrapper resultLevEmpty = new ResultLevelWrapper(null);
        resultLevelWrap.addElement(resultLevEmpty);
        while (it.hasNext())
            resultLevelWrap.addElement(new ResultLevelWrapper(
                    (ResultLevel) it.next()));

        // Look for result level linked with the result rule
        ResultLevelWrapper resultLevin = new ResultLevelWrapper(
                (ResultLevel) tom.selectRelatedObject(object,
                        PRC.RESRULE_HAS_RESLEVEL));
        // A new model replaces the empty placeholder from init, or the model from the previous
        // fill.
        DefaultComboBoxModel cbResultLevel = new DefaultComboBoxModel(
                resultLevelWrap);
        // Installing the model before choosing the selection lets setSelectedItem search the new
        // entries.
        view.getCbRiskLevel().setModel(cbResultLevel);

        // Example: a rule with no level relation gives resultLevin a wrapped null, which equals
        // resultLevEmpty, so index 0 is selected; otherwise setSelectedItem finds the entry whose
        // level is equal.
        if (resultLevin.equals(resultLevEmpty))
            view.getCbRiskLevel().setSelectedIndex(0);
        else
            view.getCbRiskLevel().getModel().setSelectedItem(resultLevin);
        // View condition
        updateCondition();
        // View result
        updateResult();
        // Listeners are attached again only after every field is filled, and initialized is set
        // last so that user edits from now on are recorded.
        addListeners();
        initialized = true;
    }

    /**
     * this method is called if the component gets focus<br>
     * we don't need it at the moment
     */
    public void focusGained(FocusEvent fE) {
    }

    /**
     * this method is called on losing focus<br>
     */
    public void focusLost(FocusEvent fE) {
        // A temporary focus loss, such as switching to another window, is ignored; only a
        // permanent loss from the priority field applies the value.
        if (!fE.isTemporary() && fE.getSource().equals(view.getTfPrio())) {
            onEditPriority();
        }
    }

    public String getName() {
        return ID;
    }

    /**
     * Sets up the models of the view and the popup menus.
     */
    public void init() {

        // init installs the RuleTypeWrapper model, which doIt later casts to, so init has to run
        // before doIt.
        initialized = false;
        view = (ConsolidationEditVw) sourceView;
        riskProc = (RiskProc) session.getProcess("Risk");

        view.getCbType().setModel(new RuleTypeWrapper((ResultRule) object));
        view.getCbRiskLevel().setModel(new DefaultComboBoxModel());
        // The parameter list model loads the parameters of this rule through tom.
        view.getLstResultRulePar().setModel(
                new ResultRuleParameterListModel(tom, (ResultRule) object));
        // Single selection means edit, remove and rename always act on exactly one selected
        // parameter.
        DefaultListSelectionModel lsel = new DefaultListSelectionModel();
        view.getLstResultRulePar().setSelectionModel(lsel);
        view.getLstResultRulePar().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        // A tab size of 3 sets the indentation width of the multi-line text that updateCondition
        // and updateResult print.
        view.getTaCondition().setTabSize(3);
        view.getTaResult().setTabSize(3);
        // The popup items are wired here once; addListeners and removeListeners leave them alone.
        initPopups();

    }

    /**
     * Initializes the popup menus
     *
     */
    protected void initPopups() {
        // construct the popup menus
        view.getAddParameterItem().addActionListener(this);
        view.getEditParameterItem().addActionListener(this);
        // Edit starts disabled; valueChanged enables it once a parameter is selected.
        view.getEditParameterItem().setEnabled(false);
        view.getRemoveParameterItem().addActionListener(this);
        // Remove starts disabled for the same reason as edit.
        view.getRemoveParameterItem().setEnabled(false);
        view.getAddConditionItem().addActionListener(this);
        view.getRemoveConditionItem().addActionListener(this);
        view.getAddResultItem().addActionListener(this);
        // Rename stays enabled; onRenameResultRulePar returns when nothing is selected.
        view.getRenameParameterItem().addActionListener(this);
    }

    /**
     * Listener for mouse popup
     */
    public void mouseClicked(MouseEvent e) {
        // Each area shows its own popup at the click position, but only when testPopup accepts the
        // event.
        if (e.getSource().equals(view.getLstResultRulePar())) {
            if (testPopup(e))
                view.getParameterListPopup().show(view.getLstResultRulePar(),
                        e.getX(), e.getY());
        } else if (e.getSource().equals(view.getTaCondition())) {
            if (testPopup(e))
                view.getConditionPopup().show(view.getTaCondition(), e.getX(),
                        e.getY());
        } else if (e.getSource().equals(view.getTaResult())) {
            if (testPopup(e))
                view.getResultPopup().show(view.getTaResult(), e.getX(),
                        e.getY());
        }
    }

    /**
     * Adds a new resultruleparameter
     */
    private void onAddResultRulePar() {
        // The modal dialog is opened from a worker thread. It gets null for the parameter, where
        // onEditResultRulePar passes the selected one, and it uses the rule's cached risk type.
        new CompassGuiThread() {
            public void run() {
                ResultRuleParameterDialog dialog = new ResultRuleParameterDialog(
                        session.getMainFrame(), "ResultRuleEditor", true, tom,
                        ResultRuleEditCtrl.this, riskType, (ResultRule) object,
                        null, resultRuleTree);
                dialog.setVisible(true);
            }
        }.start();
    }

    /**
     * Deletes the condition if one is assigned to the result rule
     * Gives user-feedback if the deletion fails
     *
     */
    private void onDeleteCondition() {
        new CompassGuiThread() {
            public void run() {
                // The wait cursor is shown while the condition is looked up and deleted.
                session.setWaitCursor4Application();
                // The condition is the ValueDescription related to the rule by RESRULE_HAS_COND;
                // with none, nothing is deleted.
                ValueDescription conditionVal = (ValueDescription) tom
                        .selectRelatedObject(object, PRC.RESRULE_HAS_COND);
                if (conditionVal != null) {
                    try {
                        // On success the text area is refreshed and the rule is marked modified.
                        // Any exception shows a warning and leaves the view as it was. The finally
                        // block restores the cursor on both paths.
                        riskProc.deleteCondition(tom, (ResultRule) object,
                                conditionVal);
                        updateCondition();
                        setModified(true);
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(session.getMainFrame(),
                                CP.getText(2032) + "\n" + CP.getText(4025),
                                CP.getText(15049), JOptionPane.WARNING_MESSAGE);
                    } finally {
                        session.setDefaultCursor4Application();
                    }
                }
            }
        }.start();
    }

    /**
     * Deletes the resultruleparameter
     *
     */
    private void onDeleteResultRulePar() {
        new CompassGuiThread() {
            public void run() {
                session.setWaitCursor4Application();
                // The selection is read on the worker thread; the wrapper is removed from the list
                // only after riskProc has deleted the parameter, so a failed delete leaves the
                // list unchanged.
                ResultRuleParameterWrapper selWrapper = (ResultRuleParameterWrapper) (view
                        .getLstResultRulePar().getSelectedValue());
                ResultRuleParameter resultRulePar = selWrapper
                        .getResultRuleParameter();
                try {
                    riskProc.deleteResultRulePar(tom, resultRulePar);
                    ((DefaultListModel) view.getLstResultRulePar().getModel())
                            .removeElement(selWrapper);
                    setModified(true);
                } catch (Exception ex) {
                    // Any failure from riskProc shows the same warning text that onDeleteCondition
                    // uses.
                    JOptionPane.showMessageDialog(session.getMainFrame(),
                            CP.getText(2032) + "\n" + CP.getText(4025),
                            CP.getText(15049), JOptionPane.WARNING_MESSAGE);
                } finally {
                    // The cursor is restored whether the delete succeeded or failed.
                    session.setDefaultCursor4Application();
                }
            }

        }.start();
    }

    /**
     * Edits the actual condition ValueDescription
     * A dialog will be opened which lets the user choose new values for the
     * condition
     *
     */
    private void onEditCondition() {
        new CompassGuiThread() {
            public void run() {
                // The same dialog class edits both the condition and the result; this call passes
                // the condition title and the int 0, where onEditResult passes its own title and
                // 1.
                ResultRuleEditorDialog dialog = new ResultRuleEditorDialog(
                        session.getMainFrame(), CP.getText(5026), true, tom,
                        ResultRuleEditCtrl.this, riskType,
                        (ResultRule) object,
                        0,
                        resultRuleTree);
                dialog.setVisible(true);
            }
        }.start();
    }

    /**
     * Edits the priority attribute of the result rule
     */
    private void onEditPriority() {
        new CompassGuiThread() {
            public void run() {
                // The text is read on the worker thread after the focus has moved away.
                String newString = view.getTfPrio().getText();
                // An empty text or the value last applied causes no modification.
                if (newString != null && !newString.equals("")
                        && !newString.equals(oldPrio)) {
                    // Example: "12" is parsed to 12 and written to an editable copy of the rule;
                    // "abc" fails the check and leads to the warning branch. Empty text, or text
                    // equal to oldPrio, skips both branches.
                    if (PrettyPrintHelper.isValidNumber(newString))// Test if
                                                                   // integer
                    {
                        // parseNumber is asked for an Integer, and the cast depends on that.
                        int p = ((Integer) PrettyPrintHelper.parseNumber(
                                newString, Integer.class)).intValue();
                        try {
                            // Modify priority of the rule
                            ((ResultRule) tom.modifyPersistentObject(object))
                                    .setPriority(p);
                            // oldPrio is updated only after the write succeeds, so if the rule was
                            // locked the next focus loss tries the same value again.
                            oldPrio = newString;
                            setModified(true);
                        } catch (PersistentObjectIsLockedException exc) {
                            // A locked rule gives a warning, and the field keeps the rejected
                            // text.
                            JOptionPane
                                    .showMessageDialog(
                                            session.getMainFrame(),
                                            CP.getText(2029),
                                            CP.getText(15028),
                                            JOptionPane.WARNING_MESSAGE);
                        }
                    } else {
                        // The warning and the focus handling run on the event dispatch thread;
                        // selecting all the text lets the user type over the invalid value.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                JOptionPane.showMessageDialog(session
                                        .getMainFrame(), CP.getText(15080), CP
                                        .getText(15028),
                                        JOptionPane.WARNING_MESSAGE);
                                view.getTfPrio().setCaretPosition(0);
                                view.getTfPrio().selectAll();
                                view.getTfPrio().requestFocus();
                            }
                        });
                    }
                }
            }
        }.start();

    }

    /**
     * Edits the actual result ValueDescription of the result rule
     * Opens a dialog to let the user choose the new values for the result
     */
    private void onEditResult() {
        new CompassGuiThread() {
            public void run() {
                // This differs from onEditCondition only in the title text and the int argument 1
                // instead of 0.
                ResultRuleEditorDialog dialog = new ResultRuleEditorDialog(
                        session.getMainFrame(), CP.getText(5025), true, tom,
                        ResultRuleEditCtrl.this, riskType,
                        (ResultRule) object,
                        1,
                        resultRuleTree);
                dialog.setVisible(true);
            }
        }.start();
    }

    /**
     * Edits the RISK_LEVEL relation between the actual result rule and result
     * level
     *
     */
    private void onEditResultLevel() {
        new CompassGuiThread() {
            public void run() {
                // Get actual selected ResultLevel
                ResultLevel resAct = ((ResultLevelWrapper) view
                        .getCbRiskLevel().getModel().getSelectedItem())
                        .getResultLevel();
                // Search for old ResultLevel
                ResultLevel resOld = (ResultLevel) tom.selectRelatedObject(
                        object, PRC.RESRULE_HAS_RESLEVEL);
                // The old relation is deleted before the new one is created, so this method leaves
                // at most one level relation. Example: switching from a level to the null entry
                // deletes the old relation and creates none.
                if (resOld != null)
                    tom.deletePersistentRelation(object,
                            PRC.RESRULE_HAS_RESLEVEL, resOld);
                if (resAct != null)
                    tom.createPersistentRelation(object,
                            PRC.RESRULE_HAS_RESLEVEL, resAct);
                // The change is recorded only after initialization.
                if (initialized)
                    setModified(true);
            }
        }.start();

    }

    /**
     * Edits the selected ResultRuleParameter
     *
     */
    private void onEditResultRulePar() {
        new CompassGuiThread() {
            public void run() {
                // The parameter's own risk type, read through tom, is passed to the dialog, where
                // onAddResultRulePar uses the rule's cached riskType.
                ResultRuleParameterWrapper selWrapper = (ResultRuleParameterWrapper) view
                        .getLstResultRulePar().getSelectedValue();
                ResultRuleParameter resultRulePar = selWrapper
                        .getResultRuleParameter();
                ResultRuleParameterDialog dialog = new ResultRuleParameterDialog(
                        session.getMainFrame(), CP.getText(5025), true, tom,
                        ResultRuleEditCtrl.this,
                        resultRulePar.getRiskType(tom), (ResultRule) object,
                        resultRulePar, resultRuleTree);
                dialog.setVisible(true);
            }
        }.start();

    }

    /**
     * Changes the type of the result rule to either consolidation or
     * subsumption
     *
     */
    private void onEditType() {
        new CompassGuiThread() {
            public void run() {
                // The selected label is compared with the consolidation text that RuleTypeWrapper
                // shows; any other selection makes the rule a subsumption rule.
                if (((String) view.getCbType().getModel().getSelectedItem())
                        .equals(CP.getText(4015))) {
                    ((ResultRule) object).setConsolidationRule();
                } else {
                    ((ResultRule) object).setSubsumptionRule();
                }
                // The rule is marked modified after every type selection, even one that matches
                // the current type.
                setModified(true);
            }
        }.start();
    }

    /**
     * Renames the actual Resultruleparameter
     *
     */
    private void onRenameResultRulePar() {
        // Unlike the other handlers this one runs on the calling thread, and it returns quietly
        // when no parameter is selected.
        ResultRuleParameterWrapper selWrapper = (ResultRuleParameterWrapper) (view
                .getLstResultRulePar().getSelectedValue());
        if (selWrapper == null)
            return;
        ResultRuleParameter resultRulePar = selWrapper
                .getResultRuleParameter();
        LanguageDialogController langDlg = new LanguageDialogController();
        // showDialog returns true when the user has confirmed new names.
        if (langDlg.showDialog(tom, resultRulePar)) {
            try {
                // Names are written to the editable copy that modifyPersistentObject returns; a
                // lock is passed to FatalExceptionManager.
                resultRulePar = tom
                        .modifyPersistentObject(resultRulePar);
            } catch (PersistentObjectIsLockedException e) {
                FatalExceptionManager
                        .handle(new CompassFatalException(
                                "Exception in onRenameStdAssRule", e));
            }
            ((ResultRuleParameterListModel) (view.getLstResultRulePar()
                    .getModel())).removeElement(selWrapper);
            resultRulePar.setNames(langDlg.getNewNamesIterator());
            ((ResultRuleParameterListModel) (view.getLstResultRulePar()
                    .getModel()))
                    .addElement(new ResultRuleParameterWrapper(tom,
                            resultRulePar));
            setModified(true);
        }

    }

    /**
     * Rolls back last changes
     *
     */
    public void onRollBack() {
        // Without an argument the rollback runs on a new thread.
        onRollBack(false);
    }

    /**
     * Rolls back last changes
     */
    public void onRollBack(boolean startNow) {
        // startNow runs the body on the calling thread through run(); otherwise start() runs it on
        // a new thread.
        Thread t = new CompassGuiThread() {
            public void run() {
                // Clearing initialized keeps setModified from recording the reloads below as new
                // changes.
                initialized = false;
                session.setWaitCursor4Application();
                // The rollback discards all uncommitted work in tom; the rule is then looked up
                // again by its id.
                tom.rollback();
                ResultRule res = (ResultRule) tom.selectId(POC.RESRULE, object
                        .getId());

                // If the lookup finds nothing, the parent is told to drop the rule; otherwise it
                // is told to take the reloaded rule.
                if (res == null) {
                    ((ResultRuleCtrl) parentCtrl).rollBackRule(object, false);
                } else {
                    // object is replaced so that later edits go to the reloaded rule and not the
                    // discarded one.
                    object = res;
                    ((ResultRuleCtrl) parentCtrl).rollBackRule(object);
                }

                // The tab pane is reached through the parent's ConsolidationVw.
                ResultRuleTabbedPane rrpane = (ResultRuleTabbedPane) ((ConsolidationVw) parentCtrl
                        .getView()).getTabbedPanel().getTabbedPane();
                // A rule that still exists is shown again through doIt, which also sets
                // initialized back to true; a missing rule's tab is removed and its risk type
                // unchecked.
                if (res != null) {
                    doIt();
                } else {
                    rrpane.remove(rrpane.getSelectedComponent());
                    uncheckRiskType(determineRiskType(), object);

                }
                ((ResultRuleParameterListModel) view.getLstResultRulePar()
                        .getModel()).reloadList();
                updateCondition();
                updateResult();
                setModified(false);
                updatePane();
                initialized = true;
                session.setDefaultCursor4Application();
            }
        };
        // The same choice between the calling thread and a new thread that onSave makes.
        if (startNow)
            t.run();
        else
            t.start();
    }

    /**
     * Commits the actual content to the database
     */
    public void onSave() {
        // Without an argument the commit runs on a new thread.
        onSave(false);
    }

    /**
     * Commits the actual content to the database
     */
    public void onSave(boolean startNow) {
        Thread t = new CompassGuiThread() {
            public void run() {
                session.setWaitCursor4Application();
                try {
                    // A return code of 0 counts as success and clears the modified flag. Any other
                    // code becomes an exception, and the catch block passes it to
                    // FatalExceptionManager like any other failure.
                    if (tom.commit().getReturnCode() == 0) {
                        setModified(false);
                    } else {
                        throw new CompassFatalRuntimeException(
                                new CompassDBDataException(
                                        "Error in commit"));
                    }
                } catch (Exception e) {
                    FatalExceptionManager
                            .handle(new CompassFatalException(
                                    "Error in ResultRuleEditCtrl:onSave(boolean)"
                                            + e));
                } finally {
                    // The cursor is restored on success and on failure.
                    session.setDefaultCursor4Application();
                }
            }
        };
        if (startNow)
            t.run();
        else
            t.start();
    }

    /**
     * Unregisters the listeners.
     */
    public void removeListeners() {
        // The same re-fetch as in addListeners, so detaching works even before init has run.
        view = (ConsolidationEditVw) sourceView;
        riskProc = (RiskProc) session.getProcess("Risk");

        // This mirrors addListeners exactly, so that doIt can detach every listener and attach it
        // again.
        view.getTfPrio().removeFocusListener(this);
        view.getCbType().removeActionListener(this);
        view.getCbRiskLevel().removeActionListener(this);
        view.getLstResultRulePar().removeMouseListener(this);
        view.getLstResultRulePar().removeListSelectionListener(this);
        view.getTaCondition().removeMouseListener(this);
        view.getTaResult().removeMouseListener(this);
    }

    /**
     * Handles a rule rename request.
     */
    public void ruleRenameEvent(StandardAssessmentRule oldRule,
            StandardAssessmentRule newRule) {
        // Not necessary here
    }

    /**
     * Sets modified flag
     *
     * @param modified
     */
    public void setModified(boolean modified) {
        // Calls before init or during doIt's fill are dropped, so only user edits mark the rule
        // modified.
        if (initialized)
            setModified(modified, false);
    }

    public void setModified(boolean modified, boolean nocommit) {
        // When the rule is modified, its author and date are updated and the parent records this
        // controller as changed. A locked rule shows a warning, but the flag stays set.
        this.modified = modified;
        if (this.modified) {
            try {
                tom.modifyPersistentObjectsAuthorAndDate(object);
                parentCtrl.addChangedController(this);
            } catch (PersistentObjectIsLockedException e) {
                JOptionPane.showMessageDialog(session.getMainFrame(), CP
                        .getText(2029), CP.getText(15028),
                        JOptionPane.WARNING_MESSAGE);
            }
        }
        // The tab title and icon are refreshed after every flag change, whether it sets or clears
        // the flag.
        updatePane();
    }

    /**
     * Displays the condition of the rule.
     */
    public void updateCondition() {
        // The condition is printed as multi-line text in the main locale, and the remove item is
        // enabled only while a condition exists.
        ValueDescription condDescr = (ValueDescription) tom
                .selectRelatedObject(object, PRC.RESRULE_HAS_COND);
        if (condDescr != null) {
            view.getTaCondition().setText(
                    PrettyPrintHelper.prettyPrintMultiLine(condDescr, tom,
                            LanguageManager.getMainLocale()));
            view.getRemoveConditionItem().setEnabled(true);
        } else {
            view.getTaCondition().setText("");
            view.getRemoveConditionItem().setEnabled(false);
        }
    }

    /**
     * Updates title and modified icon of the rule's tab
     */
    protected void updatePane() {
        // The tab is found by wrapping the current rule.
        ResultRuleTabbedPane rrpane = (ResultRuleTabbedPane) ((ConsolidationVw) parentCtrl
                .getView()).getTabbedPanel().getTabbedPane();

        GenericObjectWrapper obWrapper = new GenericObjectWrapper(tom, object);
        // An index of -1 means there is no tab for the rule, for example after a rollback removed
        // it, and then nothing is updated.
        int index = rrpane.getIndex4ResultRule(obWrapper);
        if (index > -1) {
            rrpane.setTitleAt(index, obWrapper.toString());
            if (isModified()) {
                // Icon 211 marks the tab as holding unsaved changes; the icon is cleared again
                // when the flag is not set.
                rrpane.setIconAt(index, CP.getIcon(211));
            } else {
                if (index >= 0) {
                    rrpane.setIconAt(index, null);
                }
            }
        }

    }

    /**
     * Displays the result of the rule.
     */
    public void updateResult() {
        // The text is set only when a Result is related to the rule through RESRULE_HAS_RES.
        Result resultDescr = (Result) tom.selectRelatedObject(object,
                PRC.RESRULE_HAS_RES);
        if (resultDescr != null)
            view.getTaResult().setText(
                    PrettyPrintHelper.prettyPrintMultiLine(resultDescr, tom,
                            LanguageManager.getMainLocale()));
    }

    /**
     * Handles list selection changes
     */
    public void valueChanged(ListSelectionEvent e) {
        // Edit and remove follow the selection: disabled when it is empty, enabled when a
        // parameter is selected.
        if (e.getSource().equals(view.getLstResultRulePar())) {
            if (((DefaultListSelectionModel) (view.getLstResultRulePar()
                    .getSelectionModel())).isSelectionEmpty()) {
                view.getEditParameterItem().setEnabled(false);
                view.getRemoveParameterItem().setEnabled(false);
            } else {
                view.getEditParameterItem().setEnabled(true);
                view.getRemoveParameterItem().setEnabled(true);
            }
        }
    }

    /**
     * Listens for CLOSING events
     */
    public void vetoableChange(PropertyChangeEvent e)
            throws PropertyVetoException {
        // Only a CLOSING property whose new value is Boolean true is handled.
        String prop = e.getPropertyName();
        Object n = e.getNewValue();
        if (prop.equals("CLOSING")) {
            if (n instanceof Boolean) {
                boolean closing = ((Boolean) n).booleanValue();
                if (closing) {
                    if (isModified()) {
                        // Unsaved changes veto the close, and the exception message names the
                        // rule.
                        throw new PropertyVetoException("Data unsaved:"
                                + this.object, e);
                    }
                    // When the close goes ahead, the rule's risk type is unchecked and the status
                    // bar is cleared.
                    uncheckRiskType(riskType, object);
                    session.getStatusBar().setText("");
                }
            }
        }
    }

}
