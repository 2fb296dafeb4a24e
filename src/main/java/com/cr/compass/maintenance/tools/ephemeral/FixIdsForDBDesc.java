/*
 * Renumbers the entries of one DB description so that they sit ten ids apart in sorted order, with
 * one chosen entry placed after all the others. init reads the system id, language, description id
 * and the id of that last entry from the arguments. orderDB collects and sorts the other entries
 * and moves each one to a fresh id above the current maximum, then moves the chosen entry beyond
 * that range. Each move copies the attributes, names and relations to a new entry and deletes the
 * old one. A locked entry throws, which ends main before the commit.
 */
package com.cr.compass.maintenance.tools.ephemeral;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * This class is used to sort the entries of a dbDescr so that the entries are 10 units away
 * in the id space from each other
 */
public class FixIdsForDBDesc
{
  String SYSTEM_ID = null;
  Locale lang = null;
  DBDescription dbDescr = null;
  /**
   * Id of the entry that is excluded from sorting and moved last; it stays -1 until init sets it.
   */
  int lastEntry = -1;
  ObjectManager om = null;
  TransactionObjectManager tom = null;      

    /**
     * Unlike the copy in FixIds, a lock failure here throws IllegalStateException, so the run
     * stops and main never reaches the commit.
     */
    public void fixEntryId(int oldEntryId, int newEntryId)
    {
      DBEntry oldDbEntry = (DBEntry)tom.selectId(this.dbDescr, oldEntryId);
      if(oldDbEntry == null)
      {
        return;
      }
      DBEntry dbEntryNew = (DBEntry)tom.createPersistentObject(this.dbDescr, newEntryId);
      this.tom.copyOutgoingRelations(oldDbEntry, dbEntryNew);
      tom.copyIncomingRelations(oldDbEntry, dbEntryNew);
      dbEntryNew.setMicroAttributes(new MicroAttributesContainer(oldDbEntry.getMicroAttributes()));
      dbEntryNew.initFields(dbEntryNew.getMicroAttributes());
      dbEntryNew.setNames(oldDbEntry.getNames());
      
      System.out.println("MAP entry;"+oldDbEntry+","+oldDbEntry.getGroup().getIdInt()+","+oldDbEntry.getIdString()+";"+dbEntryNew+";"+dbEntryNew.getGroup().getIdInt()+","+dbEntryNew.getIdString());
      
      try
      {
        tom.deletePersistentObjectAndItsRelations(oldDbEntry);
      }
      catch(PersistentObjectIsLockedException e)
      {
        System.out.println("could not delete "+oldDbEntry);
        throw new IllegalStateException("could not delete "+oldDbEntry, e);
      }      
    }   
    
    public void orderDB()
    {
      // Entries are read through om, while all moves go through tom.
      Iterator dbEntryIter = this.om.selectGroup(this.dbDescr);
      //number of entries
      int counter = 0;
      //highest id
      int highestId = -1;
      //entries are first copied into list and after this the id changed
      //to preserve some space for the relation between the given objects,
      //a localId is used. 
      ArrayList dbEntries = new ArrayList();
      while(dbEntryIter.hasNext())
      {
        DBEntry oldDbEntry = (DBEntry)dbEntryIter.next();
        counter++;
        if(highestId < oldDbEntry.getIdInt())
        {
          highestId = oldDbEntry.getIdInt();
        }
        
        if(oldDbEntry.getIdInt() == this.lastEntry)
        {
          continue;
        }
        else
        {
          dbEntries.add(oldDbEntry);
        }
      }
      // Worked example: entries 5, 7 and 20 with lastEntry 7 give counter 3 and highestId 21, so
      // localId is 21 + 3 * 10 = 51. The sorted entries 5 and 20 move to 21 and 31, and entry 7
      // moves to 51. Starting above the largest existing id keeps new ids from colliding with
      // entries not yet moved.
      highestId = highestId+1;
      int spacer = 10;
      int localId = highestId + (counter * spacer);
      MaintArrayList sortedEntries = new MaintArrayList(dbEntries);
      // Sorts the collected entries; this order fixes which entry receives which new id.
      sortedEntries.sortWithGenericObjectWrapper(this.om, 7);
      Iterator sortedIter = sortedEntries.iterator();
      while(sortedIter.hasNext())
      {
        DBEntry entry = (DBEntry)sortedIter.next();
        // Each entry is moved from its current id to the next free slot, and the slot then
        // advances by the spacer.
        this.fixEntryId(entry.getIdInt(), highestId);
        highestId = highestId + spacer;
      }
      //the last entry was moved some distance away
      this.fixEntryId(lastEntry,localId);
    }
    
    public void init(String[] params)
    {
      // Expects at least four arguments in this order; too few throw
      // ArrayIndexOutOfBoundsException, and non-numeric ids throw NumberFormatException.
      SYSTEM_ID = params[0];
      this.lang = new Locale(params[1]);
      this.om = ObjectManager.create(SYSTEM_ID, false, false);
      this.dbDescr = (DBDescription)this.om.selectId(POC.DBDESCR, Integer.parseInt(params[2]));
      this.lastEntry = Integer.parseInt(params[3]);
    }
        
    public static void main(String[] args)
    {
      JLog.startLog
                                (
                                "FixIds",
                                JLog.makeAbsoluteLogFileName("FixIdsForDBDesc.log"),
                                false,
                                32768,
                                true
                                );
      JLog.enterArea(32768);
      System.out.println("FixIdsForDBDesc started");
      FixIdsForDBDesc fixIds = new FixIdsForDBDesc();
      
      /**args:
       * SystemID, language, dbDescrId, lastEntryId
       */
      fixIds.init(args);
      CP.init(fixIds.om);
      fixIds.tom = new TransactionObjectManager(fixIds.om);

      fixIds.orderDB();
      
      // Persists all the moves at once, and only if orderDB finished without throwing.
      fixIds.tom.commit(true);
      System.out.println("FixIdsForDBDesc done");
    }
}
