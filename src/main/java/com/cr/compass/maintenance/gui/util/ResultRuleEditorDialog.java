/*
 * Shows one editing panel taken from a shared ResultRuleTree inside a dialog: the result panel or
 * the condition panel, picked by the dialogType passed to the constructor. Construction runs init,
 * which lays out an edit panel above a save/reset button panel, routes both buttons to this dialog
 * and inserts the chosen tree panel through showTree. Save asks the tree to validate and apply its
 * panel, and only on success tells the controller to update the result or condition, marks it
 * modified and disposes the dialog. Reset makes the tree cancel its pending input and then
 * disposes the dialog.
 */
package com.cr.compass.maintenance.gui.util;

import com.cr.compass.knowledge.assessment.ResultRule;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.controller.ResultRuleEditCtrl;
import com.cr.compass.maintenance.gui.process.RiskProc;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.components.ResultRuleTree;
import com.cr.compass.maintenance.gui.tree.widgets.MaintTreePanel;
import com.cr.compass.maintenance.gui.view.ButtonPanelVw;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class ResultRuleEditorDialog extends JDialog implements ActionListener {
    // tree dialog type
    public static final int CONDITION_DLG = 0;

    public static final int RESULT_DLG = 1;

    private JPanel contentPane;

    private JPanel editPanel;

    private MaintTreePanel maintTreePanel;

    private ButtonPanelVw buttonPanel;

    private GridBagLayout layout;

    private TransactionObjectManager tom;

    private Session session;

    private ResultRuleEditCtrl controller;

    private RiskType riskType;

    private ResultRule resultRule;

    private ResultRuleTree resultRuleTree;

    private RiskProc riskProc;

    /**
     * Starts at -1, which matches neither dialog constant; the public constructor always replaces
     * it with dType.
     */
    private int dialogType = -1;

    private PanelManager panelManager;

    private boolean isInitialized = false;

    /**
     * Leaves every field null, so only the public constructor yields a dialog with panels and
     * listeners.
     */
    private ResultRuleEditorDialog() {
        super();
    }

    /**
     * Constructor
     */
    public ResultRuleEditorDialog(Frame owner, String title, boolean modal, TransactionObjectManager tm,
            ResultRuleEditCtrl control, RiskType riskTy, ResultRule resultR, int dType, ResultRuleTree resultRuleTree) {
        super(owner, title, modal);

        this.tom = tm;
        this.controller = control;
        this.riskType = riskTy;
        this.resultRule = resultR;
        this.dialogType = dType;
        this.resultRuleTree = resultRuleTree;

        // init must run first because it adds the tree panel; pack then sizes the window and
        // centerWindow places it using that size.
        init();
        doIt();
        pack();
        Session.centerWindow(this);
    }

    public void actionPerformed(ActionEvent e) {
        // Save goes to onOK and reset to onCancel; events from any other source do nothing.
        if (e.getSource().equals(buttonPanel.getSaveButton())) {
            onOK();
        } else if (e.getSource().equals(buttonPanel.getResetButton())) {
            onCancel();
        }

    }

    void doIt() {

    }

    /**
     * @return Returns the buttonPanel.
     */
    public ButtonPanelVw getButtonPanel() {
        return buttonPanel;
    }

    public JPanel getEditPanel() {
        return editPanel;
    }

    /**
     * pack uses this value, so the dialog opens at 952 by 740 whatever the tree panel would
     * prefer.
     */
    public Dimension getPreferredSize() {
        return new Dimension(952, 740);
    }

    private void init() {
        contentPane = (JPanel) this.getContentPane();

        // panels
        editPanel = new JPanel();
        editPanel.setBackground(Color.blue);
        editPanel.setLayout(new BorderLayout());

        session = Session.instance();
        // The process registered under "Risk" must be a RiskProc, or this cast throws
        // ClassCastException.
        riskProc = (RiskProc) session.getProcess("Risk");

        // layout
        layout = new GridBagLayout();
        contentPane.setLayout(layout);

        // button panel
        buttonPanel = new ButtonPanelVw(4024, 4023);
        // Both buttons report to this dialog's actionPerformed.
        buttonPanel.getSaveButton().addActionListener(this);
        buttonPanel.getResetButton().addActionListener(this);

        panelManager = new PanelManager(64, 40);

        panelManager.addPanel(editPanel, 1, 63, 1, 38);
        panelManager.addPanel(buttonPanel, 1, 63, 39, 1);
        // Applies the placements to the content pane, so it has to follow both addPanel calls.
        panelManager.manageComponent(contentPane);

        // ResultRuleEditorDialog is completly created
        isInitialized = true;

        // show always the appropiate tree
        showTree();
    }

    private void onCancel() {

        // Pending tree input is discarded before the dialog closes, whichever panel type is shown.
        if (dialogType == RESULT_DLG) {
            resultRuleTree.cancelInput();
        } else if (dialogType == CONDITION_DLG) {
            resultRuleTree.cancelInput();
        }

        this.setVisible(false);
        this.dispose();
    }

    private void onOK() {
        // The wait cursor is restored after the tree check in each branch, whether or not the save
        // succeeded.
        session.setWaitCursor4Application();
        if (dialogType == RESULT_DLG) {
            // work is done in resultRuleTree
            if (resultRuleTree.okResultPanel()) {
                controller.updateResult();
                controller.setModified(true);
                this.setVisible(false);
                this.dispose();
            }
            session.setDefaultCursor4Application();
        } else if (dialogType == CONDITION_DLG) {
            if (resultRuleTree.okConditionPanel()) {
                controller.updateCondition();
                controller.setModified(true);
                this.setVisible(false);
                this.dispose();
            }
            session.setDefaultCursor4Application();
        }

    }

    /*
     * @see java.awt.Container#paint(java.awt.Graphics)
     */
    public void paint(Graphics g) {
        super.paint(g);

        // In debug mode every repaint prints the current size.
        if (Session.isDEBUG()) {
            System.out.println("Width:" + this.getSize().getWidth() + ", Height:" + this.getSize().getHeight());
        }

    }

    private void showTree() {

        session.setWaitCursor4Application();

        // Takes the panel matching the dialog type from the shared tree and puts it in the centre
        // of the edit panel.
        if (dialogType == RESULT_DLG) {
            maintTreePanel = resultRuleTree.getResultPanel();
        } else if (dialogType == CONDITION_DLG) {
            maintTreePanel = resultRuleTree.getConditionPanel();
        }

        editPanel.add(maintTreePanel, BorderLayout.CENTER);
        // Lays the dialog out again now that the tree panel is in place.
        pack();
        session.setDefaultCursor4Application();
    }

}
