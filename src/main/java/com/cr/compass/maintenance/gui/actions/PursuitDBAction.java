/*
 * Opens a database-entry tab for a given database description and risk type, or selects the tab
 * already open for it when that tab is not visible. The static createTab holds this logic, and run
 * calls it with a description and a risk type looked up by fixed ids in the system's object
 * manager. Both methods show a wait cursor while they work and then restore the default cursor.
 */
package com.cr.compass.maintenance.gui.actions;

import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.controller.AbstractDBEntryCtrl;
import com.cr.compass.maintenance.gui.controller.DBEntryCtrl;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.view.DBEntryVw;
import com.cr.compass.maintenance.gui.view.renderer.DBEntriesCellRenderer;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;

import javax.swing.JList;

public class PursuitDBAction extends CompassAction {

    public PursuitDBAction() {
        super(CP.getText(2513), CP.getIcon(436));
    }

    public static void createTab(DBDescription db, RiskType riskType) {
        Session session = Session.instance();
        session.setWaitCursor4Application();
        DBEntryCtrl dbEntryCtrl;
        DBEntryVw dbEntryVw;
        // checkDBDescription returns the view already open for this description, or null when
        // there is none, so a second call does not build a duplicate tab.
        if ((dbEntryVw = AbstractDBEntryCtrl
            .checkDBDescription(db)) == null) {
            dbEntryCtrl = new DBEntryCtrl(db, riskType);
            dbEntryVw = new DBEntryVw(false);
            // The view is attached before the description is added and the entries are listed, so
            // those steps have a view to work with.
            dbEntryCtrl.attach(dbEntryVw);
            ((JList) dbEntryVw.getListVw().getList())
                .setCellRenderer(new DBEntriesCellRenderer());
            dbEntryCtrl.addDBDescription(db, riskType, dbEntryVw);
            dbEntryCtrl.listEntriesUnlessSearchable();
            session.addController(dbEntryCtrl);
            // doIt runs only after the controller is registered with the session, and selectEntry
            // is then called with null.
            dbEntryCtrl.doIt();
            dbEntryCtrl.selectEntry(null);
        } else {
            // A view that is already visible needs no tab switch.
            if (!dbEntryVw.isVisible()) {
                session.selectTab(dbEntryVw);
            }
        }
        session.setDefaultCursor4Application();
    }

    @Override
    public void run() {
        Session session = Session.instance();
        session.setWaitCursor4Application();
        ObjectManager om =
            session.getObjectManager(session.getSystemID());
        createTab(
            (DBDescription) om.selectId(POC.DBDESCR, 2108), (RiskType) om
                .selectId(POC.RISKTY, 32));
        session.setDefaultCursor4Application();
    }
}
