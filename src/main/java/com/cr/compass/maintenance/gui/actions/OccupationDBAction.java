/*
 * Opens a list-style DB entry tab for one DB description and risk type, or brings forward an
 * existing tab for that description. run loads both objects by fixed ids and passes them to the
 * static createTab. createTab asks AbstractDBEntryCtrl.checkDBDescription for an existing view and
 * builds a new DBEntryCtrl with a DBEntryVw only when none exists. The new view's list gets a
 * DBEntriesCellRenderer. Entries are listed before the controller is registered and started, and
 * no entry is selected afterwards.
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

/** 
 * Klassen Modifikator für Stichwörter
 *
 */
public class OccupationDBAction extends CompassAction{
 
  public OccupationDBAction() {
    super(CP.getText(2511), CP.getIcon(433));
  }
  

  public static void createTab(DBDescription   dbDescr, RiskType riskType){
    Session session =  Session.instance();
    session.setWaitCursor4Application();
    AbstractDBEntryCtrl  dbEntryCtrl;
	DBEntryVw            view = null;
    
   
    // A non-null result means a tab for this description already exists, so only a hidden one is
    // selected and nothing new is created.
    if ((view = AbstractDBEntryCtrl.checkDBDescription(dbDescr)) == null) {
      dbEntryCtrl  = new  DBEntryCtrl(dbDescr,
                                      riskType);
      // The false flag gives the non-table view, whose list component is cast to JList below to
      // install the cell renderer.
      view        = new DBEntryVw(false);
      dbEntryCtrl.attach(view);
      
      ((JList)(view.getListVw().getList())).setCellRenderer(new DBEntriesCellRenderer());
      
      dbEntryCtrl.addDBDescription(dbDescr,
                                   riskType,
                                   view); 
      // Runs after the description is registered, since it lists that description's entries.
      dbEntryCtrl.listEntriesUnlessSearchable();
      session.addController(dbEntryCtrl);
      // After doIt, selectEntry(null) on the cast controller leaves the new tab with no entry
      // selected.
      dbEntryCtrl.doIt();
      ((DBEntryCtrl) dbEntryCtrl).selectEntry(null);
    } else if (!view.isVisible())  {
          session.selectTab(view);
    } 
    session.setDefaultCursor4Application(); 
  }
  
  public void run() {
    Session session =  Session.instance();
    session.setWaitCursor4Application();
    ObjectManager om = session.getObjectManager(session.getSystemID());
    
    DBDescription   dbDescr   = (DBDescription)
    om.selectId(POC.DBDESCR,2139);
    // Fixed ids for the description and the risk type; createTab sets and resets the cursor itself
    // as well.
    RiskType riskType =  (RiskType)om.selectId(POC.RISKTY,38);
    createTab(dbDescr,riskType);
	session.setDefaultCursor4Application(); 
  }
}
