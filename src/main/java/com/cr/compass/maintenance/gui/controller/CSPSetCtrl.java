package com.cr.compass.maintenance.gui.controller;

import com.cr.compass.exception.CompassDBDataException;
import com.cr.compass.exception.CompassFatalException;
import com.cr.compass.exception.CompassFatalRuntimeException;
import com.cr.compass.exception.CompassWarning;
import com.cr.compass.exception.FatalExceptionManager;
import com.cr.compass.general.CompanySpecificSetting;
import com.cr.compass.maintenance.gui.model.CSPSetListModel;
import com.cr.compass.maintenance.gui.pos.dialog.controller.LanguageDialogController;
import com.cr.compass.maintenance.gui.process.CSPProc;
import com.cr.compass.maintenance.gui.session.DefaultController;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.util.PanelManager;
import com.cr.compass.maintenance.gui.view.AbstractEditGroup;
import com.cr.compass.maintenance.gui.view.AdjustableCSPSetTabbedPane;
import com.cr.compass.maintenance.gui.view.CSPSetEditVw;
import com.cr.compass.maintenance.gui.view.CSPSetVw;
import com.cr.compass.maintenance.gui.view.IErrorComponent;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CompassGuiThread;
import com.cr.compass.maintenance.widgets.multilang.AdjustableTabbedPane;
import com.cr.compass.maintenance.widgets.multilang.LanguageChangedListener;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CSPSetCtrl extends DefaultController
	implements
		ListSelectionListener,
		ChangeListener,
		LanguageChangedListener,
		Runnable
{
	public static final String ID = "CSPCtrl";

	
	private Session session = null;
	private ObjectManager om = null;
	private TransactionObjectManager controllerTom = null;
	private CSPSetVw view = null;
	private CSPSetListModel cspSetListModel = null;
	private CSPProc proc = null;
	private boolean programaticUpdate = false;
	private Hashtable<CompanySpecificSetting, CSPSetEditCtrl> cspSetEditCtrls = null;	
	// The list of Controllers that has unsaved modifications.
	private HashMap<CompanySpecificSetting,CSPSetEditCtrl> changedCSPSetEditCtrls = null;

	private CompanySpecificSetting selectedCSPSet = null;
	private HashSet	<CSPSetEditCtrl>	errorCtrls = new HashSet<CSPSetEditCtrl>();
	/** Set to true by Edit CSP Ctrls or tab if one of their table has a syntactical error in one of its cells! */
	private boolean						hasSyntacticalError = false;
	
	public CSPSetCtrl()
	{
		super();
		session = Session.instance();
		om = session.getObjectManager(session.getSystemID());
		this.controllerTom = new TransactionObjectManager(om);
		cspSetEditCtrls = new Hashtable<CompanySpecificSetting, CSPSetEditCtrl>();
		changedCSPSetEditCtrls = new HashMap<CompanySpecificSetting,CSPSetEditCtrl>();
		
		// Register the controller as a language change listener.
		CP.addLanguageChangeListener(this);
	}
	/**
	 * Handles action events.
	 * 
	 * @param e the action event
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource().equals(view.getListVw().getRemoveSetItem()))
		{
			onConfirmDelete();
		}
		else if(e.getSource().equals(view.getListVw().getRenameSetItem()))		
		{
			onRenameCSPSet();
		}
		else if(e.getSource().equals(view.getListVw().getAddSetItem()))
		{
			onConfirmCopy();
		}
		else if(e.getSource().equals(view.getTabbedPanel().getSaveThisItem()))
		{
			this.onSave(this.selectedCSPSet);
		}
		else if(e.getSource().equals(view.getTabbedPanel().getSaveAllItem()))
		{
			this.onSave();			
		}
		else if(e.getSource().equals(view.getTabbedPanel().getRollBackThisItem()))
		{
			this.onRollBack(this.selectedCSPSet);
		}
		else if(e.getSource().equals(view.getTabbedPanel().getRollBackAllItem()))
		{
			this.onRollBack();
		}
		else if(e.getSource().equals(view.getTabbedPanel().getCancelThisItem()))
		{
			this.onCloseTab();
		}
		else if(e.getSource().equals(view.getTabbedPanel().getCancelAllItem()))
		{
			this.onCloseAllTabs();
		}
	}

	public void addChangedController(CSPSetEditCtrl csp)
	{
		this.changedCSPSetEditCtrls.put(csp.getCSPSet(),csp);
		this.setModified(true);
	}
	public void addErrorCtrl(CSPSetEditCtrl editCSPCtrl)
	{
		// The tab holding the faulty edit view is marked and its component is focused.
		AdjustableTabbedPane	pane = this.view.getTabbedPanel().getTabbedPane();
		
		pane.setError(true,pane.indexOfComponent((Component)editCSPCtrl.getView()));
		((IErrorComponent)editCSPCtrl.getView()).selectComponent();
		
		// The outer session tab is flagged only on the first error. removeErrorCtrl clears that
		// flag once the last error is gone.
		if(	this.errorCtrls.isEmpty() )
		{
			pane = this.session.getTabbedPane();
			pane.setError(true,pane.indexOfComponent(this.view));
			
			this.view.selectComponent();
		}
		this.errorCtrls.add(editCSPCtrl);
	}
	/**
	 * Runs the controller.
	 */
	public void doIt()
	{
		run();
	}
	/**
	 * Gets the name of this controller.
	 * 
	 * @return the name
	 */
	public String getName()
	{
		return ID;
	}
	/**
	 * Tells whether the UI has syntactical errors.
	 * @return true if yes, otherwise false.
	 */
	public boolean hasSyntacticalError()
	{
		return hasSyntacticalError;
	}
	public void init()
	{
		this.view = (CSPSetVw)this.sourceView;
		this.proc = (CSPProc)this.session.getProcess("CSP");
		//Load list model
		this.cspSetListModel = new CSPSetListModel();
		this.view.getCSPSetList().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.view.getCSPSetList().addListSelectionListener(this);		
		// A new selection model replaces the default one. The SINGLE_SELECTION mode set two lines
		// earlier applied only to the replaced model.
		this.view.getCSPSetList().setSelectionModel(new DefaultListSelectionModel());
		this.view.getCSPSetList().setModel(this.cspSetListModel);
		this.view.getCSPSetList().addMouseListener(this);

		this.view.getTabbedPanel().getTabbedPane().addChangeListener(this);
		this.view.getTabbedPanel().getTabbedPane().setModel(new DefaultSingleSelectionModel());
		this.view.getTabbedPanel().getTabbedPane().addMouseListener(this);		
		
		this.initPanePopup();
		this.initListPopup();
	}
	private void initListPopup()
	{
		view.getListVw().getAddSetItem().addActionListener(this);
		view.getListVw().getRemoveSetItem().addActionListener(this);						
		view.getListVw().getRenameSetItem().addActionListener(this);						
	}	
	protected void initPanePopup()
	{
		this.view.getTabbedPanel().getSaveAllItem().addActionListener(this);
		this.view.getTabbedPanel().getSaveAllItem().setEnabled(false);
		
		this.view.getTabbedPanel().getRollBackAllItem().addActionListener(this);
		this.view.getTabbedPanel().getRollBackAllItem().setEnabled(false);
		
		this.view.getTabbedPanel().getCancelAllItem().addActionListener(this);
				
		this.view.getTabbedPanel().getSaveThisItem().addActionListener(this);
		this.view.getTabbedPanel().getSaveThisItem().setEnabled(false);		
		
		this.view.getTabbedPanel().getRollBackThisItem().addActionListener(this);
		this.view.getTabbedPanel().getRollBackThisItem().setEnabled(false);				
		
		this.view.getTabbedPanel().getCancelThisItem().addActionListener(this);		
	}	
	/**
	 * Called when language is changed.
	 * Updates all list items with the new language and reselects the current set.
	 */
	public void languageChanged(Locale newLocale)
	{
		JList	editCSPList = this.view.getCSPSetList();

		((CSPSetListModel)editCSPList.getModel()).languageChanged(newLocale);
		editCSPList.setSelectedValue(selectedCSPSet,true);
	}
	/**
	 * Handles mouse click.
	 * If right mouse click then the list or tabbed panel popup will be shown
	 * depending on which source the click was made from.
	 * 
	 * @param e the mouse event
	 */
	public void mouseClicked(MouseEvent e)
	{
		JTabbedPane tabbedPane = this.view.getTabbedPanel().getTabbedPane();

		if(e.getSource().equals(this.view.getCSPSetList()))
		{
			if(this.testPopup(e))
			{
				Point	pt = new Point(e.getX(),e.getY());
				int     index = this.view.getListVw().getCSPSetList().locationToIndex(pt);
				
				// locationToIndex returns -1 for an empty list. For a click below the last item it
				// returns the nearest item, so the popup then opens for the last set.
				if (index >= 0)
				{
					this.view.getListVw().getCSPSetList().setSelectedIndex(index);
					this.onSelectCSPSet();
					
					this.updateListPopup();
					this.view.getListVw().getListPopup().show(this.view.getCSPSetList(), e.getX(), e.getY());
				}	
			}
			else if (e.getClickCount() == 2)
				onSelectCSPSet();
		}
		else if(e.getSource().equals(tabbedPane))
		{			
			if(this.testPopup(e))
			{
				Point pt = e.getPoint();
				// On the tab ?
				if(tabbedPane.getBoundsAt(tabbedPane.getSelectedIndex()).contains(pt))
				{
					this.onCSPSetEditPanePopup(e);
				}
			}
		}
	}
	/**
	 * Not Implemented
	 */
	public void mouseEntered(MouseEvent e)
	{}
	/**
	 * Not Implemented
	 */
	public void mouseExited(MouseEvent e)
	{}
	/**
	 * Not Implemented
	 */
	public void mousePressed(MouseEvent e)
	{}
	/**
	 * Not Implemented
	 */
	public void mouseReleased(MouseEvent e)
	{}
	private void onAddCSPSet()
	{
		Thread t = new CompassGuiThread()
		{
			public void run()
			{
				//select CSPSet..
				CSPSetCtrl.this.onSelectCSPSet();
				//Add New CSPSet to list
				CSPProc proc = (CSPProc)Session.instance().getProcess("CSP");
				String name = JOptionPane.showInputDialog(CSPSetCtrl.this.session.getMainFrame(),
																	CP.getText(15023),
																	CP.getText(15041),
																	JOptionPane.QUESTION_MESSAGE);
       if (name != null && ! name.equals(""))
       {
       	try
       	{
			CSPSetCtrl.this.session.setWaitCursor4Application();
			CompanySpecificSetting copy = proc.copyCSPSet(CSPSetCtrl.this.controllerTom,
																											CSPSetCtrl.this.cspSetListModel.getSelectedCSPSet(),
																											name);
			CSPSetListModel CSPsetListModel = (CSPSetListModel)CSPSetCtrl.this.view.getCSPSetList().getModel();
			
			CSPsetListModel.addElement(copy);
			
			//select New CSPSet
			CSPSetCtrl.this.onSelectCSPSet();
			CSPSetCtrl.this.session.setDefaultCursor4Application();
		}
		catch(Exception e)
		{
			CSPSetCtrl.this.session.setDefaultCursor4Application();
			JOptionPane.showMessageDialog(CSPSetCtrl.this.session.getMainFrame(),
																	  e.getLocalizedMessage(),
																	  CP.getText(15028),
																	  JOptionPane.WARNING_MESSAGE);
		}
       }
			}
		};
		t.start();
	}
	private void onCloseAllTabs()
	{
		Enumeration<CSPSetEditCtrl> cssEditCtrls = this.cspSetEditCtrls.elements();
		
		while(cssEditCtrls.hasMoreElements())
		{					
			this.onCloseTab((cssEditCtrls.nextElement()).getCSPSet(),true);
		}
	}
	private void onCloseTab()
	{
		this.onCloseTab(this.selectedCSPSet, true);
		this.session.getStatusBar().setText("");
	}
	/**
	 * Does nothing when csp has no tab. When a tab is found, ctrl is expected to be non-null,
	 * because every tab is registered in cspSetEditCtrls when it is opened. The updateModels flag
	 * is not read in this method.
	 */
	private void onCloseTab(CompanySpecificSetting csp,boolean updateModels)
	{
		CSPSetEditCtrl ctrl = cspSetEditCtrls.get(csp);
		AdjustableCSPSetTabbedPane pane = (AdjustableCSPSetTabbedPane)this.view.getTabbedPanel().getTabbedPane();
		int tabIndex = pane.getIndex4CSPSet(csp);
		
		if(tabIndex >= 0)
		{			
			try
			{
				// The CLOSING event lets the edit controller ask about unsaved changes. A
				// PropertyVetoException cancels the close, and the tab, list entry and changed
				// entry are then all kept.
				ctrl.vetoableChange(new PropertyChangeEvent(this,"CLOSING",new Boolean(false),new Boolean(true)));
				
				//Remove the current tab
				pane.removeTabAt(tabIndex);
				CSPSetListModel listModel = (CSPSetListModel)this.view.getCSPSetList().getModel();
				
				this.changedCSPSetEditCtrls.remove(csp);
				//Remove the current selected cspSet from the model
				listModel.removeSelectedCSPSet(csp);
				// After a close, the tab to the left becomes selected, or the new first tab when
				// the first tab was closed. For example, closing tab 2 of 4 selects tab 1, and
				// closing tab 0 selects the new tab 0. The list selection is updated to match.
				if(pane.getTabCount() > 0)
				{
					int index = -1;
					
					if(tabIndex == 0)
					{
						index = 0;
					}
					else
					{
						index = tabIndex - 1;
					}
					pane.setSelectedIndex(index);
					selectedCSPSet = pane.getCSPSet4Index(index);
					listModel.setSelectedCSPSet(selectedCSPSet);
				}
			}
			catch(PropertyVetoException exc)
			{
				System.out.println("error");
			}
		}
	}
	private void onConfirmCopy()
	{
		  int answer = JOptionPane.showConfirmDialog(this.session.getMainFrame(),
					 							 CP.getText(15054),
					 							 CP.getText(15047),
					 							 JOptionPane.YES_NO_OPTION);

			if (answer == JOptionPane.YES_OPTION)
				this.onAddCSPSet();		
	}
	private void onConfirmDelete()
	{
	  int answer = JOptionPane.showConfirmDialog(this.session.getMainFrame(),
					 							 CP.getText(15046),
												 CP.getText(15047),
					 							 JOptionPane.YES_NO_OPTION);

		if (answer == JOptionPane.YES_OPTION)
			this.onDeleteCSPSet();
	}
 	private void onCSPSetEditPanePopup(MouseEvent event)
 	{
 		// No popup is shown while any table has a syntactical error, so saving or rolling back
 		// cannot start from invalid cells.
 		if(!this.hasSyntacticalError())
 		{
	  		CSPSetEditCtrl ctrl = this.cspSetEditCtrls.get(this.selectedCSPSet);
	  		boolean anyEditCSPCtrlIsModified = ctrl.isModified();
	  		CompanySpecificSetting companySpecificSetting = ctrl.getCSPSet();
	  	
			this.view.getTabbedPanel().getSaveThisItem().setEnabled(anyEditCSPCtrlIsModified);
			this.view.getTabbedPanel().getRollBackThisItem().setEnabled(anyEditCSPCtrlIsModified);

			// The "all" actions are enabled when the selected tab is modified or this controller
			// as a whole is modified.
			this.view.getTabbedPanel().getSaveAllItem().setEnabled(anyEditCSPCtrlIsModified | this.modified);
			this.view.getTabbedPanel().getRollBackAllItem().setEnabled(anyEditCSPCtrlIsModified | this.modified);
	
			this.view.getTabbedPanel().getTabbedPopup().show(this.view.getTabbedPanel().getTabbedPane(),
														 event.getX(), event.getY());
 		}
	}
	public void onDeleteCSPSet()
	{
		Thread t = new CompassGuiThread()
		{
			public void run()
			{

				CSPSetCtrl.this.session.setWaitCursor4Application();
				JList listVw = CSPSetCtrl.this.view.getCSPSetList();
				int index = listVw.getSelectedIndex();
        		CompanySpecificSetting selectedCSPSet = CSPSetCtrl.this.cspSetListModel.getCSPSetAt(index);
				CSPSetEditCtrl ctrl = CSPSetCtrl.this.cspSetEditCtrls.get(selectedCSPSet);

				// The delete runs in the open tab's own transaction when there is one, and
				// otherwise in the controller-wide transaction.
				TransactionObjectManager tom = null;
				if(ctrl != null)
				{
					tom = ctrl.getTom();
				}
				else
				{
					tom = CSPSetCtrl.this.controllerTom;
				}
				JTabbedPane tabPane = CSPSetCtrl.this.view.getTabbedPanel().getTabbedPane();
														
				try
				{
					//Remove from CSPModel
					CSPSetCtrl.this.cspSetListModel.removeElement(selectedCSPSet);
					// The tab index is found before onCloseTab is called, because the tab no
					// longer exists afterwards.
					if(ctrl != null)
					{				
						int tabIndex = tabPane.indexOfTab(selectedCSPSet.getName());
					
						if(tabIndex >= 0)
						{
							CSPSetCtrl.this.onCloseTab(selectedCSPSet,false);
							// The neighbouring tab is reselected only when the removed tab was at
							// index 2 or later. The tab index is looked up by the set's name,
							// which only works while tab titles equal the set names.
							if(tabIndex > 1)
							{
								tabPane.setSelectedIndex(tabIndex - 1);
							}
						}
						CSPSetCtrl.this.cspSetEditCtrls.remove(selectedCSPSet);
						// The edit controller is still marked modified after its tab closes, so
						// the delete stays pending until it is saved or rolled back.
						ctrl.setModified(true);
					}									
					// Delete the set within the transaction.
					CSPSetCtrl.this.proc.deleteCSPSet(tom,selectedCSPSet);
					CSPSetCtrl.this.setModified(true);
					CSPSetCtrl.this.session.setDefaultCursor4Application();
				}
				catch(Exception x)
				{
					CSPSetCtrl.this.session.setDefaultCursor4Application();
					FatalExceptionManager.handle(new CompassWarning("CSPSetCtrl:onDeleteCSPSet",x));
				}
				finally
				{
					CSPSetCtrl.this.session.setDefaultCursor4Application();
				}
			}
		};
		t.start();			
	}
	private void onRenameCSPSet()
	{
		
		this.onSelectCSPSet();
		int index = this.view.getCSPSetList().getSelectedIndex();
    	CompanySpecificSetting selectedCSPSet = this.cspSetListModel.getCSPSetAt(index);
    		    	
		// A tab for the set is expected to exist, since onSelectCSPSet has just opened one.
		// getTom() is called on the result without a null check.
		CSPSetEditCtrl ctrl = this.cspSetEditCtrls.get(selectedCSPSet);
		TransactionObjectManager tom = ctrl.getTom();
		
		LanguageDialogController mlCtrl = new LanguageDialogController();
		boolean val = mlCtrl.showDialog(tom,selectedCSPSet);
	
		if(val)
		{
			try
			{					
			    JTabbedPane tabbedPane = this.view.getTabbedPanel().getTabbedPane();
	    	        	
			    int selectedIndex = tabbedPane.getSelectedIndex();
			    if (selectedIndex > -1)
			    {
			    	// Tab name equals default locale name. 
			    	String name = mlCtrl.getNameFromArray(CP.getDefaultLocale());
			    	tabbedPane.setTitleAt(selectedIndex,name);
			    }
			    // The old key is removed before the object is fetched into the transaction. The
			    // modified copy is a different instance, and both the map and the list model are
			    // keyed by the set object.
			    this.cspSetEditCtrls.remove(selectedCSPSet);			    
			    this.cspSetListModel.removeSelectedCSPSet(selectedCSPSet);
				CompanySpecificSetting newSelection = tom.modifyPersistentObject(selectedCSPSet);
				
				// Sets the new names into the object within the transaction.
				newSelection.setNames(mlCtrl.getNewNamesIterator());
				
				this.cspSetListModel.setSelectedCSPSet(newSelection);
				this.cspSetListModel.reloadCSPSet(newSelection);				
				ctrl.setCSPSet(newSelection);
				ctrl.setModified(true);
				this.cspSetEditCtrls.put(newSelection,ctrl);
				ctrl.setModified(true);
				// The list is reselected by its old index so that the renamed entry stays
				// selected.
				this.view.getCSPSetList().setSelectedIndex(index);
			}
			catch(Exception e)
			{
				FatalExceptionManager.handle(new CompassWarning("CSPSetEditCtrl.onRenameCSPSet() failed...!",e));
			}
		}
	}
	/**
	 * Rollback all changes made to this controller
	 */
	public void onRollBack()
	{
		this.session.setWaitCursor4Application();	

		// The shared transaction is rolled back before the list is reloaded from the database, so
		// the list and the transaction agree on which sets exist.
		this.controllerTom.rollback();

		Vector	cspSets = this.proc.getCSPSets(this.om);
		
		// Refill the model with data from the database.
				
		this.cspSetListModel.removeAllElements();

		// Refill the model.
		Enumeration enumeration = cspSets.elements();
		while(enumeration.hasMoreElements())
		{
			this.cspSetListModel.addElement(enumeration.nextElement());
		}
		Iterator<CSPSetEditCtrl> itr = changedCSPSetEditCtrls.values().iterator();
		while(itr.hasNext())
		{
			CSPSetEditCtrl ctrl = itr.next();
			ctrl.onRollBack();

			// Concurrent modification exception protection for iterator.
			itr = changedCSPSetEditCtrls.values().iterator();
		}
		// A new Hashmap rids us of the need to construct and iterator anew.
		changedCSPSetEditCtrls = new HashMap<CompanySpecificSetting,CSPSetEditCtrl>();
		
		this.session.removeChangedController(this);
		// Now reset the modified flag for this controller.
		this.setModified(false);
		
		this.session.setDefaultCursor4Application();
	}
	/**
	 * Roll back the given setting in the UI.
	 * @param fcss
	 */
	public void onRollBack(final CompanySpecificSetting fcss)
	{
		Thread t = new CompassGuiThread()
		{
			public void run()
			{
				int tabIndex = onRollBack_findTab(fcss);
				if(tabIndex > -1)
				{
					CSPSetEditCtrl ctrl = cspSetEditCtrls.get(fcss);
					ctrl.onRollBack();
					// Has to remove the changes on the selected item
					removeChangedController(ctrl);
				}
			}
		};
		t.start();
	}
	/**
	 * Finds the tab of the given setting by its title.
	 * @param fcss the setting.
	 * @return the tab index, or -1 if there is none.
	 */
	private int onRollBack_findTab(CompanySpecificSetting fcss)
	{		
		JTabbedPane pane = this.view.getTabbedPanel().getTabbedPane();
		
		// A tab title is the setting's toString(). The concatenation with "" also turns a null
		// setting into "null" instead of throwing.
		String currentTab = fcss + "";

		return pane.indexOfTab(currentTab);
	}	
	/**
	 * Save all changes made in thiscontroller
	 */
	public void onSave()
	{
		Thread saveAllThread = new CompassGuiThread()
		{  
			public void run()
			{
				try
				{
					// Iterate through the Edit Controllers and make sure all data is
					// put into the tom, ready to commit.

					// To avoid concurrency exception, transfer ctrls to array which onSave() works on.
					int 					i = 0;
					// The edit controllers are copied into an array before any of them is saved.
					// Each save can call back into this controller and change
					// changedCSPSetEditCtrls, which would break a live iterator over it.
					CSPSetEditCtrl[]	csps = new CSPSetEditCtrl[changedCSPSetEditCtrls.size()];
					Iterator itr = changedCSPSetEditCtrls.values().iterator();
					while(itr.hasNext())
					{
						csps[i++] = (CSPSetEditCtrl)itr.next();
					}
					for(i = 0; i < csps.length; i++)
						csps[i].onSave();

					// Commit the complete transaction
					CSPSetCtrl.this.session.setWaitCursor4Application();
					// A non-zero return code from the commit counts as failure. The modified state
					// and the changed-controller map stay as they are, so the user can retry the
					// save or roll back.
					if(CSPSetCtrl.this.controllerTom.commit().getReturnCode() != 0)
					{
						throw new CompassFatalRuntimeException(new CompassDBDataException("Error in commit"));
					}
					// A new Hashmap rids us of the need to construct and iterator anew.
					changedCSPSetEditCtrls = new HashMap<CompanySpecificSetting,CSPSetEditCtrl>();					
					// Remove the controller from the sessions list of changed controllers.
					CSPSetCtrl.this.session.removeChangedController(CSPSetCtrl.this);
					// Now reset the modified flag for this controller.
					CSPSetCtrl.this.setModified(false);
				}
				catch(Exception e)
				{
					FatalExceptionManager.handle(new CompassFatalException("Error in CSPSetCtrl:onSave()",e));
				}
				finally
				{
					CSPSetCtrl.this.session.setDefaultCursor4Application();
				}
			}
		};
		// Calls run() directly, not start(), so the whole save and commit finish on the caller's
		// thread before this method returns. The close path in vetoableChange relies on this,
		// because it goes on to close the edit controllers right after calling onSave().
		saveAllThread.run();	// Runs in the calling thread.
	}
	public void onSave(final CompanySpecificSetting fcss)
	{
		Thread t = new CompassGuiThread()
		{
			public void run()
			{
				JTabbedPane pane = CSPSetCtrl.this.view.getTabbedPanel().getTabbedPane();
				String currentTab = fcss + "";
				int tabIndex = pane.indexOfTab(currentTab);
				if(tabIndex > -1)
				{
					CSPSetEditCtrl ctrl = cspSetEditCtrls.get(fcss);
					ctrl.onSave();
				}
			}
		};
		t.start();		
	}
	public void onSelectCSPSet()
	{
		this.onSelectCSPSet(null);
	}
	public void onSelectCSPSet(TransactionObjectManager tom)
	{
		this.onSelectCSPSet(tom,false);
	}
	/**
	 * setModified is only read into the local programaticUpdate, which shadows the field of the
	 * same name. When it is true, the new edit controller starts out modified.
	 */
	public void onSelectCSPSet(TransactionObjectManager tom, boolean setModified)
	{
		boolean programaticUpdate = setModified;
		CSPSetCtrl main = this;
		
		if(tom == null)
		{
			// Each opened set gets its own transaction unless the caller passes one in.
			tom = new TransactionObjectManager(om);
		}
		this.session.setWaitCursor4Application();
		AdjustableCSPSetTabbedPane pane = (AdjustableCSPSetTabbedPane)this.view.getTabbedPanel().getTabbedPane();
		JList listVw = view.getCSPSetList();
		CSPSetListModel listModel = (CSPSetListModel)listVw.getModel();
		this.selectedCSPSet = listModel.getCSPSetAt(listVw.getSelectedIndex());
		listModel.setSelectedCSPSet(this.selectedCSPSet);
		CSPSetEditCtrl editCtrl = new CSPSetEditCtrl(main,selectedCSPSet,tom);
		
		// A new tab is only built when checkCSPSet accepts the set. Otherwise the existing tab
		// with that title, if there is one, is just selected.
		if(CSPSetEditCtrl.checkCSPSet(this.selectedCSPSet))
		{
			// Initialize edit panel
			CSPSetEditVw editCSPVw = new CSPSetEditVw(editCtrl);
			editCSPVw.init();			
			editCSPVw.setParentPane(pane);
			
			editCtrl.attach(editCSPVw);
			
			// doIt() has to load the data before the edit groups are read for the group panel.
			editCtrl.doIt();	// Load the data and set up the edit controller.
			
			Enumeration itr = editCtrl.getEditGroups().elements();
			
			while(itr.hasMoreElements())
			{
				AbstractEditGroup etg = (AbstractEditGroup)itr.nextElement();				
				editCSPVw.getGroupPanel().addGroup(editCtrl,etg);							
			}			
			
			pane.add(selectedCSPSet,editCSPVw);
			this.cspSetEditCtrls.put(selectedCSPSet, editCtrl);
			if(programaticUpdate)
			{
				editCtrl.setModified(true);
			}
			// The tab is looked up by its title, which is the set's string form. The same lookup
			// is used by onRollBack_findTab and onSave(CompanySpecificSetting).
			pane.setSelectedIndex(pane.indexOfTab(selectedCSPSet + ""));						
		}
		else
		{
			pane.setSelectedIndex(pane.indexOfTab(selectedCSPSet + ""));			
		}
		this.session.setDefaultCursor4Application();		
	}
	public void removeChangedController(CSPSetEditCtrl ctrl)
	{
		this.changedCSPSetEditCtrls.remove(ctrl.getCSPSet());
		if(changedCSPSetEditCtrls.isEmpty())
		{
			this.setModified(false);
		}
		else
		{
			this.setModified(true);
		}
	}	
	public void removeErrorCtrl(CSPSetEditCtrl editCSPCtrl)
	{
		AdjustableTabbedPane	pane = this.view.getTabbedPanel().getTabbedPane();
		
		pane.setError(false,pane.indexOfComponent((Component)editCSPCtrl.getView()));

		this.errorCtrls.remove(editCSPCtrl);
		if(	this.errorCtrls.isEmpty() )
		{
			pane = this.session.getTabbedPane();
			pane.setError(false,pane.indexOfComponent(this.view));
		}
	}
	public void rollBackCSPSet(CompanySpecificSetting csp)
	{
		this.rollBackCSPSet(csp, true);
	}
	public void rollBackCSPSet(final CompanySpecificSetting aCSPSet, final boolean cspSetIsPersitent)
	{
		Thread t = new CompassGuiThread()
		{
			public void run()
			{
				CSPSetCtrl.this.session.setWaitCursor4Application();
				if(cspSetIsPersitent)
				{
					CSPSetCtrl.this.cspSetListModel.reloadCSPSet(aCSPSet);
				}
				else
				{
					CSPSetCtrl.this.cspSetListModel.removeElement(aCSPSet);					
				}
					
				CSPSetEditCtrl ctrl = CSPSetCtrl.this.cspSetEditCtrls.get(aCSPSet);
				CSPSetCtrl.this.changedCSPSetEditCtrls.remove(aCSPSet);
				// The controller stays modified while other sets still have changes.
				CSPSetCtrl.this.setModified(!CSPSetCtrl.this.changedCSPSetEditCtrls.isEmpty());
				CSPSetCtrl.this.session.setDefaultCursor4Application();
			}
		};
		t.start();					
	}	
	/**
	 * Does the specific work for this controller: fills the list and shows the view in a new tab.
	 */
	public void run()
	{
		this.session.setWaitCursor4Application();
		Enumeration records = this.proc.getCSPSets(this.om).elements();
				
		while(records.hasMoreElements())
		{
			this.cspSetListModel.addElement(records.nextElement());
		}

		this.view.getListVw().setPreferredSize(new Dimension(170, 585));
		
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, this.view.getListVw(), this.view.getTabbedPanel());
		// The numbers 24 and 18 are used both here and in addPanel, so the split pane fills the
		// manager's whole grid.
		PanelManager panelManager = new PanelManager(24, 18);

		panelManager.addPanel(splitPane, 0, 24, 0, 18);			
		panelManager.manageComponent(this.view);

		this.session.addTab(this.view);
		this.session.selectTab(this.view);
		this.session.setDefaultCursor4Application();
	}
	/**
	 * Posibly set the modified flag for the controller.
	 * This will also update the tab icons of the edit views.
	 * @param modified the modified flag
	 */
	public void setModified(boolean modified)
	{
		// The session's list of changed controllers follows this flag. The tab icons are refreshed
		// every time the flag changes.
		this.modified = modified;
	
		if(this.modified)
			this.session.addChangedController(this);
		else
			this.session.removeChangedController(this);
		this.updatePanePopup();
	}
	/**
	 * Set if the UI has detected a syntactical error.
	 * @param state
	 */
	public void setSyntacticalError(boolean state)
	{
		hasSyntacticalError = state;
	}
	/**
	 * Handles tabbed pane change event.
	 * Updates current selected setting.
	 * 
	 * @param e the change event
	 */
	public void stateChanged(ChangeEvent e)
	{
	  AdjustableCSPSetTabbedPane pane = (AdjustableCSPSetTabbedPane)this.view.getTabbedPanel().getTabbedPane();
      Object lastTabViewed = null;
	  
		if (e.getSource().equals(pane))
		{
			int selectedIndex = pane.getSelectedIndex();
			
			// A tab that maps to no set is ignored, so an unmatched tab leaves the list selection
			// unchanged.
			if (selectedIndex >= 0 && (lastTabViewed = pane.getCSPSet4Index(selectedIndex)) != null)
			{
				view.getCSPSetList().setSelectedValue(lastTabViewed,true);
				this.selectedCSPSet = (CompanySpecificSetting)lastTabViewed;
			}
	  }
	}
	private void updateListPopup()
	{
		// Remove is only enabled while more than one set exists, so the last set can never be
		// deleted from the popup.
		if(((CSPSetListModel)view.getCSPSetList().getModel()).getSize() > 1)
			view.getListVw().getRemoveSetItem().setEnabled(true);
		else
			view.getListVw().getRemoveSetItem().setEnabled(false);
	}
	/**
	 * Updates the tab icons for the pane.
	 * This will use the indiviual modified flagg for each CSPSet edit view detecting if
	 * a specific CSPSet edit view is modified. Called each time the modified flagg for the
	 * whole class is chaged.
	 */
	protected void updatePanePopup()
	{
		Collection<CSPSetEditCtrl>					clns = this.cspSetEditCtrls.values();
		Iterator<CSPSetEditCtrl>   				itr = clns.iterator();
		
		while(itr.hasNext())
		{			
			CSPSetEditCtrl ctrl = itr.next();
			boolean anyEditCSPCtrlIsModified = ctrl.isModified();
			CompanySpecificSetting 	companySpecificSetting = ctrl.getCSPSet();
			AdjustableCSPSetTabbedPane	pane = (AdjustableCSPSetTabbedPane)this.view.getTabbedPanel().getTabbedPane();
			int	i = pane.getIndex4CSPSet(companySpecificSetting);
			
			// A tab shows the modified icon only while its own edit controller is modified. Sets
			// that have no tab are skipped.
			if(anyEditCSPCtrlIsModified && i >= 0)
			{
				pane.setIconAt(i,CP.getIcon(211));
			}
			else if(i >= 0)
			{
				pane.setIconAt(i,null);
			}
		}
	}
	/**
	 * Handles list selection event.
	 * Selects the tab of the selected list item.
	 * 
	 * @param e the list selection event
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		// Intermediate events from a drag selection are ignored. Only the final selection switches
		// the tab, and only if that set already has one.
		if (!e.getValueIsAdjusting())
		{
			CompanySpecificSetting	setting = (CompanySpecificSetting)this.view.getCSPSetList().getSelectedValue();
			AdjustableCSPSetTabbedPane	pane = (AdjustableCSPSetTabbedPane)this.view.getTabbedPanel().getTabbedPane();
	        int	i;
			
	        if (setting != null)
	        {
		        i = pane.getIndex4CSPSet(setting);
	        
	    	    // Only change tab if tab exist.
	    	    if (i >= 0)
		    	    pane.setSelectedIndex(i);
	        }	
		}
	}
	/**
	 * Called when closing the controller; removes the controller from the session.
	 * Also issues a close message to all CSPSetEditCtrl and closes them as well.
	 * 
	 * @param e the property change event
	 */
	public void vetoableChange(PropertyChangeEvent e)
		throws PropertyVetoException
	{
	  	String name = e.getPropertyName();
	  	Object newValue = e.getNewValue();
	  	
		// Only a CLOSING event whose new value is Boolean true counts as a close request. Cancel
		// in the dialog vetoes the close. No discards the changes without rolling them back.
		if (name.equals("CLOSING") && newValue instanceof Boolean && ((Boolean)newValue).booleanValue())
		{
		    int answer;

	        if (modified)
	        {	             	
	        	answer = JOptionPane.showConfirmDialog(this.session.getMainFrame(),
					 							 	CP.getText(15060),
					 							 	CP.getText(15045),
					 							 	JOptionPane.YES_NO_CANCEL_OPTION);
	        	if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
					throw new PropertyVetoException(CP.getText(15061),e);
		        else if (answer == JOptionPane.YES_OPTION)
		        	this.onSave();
	        	else
	        		this.setModified(false);
	        	// Note, also save of all controllers are made within the onSave method
	        }
			
			// Each edit controller gets the same event and can still veto. If one does, this
			// controller stays registered in the session.
			Collection<CSPSetEditCtrl> 		clns = this.cspSetEditCtrls.values();
			Iterator<CSPSetEditCtrl>		itr = clns.iterator();
						
			while(itr.hasNext())
			{
				itr.next().vetoableChange(e);
			}
			// Remove this controller from the session.
			this.session.removeController(this);
		}
	}
}
