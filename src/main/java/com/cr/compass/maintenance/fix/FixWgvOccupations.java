/*
 * Reassigns the template of entries listed in extract files. For each line it looks up an entry by
 * id, finds the new template by the key in column DBRELTY#14, and detaches the entry from its
 * super entry and old template. It then links the entry to the new template through a new relation
 * object and adds it to that template. The meta file lists the extract files, and the object
 * manager is initialised per file. Changes go into the LocalObjectManager transaction and are
 * committed at the end unless in test mode or after a caught failure; makeIndividual also commits
 * in between.
 */
package com.cr.compass.maintenance.fix;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.util.csvaccess.ExtractFile;
import com.cr.compass.util.csvaccess.ExtractLine;
import com.cr.compass.util.csvaccess.ExtractTable;
import com.cr.compass.util.objectmanagement.LocalDbDescription;
import com.cr.compass.util.objectmanagement.LocalException;
import com.cr.compass.util.objectmanagement.LocalObjectManager;

import java.util.Iterator;

public class FixWgvOccupations {

  /**
   * Tries the key and then each shorter prefix, returning the first entry found or null. Example:
   * for "ABC" it queries "ABC", then "AB", then "A"; an empty key queries nothing and returns
   * null.
   */
  private static DBEntry getEntryUpInHierarchy(LocalDbDescription riskGroup, String toKey)
  {
    DBEntry toTemplateEntry = null;
    for(int len=toKey.length();len>0;len--)
    {
      String currentKey = toKey.substring(0, len);
      toTemplateEntry = LocalObjectManager.getObjectManager().selectByGcreKey(riskGroup.getDbDescription(), currentKey);
      if(toTemplateEntry != null)
        break;
    }
    return toTemplateEntry;
  }
  
