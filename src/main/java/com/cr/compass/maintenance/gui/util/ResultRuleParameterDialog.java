/*
 * Creates or edits one ResultRuleParameter: an entry panel at the top holds its name,
 * minimum-matches binding, three flags and a risk-type combo, and the parameter's tree panel from
 * ResultRuleTree sits below it. Field and checkbox changes are written straight onto the parameter
 * as they happen; the text fields do this when they lose focus. The hasName, hasRisk and
 * hasBinding flags decide when showTree may add the tree panel, after which the flags and the risk
 * type are locked. Save starts disabled and follows the tree's commitPossible calls; it then
 * validates through the tree on a later event-queue turn and reloads the controller's parameter
 * list. Cancel discards tree input and deletes a parameter that this dialog created.
 */
package com.cr.compass.maintenance.gui.util;

import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.assessment.ResultRule;
import com.cr.compass.knowledge.assessment.ResultRuleParameter;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.controller.ResultRuleEditCtrl;
import com.cr.compass.maintenance.gui.model.ResultRuleParameterListModel;
import com.cr.compass.maintenance.gui.model.RiskTypeWrapper;
import com.cr.compass.maintenance.gui.process.RiskProc;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.components.ResultRuleTree;
import com.cr.compass.maintenance.gui.tree.util.TreeEditorCommitPossibleListener;
import com.cr.compass.maintenance.gui.tree.widgets.MaintTreePanel;
import com.cr.compass.maintenance.gui.view.ButtonPanelVw;
import com.cr.compass.maintenance.gui.view.ConsolidationEditVw;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The one instance listens for focus on both text fields, for item changes on the combo and the
 * three checkboxes, for clicks on both buttons and for commit-possible notices from the tree.
 */
