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
 * This action creates an Drug Tab in the tabbed pane. With this Tab it is possible to edit drug
 * information.
 *
 * @see DBEntryVw
 * @see DBEntryCtrl
 * @see Session#getTabbedPanel
 */
public class DrugDBAction extends CompassAction
{
  /**
   * The used text and icon for that action.
   */
  public DrugDBAction()
  {
    // Text 2515 and icon 443 from CP.
    super(CP.getText(2515), CP.getIcon(443));
  }

  /**
   * Shows the Tab for the passed database description.
   *
   * @param object     the database table description of the entry for the Tab
   * @param riskType   the risk type information to the database entry. It can be
   *                   null
   */
  public static void createTab(final DBDescription object, final RiskType riskType)
  {

    Session session = Session.instance();
    session.setWaitCursor4Application();

    DBEntryCtrl controller;
    DBEntryVw view;

    // A non-null result is the existing tab for this description, which is then reused.
    if ((view = AbstractDBEntryCtrl.checkDBDescription(object)) == null)
    {
      controller = new DBEntryCtrl(object, riskType);
      view = new DBEntryVw(false);
      controller.attach(view);
      ((JList) view.getListVw().getList()).setCellRenderer(new DBEntriesCellRenderer());
      controller.addDBDescription(object, riskType, view);
      controller.listEntriesUnlessSearchable();
      session.addController(controller);
      controller.doIt();
      // Opens with nothing selected.
      controller.selectEntry(null);
    }
    else
    if (view.isVisible() == false)
    {
      // this view exists just show it
      session.selectTab(view);
    }
    // Restores the cursor; run() restores it again afterwards.
    session.setDefaultCursor4Application();

  }

  /**
   * Look for the Drug database description in the object pool.
   */
  public void run()
  {
    Session session = Session.instance();
    session.setWaitCursor4Application();
    ObjectManager objectManager = session.getObjectManager(session.getSystemID());
    // Fixed ids; the results are passed on without a null check.
    DBDescription object = (DBDescription)objectManager.selectId(POC.DBDESCR, 2158);
    RiskType riskType = (RiskType) objectManager.selectId(POC.RISKTY, 48);
    // An exception here leaves the wait cursor set.
    createTab(object, riskType);
    session.setDefaultCursor4Application();
  }

} // end class DrugDBAction;
