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

/** This action creates an country Tab in the tabbed pane. With this Tab it is
 * possible to edit country information.
 *
 * @see DBEntryVw
 * @see DBEntryCtrl
 * @see Session#getTabbedPanel
 */
public class CountryDBAction extends CompassAction
{
  public CountryDBAction()
  {
    // Text 2514 and icon 439 from CP.
    super(CP.getText(2514), CP.getIcon(439));
  }

  /**
   * Shows the Tab for the passed database description.
   *
   * @param object     the database table description of the entry for the Tab
   * @param riskType   the risk type information to the database entry. It can be
   *                   null
   */
  public static void createTab(final DBDescription object,
                               final RiskType riskType)
  {
    Session session = Session.instance();
    session.setWaitCursor4Application();

    DBEntryCtrl controller;
    DBEntryVw view;

    // A non-null result means a tab for this description already exists and no second controller
    // is made.
    if ( (view = AbstractDBEntryCtrl.checkDBDescription(object)) == null)
    {
      controller = new DBEntryCtrl(object, riskType);
      view = new DBEntryVw(false);
      controller.attach(view);
      ((JList) view.getListVw().getList()).setCellRenderer(new DBEntriesCellRenderer());
      controller.addDBDescription(object, riskType, view);
      controller.listEntriesUnlessSearchable();
      session.addController(controller);
      controller.doIt();
      // null is passed because no entry is preselected when the tab opens.
      controller.selectEntry(null);
    }
    else
    if (view.isVisible() == false)
    {
      // this view exists just show it
      session.selectTab(view);
    }
    // Restores the cursor on both paths; the caller run() restores it again afterwards.
    session.setDefaultCursor4Application();
  }

  /**
   * Look for the Country database description in the object pool.
   */
  public void run()
  {
    // look for the Country database description
    Session session = Session.instance();
    session.setWaitCursor4Application();
    ObjectManager objectManager = session.getObjectManager(session.getSystemID());
    // Fixed ids; if the pool has no such record, selectId's result is passed on to createTab
    // unchecked.
    DBDescription od = (DBDescription) objectManager.selectId(POC.DBDESCR,
      2141);
    RiskType rt = (RiskType) objectManager.selectId(POC.RISKTY,
      16);
    // Any exception in createTab leaves the wait cursor set.
    createTab(od, rt);
    session.setDefaultCursor4Application();
  }

} // end class CountryDBAction;
