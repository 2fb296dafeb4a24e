/*
 * Shows a two-entry selection dialog with localized texts and opens one of two help topics
 * depending on the entry chosen. run builds the entry list, takes the shared selection dialog and
 * gives it a transaction object manager over the session's object manager for the current system.
 * It then compares the single selected string with the first entry's text.
 */
package com.cr.compass.maintenance.gui.actions;

import com.cr.compass.maintenance.gui.controller.POPREditorCtrl;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.gui.tree.dialog.ObjectSelectionDialog;
import com.cr.compass.maintenance.gui.tree.dialog.data.ObjectsSelectionDialogElementWrapperImpl;
import com.cr.compass.maintenance.help.HelpActionListener;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.Icon;

/**
 * Zeigt die Maintenance Hilfe an
 *
 */
public class HelpAction  extends CompassAction {


  // ========== static attributes =============================
  private static POPREditorCtrl poserControler =null ;

  
  // ========== constructors ==================================
  /**
   *   create the action
   **/
  public HelpAction(){
        // Label and icon are looked up through CP by numeric key, so the displayed text follows
        // the active texts of CP.
        super (CP.getText(2469), CP.getIcon(509));
  }
     
   /**
   *   create the action
   *   @param name the name
   **/
  public HelpAction(String name){
        super (name, CP.getIcon(509));
  }

  /**
   *   create the action
   *   @param name the name
   *   @param icon the icon
   **/
  public HelpAction(String name,Icon icon){
        super (name, icon);
  }

  // ========== business methods ==============================

  public synchronized void doAction(ActionEvent e) {
    // Synchronized on this instance, so two events on the same action run one after another. A
    // direct call to run bypasses the lock.
    run();
  }  

	public void run() {
		ArrayList	aLL = new ArrayList();
		int 		choice =-1;
        Object 		found =null;
        
        // Both constructor arguments get the same text, and the confirmed selection is later
        // compared against this same text.
        aLL.add(new ObjectsSelectionDialogElementWrapperImpl (CP.getText(5373),CP.getText(5373)));
        aLL.add(new ObjectsSelectionDialogElementWrapperImpl (CP.getText(5374),CP.getText(5374)));
        
       
		int 	ret =-1;
		
		ObjectSelectionDialog dlg = ObjectSelectionDialog.getInstance();
		ObjectManager om = Session.instance().getObjectManager(Session.instance().getSystemID());
		TransactionObjectManager tom = new TransactionObjectManager(om);
		// The dialog returns OK_PRESSED only on confirmation; any other value leaves the method without
		// showing help.
		ret = dlg.showDialogWithWrappedObjects(CP.getText(5371),tom,aLL,
											   ObjectSelectionDialog.OK_CANCEL_MODE,ObjectSelectionDialog.UNSORTED_LIST_WITH_SINGLE_SELECTION);
        found = null;
        if (ret == ObjectSelectionDialog.OK_PRESSED) {
          // Only the first element of the result set is read, which matches the single-selection
          // list mode. Any selection whose text differs from the first entry leads to showHelp(8).
          if(((String)dlg.getResultSet().iterator().next()).equals(CP.getText(5373)) ){
            
            HelpActionListener.showHelp(7);
          } else {
            HelpActionListener.showHelp(8);
          }
        }
    }
}