  public static void main(String[] args)
  {
    String metaFile = "dbextract\\meta.txt"; //$NON-NLS-1$
    String encoding = "ISO-8859-1"; //$NON-NLS-1$

    // Set by -test as the first argument; limits the lines processed and suppresses the final
    // commit.
    boolean test = false;
    int tests = 1;

    String systemId = "WGVDOM3";
    boolean cm = false;
    boolean failed = false;
    
    System.out.println("run: FixWgvOccupation with '" + systemId + "'");

		// A LocalException or locked object anywhere below stops all remaining lines and files and
		// marks the run failed, so the final commit is skipped; intermediate commits already made
		// remain.
		try {
	  	if( args.length > 0 && args[0].equals("-test"))
	  		test = true;
	  	
			ExtractFile.readMetaFile(metaFile, encoding);
			// tmp counts across files and is never reset, so once it reaches tests each later file
			// stops after its first line; with tests at 1, one line per file is processed.
			int tmp=0;
			Iterator mgsi = ExtractFile.iterator();
			while (mgsi.hasNext())
			{
				ExtractFile ef = (ExtractFile)mgsi.next();
				ExtractTable sb = ef.getExtractTable();
				
        // Initialised again for every extract file; a failure here is only printed and the file is
        // still processed.
        try {
          LocalObjectManager.init(systemId, test, cm);
          CP.init(LocalObjectManager.getObjectManager());
        } catch (LocalException e) {
          e.printStackTrace();
        }
        
        LocalDbDescription riskGroup = new LocalDbDescription(2139);
        LocalDbDescription relationType = new LocalDbDescription(2111);
        
				int tokenIndex = ef.getIndexOfId();
        
				for(Iterator lines = sb.iterator(); lines.hasNext();)
				{
					ExtractLine rl = (ExtractLine) lines.next();
          System.out.print(rl.toString());
          int realId = Integer.parseInt(rl.getTokenAt(tokenIndex));
          // The entry is taken by id from the managed group of riskGroup; the key of the new
          // template comes from the DBRELTY#14 column of the same line.
          DBEntry entry = (DBEntry)LocalObjectManager.getObjectManager().selectId(riskGroup.getManagedGroup(), realId);
          entry.getDBKeyAttributeString(LocalObjectManager.getTransactionObjectManager());
          String toKey = rl.getTokenAt(ef.getIndexOf("DBRELTY#14"));
          // The key must match exactly. getEntryUpInHierarchy is not used here. A line whose key
          // has no entry is skipped before anything is changed.
          DBEntry toTemplateEntry = LocalObjectManager.getObjectManager().selectByGcreKey(relationType.getDbDescription(), toKey);
          if (toTemplateEntry == null)
          {
            System.out.println("; no new template found for " + toKey + ", skipped");
            continue;
          }
          // Detaching from the super entry happens before the template is read, and makeIndividual
          // commits right away.
          if (entry.hasSuperEntry(LocalObjectManager.getObjectManager()))
          {
            makeIndividual(entry);
          }
          DBEntry oldTemplateEntry = entry.getTemplateEntry(LocalObjectManager.getObjectManager());
          // disconnect old template (if needed)
          if (oldTemplateEntry != null)
          {
            // The old key is read only for the log.
            String oldKey = oldTemplateEntry.getDBKeyAttributeString(LocalObjectManager.getObjectManager());
            System.out.print("; old template: " + oldKey);
            entry.removeFromTemplateEntry(LocalObjectManager.getTransactionObjectManager());
            System.out.print(" disconnected");
          }
          else
          {
            System.out.print("; no template found");
          }
          
          // connect new template
          System.out.print("; new template: " + toKey);
          
          // The new link is a DBREL object of relation type 14, wired entry to relation to new
          // template through three relations before addToTemplateEntry runs.
          DBRelation relation = (DBRelation) LocalObjectManager.getTransactionObjectManager().createPersistentObject(POC.DBREL);
          DBRelationType relationId = (DBRelationType) LocalObjectManager.getTransactionObjectManager().selectId(POC.DBRELTY, 14);
          LocalObjectManager.getTransactionObjectManager().createPersistentRelation(relation, PRC.DBREL_HAS_DBRELTY, relationId);
          LocalObjectManager.getTransactionObjectManager().createPersistentRelation(entry, PRC.DBENTRY_LINKFROM_DBREL, relation);
          LocalObjectManager.getTransactionObjectManager().createPersistentRelation(relation, PRC.DBREL_LINKTO_DBENTRY, toTemplateEntry);
          System.out.print(" connected");
          
          entry.addToTemplateEntry(toTemplateEntry, true, LocalObjectManager.getTransactionObjectManager());
          
          System.out.println("; initialized");
          
	  			
					if(test)
					{
						if(++tmp>=tests)
						{
							break;
						}
					}
				}
			}
		} catch (LocalException e) {
      failed = true;
      e.printStackTrace();
    } catch (PersistentObjectIsLockedException e) {
    	failed = true;
    	e.printStackTrace();
    }
		
    // The test check comes first, so a test run never commits here even when nothing failed.
    if(test)
    {
      System.out.println("ATTENTION: This is a test, only.");	
    }
    else if (failed)
    {
      System.out.println("Error: run aborted, no commit");
    }
    else
    {
      try
      {
        System.out.println("Info: try commit");
        // A return code of 0 means success; exceptions are caught so that THE END is still
        // printed.
        if (LocalObjectManager.getTransactionObjectManager().commit(true).getReturnCode() != 0)
  			{
          System.out.println("Error: commit failed!!!!!!!!!!!!");
  			}
  			else
  			{
  				System.out.println("Info : commit ok");
  			}
      } catch (Exception e){
      	System.out.println("Exception: commit failed!!!!!!!!!!!!");
        System.out.println (e);
        e.printStackTrace();
      }
    }

    System.out.println("THE END");
  }
  
/**
 * Removes the super-entry link and then commits at once, in test mode too. A locked entry is only
 * reported; the commit still runs and the caller goes on with the template change.
 */
public static void makeIndividual(DBEntry entry) {
  try {
    entry.removeFromSuperEntry(LocalObjectManager.getTransactionObjectManager());
    System.out.print("; individualized");
  } catch (PersistentObjectIsLockedException e1) {
    System.out.println("cannot make individual (object is locked) " + entry.toInternalString(false));
  }
//intermediate commit
  try
  {
    if (LocalObjectManager.getTransactionObjectManager().commit(true).getReturnCode() != 0)
    {
      System.out.println("Error: help commit failed!!!!!!!!!!!!");
    }
    else
    {
      System.out.print("; intermediate commit");
    }
  } catch (Exception e){
    System.out.println("Exception: help commit failed!!!!!!!!!!!!");
    System.out.println (e);
    e.printStackTrace();
  }
}
}
