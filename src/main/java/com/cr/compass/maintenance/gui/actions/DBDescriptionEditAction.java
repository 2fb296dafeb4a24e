package com.cr.compass.maintenance.gui.actions;

import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.controller.AbstractDBEntryCtrl;
import com.cr.compass.maintenance.gui.controller.DBEntryCtrl;
import com.cr.compass.maintenance.gui.controller.DBTableEntryCtrl;
import com.cr.compass.maintenance.gui.model.DBEntryListModel;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.process.DBDescriptionProc;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.dialog.ObjectSelectionDialog;
import com.cr.compass.maintenance.gui.util.SearchDialog;
import com.cr.compass.maintenance.gui.view.DBEntryTableVw;
import com.cr.compass.maintenance.gui.view.DBEntryVw;
import com.cr.compass.maintenance.gui.view.renderer.DBEntriesCellRenderer;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.JOptionPane;

/**
 * With this action you can modify the different database tables, which are used in the
 * system. Each table is shown in an Tab. </br>
 * Before the Tab is shown, this action shows a dialog for selecting a table. Afterwards the
 * chosen database table will be shown on a Tab in the tabbed pane.<br>
 *
 * @see DBDescriptionProc
 * @see #createTab
 */
public class DBDescriptionEditAction extends CompassAction implements Runnable
{
  /**
   * Cached database descriptions which have no risk types
   */
  private List<DBDescription> dbDescriptionsWithoutRiskTypesList = null;

  /**
   * Set the menue item text.
   *
   */
  public DBDescriptionEditAction()
  {
    // This constructor uses icon 435, but the text-only constructor uses 344.
    super(CP.getText(2418), CP.getIcon(435));
  }

  /**
   * Sets the menue item text.
   *
   * @param iconText the menue item text (lable).
   */
  public DBDescriptionEditAction(final String iconText)
  {
    super(iconText, CP.getIcon(344));
  }

  /**
   * Set the menu item text (label) and the icon.
   *
   * @param iconText the menu item text (label)
   * @param icon     the icon for the menu item
   */
  public DBDescriptionEditAction(final String iconText, final Icon icon)
  {
    super(iconText, icon);
  }

  /**
   * Creates or shows the Tab for the passed database description without a risk type.
   *
   * @param object     the database description of the entry or table which is viewed.
   */
  public static void createTab(final DBDescription object)
  {
    // Delegates with riskType null, so no risk type context reaches the controller.
    createTab(object, null);
  }

  /**
   * This method creates an view and its controller, if this view is not already created. In the
   * other case it looks in the list of created view for this instance.
   *
   * @param object     the database description of the entry or table which is viewed.
   * @param riskType   the risk type information to the database entry. It can be
   *                   <b>null</b>. But it is necessary for purposes like generating
   *                   tabs references to used histories or impacts.                       <br>
   */
  public static void createTab(final DBDescription object, final RiskType riskType)
  {
    // entry null means a searchable description opens the search dialog.
    createTab(object, riskType, null);
  }

