/*
 * Opens the POS editor as a single tab shared by all instances of this action through a static
 * controller. The first successful run creates the view and the controller bound to the view's
 * editing component, then attaches, registers and starts the controller. It selects the tab before
 * initEditor(false) runs. Later runs only select the existing tab. A CantStartEditorException
 * shows the two class-level messages in a message display, an IllegalArgumentException goes to
 * RuntimeExceptionHandler, and the cursor is reset on every path.
 */
package com.cr.compass.maintenance.gui.actions;

import com.cr.compass.maintenance.constants.IconIDs;
import com.cr.compass.maintenance.gui.controller.POSEditorCtrl;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.view.POSEditorView;
import com.cr.compass.maintenance.poseditor.CantStartEditorException;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;

/**
 * Starts POSEditor
 *
 */
public class POSEditorAction extends CompassAction implements IconIDs{
    
    /**
     * Evaluated once during class initialization, so both texts stay in the main locale that was
     * set at that moment.
     */
    private static final String SHORT_MESSAGE = CP.getMaintenanceText(1002,16196,LanguageManager.getMainLocale());
    private static final String DETAIL_MESSAGE =  CP.getMaintenanceText(1002,16197,LanguageManager.getMainLocale());
    
    /**
     * Static and set on the first run, so every later run of any instance takes the select-tab
     * branch.
     */
    private static POSEditorCtrl controller;
    
    /**
     * Created on the first CantStartEditorException and reused for later ones by this instance.
     */
    private  InsidersMessageDisplay insidersMessageDisplay;
    
    public POSEditorAction(){
        super(CP.getText(5311),CP.getIcon(529));
    }
    
    public void run() {
        Session session =  Session.instance();
        session.setWaitCursor4Application();
        POSEditorView view = null;
        try {
            if (controller == null){
                view = new POSEditorView();
                controller = new POSEditorCtrl(view.getEditingComponent());
                controller.attach(view);
                session.addController(controller);
                controller.doIt();
                // The tab is selected before the editor is initialised with false.
                session.selectTab(view);
                view.getEditingComponent().initEditor(false);
            }else{
                session.selectTab((POSEditorView)controller.getView());
            }
        }catch(CantStartEditorException e){
            // The display is modal-parented to the session's main frame and receives the short and
            // the detailed message.
            if (insidersMessageDisplay == null)
                insidersMessageDisplay = 
                new InsidersMessageDisplay(session.getMainFrame(),true);
            insidersMessageDisplay.showMessages(SHORT_MESSAGE,DETAIL_MESSAGE);
        }catch(IllegalArgumentException e){
            RuntimeExceptionHandler.handleException(session.getMainFrame().getContentPane(),e);
        }finally{
            // The finally block restores the default cursor after success, after either handled
            // exception and after any other exception.
            session.setDefaultCursor4Application();
        }
    }
    
}
