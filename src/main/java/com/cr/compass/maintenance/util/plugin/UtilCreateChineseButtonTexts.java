/*
 * Goes through every UI button description and, where the English name is Back, Cancel, OK or Save
 * (ignoring case), stores a fixed Chinese text for both Traditional and Simplified Chinese. All
 * changes are committed once at the end.
 */
package com.cr.compass.maintenance.util.plugin;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.userinterface.UIButtonDescription;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Locale;

public class UtilCreateChineseButtonTexts implements UtilFunctionsDescription
{

    /* (non-Javadoc)
     * @see UtilFunctionsDescription#doAction(com.cr.compass.pool.ObjectManager)
     */
    public void doAction(ObjectManager om)
    {
		TransactionObjectManager tom = new TransactionObjectManager(om); 
		UIButtonDescription ui = null;
		UIButtonDescription uiold = null;
		MaintArrayList alluiB = new MaintArrayList(tom.selectGroup(POC.UIBUTTONDESCR));

		for (int i = 0; i < alluiB.size(); i++) 
		{
		      ui = (UIButtonDescription) alluiB.get(i);
		      try
		      {
		          // Each description is opened for modification before its name is checked, so
		          // ones that match no name are opened too. The edits below go to the returned
		          // copy, while the name checks read the original.
		          uiold = tom.modifyPersistentObject(ui);
		      }
		      catch (PersistentObjectIsLockedException e)
		      {
		          // locked descriptions cannot be modified and are skipped
		          continue;
		      }
		      // The four checks compare against different words, so at most one of them can match
		      // a given button.
		      if(ui.getName(Locale.ENGLISH).equalsIgnoreCase("Back")){
		          // Both Chinese locales receive the same text.
		          uiold.setName("前页",Locale.TRADITIONAL_CHINESE);
		          uiold.setName("前页",Locale.SIMPLIFIED_CHINESE);
		          System.out.println("updated "+ui);
		      }    
		      if(ui.getName(Locale.ENGLISH).equalsIgnoreCase("Cancel")){
		          uiold.setName("取消",Locale.TRADITIONAL_CHINESE);
		          uiold.setName("取消",Locale.SIMPLIFIED_CHINESE);
		          System.out.println("updated "+ui);   
		      }
		      if(ui.getName(Locale.ENGLISH).equalsIgnoreCase("OK")){
		          uiold.setName("确定",Locale.TRADITIONAL_CHINESE);
		          uiold.setName("确定",Locale.SIMPLIFIED_CHINESE);
		          System.out.println("updated "+ui);
		      }
		      if(ui.getName(Locale.ENGLISH).equalsIgnoreCase("Save")){
		          uiold.setName("存档",Locale.TRADITIONAL_CHINESE);
		          uiold.setName("存档",Locale.SIMPLIFIED_CHINESE);
		          System.out.println("updated "+ui);
		      }
		      
		    }
		// One commit covers every button updated in the loop; skipped, locked descriptions keep
		// their old names.
		tom.commit();
    }
    
    
    public String toString()
    {
        return "createChineseButtonTexts";
    }

}
