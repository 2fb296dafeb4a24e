/*
 * Sets up the POS editor's model, view and controller around a transaction over the given object
 * manager, and optionally starts a log. initEditor must be called after construction. It
 * initialises the model and, unless a node is locked, wires the view and controller together. When
 * a node is locked, it discards the clipboard, rolls back the transaction, clears the lock flag
 * and throws CantStartEditorException.
 */
package com.cr.compass.maintenance.poseditor;

import com.cr.compass.log.Environment;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.session.DefaultController;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.poseditor.controller.POSEditorController;
import com.cr.compass.maintenance.poseditor.model.POSEditorModel;
import com.cr.compass.maintenance.poseditor.view.POSEditorView;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersProgressPanel;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleArrayList;

import java.util.Iterator;

import javax.swing.JFrame;

public class POSEditor {
	
	
	private final static String FILE_SEPARATOR = Environment.FILE_SEPARATOR;
	private final static String WORK_DIR = Environment.COMPASS_DIR;
	private final static String LOG_FILE_DIR = "log";
	private final static String LOG_FILE_SUFFIX = ".log";
	private final static String LOG_ID = "POSEditor";
	/**
	 * Resolves to the log directory under the work directory, with the file named after LOG_ID.
	 */
	private final static String LOG_FILE = WORK_DIR + FILE_SEPARATOR + LOG_FILE_DIR
													  + FILE_SEPARATOR + LOG_ID + LOG_FILE_SUFFIX;
	
	/**
	 * Used for JLog
	 */
	private final static String INFO_STARTING_EDITOR = "Starting POSEditor, please be very patient...";

	public static final int APP_NAME_ID = 0;

	public static String APP_NAME; 
	
	/**
	 * Static, so each new POSEditor replaces the manager that getTransactionObjectManager returns
	 * to every caller.
	 */
	private static  TransactionObjectManager transactionObjectManager;
	
	private POSEditorModel model;
	private POSEditorView view;
	private POSEditorController controller;
	
	public POSEditor(boolean logging,ObjectManager objectManager) {
		this.transactionObjectManager = new TransactionObjectManager(objectManager);
		if (logging) {
			initLogging();
		}
		model = new POSEditorModel();
		view = new POSEditorView();
		controller = new POSEditorController();
		    	
    	// The model gets the controller the session has registered under this name only when one
    	// exists.
    	DefaultController maintController = (DefaultController)Session.instance().getController("POSEditor");
		if(maintController != null) {
			model.setMaintController(maintController);
		} 
	}
	

	public POSEditorController getController(){
		return controller;
	}
	
	private static String getSystemId() {
		Iterator validSystemIDs = ObjectManager.getValidSystemIDs();
	    String systemID = (String)POHelper.promptForSelection(
	    		    			null,
	    		    			"Please select a SystemID",
    		    				"Please choose...",
    		    				(new SimpleArrayList(
    		    							validSystemIDs)).toArray());

	    // Cancelling the selection ends the whole process instead of returning null.
	    if(systemID == null)
	    	System.exit(0);
	    
		return systemID;
	}

	public static TransactionObjectManager getTransactionObjectManager(){
		return transactionObjectManager;
	}

	public JFrame getView() {
		return view;
	}

	/**
	 * Inits the model and the view and wires them up. 
	 */
	public void initEditor(boolean launchCNED) throws CantStartEditorException{
		InsidersProgressPanel ipp = null;
		// A true launchCNED always ends initialisation here, before the model is touched.
		if(launchCNED) {
			throw new CantStartEditorException();
		}
		
		// first we have to connect the Editor to the model
		model.init();
		
		if(!AbstractUINode.NODE_LOCKED) {
			// second we have to init the view
			view.init(model, launchCNED);
			// The controller gets its model before its own init, and the view gets its controller
			// only after the controller knows the view.
			controller.setModel(model);
			controller.init();
			controller.setView(view);
			view.setController(controller);
			
			if(launchCNED) {
				ipp.dispose();
			} else {
				view.dispose();
			}

		} else {
			// Undoes what this attempt left behind: the clipboard and the pending transaction are
			// discarded, and the static lock flag is cleared so a later attempt starts unlocked.
			model.deleteClipboard();
			model = null;
			transactionObjectManager.rollback();
			AbstractUINode.NODE_LOCKED = false;
			throw new CantStartEditorException();
		}
		
	}



	private void initLogging() {
		JLog.startLog(LOG_ID, LOG_FILE, true, 16384 ,true);
		JLog.enterArea(16387);
		
		if(JLog.isTraceInfo()){
			JLog.info(16384,INFO_STARTING_EDITOR);
		}
		
	}
	
	public POSEditorModel getModel(){
		return model;
	}

}
