package com.cr.compass.maintenance.util.plugin;

import com.cr.compass.maintenance.gui.pos.dialog.controller.LanguageDialogController;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.LocaleValueTuple;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.update.Patch;
import com.cr.compass.util.SimpleArrayList;

import java.util.Iterator;
import java.util.Locale;

import javax.swing.JOptionPane;

/**
 * Command-line tool that creates a new Patch object for one system, either interactively or, when
 * a patch name is given, without any dialog.
 */
public class SetPatch 
{
	private TransactionObjectManager tom;
	private ObjectManager om;
	
	/**
	 * Static so that setPatchName can store the name before darkModePatch reads it; it stays null
	 * when only one argument is passed.
	 */
	private static String patchname;
	
	private static SetPatch thisClass = null;
	
	private SetPatch(String systemID)
	{
		this.om = ObjectManager.create(systemID, false, false);
		this.tom = new TransactionObjectManager(this.om);
	}
	
	
	public static void main(String[] args) 
	{
		// Exit code 9 marks every argument error; 0 is used for every run that gets past
		// validation.
		if(args == null || args.length == 0 || args.length > 2)
		{
			System.out.println("One or 2 arguments required: Systemname (+ Patchname)");
			System.exit(9);
		}
		if(args.length == 2)
		{
			// The pattern uses *, so an empty second argument also passes this check.
			if(! args[1].matches("[a-zA-Z0-9_]*"))
			{
				System.out.println("Second argument \"Patchname\" should contain only latin characters, underscores and numbers)");
				System.exit(9);	
			}
		}
		// check and fix the upper-/lower cases for the passed systemid
		Iterator validSystemIDs = ObjectManager.getValidSystemIDs();
		boolean isValidID = false;
		String validSystemID = args[0];
		// The loop does not stop at the first match, so if several valid IDs differ only in case,
		// the last one returned by the iterator is used.
		while (validSystemIDs.hasNext())
		{
			String systemIDCandidate = (String)validSystemIDs.next();
			
			// is the passed system id a valid system id ignoring the upper-/lower case?
			if (systemIDCandidate.equalsIgnoreCase(args[0]))
			{
				isValidID = true;
				validSystemID = systemIDCandidate;
			}
		}

		if (!isValidID)
		{
			System.out.println("Passed SystemID (first argument) is not a valid SystemID!");
			System.exit(9);	
		}
		
		thisClass = new SetPatch(validSystemID);
		
		
		if(args.length == 2) 
		{
			thisClass.setPatchName(args[1]);
		}
		
		// The transaction return code is only printed, never passed on as the process exit code.
		int returnCode = -1;
		if(args.length == 1) 
		{
			returnCode = thisClass.updatePatch();
		} 
		else 
		{
			returnCode = thisClass.darkModePatch();
		}
		
		if(returnCode > 0)
		{
			System.out.println("ReturnCode from TransactionObjectManager: " + returnCode);
		}
		
		System.exit(0);
	}
	

	/**
	 * Opens the language dialog and a comment prompt, then commits the new patch only if both are
	 * confirmed; otherwise the transaction is rolled back and 0 is returned.
	 */
	private int updatePatch() 
	{
		Patch patch = (Patch)tom.createPersistentObject(POC.PATCH);
		// CP is initialised with this ObjectManager before the dialog controller is created.
		CP.init(om);
		LanguageDialogController controller = new LanguageDialogController();
		// show dialog that lets the user give the patch a name and reports back whether the patch should be saved or not
		boolean commit = controller.showDialog(tom, patch);
						
		if (commit)
		{					
			String comment = null;
					
			String infoText = "Type in a longer comment for this version\nUse only latin characters and numbers!";
			String infoTitle = "Comment";				
					
			//load language dependent information text 
			if(LanguageManager.isGerman())
			{
				infoText = "Geben Sie einen Kommentar f\u00fcr diese Version an.\nBenutzen Sie nur Buchstaben und Ziffern!";
				infoTitle = "Kommentar";
			}
					
			// let the user type in a comment for this version
			comment = JOptionPane.showInputDialog(null, infoText, infoTitle, JOptionPane.PLAIN_MESSAGE);
					
			// if the user doesn't give the new patch any comment the patch will not be saved
			if(comment == null)
			{
				commit = false;
			}
			else
			{
				// save the comment and the patch-extensions in the new patch
				patch.setDescription(comment);
				patch.setNames(controller.getNewNamesIterator());
			}						
		}		
		
		int returnCode = 0;
		
		if (commit)
		{
			returnCode = tom.commit().getReturnCode();
		}
		else
		{
			tom.rollback();
		}
		
		return(returnCode);
	}

	
	/**
	 * Creates a patch without user interaction, using the passed patch name
	 * as description and as name for all locales.
	 */
	private int darkModePatch() 
	{
				
		// No rollback path exists here: the patch is always committed.
		Patch patch = (Patch)tom.createPersistentObject(POC.PATCH);		
		CP.init(om);			
		
		SimpleArrayList patchNames = new SimpleArrayList();
		Iterator localeIterator = LanguageManager.getAllLocales();

		// Every locale gets the same name, so with three locales the patch holds three tuples that
		// all carry patchname.
		while (localeIterator.hasNext()) 
		{
			patchNames.add(new LocaleValueTuple((Locale)localeIterator.next(), patchname));
		}
		
		patch.setDescription(patchname);
		patch.setNames(patchNames.iterator());		
		
		int returnCode = 0;		
		returnCode = tom.commit().getReturnCode();	
			
		return (returnCode);	
	}

	private void setPatchName(String patchname) 
	{
		SetPatch.patchname = patchname;
	}
}