public class ResultRuleParameterDialog extends JDialog implements ActionListener, FocusListener, ItemListener,
        TreeEditorCommitPossibleListener, Manageable {

    private JPanel contentPane;

    private JLabel lbName;

    private JTextField tfName;

    private JLabel lbSuppress;

    private JCheckBox chbSuppress;

    private JLabel lbSelectAllTrue;

    private JCheckBox chbSelectAllTrue;

    private JLabel lbRiskType;

    private JComboBox cbRiskType;

    private JLabel lbBindings;

    private JTextField tfBinding;

    private JLabel lbRelevant;

    private JCheckBox chbRelevant;

    private EntryPanel entryPanel;

    private JPanel editPanel;

    private MaintTreePanel maintTreePanel;

    private ButtonPanelVw buttonPanel;

    private GridBagLayout layout;

    private TransactionObjectManager tom;

    private Session session;

    private ResultRuleEditCtrl controller;

    private RiskType riskType;

    private ResultRule resultRule;

    private ResultRuleParameter resultRuleParameter;

    private ResultRuleTree resultRuleTree;

    private RiskProc riskProc;

    private PanelManager panelManager;

    private PanelManager entryPanelManager;

    /**
     * used to group components so the panel can be drawn
     */
    public class EntryPanel extends JPanel implements Manageable {
        // used to identify panels
        public final String ID = "EntryPanel" + new Integer(this.hashCode());

        /**
         * Returns the ID field instead of any name given with setName, so each instance reports
         * "EntryPanel" plus its own hash code.
         */
        public String getName() {
            return ID;
        }
    }

    /**
     * Set when a non-empty name is written, or from the start when editing an existing parameter;
     * together with hasRisk it gates showTree.
     */
    private boolean hasName = false;

    /**
     * Set when a risk type is linked to the parameter, or from the start in edit mode.
     */
    private boolean hasRisk = false;

    /**
     * Set when a valid binding number is stored; only the binding and name focus handlers check it
     * before showing the tree.
     */
    private boolean hasBinding = false;

    /**
     * The focus handlers and selectRiskType4Param check this, so events that arrive while init is
     * still running change nothing.
     */
    private boolean isInitialized = false;

    /**
     * True only when init created the parameter itself; onCancel then deletes it again.
     */
    private boolean resRuleParmIsCreated = false;

    /**
     * Constructor
     */
    public ResultRuleParameterDialog(Frame owner, String title, boolean modal, TransactionObjectManager tm,
            ResultRuleEditCtrl control, RiskType riskTy, ResultRule resultR, ResultRuleParameter resultRulePa,
            ResultRuleTree resultRuleTree) {
        super(owner, title, modal);

        this.tom = tm;
        this.controller = control;
        this.riskType = riskTy;
        this.resultRule = resultR;
        this.resultRuleParameter = resultRulePa;
        this.resultRuleTree = resultRuleTree;

        // init needs the constructor's fields already set, because it reads the parameter, rule,
        // risk type and tree.
        init();
        doIt();
        pack();

        Session.centerWindow(this);
    }

    /**
     * Handle buttons
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(buttonPanel.getSaveButton())) {
            onOK();
        } else if (e.getSource().equals(buttonPanel.getResetButton())) {
            onCancel();
        }

    }

    /**
     * TreeEditorCommitPossibleListener implementation
     */
    public void commitPossible(boolean bo) {
        // Save follows the tree's latest report; since init disables it, Save stays off until the
        // tree first reports true.
        buttonPanel.getSaveButton().setEnabled(bo);
    }

    void doIt() {

    }

    public void focusGained(FocusEvent e) {

    }

    /**
     * Handle focuslost on name-and binding field
     */
    public void focusLost(FocusEvent e) {

        // Temporary focus loss, such as switching to another window, is ignored; only a permanent
        // focus move writes a value.
        if (!e.isTemporary()) {
            // name changed
            if (e.getSource().equals(tfName)) {
                if (isInitialized) {
                    String name = tfName.getText();

                    // An empty name writes nothing and leaves hasName as it was.
                    if (name != null && !name.equals("")) {
                        hasName = true;
                        try {

                            // set the changed ResultRulePar to
                            // persistent.
                            resultRuleParameter = tom
                                    .modifyPersistentObject(resultRuleParameter);
                            // The object returned by modifyPersistentObject replaces the field
                            // before the name is set in the main locale; a locked object shows a
                            // warning and no name is written.
                            resultRuleParameter.setName(name, LanguageManager.getMainLocale());

                            // enable tree display if name,risk,binding is
                            // set
                            if (hasRisk && hasBinding) {
                                // The null check keeps the tree panel from being added a second
                                // time when fields change after it is shown.
                                if (maintTreePanel == null) {
                                    showTree();
                                }
                            }

                        } catch (PersistentObjectIsLockedException plex) {
                            JOptionPane.showMessageDialog(session.getMainFrame(), CP.getText(2029),
                                    CP.getText(15028), JOptionPane.WARNING_MESSAGE);

                            return;
                        }

                    }
                }
            } else
            // binding changed
            if (e.getSource().equals(tfBinding)) {
                if (isInitialized) {

                    String bindings = tfBinding.getText();
                    if (bindings != null && !bindings.equals("")) {

                        // listener will fire also if focus changes to
                        // another application
                        if (PrettyPrintHelper.isValidNumber(bindings)) {
                            // Only text that PrettyPrintHelper accepts as a number is parsed; the
                            // resulting int, for example 3, becomes the parameter's minimum
                            // matches for firing.
                            int nbIntBindings = ((Integer) PrettyPrintHelper.parseNumber(bindings, Integer.class))
                                    .intValue();

                            hasBinding = true;

                            try {

                                resultRuleParameter = tom
                                        .modifyPersistentObject(resultRuleParameter);
                                resultRuleParameter.setMinMatchesForFiring(nbIntBindings);

                                // enable tree display if name,risk,binding
                                // is set
                                if (hasName && hasRisk) {
                                    if (maintTreePanel == null) {
                                        showTree();
                                    }
                                }

                            } catch (PersistentObjectIsLockedException plex) {
                                JOptionPane.showMessageDialog(session.getMainFrame(), CP.getText(2029),
                                        CP.getText(15028), JOptionPane.WARNING_MESSAGE);

                                return;
                            }

                        } else {

                            // show the message outside of the focus event
                            SwingUtilities.invokeLater(new Runnable() {
                                // Runs after the focus event is finished; reselecting the text and
                                // pulling focus back means the next focus loss checks the value
                                // again, so the warning repeats until a valid number is entered.
                                public void run() {
                                    JOptionPane.showMessageDialog(session.getMainFrame(),
                                            CP.getText(15080), CP.getText(15028),
                                            JOptionPane.WARNING_MESSAGE);

                                    // The message box is owned by the main frame, so the dialog is
                                    // brought back in front afterwards.
                                    ResultRuleParameterDialog.this.toFront();

                                    // change of focus will fire focuslost again
                                    tfBinding.setCaretPosition(0);
                                    tfBinding.selectAll();
                                    tfBinding.requestFocus();
                                }
                            });
                        }
                    }
                }

            }
        }
    }

    /**
     * @return Returns the buttonPanel.
     */
    public ButtonPanelVw getButtonPanel() {
        return buttonPanel;
    }

    public JComboBox getCbRiskType() {
        return this.cbRiskType;
    }

    public JCheckBox getChbRelevant() {
        return this.chbRelevant;
    }

    public JCheckBox getChbSelectAllTrue() {
        return this.chbSelectAllTrue;
    }

    public JCheckBox getChbSuppress() {
        return this.chbSuppress;
    }

    public JPanel getEditPanel() {
        return editPanel;
    }

    public JLabel getLbBindings() {
        return this.lbBindings;
    }

    public Dimension getPreferredSize() {
        return new Dimension(952, 740);
    }

    /**
     * Collects depth first, parent before children: a risk A with subtypes B (which has sub C) and
     * D yields A, B, C, D.
     */
    private void getSubRisks(RiskType riskT, LinkedList list) {

        list.add(riskT);
        Iterator it = riskT.getSubRiskTypes(tom);
        while (it.hasNext()) {
            getSubRisks((RiskType) it.next(), list);
        }
    }

    public JTextField getTfBinding() {
        return this.tfBinding;
    }

    public JTextField getTfName() {
        return tfName;
    }

    private void init() {
        contentPane = (JPanel) this.getContentPane();

        editPanel = new JPanel();
        editPanel.setLayout(new BorderLayout());

        // entrypanel
        entryPanel = new EntryPanel();
        entryPanel.setLayout(new GridBagLayout());

        session = Session.instance();
        riskProc = (RiskProc) session.getProcess("Risk");

        // prepare rtypeWrapper
        RiskTypeWrapper rtypeWr = null;

        // layout
        layout = new GridBagLayout();
        contentPane.setLayout(layout);

        lbName = new JLabel(CP.getText(4021));
        tfName = new JTextField();
        tfName.addFocusListener(this);

        lbSelectAllTrue = new JLabel(CP.getText(4020));
        chbSelectAllTrue = new JCheckBox();
        chbSelectAllTrue.addItemListener(this);

        lbSuppress = new JLabel(CP.getText(4016));
        chbSuppress = new JCheckBox();
        chbSuppress.addItemListener(this);

        lbBindings = new JLabel(CP.getText(15084));
        tfBinding = new JTextField();
        tfBinding.addFocusListener(this);

        lbRiskType = new JLabel(CP.getText(4022));

        lbRelevant = new JLabel(CP.getText(15089));
        chbRelevant = new JCheckBox();
        chbRelevant.addItemListener(this);

        // A null parameter means create mode: a new parameter is made for the rule and remembered
        // for deletion on cancel.
        if (resultRuleParameter == null) {

            // create ResRulePa
            resultRuleParameter = riskProc.createResultRuleParameter(tom, resultRule);
            resRuleParmIsCreated = true;

            // set focus to nametf and select text
            tfName.selectAll();
            tfName.requestFocus();

            // The binding field shows 0, but hasBinding stays false until the focus handler
            // accepts a value.
            tfBinding.setText("0");

            // make a cb for selecting a subrisk to our main risk
            LinkedList list = new LinkedList();
            getSubRisks(riskType, list);

            Iterator it = list.iterator();

            int count = 1;
            // One slot more than the collected risks, because index 0 holds the text-only entry; a
            // risk with two subtypes gives three list items and four combo entries.
            RiskTypeWrapper[] riskTypewrapper = new RiskTypeWrapper[list.size() + 1];
            // first entry is a text-only wrapper
            riskTypewrapper[0] = new RiskTypeWrapper(tom, CP.getText(15042));
            while (it.hasNext()) {
                rtypeWr = new RiskTypeWrapper(tom, (RiskType) it.next());
                riskTypewrapper[count++] = rtypeWr;
            }
            DefaultComboBoxModel cbModel = new DefaultComboBoxModel(riskTypewrapper);
            cbRiskType = new JComboBox(cbModel);
            // The listener is added only after index 0 is selected, so the initial selection does
            // not call selectRiskType4Param.
            cbRiskType.setSelectedIndex(0);
            cbRiskType.addItemListener(this);

        } else {
            // set hasName hasRisk,hasBinding booleans to true
            hasName = true;
            hasRisk = true;
            hasBinding = true;

            // In edit mode the combo holds only the given risk type and gets no item listener, so
            // the risk type cannot be changed here.
            tfName.setText(resultRuleParameter.getName());
            tfBinding.setText(PrettyPrintHelper.printNumber(new Integer(resultRuleParameter.getMinMatchesForFiring())));

            // resultRuleParameter is already assigned to a riskType
            rtypeWr = new RiskTypeWrapper(tom, riskType);
            // create combobox
            DefaultComboBoxModel cbModel = new DefaultComboBoxModel(new RiskTypeWrapper[] { rtypeWr });
            cbRiskType = new JComboBox(cbModel);
            cbRiskType.setSelectedItem(rtypeWr);
        }

        // Two boxes show the negation of their stored flag: a parameter with isDoNotSuppress false
        // shows suppress checked, and itemStateChanged writes the negation back, so the mapping
        // holds both ways.
        this.chbSelectAllTrue.setSelected(resultRuleParameter.isSelectAll());
        this.chbSuppress.setSelected(!resultRuleParameter.isDoNotSuppress());
        this.chbRelevant.setSelected(!resultRuleParameter.isNoMoreRelevantForIf());

        // create the panel
        this.entryPanel.setMaximumSize(new Dimension(750, 160));
        this.entryPanel.setMinimumSize(new Dimension(750, 160));
        this.entryPanel.setPreferredSize(new Dimension(750, 160));

        entryPanelManager = new PanelManager(54, 5);

        entryPanelManager.addPanel(this.lbName, 1, 2, 1, 1);
        entryPanelManager.addPanel(this.tfName, 3, 22, 1, 1);

        entryPanelManager.addPanel(this.lbSuppress, 28, 4, 1, 1);
        entryPanelManager.addPanel(this.chbSuppress, 32, 1, 1, 1);

        entryPanelManager.addPanel(this.lbSelectAllTrue, 36, 7, 1, 1);
        entryPanelManager.addPanel(this.chbSelectAllTrue, 43, 2, 1, 1);

        entryPanelManager.addPanel(this.lbBindings, 1, 8, 3, 1);
        entryPanelManager.addPanel(this.tfBinding, 9, 1, 3, 1);

        entryPanelManager.addPanel(this.lbRelevant, 12, 2, 3, 1);
        entryPanelManager.addPanel(this.chbRelevant, 14, 1, 3, 1);

        entryPanelManager.addPanel(this.lbRiskType, 16, 2, 3, 1);
        entryPanelManager.addPanel(this.cbRiskType, 18, 20, 3, 1);

        // Applies all the placements above to the entry panel, so it comes after the last
        // addPanel.
        entryPanelManager.manageComponent(entryPanel);

        // button panel
        buttonPanel = new ButtonPanelVw(4024, 4023);
        buttonPanel.getSaveButton().addActionListener(this);
        // save is disabled at start
        this.buttonPanel.getSaveButton().setEnabled(false);
        buttonPanel.getResetButton().addActionListener(this);

        // add listener to resultruletree
        resultRuleTree.addCommitPossibleListener(this);

        panelManager = new PanelManager(64, 40);

        panelManager.addPanel(entryPanel, 1, 63, 0, 6);
        panelManager.addPanel(editPanel, 1, 63, 6, 33);
        panelManager.addPanel(buttonPanel, 1, 63, 39, 1);

        // make whole gread
        panelManager.manageComponent(contentPane);

        // createdialog is completly created
        isInitialized = true;

        // show tree when hasname,risk are already true
        if (hasName && hasRisk) {
            // In create mode hasRisk is still false here, so the tree waits until a name and a
            // risk type have been given.
            showTree();
        }
    }

    /**
     * handle combobox and checkboxes
     */
    public void itemStateChanged(ItemEvent e) {
        // A combo change also fires DESELECTED for the old item; only SELECTED leads to a write.
        if (e.getSource().equals(cbRiskType)) {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                selectRiskType4Param();
            }
        } else if (e.getSource().equals(this.chbSelectAllTrue)) {
            // selectAlltrue
            this.resultRuleParameter.setSelectAll(this.chbSelectAllTrue.isSelected());

        } else if (e.getSource().equals(this.chbSuppress)) {
            // no suppress
            this.resultRuleParameter.setDoNotSuppress(!this.chbSuppress.isSelected());

        } else if (e.getSource().equals(this.chbRelevant)) {
            // relevant for if
            this.resultRuleParameter.setnoMoreRelevantForIf(!this.chbRelevant.isSelected());

        }
    }

    private void onCancel() {

        // Tree input is cancelled first; if deleting the created parameter fails, the error goes
        // to FatalExceptionManager and the dialog still closes.
        resultRuleTree.cancelInput();
        // when created -->deleteResRuleParameter
        if (resRuleParmIsCreated) {
            try {
                riskProc.deleteResultRulePar(tom, resultRuleParameter);

            } catch (Exception e) {
                FatalExceptionManager.handle(new CompassFatalException("cannot delete tmp result ruleParam", e));
            }
        }

        this.setVisible(false);
        this.dispose();
    }

    private void onOK() {
        // The save is queued with invokeLater, so it runs after events already waiting in the
        // queue, such as focus changes, have been handled.
        final Runnable okTask = new Runnable() {
            public void run() {
                try {
                    session.setWaitCursor4Application();
                    // When the tree rejects the input, a warning appears and the dialog stays
                    // open; the finally block restores the cursor in every case.
                    if (resultRuleTree.okResultRuleParameterPanel()) {

                        // reload reslutRuleParamList and show it in
                        // consolidation view
                        ((ResultRuleParameterListModel) ((ConsolidationEditVw) controller.getView()).getLstResultRulePar()
                                .getModel()).reloadList();

                        // The reload above needs the controller's view to be a ConsolidationEditVw
                        // whose parameter list uses a ResultRuleParameterListModel, or the casts
                        // throw.
                        controller.setModified(true);
                        ResultRuleParameterDialog.this.setVisible(false);
                        ResultRuleParameterDialog.this.dispose();
                    } else {
                        session.setDefaultCursor4Application();
                        JOptionPane.showMessageDialog(session.getMainFrame(), CP.getText(2288),
                                CP.getText(15049), JOptionPane.WARNING_MESSAGE);
                    }

                } catch (Exception ex) {
                    FatalExceptionManager.handle(new CompassFatalException("cannot save result ruleParam", ex));
                } finally {
                    session.setDefaultCursor4Application();
                }
            }
        };

        SwingUtilities.invokeLater(okTask);
    }

    /*
     * @see java.awt.Container#paint(java.awt.Graphics)
     */
    public void paint(Graphics g) {
        super.paint(g);

        if (Session.isDEBUG()) {
            System.out.println("Width:" + this.getSize().getWidth() + ", Height:" + this.getSize().getHeight());
        }

    }

    private void selectRiskType4Param() {
        // riskType4ResRulePar
        if (isInitialized) {
            // The selected wrapper's risk type replaces the dialog's riskType field; only a
            // non-null one is linked to the parameter through a persistent relation.
            riskType = ((RiskTypeWrapper) cbRiskType.getSelectedItem()).getRiskType();

            if (riskType != null) {
                tom.createPersistentRelation(resultRuleParameter, PRC.RESRULEPA_HAS_RISKTY, riskType);
                hasRisk = true;

                // when name is already set --> showTree
                if (hasName) {
                    // The name is the only other condition here, so picking a risk type can show
                    // the tree even while hasBinding is still false.
                    if (maintTreePanel == null) {
                        showTree();
                    }
                }
            }
        }
    }

    private void showTree() {
        session.setWaitCursor4Application();

        // disable chb and cb when tree is shown
        this.chbSelectAllTrue.setEnabled(false);
        this.chbSuppress.setEnabled(false);
        this.chbRelevant.setEnabled(false);
        this.cbRiskType.setEnabled(false);

        // The tree panel is built for this exact parameter, so the parameter must exist and its
        // risk type must be linked before this call.
        maintTreePanel = resultRuleTree.getResultRuleParameterPanel(resultRuleParameter);

        editPanel.add(maintTreePanel, BorderLayout.CENTER);

        pack();
        session.setDefaultCursor4Application();
    }

}
