/*
 * Sets the height and width of UI screen descriptions whose source type is listed on the command
 * line, and also of POS-module screens when POS is given. main checks the arguments and the system
 * ID, creates the instance and overwrites its height and width fields. It must call
 * checkSourceTypeIDs before setSizes, because only checkSourceTypeIDs fills the list of source
 * types that setSizes matches against.
 */
package com.cr.compass.util;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Iterator;

public class SetScreenSize
{
	private static SetScreenSize thisClass = null;
	private ObjectManager om;
	private String systemID;
	/**
	 * True excludes POS-module screens unless their source type is listed explicitly.
	 */
	private boolean noPOS = true;
	/**
	 * Stays empty until checkSourceTypeIDs has consumed sourceTypeIDs.
	 */
	private ArrayList sources = new ArrayList();
	private Iterator sourceTypeIDs;
	/**
	 * Defaults that main always overwrites before setSizes runs.
	 */
	private int height = 555;
	private int width = 666;

	public SetScreenSize(String systemID, Iterator sourceTypeIDs, boolean noPOS)
	{
		super();
		this.om = ObjectManager.create(systemID, false, false, false);
		this.sourceTypeIDs = sourceTypeIDs;
		this.noPOS = noPOS;
	}

	private void setSizes()
	{
		TransactionObjectManager tom = new TransactionObjectManager(om);
		Iterator uiscds = tom.selectGroup(POC.UISCREENDESCR); 

		while (uiscds.hasNext())
		{
			UIScreenDescription uiscd = (UIScreenDescription) uiscds.next();
			
			SourceType st = uiscd.getSourceType(om);
			if (st != null)
			{
				Integer key = st.getId();
				// A screen qualifies if its source type is a POS module and POS was requested, or
				// if the type's ID is in sources. Screens without a source type are never changed.
				if ((st.isInstanceOfGroup(POC.POSMODULE) && ! noPOS) || sources.contains(key))
				{
					try
					{
						// The setters act on the object returned by modifyPersistentObject. Each
						// screen is committed on its own, so a lock found later exits with -5 and
						// keeps the earlier changes.
						uiscd = tom.modifyPersistentObject(uiscd);
						uiscd.setHeight(height);
						uiscd.setWidth(width);
						tom.commit();
					}
					catch (PersistentObjectIsLockedException e)
					{
						System.out.println("Screenobject with ID " + uiscd.getIdInt() + " is locked");
						System.exit(-5);
					}
				}
			}
		}
	}

	/**
	 * Adds every ID to sources, valid or not, and returns the last one that does not exist, or -1
	 * if all exist. For IDs 12 and 999 with 999 unknown, it returns 999.
	 */
	private int checkSourceTypeIDs()
	{
		Integer id;
		
		int noValidKey = -1; 
		while (sourceTypeIDs.hasNext())
		{
			id = (Integer) sourceTypeIDs.next();
			sources.add(id);
			if (om.selectId(POC.SRCTY, id) == null)
			{
				noValidKey = id; 
			}
		}
		
		return noValidKey; 
	}

	public static void main(String[] args)
	{
		if (args == null || args.length < 4)
		{
			System.out.println("At least 4 arguments required: Systemname, height, width, POS, SourceType-ID1, SourceType-ID2, ...");
			System.out.println("                           or: Systemname, height, width, NOPOS, SourceType-ID1, SourceType-ID2, ...");
			System.out.println("E.g. MySQLUK 555 666 POS");
			System.out.println("or   MySQLUK 554 665 POS 12 104");
			System.out.println("or   MySQLUK 102 444 NOPOS 104");
			System.exit(-2);
		}
		
		boolean noPos = true;
		if (args[3].equalsIgnoreCase("POS"))
		{
			noPos = false;
		}
		else if (! args[3].equalsIgnoreCase("NOPOS"))
		{
			System.out.println("Fourth argument either POS or NOPOS");
			System.exit(-3);
		}
		// POS alone updates POS-module screens, while NOPOS has nothing to act on without at least
		// one source type ID.
		if (args.length == 4 && args[3].equalsIgnoreCase("NOPOS"))
		{
			System.out.println("NOPOS requires a fifth argument");
			System.exit(-3);
		}
		
		Iterator db_ids = ObjectManager.getValidSystemIDs();
		boolean validSystem = false;
		while (db_ids.hasNext())
		{
			if (args[0].equals(db_ids.next()))
			{
				validSystem = true;
			}
		}
		
		if (!validSystem)
		{
			System.out.println(args[0] +" is no valid System-ID. The program is done!");
			System.exit(0);
		}
		
		Integer stID;
		int height = -1;
		int width = -1;
		try
		{
			height = new Integer(args[1]).intValue();
		}
		catch (Exception e)
		{
			System.out.println("Parameter height is not numeric");
			System.exit(0);
		}
		
		try
		{
			width = new Integer(args[2]).intValue();
		}
		catch (Exception e)
		{
			System.out.println("Parameter width is not numeric");
			System.exit(0);
		}
		// Zero is accepted for both height and width.
		if (width < 0 || height < 0)
		{
			System.out.println("width and height have to be 0 or positive numbers");
			System.exit(0);
		}
		
		ArrayList stIDs = new ArrayList();
		// Arguments from index 4 onward are source type IDs. The error message counts positions
		// from 1.
		for (int i = 4; i<args.length; i++)
		{
			stID = new Integer(-1);
			try
			{
				stID = new Integer(args[i]);
			}
			catch (Exception e)
			{
				System.out.println("Parameter number " + (i+1) + " is not numeric");
				System.exit(0);
			}
			stIDs.add(stID);
		}
		Iterator it = stIDs.iterator();

		thisClass = new SetScreenSize(args[0], it, noPos);
		thisClass.height = height;
		thisClass.width = width;
		int wrongID = thisClass.checkSourceTypeIDs();
		if (wrongID > -1)
		{
			System.out.println(wrongID + " is no valid SourceType-ID. The program is done!");
			System.exit(0);
		}
		
		thisClass.setSizes();

		System.out.println("Done");
	}
}
