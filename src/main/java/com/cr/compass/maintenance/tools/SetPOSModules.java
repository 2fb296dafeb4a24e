/*
 * Reads a Unicode CSV file and, for each row, sets or removes the POS module of one DBEntry for a
 * single risk type. init must run first: it opens the ObjectManager, wraps it in the transaction
 * manager and, from the third argument, fixes the entry description, the assessment method and the
 * risk type that all rows share. doit checks each row and calls setPOSModule, which rewrites the
 * DBENTRY_HAS_POSMODULE relation and passes the module on to sub entries. Any invalid row ends the
 * process before the single commit at the end is reached.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.RiskType;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.qsamaccess.CSVObject;
import com.cr.compass.util.qsamaccess.CSVObjectTable;

import java.util.Iterator;

public class SetPOSModules 
{
	String SYSTEM_ID = null;
	TransactionObjectManager tom = null;
	String filename;
	/**
	 * The context fields below are set once by init from the third argument; doit and setPOSModule
	 * read them for every row.
	 */
	DBDescription dbDesc = null;

	RiskType riskType = null;
	POSAssessmentMethod posAssessmentMethod = null;


	public void doit() 
	{
		 CSVObjectTable ot = new CSVObjectTable(filename, "Unicode" );		

		 if (ot==null) 
		 {
		   System.out.println("File could not be loaded. Not a unicode file?");
		   System.exit(0);
		 }

		int count = ot.getObjectCount();
		for (int i =0; i< count;i++) 
		{
			CSVObject object = ot.getObjectAt(i);
			String key = object.getElementAt(0);
			if (key.length()==0) 
			{ 
			 System.out.println("In line "+(i+1)+" of the file there is no Key!");
			 System.exit(0);
			}	 
			String posModuleId = object.getElementAt(1);
			// An id of -1 means "no module": pm stays null, so the row only deletes an existing
			// module relation. For example, "-1" leaves pm null, while "7" looks up POSModule 7.
			int id = -1;
			POSModule pm = null;
			try {
			  id = java.lang.Integer.parseInt(posModuleId);
	        } catch (Exception e)
	            {
			  System.out.println("For the key \""+key+"\" the posModule-ID is not correct!");
			  System.exit(0);
			}
			// -1 is the lowest accepted value; anything smaller stops the run.
			if(id<-1) 
			{
        System.out.println("For the ID of the POS-Module a value > -2 is required!");
        System.exit(0);				
			}
			if(id>=0) {pm = (POSModule)tom.selectId(POC.POSMODULE, id);}
			if(id!=-1 &&pm==null) 
			{
        System.out.println("No POS-Module found for the id \""+id+"\".");
        System.exit(0);				
			}
			
			// pm is only dereferenced when id is not -1, and then it is known to be non-null. The
			// module's assessment method must be the same object that init selected for this
			// database.
			if((id!=-1) &&pm.getPOSAssessmentMethod(tom)!=posAssessmentMethod) 			
			{
        System.out.println("Found POS-Module \""+pm.getName()+"\", but this Module does not belong to the context of the DB!");
        System.exit(0);				
			}
			boolean unhook = true;
			// The optional third column turns on unhooking only when it is "Y" in any case; a
			// missing or different value leaves sub entries attached.
			if (object.getElementAt(2)==null || !object.getElementAt(2).equalsIgnoreCase("Y")) unhook = false;			
			DBEntry entry = tom.selectByGcreKey(dbDesc, key);
			if (entry == null)
			{
        System.out.println("Error: did not find an entry for key \""+ key +"\".");
        System.exit(0);				
			}

			setPOSModule(entry, pm, unhook);
		}
		
		// Every row is staged in the same transaction, so all changes are committed together here.
		if ( tom.commit(true).getReturnCode() != 0) 
		{
		   System.out.println(" ERROR : commit error ");
       }
	}

	private void init(String args[])
	{
		if (args.length != 3)
		{
			System.out.println("Call SetPOSModules with 3 arguments:");			
			System.out.println("SetPOSModules SYSTEM Filename databaseID");
			System.exit(0);
		}

		SYSTEM_ID = args[0];
    ObjectManager om = null;
		// A failed creation is caught both as an exception and as a null return.
		try 
		{
		  om = ObjectManager.create(SYSTEM_ID, false,false,true);
		  CP.init(om);
		}
        catch(Exception ex)
            {
		  System.out.println("Could not create ObjectManager; Systemname \""+ SYSTEM_ID+"\" correct?");
		  System.exit(0);
		}
		if (om == null) 
		{
			System.out.println("Could not create ObjectManager; Systemname \""+ SYSTEM_ID+"\" correct?");
			System.exit(0);
		}

		tom = new TransactionObjectManager(om);
		filename = args[1];
		// Each accepted id picks its own description, assessment method and risk type; for
		// example, "2128" selects description 2128, method 1 and risk type 20.
		if (args[2].equalsIgnoreCase("2139"))
		{
		  dbDesc = (DBDescription)om.selectId(POC.DBDESCR, 2139);		
		  posAssessmentMethod = (POSAssessmentMethod)om.selectId(POC.POSASSESSMD, 2);
		  riskType = (RiskType)om.selectId(POC.RISKTY, 38);
		}	
		else if (args[2].equalsIgnoreCase("2128"))
        {
		  dbDesc = (DBDescription)om.selectId(POC.DBDESCR, 2128);		
		  posAssessmentMethod = (POSAssessmentMethod)om.selectId(POC.POSASSESSMD, 1);
		  riskType = (RiskType)om.selectId(POC.RISKTY, 20);		  
		}
		else if (args[2].equalsIgnoreCase("2108"))
		{
		  dbDesc = (DBDescription)om.selectId(POC.DBDESCR, 2108);		
		  posAssessmentMethod = (POSAssessmentMethod)om.selectId(POC.POSASSESSMD, 4);
		  riskType = (RiskType)om.selectId(POC.RISKTY, 32);		  
		}
		else if (args[2].equalsIgnoreCase("2141"))
		{
		  dbDesc = (DBDescription)om.selectId(POC.DBDESCR, 2141);		
		  posAssessmentMethod = (POSAssessmentMethod)om.selectId(POC.POSASSESSMD, 3);
		  riskType = (RiskType)om.selectId(POC.RISKTY,  8);		  
		}		
		else 
		{
		  System.out.println("Third parameter should be either 2139, 2128, 2108 or 2141!");
		  System.exit(0);
		}
	}

	/**
	 *
	 *  Function:               main - method of the tool
	 *  Parameters:             Systemname, filename, databaseID
	 *  Returnvalues:           none
	 *  Used Data-Areas:        none
	 *  Used Files:             the given CSV file
	 *  Used DBTables:          none
	 *  Used PersistentObjects: DBEntry
	 */
	public static void main(String args[])
	{
		// init has to come before doit, which needs tom, filename and the context fields.
		SetPOSModules ct = new SetPOSModules();
		ct.init(args);
		System.out.println("SetPOSModules started");
		ct.doit();
		System.out.println("SetPOSModules done");
	}

	public void makeIndividual(DBEntry occ)
	{
		try
		{
			occ.removeFromSuperEntry(tom);
		}
		catch(PersistentObjectIsLockedException e) 
		{
			// A locked entry stops the whole run instead of being skipped.
			System.out.println("cannot make individual (object is locked). ID: " + occ.getIdInt() ); System.exit(0);
		}
	}
	
  public void unhookSubEntries(DBEntry entry) 
  {
    // Each entry that getSubEntries returns is detached from this entry through makeIndividual.
    Iterator it = entry.getSubEntries(tom);
    while (it.hasNext())
    {
        DBEntry sub = (DBEntry)(it.next());
        makeIndividual(sub);
    }		
  }
		
  /**
   * Order: return early if nothing changes, detach the entry from its super entry, optionally
   * unhook its sub entries, replace the module relation, then pass the new module (or null) on to
   * the sub entries that remain.
   */
  public void setPOSModule(DBEntry entry, POSModule pm, boolean unhook) 
  {
	// tu nix, weil Zuweisung gleich ist
	if (entry.getPOSModule(tom, riskType) == pm)
	{
	  // The reference comparison also holds when both are null, so id -1 on an entry without a
	  // module changes nothing.
	  return;
	}

    // falls entry einen Obereintrag hat, wird er davon gelöst
	if (entry.hasSuperEntry( tom))
	{
	  makeIndividual(entry);
	}
	// falls untereinträge existieren und abgehängt werden sollen:
	if ( entry.isSuperEntry( tom) && unhook)
	{
	  // Unhooking happens before the propagation at the end, so entries detached here are no
	  // longer attached when updatePOSModuleOfSubEntries runs.
	  unhookSubEntries(entry);
	}
    
    // falls ein altes modul bereits existiert wird dieses gelöscht
    if (entry.getPOSModule(tom, riskType) != null)
	{
	  POSModule existing = entry.getPOSModule(tom, riskType);
	  // The old relation is deleted first, so the entry never holds two modules for this risk
	  // type.
	  tom.deletePersistentRelation(entry,    PRC.DBENTRY_HAS_POSMODULE, existing);
	}
	if (pm != null ) 
	{ 
	  tom.createPersistentRelation(entry,         PRC.DBENTRY_HAS_POSMODULE, pm);
	}
    // Untereinträge auf das neue Modul setzen
	entry.updatePOSModuleOfSubEntries(tom, pm , this.riskType);
  }
}
