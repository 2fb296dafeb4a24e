package com.cr.compass.maintenance.gui.controller;

import com.cr.compass.exception.CompassDBDataException;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassFatalRuntimeException;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.model.AbstractEntryListModel;
import com.cr.compass.maintenance.gui.model.GenericObjectWrapper;
import com.cr.compass.maintenance.gui.process.DBDescriptionProc;
import com.cr.compass.maintenance.gui.process.DBEntryProc;
import com.cr.compass.maintenance.gui.session.DefaultController;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.util.DBEntryIDDialog;
import com.cr.compass.maintenance.gui.util.IDDialog;
import com.cr.compass.maintenance.gui.util.NewDBEntryWrapper;
import com.cr.compass.maintenance.gui.view.AdjustableEntryTabbedPane;
import com.cr.compass.maintenance.gui.view.DBEntryListVw;
import com.cr.compass.maintenance.gui.view.DBEntryVw;
import com.cr.compass.maintenance.gui.view.IErrorComponent;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CompassGuiThread;
import com.cr.compass.maintenance.widgets.multilang.AdjustableTabbedPane;
import com.cr.compass.maintenance.widgets.multilang.LanguageChangedListener;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleArrayList;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Base controller for maintaining the entries of one DB description. It tracks one edit controller
 * per open entry tab, which of those tabs hold unsaved or erroneous input, and a static registry
 * of open descriptions shared by all instances.
 */
