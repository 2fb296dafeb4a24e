/*
 * Opens the abstraction editor as a session tab, building its controller and view on the first run
 * and only reselecting that tab on later runs. doAction forwards to run, which shows the wait
 * cursor while it works and then restores the default cursor. The no-argument constructor also
 * registers a text-creation plugin with MaintUtilFunctions, which the other two constructors skip.
 */
package com.cr.compass.maintenance.plugin;

import com.cr.compass.maintenance.constants.IconIDs;
import com.cr.compass.maintenance.gui.actions.CompassAction;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.plugin.abstractioneditor.controller.AbstractionEditorFrameworkController;
import com.cr.compass.maintenance.plugin.abstractioneditor.util.UtilCreateAbstractionEditorTexts;
import com.cr.compass.maintenance.plugin.abstractioneditor.view.AbstractionEditorFrameworkView;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.MaintUtilFunctions;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class AbstractionEditorAction extends CompassAction implements
        IconIDs {

    /**
     * Shared by every instance of the action and assigned only in run, so all instances reuse the
     * one editor controller once it exists.
     */
    private static AbstractionEditorFrameworkController controller = null;

    public AbstractionEditorAction() {
        super("Abstraction Editor", CP.getIcon(603));
        MaintUtilFunctions.addPlugin(new UtilCreateAbstractionEditorTexts());
    }

    public AbstractionEditorAction(String m_name) {
        super(m_name, CP.getIcon(280));
    }

    public AbstractionEditorAction(String m_name, Icon icon) {
        super(m_name, icon);
    }

    public synchronized void doAction(ActionEvent unused) {
        run();
    }

    public void run() {
        Session session = Session.instance();
        session.setWaitCursor4Application();
        // On the first run the view is attached before doIt, because doIt adds and shows the
        // controller's view as a tab.
        if (controller == null) {
            controller = new AbstractionEditorFrameworkController();
            AbstractionEditorFrameworkView view = new AbstractionEditorFrameworkView();
            controller.attach(view);
            session.addController(controller);
            controller.doIt();
        } else {
            session.selectTab((AbstractionEditorFrameworkView) controller.getView());
        }
        session.setDefaultCursor4Application();
    }

}
