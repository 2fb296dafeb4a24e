/*
 * Holds the one application-wide state of the maintenance window: the main frame with its tool
 * bar, tabbed editor area and status bar, a registry of controllers and processes, and the set of
 * controllers with unsaved edits. setUpMainFrame builds the tool bar and tabbed pane, and run then
 * lays them into the frame and builds the tab popup, so it must come after setUpMainFrame.
 * Controllers report edits through addChangedController and removeChangedController, which mark
 * tab icons and refresh which popup items are enabled. Closing a tab, closing all tabs and
 * shutdown each ask the controller through vetoableChange with a "CLOSING" event, and on a veto
 * let the user save, roll back or cancel. The object manager is created once from the stored
 * system ID and database credentials and is then reused.
 */
package com.cr.compass.maintenance.gui.session;

import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.gui.actions.ExitAction;
import com.cr.compass.maintenance.gui.controller.AbstractDBEntryCtrl;
import com.cr.compass.maintenance.gui.controller.AbstractRiskCtrl;
import com.cr.compass.maintenance.gui.controller.CSPSetCtrl;
import com.cr.compass.maintenance.gui.controller.CompensationCtrl;
import com.cr.compass.maintenance.gui.controller.DBTableEntryCtrl;
import com.cr.compass.maintenance.gui.controller.IErrorCtrl;
import com.cr.compass.maintenance.gui.controller.POPREditorCtrl;
import com.cr.compass.maintenance.gui.controller.POSEditorCtrl;
import com.cr.compass.maintenance.gui.controller.ResultRuleCtrl;
import com.cr.compass.maintenance.gui.controller.UIEditorCtrl;
import com.cr.compass.maintenance.gui.tree.dialog.ObjectSelectionDialog;
import com.cr.compass.maintenance.gui.tree.dialog.data.ObjectsSelectionDialogElementWrapperImpl;
import com.cr.compass.maintenance.gui.tree.model.risknavigation.RiskNavigationNode;
import com.cr.compass.maintenance.gui.util.RolloverToolBar;
import com.cr.compass.maintenance.help.HelpActionListener;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.widgets.multilang.AdjustableTabbedPane;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleArrayList;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

