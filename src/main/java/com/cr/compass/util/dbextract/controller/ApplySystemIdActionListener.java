/*
 * On the apply button, reads the system ID held in the Settings singleton and, unless it equals
 * SystemIdModel.EMPTY, initializes LocalObjectManager and CP for that system, runs the password
 * check of its DatabaseAccessManager and then fills the DatabaseListModel. On success the
 * system-ID combo box, the apply button and the load-settings button are disabled, so the system
 * is fixed for the rest of the run. A refused password ends the whole JVM. The wait cursor is
 * restored at the end, also after a caught LocalException.
 */
package com.cr.compass.util.dbextract.controller;

import com.cr.compass.database.DatabaseAccessManager;
import com.cr.compass.exception.ErrorMessages;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.util.dbextract.model.DatabaseListModel;
import com.cr.compass.util.dbextract.model.Settings;
import com.cr.compass.util.dbextract.model.SystemIdModel;
import com.cr.compass.util.dbextract.view.DBExtractJFrame;
import com.cr.compass.util.objectmanagement.LocalException;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class ApplySystemIdActionListener implements ActionListener {
	
	private final DBExtractJFrame myFrame;

	public ApplySystemIdActionListener(DBExtractJFrame frame) {
		super();
		myFrame = frame;
	}

    @Override
	public void actionPerformed(ActionEvent event) {
        System.out.println("jButtonApplySystemIdSelection.actionPerformed, event="+event);
        //Setzen cursor auf "wait"
        myFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
	          
		String systemId = Settings.getInstance().getSystemId();
		// With the EMPTY placeholder selected, all setup is skipped and the click only switches
		// the cursor to wait and back.
		if ( false == systemId.equals(SystemIdModel.EMPTY) ) {
        	//System-ID
    	    boolean acc_log=true,sil_mode = false;
            try {
            	LocalObjectManager.init(systemId,acc_log,sil_mode);
                CP.init(LocalObjectManager.getObjectManager());
            	DatabaseAccessManager dbam = DatabaseAccessManager.getDatabaseAccessManager(systemId);
                //This method will check if a password is required for this system,
                //as that may be different for another system, even if the user and the
                //DBMS is the same.
                if (dbam.passwordRequired(LocalObjectManager.getObjectManager()) == 0) {
                    // A result of 0 leads to checkPassword, a result of 1 is refused at once, and
                    // any other result goes on without a check. Either refusal shows an error
                    // dialog and calls System.exit(0).
                    if (!dbam.checkPassword(LocalObjectManager.getObjectManager()))
                    {
                        JOptionPane.showMessageDialog(null,ErrorMessages.errorTexts[405],ErrorMessages.errorTexts[407],JOptionPane.ERROR_MESSAGE);
                        System.exit(0);
                    }
                }
                else
                    if (dbam.passwordRequired(LocalObjectManager.getObjectManager()) == 1)
                    {
                        JOptionPane.showMessageDialog(null,ErrorMessages.errorTexts[406],ErrorMessages.errorTexts[407],JOptionPane.ERROR_MESSAGE);
                        System.exit(0);
                    }
                
        		// Reached only once the password branch has passed; the selection controls are
        		// locked before the database list is loaded.
        		myFrame.getJComboBoxDbSelection().setEnabled(false);
        		myFrame.getJButtonApplySystemIdSelection().setEnabled(false);
        		myFrame.getJButtonLoadSettings().setEnabled(false);  
        		this.initDatabase();		
			} catch (LocalException e) {
				e.printStackTrace();
			}

		}	        
        
        myFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	
	private void initDatabase() {
		DatabaseListModel.getInstance().init();
	}
	
	

}
