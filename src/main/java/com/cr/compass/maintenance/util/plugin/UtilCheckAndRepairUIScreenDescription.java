/*
 * Scans every UI screen description and resets to 0 any height above 1024 or width above 800,
 * printing each change. All edits go through a single transaction that is committed once at the
 * end.
 */
package com.cr.compass.maintenance.util.plugin;

import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

public class UtilCheckAndRepairUIScreenDescription implements UtilFunctionsDescription
{
    
    /* (non-Javadoc)
     * @see UtilFunctionsDescription#doAction(com.cr.compass.pool.ObjectManager)
     */
    public void doAction(ObjectManager om)
    {
        TransactionObjectManager tom = new TransactionObjectManager(om); 
        UIScreenDescription ui = null;
        UIScreenDescription uiModified = null;
    	MaintArrayList alluiB = new MaintArrayList(tom.selectGroup(POC.UISCREENDESCR));

    	for (int i = 0; i < alluiB.size(); i++) 
    	{
    		ui = (UIScreenDescription) alluiB.get(i);
    		// The limit is strict: a height of 1024 is kept, while 1100 is set to 0.
    		if(ui.getHeight() > 1024){
    		  
    			System.out.println(ui.getName()+" height is "+ ui.getHeight()+" set to 0");
    			try
                {
                    uiModified = tom.modifyPersistentObject(ui);
                }
                catch (Exception e)
                {
                    // Returning here skips the commit at the end, so no reset made earlier in this
                    // run is written.
                    System.out.println(" stopped due to exception "+e);
                    return;

                }
    			uiModified.setHeight(0);
    		}
    		// Width is checked separately from height. A screen of 1100 x 900 therefore has both
    		// of its values reset.
    		if(ui.getWidth() > 800){
    		  
    			System.out.println(ui.getName()+" width is "+ ui.getWidth()+" set to 0");
    			try{
    				uiModified = tom.modifyPersistentObject(ui);
                }
                  catch (Exception e){
                  	System.out.println(" stopped due to exception "+e);
                  	return;

                  }
    			uiModified.setWidth(0);
    		}
    	}
    	tom.commit();
    } 
    
    public String toString()
    {
        return "checkAndRepairUIScreenDescription";
    }

}
