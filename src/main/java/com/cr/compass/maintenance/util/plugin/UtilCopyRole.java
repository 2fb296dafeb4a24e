/*
 * Copies a maintenance role chosen by the user into a new role that has a user-supplied name. Two
 * dialogs collect the choice and the name, and the copy is committed in one transaction.
 */
package com.cr.compass.maintenance.util.plugin;

import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import javax.swing.JOptionPane;

public class UtilCopyRole implements UtilFunctionsDescription
{
    /* (non-Javadoc)
     * @see UtilFunctionsDescription#doAction(com.cr.compass.pool.ObjectManager)
     */
    public void doAction(ObjectManager om)
    {     
        MaintArrayList allRoles = new MaintArrayList(om.selectGroup(POC.MAINTROLE));   
        TransactionObjectManager tom = new TransactionObjectManager(om);
        
		// The choices are the role objects themselves, so the returned selection can be cast
		// straight to MaintRole.
		Object selection = JOptionPane.showInputDialog(Session.instance().getMainFrame(),
		"Select the MaintRole you want to copy from",
		"Role Select",
		JOptionPane.QUESTION_MESSAGE, null, 
		allRoles.toArray(),
		"No");
		
	   	// Cancelling either dialog returns before anything is copied or committed.
	   	if (selection == null)
	   	{   	   	    
	   	    return;
	   	}
	   	
	   	String newName = JOptionPane.showInputDialog(Session.instance().getMainFrame(),
															"Please type in a name for the new Role");
		
        // An empty name is treated the same as a cancelled dialog.
        if (newName == null || newName.length() == 0)
        {       
            return;
        }
        
        MaintRole oldRole = (MaintRole)selection;
        
        // The relations are copied along with the role inside the same transaction, so they appear
        // together on commit.
        MaintRole newRole = (MaintRole)tom.copyPersistentObjectAndItsRelations(oldRole, true);
        
        // Only the name for the main locale is replaced; names in other locales come from the
        // copied role unchanged.
        newRole.setName(newName, LanguageManager.getMainLocale());
        
        tom.commit();
    }
    
    /** 
     * return the name of this utility function as String 
     */
    public String toString()
    {
        return "copyRole";
        
    }
}
