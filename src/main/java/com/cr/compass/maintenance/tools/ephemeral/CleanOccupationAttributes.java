/*
 * For the DB description with id 2139, visits every entry without a super entry. For each tariff
 * attribute whose attribute type reports it unlocked for that entry and benefit type, it removes
 * the attribute's value description relation. Entries are handled one at a time, and the
 * transaction is committed after each entry that had a deletion. A failed commit is reported and
 * the loop moves on to the next entry. initArgs takes the system id from a -s option or from a
 * selection dialog, then creates the object managers and constant pool that doit needs.
 */
package com.cr.compass.maintenance.tools.ephemeral;

import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.BenefitType;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.TariffDBAttribute;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.TariffDBAttributeType;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
* CleanOccupationAttributes.
* this special Tool lists all entries of a given Db and
* deletes the value descriptions of all tariff attributes
* which are not locked.
 */
public class CleanOccupationAttributes
{
	/**
	 * Set from the -s option or the selection dialog.
	 */
	private String SYSTEM_ID = null;
	private ObjectManager om;
	/**
	 * Collects deletions for one entry until they are committed.
	 */
	private TransactionObjectManager tom;
	

	public CleanOccupationAttributes(String[] args)
	{
		initArgs(args); 
	}
	
	public void doit()
	{
		// The DB description id is fixed, so the tool only ever processes that one description.
		DBDescription dbd = (DBDescription)tom.selectId(POC.DBDESCR, 2139);
		// preload attribute types and attributes
		om.selectGroup(POC.TARDBATTRTY);
		om.selectGroup(POC.TARDBATTR);
		Iterator entries = tom.selectGroup(dbd);
		
		while(entries.hasNext())
		{
			// Reset for every entry, so only entries that actually lost a value trigger a commit.
			boolean modified = false;
			DBEntry entry = (DBEntry)entries.next();
			// Sub-entries are skipped, and only top-level entries are cleaned.
			if(!entry.hasSuperEntry(om))
			{
				Iterator attrs = entry.getDBAttributes(om);
				while(attrs.hasNext())
				{
					Persistent p =(Persistent) attrs.next();
					if(p.isInstanceOfGroup(POC.TARDBATTR))
					{
						TariffDBAttribute ta = (TariffDBAttribute)p;
						ValueDescription vd = ta.getValueDescription(om);
						// Attributes without a value description have nothing to delete.
						if(vd != null)
						{
							TariffDBAttributeType tat = (TariffDBAttributeType)ta.getDBAttributeType(om);
							BenefitType bt = ta.getBenefitType(om);
							// Only unlocked attributes lose their value, and locked values are
							// kept.
							if(!tat.isLocked(om, entry, bt))
							{
								tom.deletePersistentRelation(ta, PRC.DBATTR_HAS_VALDESC, vd);
								System.out.println(entry.getDBKeyAttributeString(om)+" "+(entry.getName()+" deleted value "+tat+"-"+bt+": "+vd));
								modified = true;
							}
						}
					}
				}
			}
			if(modified)
			{
				try
				{
					System.out.println("Info: try commit");
					// commit(true) returns a result whose return code is checked. A non-zero code
					// is reported, but processing continues with the next entry.
					if(tom.commit(true).getReturnCode() != 0)
					{
						System.out.println("Error: commit failed!!!!!!!!!!!!");
					}
					else
						System.out.println("Info : commit ok");
				}
				catch(Exception e)
				{
					System.out.println("Exception: commit failed!!!!!!!!!!!!");
					JLog.exception(e);
					System.out.println(e);
					e.printStackTrace();
				}
			}
		}
	}

	private void initArgs(String[] args)
	{
		// -s is read only when there are at least two arguments. If it appears more than once, the
		// last one wins, and a trailing -s with no value is ignored.
		if (args.length > 1)
		{
			for (int i = 0; i < args.length; i++)
			{
				if (args[i].equalsIgnoreCase("-s"))
				{
					if (i + 1 < args.length)
					{
						SYSTEM_ID = args[i + 1];
					}
				}
			}
		}
		
		if (SYSTEM_ID == null)
		{
			// The valid system ids are gathered into an array for the selection dialog. Cancelling
			// it returns null and exits with status 0 before any change.
			ArrayList csids = new ArrayList();
			Iterator alist = ObjectManager.getValidSystemIDs();
			while(alist.hasNext())
			{
				csids.add(alist.next());
			}
			SYSTEM_ID = (String)POHelper.promptForSelection(null, "Select a System for CleanOccupationAttributes", "Please choose...", csids.toArray());
			if(SYSTEM_ID == null)
			{
				System.out.println("no SystemId specified. Operation aborted");
				System.exit(0);
			}
		}	
		om = ObjectManager.create(SYSTEM_ID, false, false);
		tom = new TransactionObjectManager(om);
	
		//	Initialize ConstantPool
		CP.init(om);
	}

	public static void main(String[] args)
	{
		// English becomes the default locale before logging starts.
		Locale.setDefault(Locale.ENGLISH);

		JLog.startLog("CleanOccupationAttributesThread",
		JLog.makeAbsoluteLogFileName("CleanOccupationAttributes.log"),
		false, 8*4096, false);
		JLog.enterArea(8*4096);
		JLog.info(new LogText("CleanOccupationAttributes started"));
		System.out.println("CleanOccupationAttributes started. See also the CleanOccupationAttributes.log");
		
		CleanOccupationAttributes ioe = new CleanOccupationAttributes(args);
		ioe.doit();
		
		System.out.println("CleanOccupationAttributes done");
		JLog.info(new LogText("CleanOccupationAttributes done"));
		// Exits explicitly with status 0 after the run finishes.
		System.exit(0);
	}
}
