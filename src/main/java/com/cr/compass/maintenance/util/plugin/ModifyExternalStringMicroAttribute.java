/*
 * Command-line tool that sets the operation class name of one external function object in a chosen
 * system. main checks three arguments: a system ID matched case-insensitively against the valid
 * IDs, a positive integer object ID, and the new class name. A bad argument, a missing object or a
 * lock ends the program with status 9. Otherwise it commits and exits with 0, printing the
 * commit's return code only when that code is above 0.
 */
package com.cr.compass.maintenance.util.plugin;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.ExternalFunction;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;

public class ModifyExternalStringMicroAttribute
{
	private TransactionObjectManager tom;
	private ObjectManager om;

	private static ModifyExternalStringMicroAttribute thisClass = null;

	public static void main(String[] args)
	{
		if (args != null && args.length == 3)
		{
			// The loop keeps scanning after a match and takes the spelling from the valid list, so
			// an argument abc that matches ABC is used as ABC.
			Iterator itV = ObjectManager.getValidSystemIDs();
			String cmpSys;
			int isValSys = 0;
			String sysID = args[0];
			while (itV.hasNext())
			{
				cmpSys = (String) itV.next();
				if (cmpSys.equalsIgnoreCase(args[0]))
				{
					isValSys = 1;
					sysID = cmpSys;
				}
			}

			if (isValSys == 0)
			{
				System.out.println("Passed SystemID (first argument) is not a valid SystemID!");
				System.exit(9);
			}

			int chKidID = -1;
			try
			{
				chKidID = Integer.parseInt(args[1]);
			}
			catch (NumberFormatException ex)
			{
				System.out.println("Passed ID (second argument) is not an integer.");
				System.exit(9);
			}

			if (chKidID < 1)
			{
				System.out.println("Passed ID (second argument) has to be > 0");
				System.exit(9);
			}

			thisClass = new ModifyExternalStringMicroAttribute(sysID);

			int rc = thisClass.updateExternal(chKidID, args[2]);
			if (rc > 0)
			{
				System.out.println("ReturnCode from TransactionObjectManager: " +rc);
			}
		}
		else
		{
			System.out.println("Exactly three arguments required: Systemname; ID (numerical); Java class name");
			System.exit(9);
		}

		System.exit(0);
	}

	private ModifyExternalStringMicroAttribute(String sysName)
	{
		this.om = ObjectManager.create(sysName);
		this.tom = new TransactionObjectManager(om);
	}

	private int updateExternal(int oid, String newClassName)
	{
		int rc = 0;
		ExternalFunction efCur = (ExternalFunction) tom.selectId(POC.EXTERNAL, oid);
		ExternalFunction ef = null;
		if (efCur == null)
		{
			System.out.println("No EXTERNAL object found for the passed ID " + oid);
			System.exit(9);
		}
		
		try
		{
			// The change goes to the object that modifyPersistentObject returns, not to the one
			// selectId found; commit then writes it, and its return code is passed back.
			ef = tom.modifyPersistentObject(efCur);
		}
		catch (PersistentObjectIsLockedException e)
		{
			System.out.println("The EXTERNAL object is locked");
			System.exit(9);
		}

		ef.setOpClassName(newClassName);

		rc = tom.commit().getReturnCode();

		return rc;
	}
}