public abstract class AbstractDBEntryCtrl
	extends DefaultController
	implements ListSelectionListener, ChangeListener, LanguageChangedListener, Runnable, IErrorCtrl
{
	/** current session **/
	protected Session session = null;

	/** object manager as master source **/
	protected ObjectManager om = null;

	/** controller transaction manager for external usage **/
	protected TransactionObjectManager controllerTom = null;

	/** db description view **/
	protected DBEntryVw view = null;

	/** db entry process **/
	protected DBEntryProc entryProc = null;

	/** db description process **/
	protected DBDescriptionProc descrProc = null;

	/** list model handling all entries for this object description **/
	protected AbstractEntryListModel entryListModel = null;

	/** actual description **/
	protected DBDescription dbDescription = null;

	/** opened descriptions **/
	protected static Hashtable<String, DBEntryVw> openDBDescriptions = new Hashtable<String, DBEntryVw>();

	/** activated entry edit controllers **/
	protected Hashtable<DBEntry, DBEntryEditCtrl> dbEntryEditCtrls = null;

	/** edit controllers with modifications **/
	protected HashSet<DefaultController> changedEntryEditCtrls = null;

	/** actual selected entry **/
	protected DBEntry selectedEntry = null;

	/** this descrition is a translation table **/
	protected boolean table = false;

	/** risk type for this db description **/
	protected RiskType riskType = null;

	/** set of errorcontrollers **/
	protected HashSet<DefaultController> errorCtrls = new HashSet<DefaultController>();

	/** set of new keys **/
	protected HashSet<String> newKeys = new HashSet<String>();

	/** set of new IDs **/
	protected HashSet<String> newIDs = new HashSet<String>();

	/** syntactical error flag **/
	private boolean hasSyntacticalError = false;

	/**
	 * Creates a new AbstractDBEntryCtrl
	 */
	protected AbstractDBEntryCtrl(DBDescription dbDescription)
	{
		// A null risk type means the description has no risk type, and getRiskType then returns
		// null.
		this(dbDescription, null);
	}

	/**
	 * Creates a new AbstractDBEntryCtrl
	 */
	protected AbstractDBEntryCtrl(DBDescription description, RiskType riskType)
	{
		dbDescription	= description;
		this.riskType	= riskType;
		session			= Session.instance();
		om				= session.getObjectManager(session.getSystemID());
		// All entry work of this controller goes through this transaction manager over the system
		// object manager. Changes reach the object manager only through the commit in
		// onSave(boolean).
		controllerTom	= new TransactionObjectManager(om);
		dbEntryEditCtrls	= new Hashtable<DBEntry, DBEntryEditCtrl>();
		changedEntryEditCtrls	= new HashSet<DefaultController>();
		// Registers this controller so that languageChanged is called on every language switch.
		CP.addLanguageChangeListener(this);
	}

	/**
	 * Called when some action occurs.
	 * @param ae  the action.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		// Menu items are told apart by identity of the event source. Each item must first get this
		// controller as listener in initPanePopup or initListPopup, otherwise its branch is never
		// reached.
		if (ae.getSource().equals(view.getListVw().getRemoveObjectItem()))
			onConfirmDelete();
		else if (ae.getSource().equals(view.getListVw().getAddObjectItem()))
			onAddEntry();
		else if (ae.getSource().equals(view.getListVw().getRenameObjectItem()))
			onRenameEntry();
		else if (ae.getSource().equals(view.getTabbedPanel().getSaveThisItem()))
			onSave(selectedEntry);
		else if (ae.getSource().equals(view.getTabbedPanel().getSaveAllItem()))
			onSave();
		else if (ae.getSource().equals(view.getTabbedPanel().getRollBackThisItem()))
			onRollBack(selectedEntry);
		else if (ae.getSource().equals(view.getTabbedPanel().getRollBackAllItem()))
			onRollBack();
		else if (ae.getSource().equals(view.getTabbedPanel().getCancelThisItem()))
			onCloseTab();
		else if (ae.getSource().equals(view.getTabbedPanel().getCancelAllItem()))
			onCloseAllTabs();
	}

	/**
	 * Register an entry edit controller with modifications
	 * @param ctrl
	 */
	public void addChangedController(DBEntryEditCtrl ctrl)
	{
		changedEntryEditCtrls.add(ctrl);
		// The tab icon shows the change, and setModified registers this controller with the
		// session as holding unsaved work.
		updatePane((JComponent) ctrl.getView(), true);
		setModified(true);
	}

	/**
	 * method adds a description to the open-description table
	 * @param dbDescription
	 * @param riskType
	 * @param view
	 */
	public void addDBDescription(
		DBDescription	dbDescription,
		RiskType		riskType,
		DBEntryVw 		view)
	{
		this.dbDescription	= dbDescription;
		this.view			= view;
		openDBDescriptions.put(createHash4DBDesc(dbDescription), this.view);
	}

	/**
	 * A description without search lists all its entries, as DBDescriptionEditAction does; the list
	 * of a searchable one is filled by a search.
	 */
	public void listEntriesUnlessSearchable()
	{
		if (!dbDescription.isSearchable()) {
			ObjectManager entryOm = session.getObjectManager(session.getSystemID());
			for (DBEntry entry : ((DBDescriptionProc) session.getProcess("DBDescriptionProc")).getDBEntries4DBDescription(entryOm, dbDescription)) {
				getEntryListModel().addElement(new GenericObjectWrapper<>(entryOm, entry));
			}
		}
	}

	/**
	 * register an EntryEditController with erroneous input
	 * @param ctrl
	 */
	public void addErrorCtrl(DBEntryEditCtrl ctrl)
	{
		//	select tab with error and set error icon
		AdjustableTabbedPane tabbedPane = view.getTabbedPanel().getTabbedPane();
		tabbedPane.setError(true, tabbedPane.indexOfComponent((Component) ctrl.getView()));
		((IErrorComponent) ctrl.getView()).selectComponent();

		//	if first error, then view goes to foreground and set error icon
		if (errorCtrls.isEmpty())
		{
			// Only the first error brings the whole description view forward and marks its tab in
			// the session pane. Later errors only mark their own entry tab.
			AdjustableTabbedPane tabbedPane1 = session.getTabbedPane();
			tabbedPane1.setError(true, tabbedPane1.indexOfComponent(view));
			view.selectComponent();
		}

		//	register ctrl
		errorCtrls.add(ctrl);
	}

	/**
	 * This method verifies, if the description is already opened by checking the
	 * <code>openDBDescriptions</code> hashtable via <code>createHash4DBDesc</code>.
	 * @param	description
	 * @return	opened <code>DBEntryVw</code> or <code>null</code>
	 */
	public static DBEntryVw checkDBDescription(DBDescription description)
	{
		// Returns the view already registered for this description, or null when none is open, so
		// callers can reuse a tab instead of opening a second one.
		return openDBDescriptions.get(createHash4DBDesc(description));
	}

	/**
	 * fire the closing of a tab
	 * @param ctrl
	 * @param entry
	 * @param chang
	 * @param closing	this controller will be closed
	 */
	public abstract void closeTab(
		DBEntryEditCtrl						ctrl,
		GenericObjectWrapper<DBEntry> entry,
		int									chang,
		boolean								closing);

	/**
	 * build hashkey
	 * @param description
	 * @return
	 */
	protected static String createHash4DBDesc(DBDescription description)
	{
		// The registry key joins group id and id string, each prefixed with '%'. For example,
		// group 3 and id "ABC" give "%3%ABC". A description is found as open only if both parts
		// match.
		return "%" + description.getGroupId() + "%" + description.getIdString();
	}

	/**
	 * Fire the controller
	 */
	public void doIt()
	{
		//	fire thread
		(new Thread(this)).start();
	}

	/**
	 * @return
	 */
	public TransactionObjectManager getControllerTom()
	{
		return controllerTom;
	}

	/**
	 * @return
	 */
	public DBDescription getDBDescription()
	{
		return dbDescription;
	}

	/**
	 * @return
	 */
	public Hashtable<DBEntry, DBEntryEditCtrl> getDbEntryEditCtrls()
	{
		return dbEntryEditCtrls;
	}

	/**
	 * @return
	 */
	public AbstractEntryListModel getEntryListModel()
	{
		return entryListModel;
	}

	/**
	 * return all controllers with syntactical errors
	 * @return
	 */
	public HashSet<DefaultController> getErrorCtrls()
	{
		return errorCtrls;
	}

	/**
	 * get name of this controller
	 * @return
	 */
	public abstract String getName();

	/**
	 * @return Returns the newIDs.
	 */
	public HashSet<String> getNewIDs()
	{
		return newIDs;
	}

	/**
	 * @return Returns the newKeys.
	 */
	public HashSet<String> getNewKeys()
	{
		return newKeys;
	}

	/**
	 * get riskement type for description (if existing)
	 * @return
	 */
	public RiskType getRiskType()
	{
		return riskType;
	}

	/**
	 * getter for selected entry
	 * @return selected DB entry
	 */
	public DBEntry getSelectedEntry()
	{
		return selectedEntry;
	}

	/**
	 * get syntactical error flag
	 * @return
	 */
	public boolean hasSyntacticalError()
	{
		return hasSyntacticalError;
	}

	/**
	 * Called when the controller is initialized.
	 */
	public void init()
	{
		//	get view
		view = (DBEntryVw) sourceView;

		//	get processors
		entryProc		= (DBEntryProc) session.getProcess("DBEntryProc");
		descrProc		= (DBDescriptionProc) session.getProcess("DBDescriptionProc");

		//	get status of translationtable
		table = descrProc.isTable(controllerTom, dbDescription);

		//	actionListener for tabbed Pane to detect selection of tab
		view.getTabbedPanel().getTabbedPane().addChangeListener(this);
		// The change listener is added to the tabbed pane, not to the model, so it still receives
		// selection changes after the model is replaced.
		view.getTabbedPanel().getTabbedPane().setModel(new DefaultSingleSelectionModel());
		view.getTabbedPanel().getTabbedPane().addMouseListener(this);

		//	initialize popupmenu
		initPanePopup();
		// Both popup setups use the view and dbDescription, so they must run after view is
		// assigned above.
		initListPopup();
	}

	/**
	 * initialize popup-menu for empty list area
	 * @param	onList	<code>true</code> entry is selected
	 */
	protected void initEmptyListPopup(boolean onList)
	{
		if (onList)
		{
			//	remove object
			view.getListVw().getRemoveObjectItem().setEnabled(true);

			//	rename object
			view.getListVw().getRenameObjectItem().setEnabled(true);

			//	print object
			((DBEntryListVw) view.getListVw()).getPrintObjectItem().setEnabled(true);
		}
		else
		{
			//	remove object
			view.getListVw().getRemoveObjectItem().setEnabled(false);

			//	rename object
			view.getListVw().getRenameObjectItem().setEnabled(false);

			//	print object
			((DBEntryListVw) view.getListVw()).getPrintObjectItem().setEnabled(false);
		}
	}

	/**
	 * initialize popup-menu for list
	 */
	protected void initListPopup()
	{
		//	add entry
		view.getListVw().getAddObjectItem().addActionListener(this);
		view.getListVw().getAddObjectItem().setEnabled(true);

		//	delete entry
		view.getListVw().getRemoveObjectItem().addActionListener(this);
		view.getListVw().getRemoveObjectItem().setEnabled(true);

		//	rename entry
		if (dbDescription.isNameRelevant())
		{
			view.getListVw().getRenameObjectItem().addActionListener(this);
			view.getListVw().getRenameObjectItem().setEnabled(true);
		}
		else
			view.getListVw().getRenameObjectItem().setEnabled(false);
	}

	/**
	 * initialize popup-menu for pane in tab-context!!!
	 */
	protected void initPanePopup()
	{
		//	save all descriptions
		view.getTabbedPanel().getSaveAllItem().addActionListener(this);
		// Save and roll back stay disabled until updatePanePopup finds modifications.
		view.getTabbedPanel().getSaveAllItem().setEnabled(false);

		//	roll back all descriptions
		view.getTabbedPanel().getRollBackAllItem().addActionListener(this);
		view.getTabbedPanel().getRollBackAllItem().setEnabled(false);

		//	close all descriptions
		view.getTabbedPanel().getCancelAllItem().addActionListener(this);

		//	save this description
		view.getTabbedPanel().getSaveThisItem().addActionListener(this);
		view.getTabbedPanel().getSaveThisItem().setEnabled(false);

		//	roll back this description
		view.getTabbedPanel().getRollBackThisItem().addActionListener(this);
		view.getTabbedPanel().getRollBackThisItem().setEnabled(false);

		//	close this description
		view.getTabbedPanel().getCancelThisItem().addActionListener(this);
	}

	/**
	 * indicate, that this description is associated with a table and not a element
	 * @return
	 */
	public boolean isTable()
	{
		return table;
	}

	/**
	 * Called, when language changed
	 * @see com.cr.compass.maintenance.widgets.multilang.LanguageChangedListener#languageChanged(java.util.Locale)
	 */
	public abstract void languageChanged(Locale newLang);

	/**
	 * Called when a mouse evnet occurs.
	 * @param me  the mouse event.
	 */
	public void mouseClicked(MouseEvent me)
	{
		JTabbedPane tabbedPane = view.getTabbedPanel().getTabbedPane();

		//	click on entry list
		if (me.getSource().equals(view.getList()))
		{
			//	pop-up received
			if (testPopup(me))
			{
				//	normal entrylist
				if (!isTable())
				{
					JList list = (JList) view.getList();
					// locationToIndex gives -1 when the list is empty, and otherwise the nearest
					// entry, so a click below the last entry still selects that entry.
					int index  = list.locationToIndex(new Point(me.getX(), me.getY()));

					if (index >= 0)
					{
						// The entry is selected before the popup is shown, so remove and rename
						// act on the clicked entry.
						list.setSelectedIndex(index);
						onSelectEntry();

						//	show popup of list
						view.getListVw().getListPopup().show(
							view.getList(),
							me.getX(),
							me.getY());
					}

					//	blank area of list
					else
					{
						initEmptyListPopup(false);

						//	show popup of list
						view.getListVw().getListPopup().show(
							view.getList(),
							me.getX(),
							me.getY());
					}
				}
				//	entrylist is a table
				else
				{
					Point point		= me.getPoint();
					// rowAtPoint gives -1 when the point lies outside every row.
					int	row			= ((JTable) view.getList()).rowAtPoint(point);
					int	rowCount	= ((JTable) view.getList()).getRowCount();

					//	check, if popup is above a valid cell
					if ((row >= 0) || (rowCount == 0))
					{
						//	set row selection
						if (row >= 0)
							((JTable) view.getList()).setRowSelectionInterval(row, row);

						//	update popup menu
						updateListPopup(row < 0);

						//	show popup of list
						view.getListVw().getListPopup().show(
							view.getList(),
							me.getX(),
							me.getY());
					}
				}
			}
			//	check, if mouse double clicked
			else if (me.getClickCount() == 2)
				onSelectEntry();
		}
		//	click an free region of list
		else if (me.getSource() instanceof JViewport)
		{
			// A click on the viewport means the free area below the entries, so remove and rename
			// are disabled.
			updateListPopup(true);

			//	show popup of list
			view.getListVw().getListPopup().show(
				view.getList().getParent(),
				me.getX(),
				me.getY());
		}
		//	click on entry edit pane
		else if (me.getSource().equals(tabbedPane))
		{
			//	pop-up received
			if (testPopup(me))
			{
				Point point 	= me.getPoint();
				Rectangle rectX;
				// Only the bounds of the selected tab are tested, so the tab popup opens only over
				// the selected tab header.
				int i 			= tabbedPane.getSelectedIndex();

				if (i < 0)
				{
					try
					{
						rectX	= tabbedPane.getBoundsAt(i);

						if (rectX.contains(point))
							onEntryEditPanePopup(me);
					}
					catch (IndexOutOfBoundsException ex)
					{
						//	doing nothing
					}
				}
				else
				{
					rectX	= tabbedPane.getBoundsAt(i);
					if (rectX.contains(point))
						onEntryEditPanePopup(me);
				}
			}
		}
	}

	/**
	 * Not used.
	 * @param me  the mouse event.
	 */
	public void mouseEntered(MouseEvent me)
	{
	}

	/**
	 * Not used.
	 * @param me  the mouse event.
	 */
	public void mouseExited(MouseEvent me)
	{
	}

	/**
	 * Not used.
	 * @param me  the mouse event.
	 */
	public void mousePressed(MouseEvent me)
	{
	}

	/**
	 * Not used.
	 * @param me  the mouse event.
	 */
	public void mouseReleased(MouseEvent me)
	{
	}

	/**
	 * Called, when add button is pressed
	 */
	public void onAddEntry()
	{
		// The dialog returns null when it is cancelled, and then nothing is added.
		NewDBEntryWrapper newEntry = new DBEntryIDDialog(
			session.getMainFrame(), CP.getText(15041), dbDescription, this,	controllerTom).showDialog();
		if (newEntry != null)
		{
			onIDDOK(newEntry);
		}
	}

	/**
	 * Triggered, when the popup-bar command was selected
	 */
	protected void onCloseAllTabs()
	{
		Enumeration ctrls = dbEntryEditCtrls.elements();
		while (ctrls.hasMoreElements())
			onCloseTab(((DBEntryEditCtrl) ctrls.nextElement()).getEntry());
	}

	/**
	 * Triggered, when the popup-bar command was selected
	 */
	protected void onCloseTab()
	{
		onCloseTab(selectedEntry);
	}

	/**
	 * close entry tab
	 * @param entry
	 */
	protected abstract void onCloseTab(DBEntry entry);

	/**
	 * Called, when remove button is pressed, question will ask before fireing
	 */
	protected void onConfirmDelete()
	{
		//	ask
		int answer = JOptionPane.showConfirmDialog(
			session.getMainFrame(),
			CP.getText(15046),
			CP.getText(15047),
			JOptionPane.YES_NO_OPTION);

		//	if 'YES' delete selected entry
		if (answer == JOptionPane.YES_OPTION)
			onDeleteEntry();
	}

	/**
	 * Called, when delete button is pressed
	 */
	public abstract void onDeleteEntry();

	/**
	 * pop-up of entry-edit-pane
	 * @param me
	 */
	protected void onEntryEditPanePopup(MouseEvent me)
	{
		//	show popup of list
		view.getTabbedPanel().getTabbedPopup().show(
			view.getTabbedPanel().getTabbedPane(),
			me.getX(),
			me.getY());
	}

	/**
	 * @param dialog
	 */
	public void onIDDCancel(IDDialog dialog)
	{
		//	unvisibly
		dialog.setVisible(false);
		// The dialog is disposed after hiding, so it cannot be shown again.
		dialog.dispose();
	}

	/**
	 *  called if user hits the ok button
	 *  @param entry wrapper of the new entry
	 */
	public abstract void onIDDOK(NewDBEntryWrapper entry);

	/**
	 * rename selected entry, and make entry edit pane visibly
	 */
	protected abstract void onRenameEntry();

	/**
	 * Called, when the entry-maintenance for this description
	 * should be rolled back to the last commit
	 */
	public abstract void onRollBack();

	/**
	 * Fire a roll back on description entries
	 * @param entry
	 */
	public void onRollBack(DBEntry entry)
	{
		onRollBack(entry, false);
	}

	/**
	 * Fire a roll back on description entries
	 * @param entry
	 */
	public void onRollBack(DBEntry entry, boolean closing)
	{
		//	wait cursor
		session.setWaitCursor4Application();

		DBEntryEditCtrl entryEditCtrl = dbEntryEditCtrls.get(entry);

		// The entry is handled only when a tab whose title equals the wrapper's text is open for
		// it.
		if (view.getTabbedPanel().getTabbedPane().indexOfTab(
			"" + new GenericObjectWrapper<DBEntry>(entryEditCtrl.getTom(), entry)) > -1)
		{
			//	roll back db entry
			entryEditCtrl.onRollBack(true);

			//	remove from list of changed edit controllers
			removeChangedController(entryEditCtrl);
		}

		//	default cursor
		session.setDefaultCursor4Application();
	}

	/**
	 * Fire a save on all description entries
	 */
	public void onSave()
	{
		onSave(true);
	}
	/**
	 * Fire a save on description entries
	 * @param entry
	 */
	public void onSave(DBEntry entry)
	{
		onSave(entry, false);
	}

	/**
	 * Fire a save on description entries
	 * @param entry
	 */
	public void onSave(final DBEntry entry, boolean runImmed)
	{
		// With runImmed the save runs on the calling thread and returns when it is done. Otherwise
		// it runs on a new thread and this method returns at once.
		Thread saver = new CompassGuiThread()
							{
								@Override
								public void run()
								{
									//	wait cursor
									session.setWaitCursor4Application();

									DBEntryEditCtrl entryEditCtrl =
										dbEntryEditCtrls.get(entry);

									if (view.getTabbedPanel().getTabbedPane().indexOfTab(
										"" + new GenericObjectWrapper<DBEntry>(entryEditCtrl.getTom(), entry)) > -1)
									{
										//	save db entry
										entryEditCtrl.onSave(true);

										//	remove from list of changed edit controllers
										if (errorCtrls.isEmpty())
											removeChangedController(entryEditCtrl);
									}

									//	remove entry from the collection of new entries
									String id = Integer.toString(entryEditCtrl.getEntry().getIdInt());
									getNewIDs().remove(id);

									//	default cursor
									session.setDefaultCursor4Application();
								}
							};
		if (runImmed)
			saver.run();
		else
			saver.start();
	}

	/**
	 * Fire a save on all description entries
	 * @param runImmed
	 */
	public void onSave(boolean runImmed)
	{
		//	requesting thread
		Thread saver = new CompassGuiThread()
			{
				//	controller thread
				@Override
				public void run()
				{
					try
					{
						//	wait cursor
						session.setWaitCursor4Application();

						//	get all changed controller
						SimpleArrayList entryEditCtrl;

						synchronized (this)
						{
							 // The loop works on a copy, because saving can remove controllers
							 // from changedEntryEditCtrls while it iterates.
							 entryEditCtrl =
								 new SimpleArrayList(changedEntryEditCtrls);
						}

						//	iterate
						for (int i = 0; i < entryEditCtrl.size(); i++)
						{
							//	save db entry on edit controller, whether the controller
							//	save edit controller cleared
							DBEntryEditCtrl ctrl = (DBEntryEditCtrl) entryEditCtrl.get(i);

							if (ctrl.isModified())
								ctrl.onSave(true);
						}

						// The commit only happens when no entry has errors. If errors remain, the
						// changed set and the modified flag are kept, so the user can correct the
						// errors and save again.
						if (errorCtrls.isEmpty())
						{
							//	clear set of modified controllers
							changedEntryEditCtrls = new HashSet<DefaultController>();

							//	commit
							if (controllerTom.commit().getReturnCode() != 0)
								throw new CompassFatalRuntimeException(
									new CompassDBDataException("Error in commit"));

							setModified(false);
						}
					}
					catch (Exception ex)
					{
						FatalExceptionManager.handle(
							new CompassFatalException(
								"Error in AbstractDBEntryCtrl:onSave(boolean)",
								ex));
					}
					finally
					{
						//	default cursor
						session.setDefaultCursor4Application();
					}
				}
			};

		if (runImmed)
			saver.run();
		else
			saver.start();
	}

	/**
	 * Called, when an entry is selected
	 */
	public abstract void onSelectEntry();

	/**
	 * Called, when an entry is selected
	 * @param tom working object manager
	 */
	public abstract void onSelectEntry(TransactionObjectManager tom);

	/**
	 * Called, when an entry is selected
	 * @param tom working object manager
	 */
	public abstract void onSelectEntry(TransactionObjectManager tom, boolean show);

	/**
	 * Called, when an entry is selected
	 * @param tom working object manager
	 */
	public abstract void onSelectEntry(TransactionObjectManager tom, boolean show, boolean select);

	/**
	 * Deregister a changed controller
	 * @param ctrl
	 */
	public void removeChangedController(DBEntryEditCtrl ctrl)
	{
		changedEntryEditCtrls.remove(ctrl);
		updatePane((JComponent) ctrl.getView(), false);

		//	is empty; no more changes in pane
		if (changedEntryEditCtrls.isEmpty())
		{
			// This controller leaves the session's changed set only when its last changed entry is
			// gone.
			session.removeChangedController(this);
			setModified(false);
		}
	}

	/**
	 * Delete a description from the openDescriptions-Array
	 * @param description
	 */
	public static void removeDBDescription(DBDescription description)
	{
		// Static counterpart of unCheckDBDescription, for callers that have no controller.
		openDBDescriptions.remove(createHash4DBDesc(description));
	}

	/**
	 * remove syntactical correct entry controller
	 * @param ctrl
	 */
	public void removeErrorCtrl(DBEntryEditCtrl ctrl)
	{
		//	deregister
		errorCtrls.remove(ctrl);

		//	change error icon
		AdjustableTabbedPane tabbedPane = view.getTabbedPanel().getTabbedPane();
		tabbedPane.setError(false, tabbedPane.indexOfComponent((Component) ctrl.getView()));

		//	no more errors
		if (errorCtrls.isEmpty())
		{
			//	change error icon
			AdjustableTabbedPane tabbedPane1 = session.getTabbedPane();
			tabbedPane1.setError(false, tabbedPane1.indexOfComponent(view));
		}
	}

	/**
	 * reload selected entry
	 */
	public void rollBackEntry(final DBEntry anEntry)
	{
		(
		 new CompassGuiThread()
			 {
                 @Override
		public void run()
		{
			//	wait cursor
			session.setWaitCursor4Application();

			//	check, if this entry exists in list
			DBEntry entry = (DBEntry) controllerTom.selectId(anEntry.getGroup(), anEntry.getIdInt());

			//	entry is in list and DB
			if (entry != null)
				entryListModel.reloadEntry(controllerTom, new GenericObjectWrapper<DBEntry>(controllerTom, anEntry));

			//	entry is not in list and DB
			else
			{
				//	remove from list
				GenericObjectWrapper<DBEntry> wrapper =
					new GenericObjectWrapper<DBEntry>(controllerTom,
						anEntry);
				AdjustableEntryTabbedPane tabbedPane =
					(AdjustableEntryTabbedPane) view.getTabbedPanel().getTabbedPane();
				// An index below zero means there is no tab or list element for the entry, so
				// there is nothing to remove.
				int index = tabbedPane.getIndex4Entry(wrapper);

				//	remove from tabbed pane
				if (index >= 0)
					tabbedPane.remove(index);

				//	remove entry from list
				index = entryListModel.getIndexForElement(wrapper);
				if (index >= 0)
					entryListModel.removeElement(wrapper);
			}

			//	default cursor
			session.setDefaultCursor4Application();
		}
	 }
	).start();
	}

	/**
	 * Run some stuff
	 */
	public abstract void run();

	/**
	 * set the error state of the view's tab
	 * @param f
	 */
	public void setError(boolean f)
	{
		AdjustableTabbedPane tabbedPane = view.getTabbedPanel().getTabbedPane();
		tabbedPane.setError(f, tabbedPane.indexOfComponent(view));
	}

	/**
	 * Defines, wether this controller is modified or not
	 * @param	modified	true, if modified
	 */
	public void setModified(boolean modified)
	{
		// The session's set of changed controllers follows this flag, and so do the save and roll
		// back menu states.
		this.modified = modified;

		if (this.modified)
			session.addChangedController(this);
		else
			session.removeChangedController(this);

		updatePanePopup();
	}

	/**
	 * set selected entry
	 * @param entry
	 */
	public void setSelectedEntry(DBEntry entry)
	{
		selectedEntry = entry;
	}

	/**
	 * set syntactical error flag
	 * @param b
	 */
	public void setSyntacticalError(boolean b)
	{
		hasSyntacticalError = b;
	}

	/**
	 * Called whewnever the state of the dbDescription tabbed pane changes
	 * @param se
	 */
	public void stateChanged(ChangeEvent se)
	{
		AdjustableEntryTabbedPane tabbedPane =
			(AdjustableEntryTabbedPane) view.getTabbedPanel().getTabbedPane();

		if (se.getSource().equals(tabbedPane))
		{
			int index = tabbedPane.getSelectedIndex();

			if (index >= 0)
			{
				// Tabs that belong to no entry give a null wrapper, and the selection is then left
				// as it is.
				GenericObjectWrapper<DBEntry> wrapper = tabbedPane.getDBEntry4Index(index);

				if (wrapper != null)
				{
					((JList) view.getList()).setSelectedValue(wrapper, true);
					setSelectedEntry(wrapper.getWrappedObject());
				}
			}
		}

		//	set state of popup menu items
		updatePanePopup();
	}

	/**
	 * unckeck a description from the openDescriptions-Array
	 * @param description
	 */
	public void unCheckDBDescription(DBDescription description)
	{
		openDBDescriptions.remove(createHash4DBDesc(description));
	}

	/**
	 * Update list popup depending on selected entry
	 * @param onNull true, if null object is selected
	 */
	protected void updateListPopup(boolean onNull)
	{
		//	delete entry
		view.getListVw().getRemoveObjectItem().setEnabled(!onNull);

		//	rename entry
		if (!onNull && dbDescription.isNameRelevant())
			view.getListVw().getRenameObjectItem().setEnabled(true);
		else
			view.getListVw().getRenameObjectItem().setEnabled(false);

		//	check, if entry to remove is referenced
		if ((selectedEntry != null) && !selectedEntry.isReferenced(om))
			view.getListVw().getRemoveObjectItem().setEnabled(true);
		else
			view.getListVw().getRemoveObjectItem().setEnabled(false);
	}

	/**
	 * change icon of component
	 * @param component
	 * @param changed
	 */
	public void updatePane(JComponent component, boolean changed)
	{
		AdjustableEntryTabbedPane tabbedPane = (AdjustableEntryTabbedPane) view.getTabbedPanel().getTabbedPane();
		int index = tabbedPane.indexOfComponent(component);

		//	change symbol of tab
		if (index >= 0)
		{
			// Icon 211 marks a tab with unsaved changes, and a null icon clears the mark.
			if (changed)
				tabbedPane.setIconAt(index, CP.getIcon(211));
			else
				tabbedPane.setIconAt(index, null);
		}
	}

	/**
	 * set up pop-up menu of entry pane
	 */
	protected void updatePanePopup()
	{
		boolean changes = false;

		//	if an entry exists
		if (getSelectedEntry() != null)
		{
			// An entry without an open edit controller counts as unchanged.
			DBEntryEditCtrl entryEditCtrl =
				dbEntryEditCtrls.get(getSelectedEntry());

			//	get changes state from this entry
			if (entryEditCtrl != null)
				changes = entryEditCtrl.isModified();
			else
				changes = false;
		}

		//	correct state of entries itself
		view.getTabbedPanel().getSaveThisItem().setEnabled(changes);
		view.getTabbedPanel().getRollBackThisItem().setEnabled(changes);

		//	correct state of controller
		view.getTabbedPanel().getSaveAllItem().setEnabled(
			changes | modified);
		view.getTabbedPanel().getRollBackAllItem().setEnabled(
			changes | modified);
	}

	/**
	 * Called method when a vlaue changes.
	 * @param lse  the list selection event.
	 */
	public abstract void valueChanged(ListSelectionEvent lse);

	/**
	 * Hook method to handle Property changes.
	 * @param event  the property change event.
	 * @throws PropertyVetoException  thrown if we don't approve the change.
	 */
	public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException
	{
		String name		= event.getPropertyName();
		Object oldValue = event.getOldValue();
		Object newValue = event.getNewValue();

		// A CLOSING value of true is a close request that may be vetoed. False is a close that has
		// to happen, and vetoes from entries are ignored.
		if (name.equals("CLOSING") && (newValue instanceof Boolean))
		{
			//	modifications are in view
			if (((Boolean) newValue).booleanValue())
			{
				//	don't care about the source for controller modifications
				if (modified)
					throw new PropertyVetoException(CP.getText(15061), event);

				//	test entry edit ctrls
				else
				{
					//	iterate entry edit ctrls, might not be modified
					Enumeration keys = dbEntryEditCtrls.elements();

					while (keys.hasMoreElements())
					{
						//	each entry edit ctrl may veto the change
						((DBEntryEditCtrl) keys.nextElement()).vetoableChange(
							new PropertyChangeEvent(
								event.getSource(),
								name,
								oldValue,
								newValue));
					} //	end of while

					//	unregister
					unCheckDBDescription(dbDescription);
					session.getStatusBar().setText("");
				}

			} //	end of if

			//	deregister
			else
			{
				//	iterate entry edit ctrls, might not be modified
				Enumeration keys = dbEntryEditCtrls.elements();

				while (keys.hasMoreElements())
				{
					//	vetoes of the entry edit ctrls are ignored
					try
					{
						((DBEntryEditCtrl) keys.nextElement()).vetoableChange(
							new PropertyChangeEvent(
								event.getSource(),
								name,
								oldValue,
								new Boolean(false)));
					}
					catch (PropertyVetoException ex)
					{
					}
				} //	end of while

				//	unregister
				unCheckDBDescription(dbDescription);
				// The description is unregistered in every closing case, so it can be opened again
				// later.
				session.getStatusBar().setText("");
			} //	end of else
		} //	end of if
	}
}
