/*
 * Opens the risk navigation dialog, building it on the first run and reusing it afterwards. The
 * dialog sits in a static field, so every RiskAction instance shares one dialog and its
 * transaction object manager.
 */
package com.cr.compass.maintenance.gui.actions;

import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.dialog.RiskNavigationDialog;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Handles the risk navigation dialog.
 */
public class RiskAction extends CompassAction {
    /**
     * Stays null until the first run and is never reset here, so later runs only show the existing
     * dialog again.
     */
    private static JDialog staticDialog = null;

    public RiskAction() {
        super(CP.getText(2417), CP.getIcon(438));
    }

    public RiskAction(String text) {
        super(text, CP.getIcon(422));
    }

    public RiskAction(String text, Icon icon) {
        super(text, icon);
    }

    @Override
    public void run() {
        if (staticDialog == null) {
            Session session =
                Session.instance();
            session.setWaitCursor4Application();
            String systemID = session.getSystemID();
            // The dialog gets its own transaction object manager wrapped around the system's
            // object manager.
            TransactionObjectManager tom =
                new TransactionObjectManager(session.getObjectManager(systemID));
            JFrame frame = session.getMainFrame();
            staticDialog =
                new RiskNavigationDialog(frame, tom);
            session.setDefaultCursor4Application();
        }
        staticDialog.setVisible(true);
    }
}