public class Session 
implements WindowListener, PropertyChangeListener, MouseListener, MouseMotionListener, 
ActionListener, ChangeListener {
	public static final String VIEW_EXT = "View";
	public static final String CTRL_EXT = "Ctrl";
	public static final String PROC_EXT = "Proc";
	
	private static boolean DEBUG = false;
	private static boolean NO_TREE_MATCH = false;

	/**
	 * Controllers keyed by their name plus CTRL_EXT, so a controller named "X" is stored under
	 * "XCtrl"; getController appends the same suffix on lookup.
	 */
	private Hashtable controllers = new Hashtable();
	/**
	 * Processes keyed by their name plus PROC_EXT, mirroring the controller registry.
	 */
	private Hashtable processes = new Hashtable();
	/**
	 * Controllers with unsaved changes; whether it is empty drives the "all editors" popup items
	 * in updatePopup.
	 */
	private HashSet changedControllers = new HashSet();
	private javax.swing.JFrame mainFrame = null;
	
	private javax.swing.JComponent glassPane;
	/**
	 * No-op listeners that are added to the glass pane while the wait cursor shows and removed
	 * again when the default cursor is restored.
	 */
	private java.awt.event.MouseListener glassPaneMouseAdapater; 
	private java.awt.event.KeyListener glassPaneKeyAdapater; 
	
	private  JPanel  tabbedPanel       = null;  
    private  AdjustableTabbedPane tabbedPane = null;
    
    private JPopupMenu tabbedPopup = null; 
    private JMenu allEditorsMenu = null;
    private JMenuItem saveAllEditorsItem = null;
    private JMenuItem rollBackAllEditorsItem = null;
    private JMenuItem cancelAllEditorsItem = null;
    private JMenu thisEditorMenu = null;
    private JMenuItem saveThisEditorItem = null;
    private JMenuItem rollBackThisEditorItem = null;
    private JMenuItem cancelThisEditorItem = null;
    private JMenuItem helpForThisEditorItem = null;
    
  private static Session theInstance = null;	
  
  /**
   * Created on the first getObjectManager call and returned unchanged afterwards.
   */
  private ObjectManager om = null;

  private String systemID = null;

	private RolloverToolBar toolBar = null;
	
	private StatusBar statusBar = null;

	private String dbUser = null;

	private String dbPassword = null;

	public boolean fakeChinese = false;
	
	private boolean chineseTest = false;
	
	private Session() {
		
	}
	
	/**
	 * Dispatches clicks from the tab popup by comparing the event source with each menu item built
	 * in initPopup; any other source is ignored.
	 */
	public void actionPerformed(java.awt.event.ActionEvent e) {
		      
		if      ( e.getSource().equals(saveAllEditorsItem) )
		{
			onSaveAll();
		}
		else if ( e.getSource().equals(rollBackAllEditorsItem) )
		{
			onRollBackAll();
		}
		else if ( e.getSource().equals(cancelAllEditorsItem) )
		{
			onCloseAllTabs();
		}
		else if ( e.getSource().equals(saveThisEditorItem) )
		{
			onSaveTab();
		}
		else if ( e.getSource().equals(rollBackThisEditorItem) )
		{
			onRollBackTab();
		}
		else if ( e.getSource().equals(cancelThisEditorItem) )
		{
			onCloseTab();
		}
		else if ( e.getSource().equals(helpForThisEditorItem) )
		{
			onHelpTab();
		}
	}
	public void addProperSeparator() {
		JSeparator sep = new JSeparator();
		sep.setForeground(Color.WHITE);
		sep.setBackground(Color.WHITE);
		toolBar.add(sep);
		((JPanel)mainFrame.getContentPane()).revalidate();
		mainFrame.getContentPane().repaint();
	}
	public synchronized void addChangedController(CompassController ctrl) {
		changedControllers.add(ctrl);
		// Only the selected tab is marked, with the same icon id that initPopup uses for the save
		// items; the tab is not looked up from ctrl's view.
		synchronized ( tabbedPane ) {
			int i = tabbedPane.getSelectedIndex();
			if ( i > -1 )
				tabbedPane.setIconAt(i, CP.getIcon(211));
		}  // synch
		updatePopup();
	}
	public synchronized void addController(CompassController ctrl) throws IllegalArgumentException {
		// Throws when a controller of the same name is already registered, so one name maps to at
		// most one controller.
		if ( controllers.containsKey(ctrl.getName()+CTRL_EXT) ) 
			throw new IllegalArgumentException("Controller already in hash");
		else
			if ( ctrl != null ) controllers.put(ctrl.getName()+CTRL_EXT,ctrl);	
			else 
				throw new IllegalArgumentException("Controller has null value");
	}
	public synchronized void addProcess(CompassProcess proc) throws IllegalArgumentException {
		// Same rule as addController: a second process with the same name is rejected.
		if ( processes.containsKey(proc.getName()+PROC_EXT) ) 
			throw new IllegalArgumentException("Process already in hash");
		else
			if ( proc != null ) processes.put(proc.getName()+PROC_EXT,proc);	
			else 
				throw new IllegalArgumentException("Process has null value");
	}
	public void addTab(CompassView pane)
	{
		addTab(pane.getTabName(),pane);
	}
	protected synchronized void addTab(String name, CompassView pane)
	{	
		// The view is registered for mouse events as well, so right-clicks inside it reach
		// mouseClicked.
		tabbedPane.addTab(name,(Component)pane);
		((Component)pane).addMouseListener(this);
	}
	/**adds the specified action to the tool bar of the main window
	 */
	public void addTool(Action act, String name, int helpId) { 
		// The button gets a fixed 40x40 size and empty text, so only the action's icon shows and
		// the name appears as tool tip.
		JButton b=toolBar.add(act);
	    // register the help id too
	    HelpActionListener.registerComponentWithHelpId(getObjectManager(getSystemID()), b, helpId);
		b.setToolTipText(name);
		b.setPreferredSize(new Dimension(40,40));
		b.setMinimumSize(new Dimension(40,40));
		b.setMaximumSize(new Dimension(40,40));
		b.setText("");
		((JPanel)mainFrame.getContentPane()).revalidate();
		mainFrame.getContentPane().repaint();
	}

	public void addSpace() {
		toolBar.addSeparator();
		toolBar.addSeparator();
		((JPanel)mainFrame.getContentPane()).revalidate();
		mainFrame.getContentPane().repaint();
	}
	
	/**
	 * Unlike the other addTool, this neither registers a help id nor revalidates the frame.
	 */
	public void addTool(JButton button, String actionName, ActionListener handler, ImageIcon icon, String tip) { 
		button.setActionCommand(actionName);
		button.setIcon(icon);
		button.setToolTipText(tip);
		button.addActionListener(handler);
		toolBar.add(button);
	}
	/**Centers the given window on the screen.
	 * @param w - the <code>Window</code> to be centered
	 */
	public static void centerWindow(Window w) {
	    // Example: on a 1280x800 screen a 1024x900 window is first cut to 1024x800 and then placed
	    // at ((1280-1024)/2, (800-800)/2) = (128, 0).
	    Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
	    if(scr.width < w.getSize().width)
	    	w.setSize(scr.width, w.getSize().height);
	    if(scr.height < w.getSize().height)
	    	w.setSize(w.getSize().width, scr.height);
	    w.setLocation((scr.width - w.getSize().width)/2, (scr.height - w.getSize().height)/2);
	}
	private void closeTab(DefaultController ctrl)
	{
		if ( ctrl != null ) {
			// Discards the controller's unsaved changes before it leaves the changed set and its
			// view leaves the tab pane.
			ctrl.onRollBack();
			removeChangedController(ctrl);

			CompassView theView = ctrl.getView();
			synchronized ( tabbedPane ) {
				int tab = tabbedPane.indexOfComponent((java.awt.Component)theView);
		      	if(tab>-1) 
		      		tabbedPane.remove(tab);
			}
		  
			((Component)theView).setVisible(false);
			mainFrame.validate();
		}
	}
	/**
	 * Runs from windowClosing: each controller with unsaved changes may veto closing, and the user
	 * then chooses save, roll back or cancel; a cancel aborts the whole shutdown.
	 */
	public void doShutDown() {
		    
	    try {
	    	
	    	Iterator changedCtrls = changedControllers.iterator();
	    	while ( changedCtrls.hasNext() ) {
	    		CompassController ctrl = (CompassController)changedCtrls.next();
	    		try {
	    			// The event's old value false and new value true signal that closing is
	    			// requested; a controller that objects throws PropertyVetoException.
	    			ctrl.vetoableChange(new PropertyChangeEvent(this,"CLOSING",
						new Boolean(false),new Boolean(true)));
	    		}
	    		catch ( PropertyVetoException e ) {
	    			int n = JOptionPane.showConfirmDialog(
			    		getMainFrame(),
			    		CP.getText(15060),CP.getText(15045),JOptionPane.YES_NO_CANCEL_OPTION
		    		);
		    		if ( n == JOptionPane.YES_OPTION ) {
		    			ctrl.onSave();
		    		}			
		    		else if ( n == JOptionPane.NO_OPTION ) {
		    			ctrl.onRollBack();
		    		}
		    		else { //n == CANCEL_OPTION
		    			// Rethrown so that control jumps to the outer catch, which skips the exit
		    			// confirmation and leaves the application running.
		    			throw new PropertyVetoException("Cancel", e.getPropertyChangeEvent());
		    		}
	    		}
	    		// reset the iterator, because the vetoableChange() can also remove a controller
	    		// from the changedControllers Set, thereby making the iterator invalid
	    		changedCtrls = changedControllers.iterator();
	    	}

		    // Asked only after every changed controller has been handled; answering no also leaves
		    // the application running.
		    int n = JOptionPane.showConfirmDialog(
		    		mainFrame,
		    		CP.getText(15032),CP.getText(15033),JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE
		    );
    
		    if ( n == JOptionPane.YES_OPTION ) {
			    mainFrame.setVisible(false);
			    mainFrame.dispose();
			    // Ends the JVM, so no code after this call runs.
			    System.exit(0);
		    }			
	    }
    	catch ( PropertyVetoException ex ) {
    		// do nothing
    	}
	}
	/**
	 * Lets the user choose between the help for the risk type and the help with the given id.
	 */
	private void doubleHelpSelection(RiskType riskType, int helpId2) {
		// Both list entries use the same string as label and value. The selected value is compared
		// against the risk type text to decide which help to open; OK_PRESSED means a choice was
		// confirmed.
		ArrayList displayList = new ArrayList();
		displayList.add(new ObjectsSelectionDialogElementWrapperImpl(
				riskType.getName()+" "+CP.getText(4022),
				riskType.getName()+" "+CP.getText(4022)));
		displayList.add(new ObjectsSelectionDialogElementWrapperImpl(
				CP.getText(5372) ,
				CP.getText(5372)));
		ObjectSelectionDialog dialog = ObjectSelectionDialog.getInstance();
		int result = dialog.showDialogWithWrappedObjects(
				CP.getText(5371),
				new TransactionObjectManager(om),
				displayList,
				ObjectSelectionDialog.OK_CANCEL_MODE,
				ObjectSelectionDialog.UNSORTED_LIST_WITH_SINGLE_SELECTION
				);
		String selected = null;
		if ( result == ObjectSelectionDialog.OK_PRESSED ) {
			// In single-selection mode a confirmed dialog holds one chosen value, and the first
			// element of the result set is taken.
			selected = (String)dialog.getResultSet().iterator().next();
			if ( selected.equals(riskType.getName()+" "+CP.getText(4022)) ) {
				HelpActionListener.showHelp(riskType);
			} else {
				HelpActionListener.showHelp(helpId2);
			}
		}
	}

	/**
	 * Returns null when no tab is selected; otherwise the selected component is cast to
	 * CompassView and its controller ID is looked up in the registry.
	 */
	public CompassController getActiveController() {
		CompassController ctrl = null;
		if ( tabbedPane != null && tabbedPane.getSelectedIndex() >= 0 )
			ctrl = getController(
				((CompassView)tabbedPane.getSelectedComponent()).getControllerID()
				);
		return ctrl;
	}
	/**Retrieve the controller with the given ID*/
	public CompassController getController(String name) 
	{ return (CompassController)controllers.get(name+CTRL_EXT); }
	public String getDbPassword() {
		return dbPassword;
	}
	public String getDbUser() {
		return dbUser;
	}
	public javax.swing.JFrame getMainFrame()
	{ return mainFrame; }
	/** 
	 * Get ObjectManager and return cached instance if exists.
	 * @see ObjectManager#create ObjectManager.create
	 */
	public ObjectManager getObjectManager(String systemId) {
		// Once a manager exists, systemId is ignored and the cached one is returned.
		if ( om != null )
			return om;
		else
			return getObjectManager(systemId, false, false);
	}
	public ObjectManager getObjectManager(String systemId, boolean dbTypePool, boolean dbTypeWrite) {
		// The flags and credentials apply only to the first call; later calls return the existing
		// manager whatever arguments they pass.
		if (om == null) {
			om = ObjectManager.create(systemId, dbTypePool, dbTypeWrite, false, dbUser, dbPassword, false);
			return om;
		} else {
			return om;
		}
	}
	public CompassProcess getProcess(String name) 
	{ return (CompassProcess)processes.get(name+PROC_EXT); }

	public StatusBar getStatusBar() {
		return statusBar;
	}
	public String getSystemID() {
		return systemID;
	}
	
	public AdjustableTabbedPane getTabbedPane() {
		return tabbedPane;
	}
	public JPanel getTabbedPanel() {
		return tabbedPanel;
	}
	public JToolBar getToolBar()
	{ return toolBar; }
	/**makes a popup menu with three top-level items and two dynamic sub lists: 
	each list allows save / roll back / cancel operations for all panels or only the active one.*/
	private void initPopup() {
		// Items for all editors and for the current editor share the same text and icon ids;
		// updatePopup enables the save and roll-back items later.
		tabbedPopup = new JPopupMenu(); 

		allEditorsMenu = new JMenu(CP.getText(5022));
		ImageIcon allSave = CP.getIcon(211);
		ImageIcon allRollback = CP.getIcon(448);
		ImageIcon allCancel = CP.getIcon(341);
		allEditorsMenu.add(saveAllEditorsItem = new JMenuItem(CP.getText(5019),allSave));
		allEditorsMenu.add(rollBackAllEditorsItem = new JMenuItem(CP.getText(5021),allRollback));
		allEditorsMenu.add(cancelAllEditorsItem = new JMenuItem(CP.getText(5020),allCancel));
		tabbedPopup.add(allEditorsMenu);
		
		thisEditorMenu = new JMenu(CP.getText(5023));
		ImageIcon thisSave = CP.getIcon(211);
		ImageIcon thisRollback = CP.getIcon(448);
		ImageIcon thisCancel = CP.getIcon(341);
		thisEditorMenu.add(saveThisEditorItem = new JMenuItem(CP.getText(5019),thisSave));
		thisEditorMenu.add(rollBackThisEditorItem = new JMenuItem(CP.getText(5021),thisRollback));
		thisEditorMenu.add(cancelThisEditorItem = new JMenuItem(CP.getText(5020),thisCancel));
		tabbedPopup.add(thisEditorMenu);
		
		saveAllEditorsItem.addActionListener(this);
		// Save and roll-back start disabled and are enabled by updatePopup once changes exist; the
		// cancel and help items stay enabled.
		saveAllEditorsItem.setEnabled(false);
		rollBackAllEditorsItem.addActionListener(this);
		rollBackAllEditorsItem.setEnabled(false);
		cancelAllEditorsItem.addActionListener(this);
		saveThisEditorItem.addActionListener(this);
		saveThisEditorItem.setEnabled(false);
		rollBackThisEditorItem.addActionListener(this);
		rollBackThisEditorItem.setEnabled(false);
		cancelThisEditorItem.addActionListener(this);
		
		ImageIcon help = CP.getIcon(520);
		tabbedPopup.add(helpForThisEditorItem = new JMenuItem(CP.getText(2470),help));
		helpForThisEditorItem.addActionListener(this);
		}
	/**
	 * Lazily creates the single instance on the first call and returns that same object
	 * afterwards.
	 */
	public static Session instance() {
		if ( theInstance == null )
			theInstance = new Session();
		return theInstance;
	}

	public boolean isChineseTest() {
		return chineseTest;
	}
	public static boolean isDEBUG() {
		return DEBUG;
	}
	public boolean isFakeChinese() {
		return fakeChinese;
	}
	public static boolean isNO_TREE_MATCH() {
		return NO_TREE_MATCH;
	}
	public void mouseClicked(java.awt.event.MouseEvent e) {
		// The popup opens only for a right-click on the selected tab's header, and not when the
		// first tab (index 0) is selected.
		if ( testPopup(e) ) {
			int i = tabbedPane.getSelectedIndex();
			if ( i > 0 ) {
				java.awt.Rectangle bds = 
					tabbedPane.getBoundsAt(tabbedPane.getSelectedIndex());
				Point p = e.getPoint();
				if ( bds.contains(p) ) onTabbedPopup(e);
			}
		}
	}
	public void mouseDragged(java.awt.event.MouseEvent e) {
		
	}
	public void mouseEntered(java.awt.event.MouseEvent e) {
		
	}
	public void mouseExited(java.awt.event.MouseEvent e) {
				
	}
	

	public void mouseMoved(java.awt.event.MouseEvent e) {
		
	}
	public void mousePressed(java.awt.event.MouseEvent e) {
		
	}
	public void mouseReleased(java.awt.event.MouseEvent e) {
		
	}
	public void onCloseAllTabs() {
		int newSelIdx = 0;
		int thisSelIdx = 0;
		// Walks from the last tab down to index 1, so removing a tab never shifts the indexes
		// still to visit; the first tab is never closed.
		for ( int i = tabbedPane.getTabCount()-1; i > 0; i-- ) {
			// onCloseTab acts on the active controller, not on the index it receives, so the tab
			// must be selected first.
			tabbedPane.setSelectedIndex(i);
			thisSelIdx = onCloseTab(i);
			// Keeps the most recent nonzero index of a tab left open because saving reported
			// errors; with none, tab 0 is selected at the end.
			if ( thisSelIdx != 0 ) newSelIdx = thisSelIdx;
		}
		tabbedPane.setSelectedIndex(newSelIdx);
	}
	private void onCloseTab() {
		onCloseTab(tabbedPane.getSelectedIndex());
	}
	/**Closes a tab, but will veto if the user doesn't allow it via veto*/
	private int onCloseTab(int idx) {
		int newSelIdx = 0;
		DefaultController ctrl = null;
		try {
			// Index 0 is the permanent first tab and is never closed.
			if ( idx != 0 ) {
				ctrl = (DefaultController)getActiveController();
				ctrl.vetoableChange(new PropertyChangeEvent(this,"CLOSING",
					new Boolean(false),new Boolean(true)));
				// Reached only when the controller did not veto, and then closeTab rolls back any
				// changes.
				closeTab(ctrl);
			}
		} catch (PropertyVetoException e) {
			//recover
			int n = JOptionPane.showConfirmDialog(
					getMainFrame(),
					CP.getText(15060),CP.getText(15045),JOptionPane.YES_NO_CANCEL_OPTION
				);
			if ( n == JOptionPane.YES_OPTION ) {
				onSaveTab();
				// A controller that tracks errors is closed only if saving left its error list
				// empty; otherwise the tab stays open so the user can see the problem.
				if ( ctrl instanceof IErrorCtrl ) {
					if ( ((IErrorCtrl)ctrl).getErrorCtrls().isEmpty() ) {
						closeTab(ctrl);
					} else {
						newSelIdx = idx;
					}
				} else {
					closeTab(ctrl);
				}
			}			
			else if ( n == JOptionPane.NO_OPTION ) {
				try {
					// A second "CLOSING" event with new value false tells the controller that its
					// changes are to be dropped; any veto is ignored and the tab is closed in
					// finally.
					ctrl.vetoableChange(new PropertyChangeEvent(this,"CLOSING",
						new Boolean(false),new Boolean(false)));
				} catch (PropertyVetoException e2) {
				} finally {
					closeTab(ctrl);
				}
			}
			else { //n == CANCEL_OPTION
				;
	// just do nothing...
			}
		}
		return newSelIdx;
	}
	/**Bring up Help for the tab in view*/
	private void onHelpTab() {
		int i = tabbedPane.getSelectedIndex();
		// No help is offered for the first tab.
		if ( i != 0 ) {
			DefaultController ctrl = (DefaultController)getActiveController();
			// The first matching instanceof branch wins, so a controller that matches more than
			// one type gets the help of the earlier branch.
			if ( ctrl instanceof ResultRuleCtrl ) {
				HelpActionListener.showHelp(10);
			} else if ( ctrl instanceof CompensationCtrl ) {
				HelpActionListener.showHelp(11);
			} else if ( ctrl instanceof AbstractDBEntryCtrl ) {
				// Check if it has a riskType
				RiskType riskType = ((AbstractDBEntryCtrl)ctrl).getRiskType();
				if ( riskType != null ) {
					// A risk-type editor gets a choice between the risk type's help and a second
					// help id picked from the controller kind and the risk type's DB description.
					int helpId2 = 0;
					if ( ctrl instanceof DBTableEntryCtrl ) {
						helpId2 = 13;
					} else {
						DBDescription descrip = riskType.getDBDescription(om);
						if ( descrip == null ) {
							helpId2 = 12;
						} else if ( descrip.isSearchable() ) {
							helpId2 = 17;
						} else {
							helpId2 = 18;
						}
					}
					this.doubleHelpSelection(riskType, helpId2);
				} else {
					// single help choice 
					DBDescription descrip = ((AbstractDBEntryCtrl)ctrl).getDBDescription();
					if ( ctrl instanceof DBTableEntryCtrl ) {
						HelpActionListener.showHelp(13);
					} else if ( descrip.isSearchable() ) {
						HelpActionListener.showHelp(17);
					} else {
						HelpActionListener.showHelp(18);
					}
				}
			} else if (ctrl instanceof AbstractRiskCtrl ) {
				// get the risk type, and then go through the tree 
				RiskType riskType = ((AbstractRiskCtrl)ctrl).getRiskType();
				// When the risk type has a direct assessment editor the user picks between two
				// helps; otherwise the risk type's help opens directly.
				if ( RiskNavigationNode.isDirectAssessmentEditor(riskType,om) ) {
					// There are 2 editors for this risk type, so need to ask what help is 
					// appropriate

					int helpId2 = 16;

					doubleHelpSelection(riskType, helpId2);

				} else {
					// this section should only be entered with those that have only one editor
					HelpActionListener.showHelp(riskType);
				}
			} else if ( ctrl instanceof CSPSetCtrl ) {
				HelpActionListener.showHelp(3);
			} else if ( ctrl instanceof UIEditorCtrl ) {
				HelpActionListener.showHelp(4);
			} else if ( ctrl instanceof POSEditorCtrl ) {
				HelpActionListener.showHelp(14);
			} else if ( ctrl instanceof POPREditorCtrl ) {
				HelpActionListener.showHelp(5);
			}
		}
	}
	private void onRollBackAll() {
		// Iterates over a copy because onRollBack may change changedControllers; the contains
		// check skips controllers already removed meanwhile.
		SimpleArrayList modifiedControllers = new SimpleArrayList(changedControllers.iterator());
		for ( int i = 0; i < modifiedControllers.size(); i++ ) {
			CompassController ctrl = (CompassController)modifiedControllers.get(i);
			if ( changedControllers.contains(ctrl) ) {
				ctrl.onRollBack();
			}
		}
		// Replaced with a new empty set, so no controller counts as changed afterwards.
		changedControllers = new HashSet();
	}
	private void onRollBackTab() {
		onRollBackTab(tabbedPane.getSelectedIndex());
	}
	private void onRollBackTab(int idx) {
		if ( idx != 0 ) {
			((DefaultController)getActiveController()).onRollBack();
		}
	}
	/**Passes the save command to each changed controller*/
	private void onSaveAll() {
		// Works on a copy so that saving, and the removal below, do not disturb the iteration.
		SimpleArrayList modifiedControllers = new SimpleArrayList(changedControllers.iterator());
		for ( int i = 0; i < modifiedControllers.size(); i++ ) {
			CompassController ctrl = (CompassController)modifiedControllers.get(i);
			if ( changedControllers.contains(ctrl) ) {
				ctrl.onSave();
				changedControllers.remove(ctrl);
			}
		}
	}
	/**Passes save command to the controller of the selected tab*/
	private void onSaveTab() {
		onSaveTab(tabbedPane.getSelectedIndex());
	}
	/**Passes save command to the active controller unless the given index is the first tab*/
	private void onSaveTab(int idx) {
		// Relies on idx being the selected index, because the active controller and not the one at
		// idx is saved.
		if ( idx != 0 ) {
			((DefaultController)getActiveController()).onSave();
		}
	}
	/*paints the popup menu on the active editor (tabbed panel)*/
	private void onTabbedPopup(java.awt.event.MouseEvent e) {
		tabbedPopup.show(tabbedPane,e.getX(),e.getY());
	}
	//listener for when main tool bar changes
	public void propertyChange(PropertyChangeEvent evt) {
				
		// Keeps the tool bar's preferred size matched to its orientation: 800x70 when horizontal,
		// 70x800 when vertical.
		if ( evt.getSource() == toolBar ) {
			if ( toolBar.getOrientation() == JToolBar.HORIZONTAL ) {
				toolBar.setPreferredSize(new Dimension(800,70));
			} else {
				toolBar.setPreferredSize(new Dimension(70,800));
			}
		}
	}
	public synchronized void removeChangedController(CompassController ctrl) {
		changedControllers.remove(ctrl);
		
		// manipulate the tabs before we update the popup for the controller...
		// it makes a difference whether ctrl is the selected pane or not.
		CompassView theView = ((DefaultController)ctrl).getView();

		synchronized ( tabbedPane ) {
			int tab = tabbedPane.indexOfComponent((java.awt.Component)theView);
	      	if(tab>-1) 
	      		tabbedPane.setIconAt(tab, null);
		}
		
		updatePopup();
	}
	public synchronized void removeController(CompassController ctrl) throws IllegalArgumentException {
		// Removal requires the name to be registered, the mirror of the duplicate check in
		// addController.
		if ( !controllers.containsKey(ctrl.getName()+CTRL_EXT) ) 
			throw new IllegalArgumentException("Controller not in hash");
		else
			if ( ctrl != null ) controllers.remove(ctrl.getName()+CTRL_EXT);	
			else 
				throw new IllegalArgumentException("Controller has null value");
	}
	public void run()
	{
		// The frame does not close by itself; closing goes through windowClosing and doShutDown,
		// which may cancel it.
		mainFrame.setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);
		
		mainFrame.getContentPane().setLayout(new BorderLayout());
		((JPanel)mainFrame.getContentPane()).setPreferredSize(new java.awt.Dimension(1024,768));
		mainFrame.getContentPane().add(toolBar,BorderLayout.NORTH);
		mainFrame.getContentPane().add(tabbedPanel,BorderLayout.CENTER);
		// Built here, so updatePopup calls made before run skip the menu items through its null
		// check.
		initPopup();
		statusBar = new StatusBar();
		mainFrame.getContentPane().add(statusBar,BorderLayout.SOUTH);
	}
	/**selects the tab of the given view, adding it if it is not there yet*/
	public void selectTab(CompassView ctrl)
	{
		// Tabs are found by title, so a view whose tab name matches an existing tab selects that
		// tab instead of being added.
		int i = tabbedPane.indexOfTab(ctrl.getTabName());
		if ( i == -1 ) {
			addTab(ctrl);
			tabbedPane.setSelectedComponent((java.awt.Component)ctrl);
		} else {
			tabbedPane.setSelectedIndex(i);
		}
	}
	public void setChineseTest(boolean chineseTest) {
		this.chineseTest = chineseTest;
	}
	public void setDbPassword(String dbPassword) {
		this.dbPassword = dbPassword;
	}
	public void setDbUser(String dbUser) {  
		this.dbUser = dbUser;
	}
	public static void setDEBUG(boolean sDEBUG) {
		DEBUG = sDEBUG;
	}
	public void setDefaultCursor4Application() {
		setDefaultCursor4Application(true);	
	}
	public void setDefaultCursor4Application(boolean useThread) {
		// Only run() of this object is used, either directly or through invokeLater; it is never
		// started as a separate thread.
		Runnable setDefaultCursor = new Thread() {
			public void run() {
				Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);	
				if (mainFrame != null) {
					if (glassPane == null) {
						glassPane = (javax.swing.JComponent)mainFrame.getGlassPane();
					}
					
					// Removes the no-op listeners that setWaitCursor4Application added, before
					// hiding the glass pane again.
					glassPane.removeMouseListener(glassPaneMouseAdapater);
					glassPane.removeKeyListener(glassPaneKeyAdapater);
					
					glassPane.getTopLevelAncestor().setCursor(cursor);
					glassPane.setVisible(false);
				} else {
					if ( isDEBUG() ) {
						System.out.println("Default Cursor not set: mainFrame is null");
					}
				}
			}
		};
		
		// With useThread true the cursor change always runs on the Swing event thread; with false
		// it runs on the caller's thread.
		if ( useThread ) {
			if ( SwingUtilities.isEventDispatchThread() ) {
				setDefaultCursor.run();
			} else {	
				SwingUtilities.invokeLater(setDefaultCursor);
			}
		} else {
			setDefaultCursor.run();
		}
	}
	public void setFakeChinese(boolean fakeChinese) {
		this.fakeChinese = fakeChinese;
	}
	public void setMainFrame(javax.swing.JFrame sMainFrame)
	{ mainFrame = sMainFrame; }
	public static void setNO_TREE_MATCH(boolean no_tree_match) {
		NO_TREE_MATCH = no_tree_match;
	}
	public void setSystemID(String systemID) {
		this.systemID = systemID;
	}
	/** creates a main frame with the given title and sets it up*/
	public void setUpMainFrame(String sTitle)
	{
		// The title is applied to a new frame, which the overload below then sets up as the main
		// frame.
		JFrame frame = new javax.swing.JFrame(sTitle); 
		setUpMainFrame(frame);
	}
	/** set up the main frame with its tool bar and tabbed pane*/
	public void setUpMainFrame(JFrame sMainFrame)
	{
		mainFrame = sMainFrame;
		mainFrame.setSize(new java.awt.Dimension(1024,768));

		// The glass pane and its no-op listeners are created here and later used by the wait and
		// default cursor methods.
		glassPane = (javax.swing.JComponent) mainFrame.getGlassPane();
		glassPaneMouseAdapater = new MouseAdapter() {
			public void mouseClicked(MouseEvent mouseEvent) {
				// do nothing! 
			}
		 };
		 glassPaneKeyAdapater = new KeyAdapter() {
			public void keyPressed(KeyEvent keyEvent) {
				// do nothing! 
			}
		 };

		toolBar = new RolloverToolBar();
		toolBar.addPropertyChangeListener(this);
		
		// The exit button is the first tool and uses help id 6; this call also creates the object
		// manager.
		addTool(new ExitAction(), CP.getText(15033), 6);
		toolBar.addSeparator();

		// Now create the tabbed pane to put the control views in
		tabbedPane = new AdjustableTabbedPane();
		tabbedPane.setModel(new javax.swing.DefaultSingleSelectionModel());
		tabbedPane.addMouseListener(this);
		// As a change listener the session refreshes the popup items each time the selected tab
		// changes.
		tabbedPane.addChangeListener(this);
		
		tabbedPanel = new JPanel();
		
		tabbedPanel.setLayout(new BorderLayout());
		tabbedPanel.setBackground(Color.lightGray);
		tabbedPanel.setPreferredSize(new java.awt.Dimension(1024,668));

		tabbedPanel.add(tabbedPane, BorderLayout.CENTER);
	}
	public void setWaitCursor4Application() {
		setWaitCursor4Application(true);
	}
	public void setWaitCursor4Application(boolean useThread) {
		Runnable setDefaultCursor = new Thread() {
			public void run() {
				Cursor cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);		
				if (mainFrame != null) {
					if (glassPane == null) {
						glassPane = (javax.swing.JComponent)mainFrame.getGlassPane();
					}
					
					// A visible glass pane with a mouse listener takes mouse clicks, so they do
					// not reach the editors beneath while the wait cursor shows.
					glassPane.addMouseListener(glassPaneMouseAdapater);
					glassPane.addKeyListener(glassPaneKeyAdapater);

					glassPane.getTopLevelAncestor().setCursor(cursor);
					glassPane.setVisible(true);
				} else {
					if ( isDEBUG() ) {
						System.out.println("Wait Cursor not set: mainFrame is null");
					}
				}
			}
		};
		
		if ( useThread ) {
			if ( SwingUtilities.isEventDispatchThread() ) {
				setDefaultCursor.run();
			} else {	
				SwingUtilities.invokeLater(setDefaultCursor);
			}
		} else {
			setDefaultCursor.run();
		}
	}
	public void stateChanged(javax.swing.event.ChangeEvent e)
	{
		if ( e.getSource().equals(tabbedPane) ) {
			updatePopup();
		}
	}
	/** returns whether or not to activate popup...*/
	public boolean testPopup(java.awt.event.MouseEvent e) {
		// Only the right mouse button opens the popup.
		boolean result = false;
		if ( SwingUtilities.isRightMouseButton(e) ) result = true;
		return result;
	}
	private void updatePopup() {
		boolean anyChanges = false;
		if( !changedControllers.isEmpty() )
			anyChanges = true;
		
		boolean currentPaneModified = false;
		
		// Current-editor items are enabled only if some controller has changes and the active
		// controller reports itself as modified.
		if ( anyChanges && tabbedPane.getSelectedIndex() >= 0 ){
			DefaultController ctrl = (DefaultController)getActiveController();
			if ( ctrl != null ) currentPaneModified = ctrl.isModified();
		}
		
		if ( tabbedPopup != null ) {
			saveAllEditorsItem.setEnabled(anyChanges);
			rollBackAllEditorsItem.setEnabled(anyChanges);
			saveThisEditorItem.setEnabled(currentPaneModified);
			rollBackThisEditorItem.setEnabled(currentPaneModified);		
		}
	}
	public void windowActivated(java.awt.event.WindowEvent wE) {
	}
	public void windowClosed(java.awt.event.WindowEvent wE) {
	}
	public void windowClosing(java.awt.event.WindowEvent wE) {
		 // When the session is registered as the frame's window listener, closing the window goes
		 // through the shutdown dialogs instead of closing directly.
		 doShutDown();
	}
	public void windowDeactivated(java.awt.event.WindowEvent wE) {
	}
	public void windowDeiconified(java.awt.event.WindowEvent wE) {
	}
	public void windowIconified(java.awt.event.WindowEvent wE) {
	}
	public void windowOpened(java.awt.event.WindowEvent wE) {
	}
}
