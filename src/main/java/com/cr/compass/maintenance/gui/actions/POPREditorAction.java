package com.cr.compass.maintenance.gui.actions;

import com.cr.compass.maintenance.gui.controller.POPREditorCtrl;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.view.POPREditorView;
import com.cr.compass.maintenance.util.CP;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Implementierung eines Editors für persistente Objekte
 *
 */
public class POPREditorAction extends CompassAction {


  // ========== static attributes =============================
  private static POPREditorCtrl poserControler =null ;

  

  // ========== constructors ==================================
  /**
   *   create the action
   **/
  public POPREditorAction(){
        super (CP.getText(2422), CP.getIcon(302));
  }
     
   /**
   *   create the action
   *   @param name the name
   **/
  public POPREditorAction(String name){
        super (name, CP.getIcon(280));
  }

  /**
   *   create the action
   *   @param name the name
   *   @param icon the icon
   **/
  public POPREditorAction(String name,Icon icon){
        super (name, icon);
  }

  // ========== business methods ==============================

  public synchronized void doAction(ActionEvent e) {
    run();
  }  

  /**
   * The controller is static, so only one editor tab is created per application run; later calls
   * select that tab.
   */
  public void run() {
    Session session =  Session.instance();
    
    session.setWaitCursor4Application();
    if (poserControler == null){
    	poserControler = new POPREditorCtrl();
    	POPREditorView poserView = new POPREditorView();
    	poserControler.attach(poserView);
    	session.addController(poserControler);
      	poserControler.doIt();
    }else{
    	// Assumes the controller's view is the POPREditorView attached on first creation.
    	session.selectTab((POPREditorView)poserControler.getView());
    }
	session.setDefaultCursor4Application();    
  }
}
