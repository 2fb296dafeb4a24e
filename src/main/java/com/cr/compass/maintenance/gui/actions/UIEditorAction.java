/*
 * Opens the UI editor tab, creating its controller and view on the first run and reusing them
 * afterwards. The controller is static, so all instances share one editor tab. Each run starts the
 * editing component in non-POS mode and selects its tab. A CantStartEditorException shows a dialog
 * with a short and a detail message, while an IllegalArgumentException is swallowed. The finally
 * block restores the default cursor on every path.
 */
package com.cr.compass.maintenance.gui.actions;

import com.cr.compass.maintenance.constants.IconIDs;
import com.cr.compass.maintenance.gui.controller.UIEditorCtrl;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.view.UIEditorView;
import com.cr.compass.maintenance.poseditor.CantStartEditorException;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;

import java.awt.event.ActionEvent;

/**
 * Allows user to navigate through interface chapters 1. create controller 2.
 * show view
 * 
 */
public class UIEditorAction extends CompassAction implements IconIDs {
    /**
     * Both message texts are read once during static initialisation for the main locale, so a
     * later language change does not update them.
     */
    private static final String SHORT_MESSAGE = CP
        .getMaintenanceText(1002,
            16196,
            LanguageManager.getMainLocale());

    private static final String DETAIL_MESSAGE = CP
        .getMaintenanceText(1002,
            16197,
            LanguageManager.getMainLocale());

    /** Controller to UI editor */
    private static UIEditorCtrl uiControler = null;

    /**
     * Created on the first editor start failure and reused for later ones; it belongs to each
     * instance, unlike the static controller.
     */
    private InsidersMessageDisplay insidersMessageDisplay;

    /**
     * Creates a new UIEditorAction instance.
     */
    public UIEditorAction() {
        super(CP.getText(2420), CP.getIcon(427));
    }

    /**
     * Overrides only to add synchronized, so concurrent doAction calls on the same instance run
     * one after another.
     */
    @Override
    public synchronized void doAction(ActionEvent event) {
        super.doAction(event);
    }

    @Override
    public void run() {
        Session session = Session.instance();
        session.setWaitCursor4Application();
        try {
            if (uiControler == null) {
                UIEditorView view = new UIEditorView();
                uiControler =
                    new UIEditorCtrl(view.getEditingComponent());
                uiControler.attach(view);
                session.addController(uiControler);
                uiControler.doIt();
                session.selectTab(view);
                // by default the editor is not started as POS editor
                view.getEditingComponent().initEditor(false);
            } else {
                UIEditorView view =
                    ((UIEditorView) uiControler.getView());
                // by default the editor is not started as POS editor
                view.getEditingComponent().initEditor(false);
                session.selectTab(view);
            }
        } catch (IllegalArgumentException e) {
            // ignored silently, no message is shown to the user
        } catch (CantStartEditorException editorException) {
            if (insidersMessageDisplay == null) {
                insidersMessageDisplay =
                    new InsidersMessageDisplay(session.getMainFrame(), true);
            }
            insidersMessageDisplay.showMessages(SHORT_MESSAGE, DETAIL_MESSAGE);
        } finally {
            session.setDefaultCursor4Application();
        }
    }
}