  /**
   * This method creates an view and its controller, if this view is not already created. In the
   * other case it looks in the list of created view for this instance.
   *
   * @param object     the database description of the entry or table which is viewed.
   * @param riskType   the risk type information to the database entry. It can be
   *                   <b>null</b>. But it is necessary for purposes like generating
   *                   tabs references to used histories or impacts.
   * @param entry      the entry instance which should be shown if it is contained in the
   *                   description table
   */
  public static void createTab(final DBDescription object, final RiskType riskType,
                               final DBEntry entry)
  {
    DBEntry selectedEntry = entry;

    Session session = Session.instance();
    session.setWaitCursor4Application();

    ObjectManager objectManager = session.getObjectManager(session.getSystemID());

    // Assumes the session has a process registered as "DBDescriptionProc"; a null cast result
    // would fail on first use below.
    DBDescriptionProc dbDescriptionProc =
      (DBDescriptionProc) session.getProcess("DBDescriptionProc");
    // A null description does nothing but restore the cursor.
    if (object != null)
    {
      // Table descriptions get a DBTableEntryCtrl; other descriptions get an entry list.
      if (dbDescriptionProc.isTable(objectManager, object) == true)
      {
        DBTableEntryCtrl controller = null;
        DBEntryVw view;

        if ((view = AbstractDBEntryCtrl.checkDBDescription(object)) == null)
        {
          controller = new DBTableEntryCtrl(object, riskType);
          view = new DBEntryVw(true);
          // Template databases get template mode and the template menu before the controller is
          // attached.
          if (object.isTemplateDB(objectManager))
          {
            view.setTemplateView(true);
            ((DBEntryTableVw)view.getListVw()).enableTemplateMenue();
          }
          controller.attach(view);
          controller.addDBDescription(object, riskType, view);
          session.addController(controller);
          controller.doIt();
        }
        else
        {
          // Only a hidden view is selected; a visible one is left as it is.
          if (view.isVisible() == false)
          {
            session.selectTab(view);
          }
        }
        // Also runs for a tab that already existed; its controller is then looked up by the view's
        // controller id.
        if(selectedEntry != null)
        {
          String controllerId = view.getControllerID();
          if(controller == null)
            controller = (DBTableEntryCtrl) session.getController(controllerId);
          // Selects the entry on the controller's own transaction object manager.
          controller.onSelectEntry(controller.getControllerTom(),
                                                    selectedEntry, false, false);
        }
      }
      else
      {
        // Searchable descriptions load entries on demand by search or the given entry; others load
        // every entry up front.
        if (object.isSearchable())
        {
          DBEntry[] entries = null;
          if (selectedEntry == null)
          {
            // Opens the search dialog; null means cancelled or nothing found, and then no tab is
            // opened.
            entries = doSearch(object);
          }
          else
          {
            entries = new DBEntry[]
              {
              selectedEntry
            };
          }
          DBEntryVw view;
          DBEntryCtrl controller;
          if (entries != null)
          {
            // The first entry creates the tab and later entries reuse it, since the check runs
            // again for each entry; each selectEntry moves the selection, so the last non-null
            // entry ends up selected.
            for (int i = 0; i < entries.length; i++)
            {
              DBEntry obj = entries[i];
              if (obj != null)
              {
                if ( (view = AbstractDBEntryCtrl.checkDBDescription(object)) == null)
                {
                  controller = new DBEntryCtrl(object, riskType);
                  view = new DBEntryVw(false);
                  controller.attach(view);
                  ((JList) view.getListVw().getList()).setCellRenderer(new DBEntriesCellRenderer());
                  controller.addDBDescription(object, riskType, view);
                  session.addController(controller);
                  controller.doIt();
                  controller.selectEntry(obj);
                }
                else
                {
                  if (view.isVisible() == false)
                  {
                    session.selectTab(view);
                  }
                  controller = (DBEntryCtrl) session.getController(view.getControllerID());
                  controller.selectEntry(obj);
                }
              }
            }
          }
        }
        else
        {
          DBEntryVw view;
          DBEntryCtrl controller;
          Iterator iterator = dbDescriptionProc.getDBEntries4DBDescription(objectManager, object).
              iterator();
          // The iterator is built before the check, so entries are read even when the tab already
          // exists and nothing is done with them.
          if ( (view = AbstractDBEntryCtrl.checkDBDescription(object)) == null)
          {
            controller = new DBEntryCtrl(object, riskType);
            view = new DBEntryVw(false);
            controller.attach(view);
            ((JList) view.getListVw().getList()).setCellRenderer(new DBEntriesCellRenderer());
            controller.addDBDescription(object, riskType, view);
            session.addController(controller);
            // The list is filled before doIt(), so the controller starts with every entry loaded.
            while (iterator.hasNext())
            {
              DBEntry o = (DBEntry) iterator.next();
              ( (DBEntryListModel) controller.getEntryListModel()).addElement(new
                  GenericObjectWrapper<>(objectManager, o));
            }
            controller.doIt();
          }
          else
          {
            if (view.isVisible() == false)
            {
              // this view exists just show it
              session.selectTab(view);
            }
          }
        }
      }
    }
    session.setDefaultCursor4Application();
  } // end createTab

