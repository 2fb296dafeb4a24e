/*
 * A singleton dialog that shows a result tree above the button panel it inherits. addControllers
 * wires one controller to the OK and cancel buttons and to the window. addTreePanel places a
 * tree's scroll pane in the content pane. removeControllers detaches all of these again, so it
 * needs both a tree and a controller of the result type.
 */
package com.cr.compass.maintenance.gui.pos.dialog.view;

import com.cr.compass.maintenance.gui.pos.dialog.controller.POSDialogController;
import com.cr.compass.maintenance.gui.pos.dialog.controller.ResultDialogController;
import com.cr.compass.maintenance.gui.tree.components.ResultTreeComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ResultDialog extends POSDialogView {

    /**
     * Every getInstance call shares this field, so parent and modal only take effect on the first
     * call.
     */
    private static POSDialogView instance = null;
    /**
     * Because this flag is static, it records across all uses that the content pane has been
     * filled once. From the second addTreePanel call on, the old tree and buttons are removed
     * before the new ones are added.
     */
    private static boolean init = false;
    private final Dimension PREFERED_SIZE = new Dimension(500, 500);

    private ResultTreeComponent tree = null;

    private JScrollPane treeScrollPane;

    private ResultDialog(final java.awt.Frame parent, final boolean modal) {
        super(parent, modal);
    }

    @Override
    public void addControllers(final POSDialogController controller) {
        this.controller = controller;
        this.okButton.addActionListener(this.controller);
        this.cancelButton.addActionListener(this.controller);
        addWindowListener(controller);
    }

    public void addTreePanel(final ResultTreeComponent treePanel) {
        this.tree = treePanel;

        final JPanel contentPane = (JPanel)getContentPane();
        if (!init) {
            init = true;
        } else {
            contentPane.removeAll();
        }

        contentPane.add(this.tree.getTreePanel().getTreeScrollPane(), BorderLayout.CENTER);
        contentPane.add(getButtonPanel(), BorderLayout.SOUTH);

        setSizeOfDialog();
    }

    @Override
    protected JPanel getCenterPanel() {
        return null;
    }

    public static POSDialogView getInstance(final java.awt.Frame parent, final boolean modal) {
        if (instance == null) {
            instance = new ResultDialog(parent, modal);
            instance.initComponents();
        }
        return instance;
    }

    public JButton getOkButton() {
        return this.okButton;
    }

    /**
     * @see com.cr.compass.maintenance.gui.pos.dialog.view.POSDialogView#removeControllers()
     */
    @Override
    public void removeControllers() {
        this.okButton.removeActionListener(this.controller);
        this.cancelButton.removeActionListener(this.controller);
        // The cast requires the controller given to addControllers to be a ResultDialogController,
        // and addTreePanel must have set the tree first.
        this.tree.removeCommitPossibleListener((ResultDialogController)this.controller);
        removeWindowListener(this.controller);
    }

    @Override
    protected void setSizeOfDialog() {
        final JPanel contentPane = (JPanel)getContentPane();
        contentPane.setPreferredSize(this.PREFERED_SIZE);
    }
}
