/*
 * Opens a table-style DB entry tab for one DB description and risk type, or brings forward an
 * existing tab for that description. run loads both objects by fixed ids from the current system's
 * object manager and passes them to the static createTab. createTab asks
 * AbstractDBEntryCtrl.checkDBDescription for an existing view. Only when none exists does it build
 * a DBTableEntryCtrl with a DBEntryVw, and for template databases it switches the view into
 * template mode. The controller is attached to the view, given the description and view,
 * registered with the session and then started with doIt.
 */
package com.cr.compass.maintenance.gui.actions;

import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.controller.AbstractDBEntryCtrl;
import com.cr.compass.maintenance.gui.controller.DBTableEntryCtrl;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.view.DBEntryTableVw;
import com.cr.compass.maintenance.gui.view.DBEntryVw;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;

/** 
 * Classen für Stichwörter
 *
 */
public class OccupationClassDBAction extends CompassAction{
 
  public OccupationClassDBAction() {
    super(CP.getText(2512), CP.getIcon(434));
  }
  
  /**
   * Static, so other code can open the same kind of tab for any description and risk type without
   * an action instance.
   */
  public static void createTab(DBDescription   dbDescr, RiskType riskType){
    Session session =  Session.instance();
    session.setWaitCursor4Application();
    AbstractDBEntryCtrl  dbEntryCtrl;
	DBEntryVw            view = null;
	ObjectManager om = session.getObjectManager(session.getSystemID());

    // A non-null result is an already existing view for this description. A visible one is left
    // untouched, and a hidden one is brought to front with selectTab.
    if ((view = AbstractDBEntryCtrl.checkDBDescription(dbDescr)) == null) {
      dbEntryCtrl  = new  DBTableEntryCtrl(dbDescr,
                                             riskType);
      // The true flag is the table variant; the template branch below casts its list view to
      // DBEntryTableVw.
      view        = new DBEntryVw(true);
      
      if (dbDescr.isTemplateDB(om)) {
        view.setTemplateView(true);
        ((DBEntryTableVw)view.getListVw()).enableTemplateMenue();
       }
      
      // Order kept here: attach the view, register the description with controller and view, add
      // the controller to the session, then start it with doIt.
      dbEntryCtrl.attach(view);
      dbEntryCtrl.addDBDescription(dbDescr,
                                   riskType,
                                   view);
      session.addController(dbEntryCtrl);
      dbEntryCtrl.doIt();
    } else  if (!view.isVisible())   {
        session.selectTab(view);
    } 
    session.setDefaultCursor4Application(); 
  }
  
  public void run() {
    
    Session session =  Session.instance();
    
    session.setWaitCursor4Application();
    ObjectManager om = session.getObjectManager(session.getSystemID());
    DBDescription   dbDescr   = (DBDescription)
    om.selectId(POC.DBDESCR,2111);
    // run sets the wait cursor itself and createTab sets and resets it again, so the default
    // cursor is already back before run's own reset.
    RiskType riskType =  (RiskType)om.selectId(POC.RISKTY,43);
    createTab(dbDescr,riskType);
	session.setDefaultCursor4Application(); 
  }
}