  /**
   * Shows a search dialog for the passed database description and loads the found entries.
   *
   * @param object the database description to search in
   * @return the found entries, or null if nothing was found
   */
  protected static DBEntry[] doSearch(final DBDescription object)
  {
    DBEntry[] objectList = null;
    Session session = Session.instance();
    String systemId = session.getSystemID();
    // Sets the default cursor because the search dialog waits for user input; the caller does not
    // set the wait cursor again afterwards.
    session.setDefaultCursor4Application();
    ObjectManager objectManager = session.getObjectManager(systemId);
    SearchDialog searchDialog = new SearchDialog(Session.instance().getMainFrame(),
                                                 CP.getText(2432) + " " +
                                                 object);
    // Returns null for no search; an empty array is also treated as nothing found.
    int[] ids = searchDialog.doSearchForIds(object, objectManager);
    if (ids != null && ids.length > 0)
    {
      objectList = new DBEntry[ids.length];
      for (int i = 0; i < ids.length; i++)
      {
        // Loads each id in the order the dialog returned it; an id with no record leaves whatever
        // selectId returns in that slot.
        objectList[i] = (DBEntry) objectManager.selectId(object, ids[i]);
      }
    }
    return objectList;
  }

  /**
   * Shows a dialog to select the database description, which one is wanted to edit. After this
   * selection the ' createTab()' method' is invoked.
   */
  public void run()
  {
    Session session = Session.instance();
    session.setWaitCursor4Application();

    ObjectManager objectManager = session.getObjectManager(session.getSystemID());
    DBDescriptionProc dbDescriptionProc =
      (DBDescriptionProc) session.getProcess("DBDescriptionProc");

    // The list is loaded once per action instance and then kept, so descriptions added later are
    // not offered.
    if (dbDescriptionsWithoutRiskTypesList == null)
    {
      dbDescriptionsWithoutRiskTypesList =
          dbDescriptionProc.getDBDescriptionsWithoutRiskTypes(objectManager);
    }
    // With an empty list no selection dialog is shown, only an information message.
    if (dbDescriptionsWithoutRiskTypesList.size() > 0)
    {
      // Default cursor during the modal dialog so the user can choose.
      session.setDefaultCursor4Application();

      ObjectSelectionDialog objectSelectionDialog = ObjectSelectionDialog.getInstance();
      TransactionObjectManager tom = new TransactionObjectManager(objectManager);
      // The result is read as a single choice below.
      int result = objectSelectionDialog.showDialogWithPersistentObjects(
                    CP.getText(15050), tom, dbDescriptionsWithoutRiskTypesList, ObjectSelectionDialog.OK_CANCEL_MODE, ObjectSelectionDialog.SORTED_LIST_WITH_SINGLE_SELECTION);

      // OK_PRESSED is the only result that opens a tab; every other result does nothing.
      if (result == ObjectSelectionDialog.OK_PRESSED)
      {
        // Takes only the first entry of the result set.
        DBDescription object = (DBDescription) objectSelectionDialog.getResultSet().iterator().next();
        session.setWaitCursor4Application();
        createTab(object);
        session.setDefaultCursor4Application();
      }
    }
    else
    {
      session.setDefaultCursor4Application();
      JOptionPane.showMessageDialog(session.getMainFrame(),
                                    CP.getText(15051) + "\n" + CP.getText(15052),
                                    CP.getText(15045), JOptionPane.INFORMATION_MESSAGE);
    }
  } // end run()
}
