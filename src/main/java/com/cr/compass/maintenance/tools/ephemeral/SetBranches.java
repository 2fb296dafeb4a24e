/*
 * Relinks DB relations of relation type 27 so that each one ends at an entry chosen from its
 * starting entry's key. doit indexes the entries of description 2123 by key string. Then, for each
 * relation of that type, it takes the first two characters of the starting entry's key, looks up
 * the entry with that key and replaces the relation's link to its ending entry with a link to that
 * entry. Changes go through tom and are committed at the end of doit.
 */
package com.cr.compass.maintenance.tools.ephemeral;

import com.cr.compass.general.StringValue;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.HashMap;
import java.util.Iterator;

public class SetBranches
{
  private String SYSTEM_ID = null;
  private ObjectManager om;
  private TransactionObjectManager tom;
  
  
  public SetBranches(String[] args)
  {
    initArgs(args);
  }

  public void doit()
  {
    DBDescription docOfInspection = (DBDescription)tom.selectId(POC.DBDESCR,2123);
    DBRelationType branchRelType = (DBRelationType)om.selectId(POC.DBRELTY,27);
    
    Iterator dbEntryIter = om.selectGroup(docOfInspection);
    // Maps each key string to its entry; if two entries share a key, the later one in iteration
    // order wins.
    HashMap branchesNamesTId = new HashMap();
    while(dbEntryIter.hasNext())
    {
      DBEntry dbEntry = (DBEntry)dbEntryIter.next();
      String dbPPPkey = ((StringValue)dbEntry.getDBKeyAttribute(om).getValueDescription(om)).getValue();
      branchesNamesTId.put(dbPPPkey,dbEntry);
    }
    
    Iterator dbRelationsIter = om.selectRelatedObjects(branchRelType, PRC.DBREL_HAS_DBRELTY,PartnerFrom.singleton());
    while(dbRelationsIter.hasNext())
    {
      DBRelation relation = (DBRelation)dbRelationsIter.next();
      DBEntry startingDBEntry = relation.getStartingDBEntry(om);
      DBEntry endingBranchDBEntry = relation.getEndingDBEntry(om);
      // Takes the first two characters of the starting entry's key, so "0412" gives "04"; a key
      // shorter than two characters throws StringIndexOutOfBoundsException.
      String branchNumberKey = ((StringValue)startingDBEntry.getDBKeyAttribute(om).getValueDescription(om)).getValue().substring(0,2);
      DBEntry branchDBEntry = (DBEntry)branchesNamesTId.get(branchNumberKey);
      // If no entry matches the key, the relation keeps its old partner.
      if (branchDBEntry == null) continue;
      // The existing link to the ending entry is removed first, then a link of the same kind is
      // created to the entry found for the key.
      tom.deletePersistentRelation(relation, PRC.DBREL_LINKTO_DBENTRY, endingBranchDBEntry);
      tom.createPersistentRelation(relation,PRC.DBREL_LINKTO_DBENTRY,branchDBEntry);
    }
    tom.commit();
  }
  
  private void initArgs(String[] args)
  {
    // Any argument count other than one prints a usage line and exits with status 0.
    if(args.length != 1)
    {
      System.out.println("exactly one argument required: SystemID");
      System.exit(0);
    }
    else
    {
      this.SYSTEM_ID = args[0];
    }
    this.om = ObjectManager.create(SYSTEM_ID, false, false);
    this.tom = new TransactionObjectManager(om);
    
    // CP is initialised after om exists.
    CP.init(this.om);    
  }
  
  public static void main(String[] args)
  {
    System.out.println("SetBranches started.");
    new SetBranches(args).doit();
    System.out.println("SetBranches done");
    // Exits explicitly once doit has committed.
    System.exit(0);
  }
}
