/*
 * Moves persistent objects of several kinds (case attribute types, company-specific parameters, DB
 * descriptions with their entries, DB relations and relation types, POS modules and nodes, result
 * attribute types, result types, source types, or any persistent group through fixObject) from one
 * id to another. Every move follows the same steps: select the old object by group and id, create
 * a new object at the target id, give it the old object's micro attributes and names, copy its
 * incoming and outgoing relations, print a "MAP" line with both ids, and then delete the old
 * object together with its relations. If the old object is locked, the failure is printed and both
 * objects stay. All work goes through the TransactionObjectManager in tom, and main commits it
 * once, after a single batch of moves.
 */
package com.cr.compass.maintenance.tools.ephemeral;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.general.CompanySpecificParameter;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.assessment.POSNode;
import com.cr.compass.knowledge.assessment.ResultAttributeType;
import com.cr.compass.knowledge.assessment.ResultType;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.DBRelation;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.specification.DBRelationType;
import com.cr.compass.maintenance.user.MaintRole;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;

/**
 * This class is used to change ids so that object with compass scheme,
 * i.e. with id smaller than GCRE_POS_TO_USER_POS, get a new id
 * and objects with user scheme, i.e. id greater than or equal to GCRE_POS_TO_USER_POS
 * gets a compass id and loses its old one
 *
 */
public class FixIds
{
  /**
   * System id handed to ObjectManager.create in init, so main must set it before calling init.
   */
  String SYSTEM_ID = null;
  /**
   * Created by init; tom is built on top of it and CP is initialised with it.
   */
  ObjectManager om = null;
  /**
   * Must be set after init and before any fix method runs, because every select, create, copy and
   * delete goes through it; the changes are written only by the commit at the end of main.
   */
  TransactionObjectManager tom = null;  
  

  /**
   * Offset of 100,000,000 (1000 * 1000 * 100). Per the class comment, ids below it belong to the
   * one scheme and ids at or above it to the user scheme; for example, POS node 1339 moved by
   * fixPOSNode gets id 100001339.
   */
  public static final int GCRE_POS_TO_USER_POS = 1000 * 1000 * 100;
  public static final int USER_POS_TO_GCRE_POS = -GCRE_POS_TO_USER_POS;
  

    /** changes the ids of three case attribute types */
    public void fixCAT()
    {
      this.fixCAT(100000786, 400);
      this.fixCAT(100000784, 401);
      this.fixCAT(100000785, 402);
    }
    
    /**
     * Moves a case attribute type into the user range by adding the offset, so id 786 becomes
     * 100000786.
     */
    public void fixCAT(int id)
    {
      fixCAT(id, id + GCRE_POS_TO_USER_POS);
    }
    
    /**
     * A missing old object makes this return without creating anything. The log line is printed
     * before the delete, so it still shows the old object's id.
     */
    public void fixCAT(int id, int newId)
    {
      CaseAttributeType catType = (CaseAttributeType)tom.selectId(POC.CASEATTRTY, id);
      if(catType == null)
      {
        return;
      }
      CaseAttributeType newCatType = (CaseAttributeType)tom.createPersistentObject(POC.CASEATTRTY, newId);
      
      // The new object gets a new container built from the old object's attributes instead of the
      // old object's container instance.
      newCatType.setMicroAttributes(new MicroAttributesContainer(catType.getMicroAttributes()));
      // Fields are initialised from the attributes just set, so this must follow
      // setMicroAttributes.
      newCatType.initFields(newCatType.getMicroAttributes());
      newCatType.setNames(catType.getNames());
      // Relations are copied in both directions before the old object is deleted, because the
      // delete also removes the old object's relations; without the copies the new object would
      // have no links.
      this.tom.copyOutgoingRelations(catType, newCatType);
      tom.copyIncomingRelations(catType, newCatType);
      
      // The MAP line is semicolon-separated, in the form old object, old id; new object; new id.
      System.out.println("MAP CAT;"+catType+","+catType.getIdString()+";"+newCatType+";"+newCatType.getIdString());
      
      try
      {
        // On a lock failure the new object has already been created, so both the old and the new
        // object remain, and only a message is printed.
        tom.deletePersistentObjectAndItsRelations(catType);
      }
      catch(PersistentObjectIsLockedException e)
      {
        System.out.println("could not delete "+catType);
      }
    }

    /**
     * Same sequence as fixCAT, applied to the company-specific parameter group.
     */
    public void fixCSP(int id, int newId)
    {
      CompanySpecificParameter cspType = (CompanySpecificParameter)tom.selectId(POC.CSP, id);
      if(cspType == null)
      {
        return;
      }
      CompanySpecificParameter newCspType = (CompanySpecificParameter)tom.createPersistentObject(POC.CSP, newId);
      
      newCspType.setMicroAttributes(new MicroAttributesContainer(cspType.getMicroAttributes()));
      newCspType.initFields(newCspType.getMicroAttributes());
      newCspType.setNames(cspType.getNames());
      tom.copyOutgoingRelations(cspType, newCspType);
      tom.copyIncomingRelations(cspType, newCspType);
      
      System.out.println("MAP csp;"+cspType+","+cspType.getIdString()+";"+newCspType+";"+newCspType.getIdString());
      
      try
      {
        tom.deletePersistentObjectAndItsRelations(cspType);
      }
      catch(PersistentObjectIsLockedException e)
      {
        System.out.println("could not delete "+cspType);
      }
    }
    
    /**
     * moves the descriptions 4399 to 4401 and their entries
     * to newly created descriptions
     *
     */
    public void fixDB()
    {
      // The bounds are inclusive, so descriptions 4399, 4400 and 4401 are each moved, and each
      // gets an id chosen by createPersistentObject because no target id is passed.
      for(int id = 4399; id <=4401; id++)
      {
        fixDB(id);
      }
    }

    public void fixDB(int id)
    {
      DBDescription desc = (DBDescription)tom.selectId(POC.DBDESCR, id);
      if(desc == null)
      {
        return;
      }
      // No id is given here, so the new description's id comes from the object manager; the
      // two-argument overload passes an explicit id instead.
      fixDB(desc, (DBDescription)tom.createPersistentObject(POC.DBDESCR));
    } 
    

    public void fixDB(int id, int newId)
    {
      DBDescription desc = (DBDescription)tom.selectId(POC.DBDESCR, id);
      if(desc == null)
      {
        return;
      }
      fixDB(desc, (DBDescription)tom.createPersistentObject(POC.DBDESCR, newId));
    }
    
    /**
     * Moves a description and all of its entries. Either argument being null returns before
     * anything is copied. Unlike the other moves, relations are copied before the attributes are
     * set.
     */
    public void fixDB(DBDescription oldDbDescr, DBDescription dbDescrNew)
    {
      if(oldDbDescr == null)
      {
        return;
      }
      if(dbDescrNew == null)
      {
        return;
      }
      tom.copyOutgoingRelations(oldDbDescr, dbDescrNew);
      tom.copyIncomingRelations(oldDbDescr, dbDescrNew);
      dbDescrNew.setMicroAttributes(new MicroAttributesContainer(oldDbDescr.getMicroAttributes()));
      dbDescrNew.initFields(dbDescrNew.getMicroAttributes());
      dbDescrNew.setNames(oldDbDescr.getNames());
      
      // Iterates the entries grouped under the old description; each entry is recreated under the
      // new description and its old copy is deleted inside the loop.
      Iterator iter = tom.selectGroup(oldDbDescr);
      while(iter.hasNext())
      {
        DBEntry oldDbEntry = (DBEntry)iter.next();
        // The new entry is created in the new description's group with the same local id, so only
        // the group changes; for example, entry 5 of description 4399 becomes entry 5 of the new
        // description.
        DBEntry dbEntryNew = (DBEntry)tom.createPersistentObject(dbDescrNew, oldDbEntry.getIdInt());
        this.tom.copyOutgoingRelations(oldDbEntry, dbEntryNew);
        tom.copyIncomingRelations(oldDbEntry, dbEntryNew);
        dbEntryNew.setMicroAttributes(new MicroAttributesContainer(oldDbEntry.getMicroAttributes()));
        dbEntryNew.initFields(dbEntryNew.getMicroAttributes());
        dbEntryNew.setNames(oldDbEntry.getNames());
        
        // Besides the entry ids, the log line carries the old and new group ids, so entries can be
        // matched across descriptions.
        System.out.println("MAP entry;"+oldDbEntry+","+oldDbEntry.getGroup().getIdInt()+","+oldDbEntry.getIdString()+";"+dbEntryNew+";"+dbEntryNew.getGroup().getIdInt()+","+dbEntryNew.getIdString());
        
        try
        {
          tom.deletePersistentObjectAndItsRelations(oldDbEntry);
        }
        catch(PersistentObjectIsLockedException e)
        {
          System.out.println("could not delete "+oldDbEntry);
        }        
      }
      
      System.out.println("MAP desc;"+oldDbDescr+","+oldDbDescr.getIdString()+";"+dbDescrNew+";"+dbDescrNew.getIdString());

      try
      {
        // The description is deleted only after its entries have been handled.
        tom.deletePersistentObjectAndItsRelations(oldDbDescr);
      }
      catch(PersistentObjectIsLockedException e)
      {
        System.out.println("could not delete "+oldDbDescr);
      }
    }    
    
    /**
     * The first two ranges remove the offset once (100025764 becomes 25764). The third range
     * removes it twice (200026496 becomes 26496). All bounds are inclusive.
     */
    public void fixDBRel()
    {
      for(int i = 25764; i <=25811; i++)
      {
        fixDBRelation(i+GCRE_POS_TO_USER_POS, i);
      }
      for(int i = 26480; i <=26495; i++)
      {
        fixDBRelation(i+GCRE_POS_TO_USER_POS, i);
      }
      
      for(int i = 26496; i <=26608; i++)
      {
        fixDBRelation(i+2*GCRE_POS_TO_USER_POS, i);
      }
    }
    
    /**
     * Same move sequence, applied to a single DB relation; an old id that does not exist is
     * skipped.
     */
    public void fixDBRelation(int oldId, int newId)
    {
      DBRelation oldRel = (DBRelation)tom.selectId(POC.DBREL, oldId);
      if(oldRel == null)
      {
        return;
      }
      DBRelation newRel = (DBRelation)tom.createPersistentObject(POC.DBREL, newId);
      newRel.setMicroAttributes(new MicroAttributesContainer(oldRel.getMicroAttributes()));
      newRel.initFields(newRel.getMicroAttributes());
      newRel.setNames(oldRel.getNames());
      this.tom.copyOutgoingRelations(oldRel, newRel);
      tom.copyIncomingRelations(oldRel, newRel);
      
      System.out.println("MAP dbRel;"+oldRel+","+oldRel.getIdString()+";"+newRel+";"+newRel.getIdString());
      
      try
      {
        tom.deletePersistentObjectAndItsRelations(oldRel);
      }
      catch(PersistentObjectIsLockedException e)
      {
        System.out.println("could not delete "+oldRel);
      }      
    }   
    
    /**
     * Same move sequence, applied to the DB relation type group.
     */
    public void fixDBRelationType(int oldId, int newId)
    {
      DBRelationType oldRelTy = (DBRelationType)tom.selectId(POC.DBRELTY, oldId);
      if(oldRelTy == null)
      {
        return;
      }
      DBRelationType newRelTy = (DBRelationType)tom.createPersistentObject(POC.DBRELTY, newId);
      newRelTy.setMicroAttributes(new MicroAttributesContainer(oldRelTy.getMicroAttributes()));
      newRelTy.initFields(newRelTy.getMicroAttributes());
      newRelTy.setNames(oldRelTy.getNames());
      this.tom.copyOutgoingRelations(oldRelTy, newRelTy);
      tom.copyIncomingRelations(oldRelTy, newRelTy);
      
      System.out.println("MAP dbRelTy;"+oldRelTy+","+oldRelTy.getIdString()+";"+newRelTy+";"+newRelTy.getIdString());
      
      try
      {
        tom.deletePersistentObjectAndItsRelations(oldRelTy);
      }
      catch(PersistentObjectIsLockedException e)
      {
        System.out.println("could not delete "+oldRelTy);
      }   
    }
    
    /**
     * Looks up the description by id and delegates; an unknown description id returns without a
     * change.
     */
    public void fixEntryId(int dbDescrId, int oldEntryId, int newEntryId)
    {
      DBDescription dbDescr = (DBDescription)tom.selectId(POC.DBDESCR, dbDescrId);
      if(dbDescr == null)
      {
        return;
      }
      fixEntryId(dbDescr, oldEntryId, newEntryId);
    }
    
    /**
     * Moves one entry to a new local id within the same description. The old entry is looked up in
     * that description's group, so an id that belongs to another description is not found and
     * nothing happens.
     */
    public void fixEntryId(DBDescription dbDescr, int oldEntryId, int newEntryId)
    {
      if(dbDescr == null)
      {
        return;
      }
      DBEntry oldDbEntry = (DBEntry)tom.selectId(dbDescr, oldEntryId);
      if(oldDbEntry == null)
      {
        return;
      }
      DBEntry dbEntryNew = (DBEntry)tom.createPersistentObject(dbDescr, newEntryId);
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
      }      
    }    
    
    /**
     * Maps four POS nodes to fixed targets: 100002352 to 100000003, and so on up to 100002355 to
     * 100000006.
     */
    private void fixHPVpre42Modules()
    {
      this.fixObject(POC.POSNODE, 100002352, 100000003);
      this.fixObject(POC.POSNODE, 100002353, 100000004);
      this.fixObject(POC.POSNODE, 100002354, 100000005);
      this.fixObject(POC.POSNODE, 100002355, 100000006);
      
    }
    
    /**
     * Moves maintenance role 1 to 9 and two case attribute types, then moves descriptions 22011 to
     * 22359 with their entries to ids 10000 lower, for example 22011 to 12011.
     */
    private void fixSystemUKversion43()
    {
      this.fixObject(POC.MAINTROLE, 1, 9);
      this.fixObject(POC.CASEATTRTY, 100000687, 687);
      this.fixObject(POC.CASEATTRTY, 100000718, 317);
      
      for(int i = 22011; i <=22359; i++)
      {
        fixDB(i, i-10000);
      }
    }
    
    /**
     * The same as fixSystemUKversion43 without the role and the first case attribute type; this is
     * the batch that main runs.
     */
    private void fixSystemUKversion43Kunden()
    {
      this.fixObject(POC.CASEATTRTY, 100000718, 317);
      for(int i = 22011; i <=22359; i++)
      {
        fixDB(i, i-10000);
      }
    }    
    
    /**
     * Generic form of the per-type methods. It works on the Persistent base type, so it serves any
     * group passed in, and the group is printed at the start of the MAP line.
     */
    public void fixObject(PersistentGroup oldPGroupId, int oldId, int newId)
    {
      Persistent oldObject = tom.selectId(oldPGroupId, oldId);
      if(oldObject == null)
      {
        return;
      }
      Persistent newObject = tom.createPersistentObject(oldPGroupId, newId);
      
      // kopiere die Eigenschaften
      newObject.setMicroAttributes(new MicroAttributesContainer(oldObject.getMicroAttributes()));
      newObject.initFields(newObject.getMicroAttributes());
      newObject.setNames(oldObject.getNames());

      // kopiere alle eigenen und fremden Relationen
      tom.copyOutgoingRelations(oldObject, newObject);
      tom.copyIncomingRelations(oldObject, newObject);

      // gib MAP ins Protokoll
      StringBuffer output = new StringBuffer();
      output.append("MAP ");
      output.append(oldPGroupId+" ");
      output.append(oldObject);
      output.append(",");
      output.append(oldObject.getIdString());
      output.append(";");
      output.append(newObject);
      output.append(";");
      output.append(newObject.getIdString());
      System.out.println(output);

      // lösche das alte Objekt
      try
      {
        tom.deletePersistentObjectAndItsRelations(oldObject);
      }
      catch (PersistentObjectIsLockedException e)
      {
        System.out.println("could not delete "+oldObject);
      }      
    }
    
    /**
     * Both ids are derived from one local id and two offsets: localId 97 with offsets 100000000
     * and 200000000 moves 100000097 to 200000097.
     */
    public void fixObject(PersistentGroup oldPGroupId, int localId, int oldCompensation, int newCompensation)
    {
      this.fixObject(oldPGroupId,localId+oldCompensation,localId+newCompensation);
    }
    

    /**
     * Applies the offset move to every local id from startLocalId to endLocalId inclusive; a start
     * above the end does nothing.
     */
    public void fixObjects(PersistentGroup oldPGroupId, int startLocalId, int endLocalId, int oldCompensation, int newCompensation)
    {
      for(int i = startLocalId; i <= endLocalId; i++)
      {
        fixObject(oldPGroupId,i+oldCompensation,i+newCompensation);
      }
    }
    
    
    public void fixPOSModule()
    {
      // Moves POS modules 108 to 118 inclusive (11 ids), each to id plus the offset; ids that do
      // not exist are skipped by the null check.
      for(int i = 108; i <=118; i++)
      {
        fixPOSModule(i);
      }
    }

    public void fixPOSModule(int id)
    {
      POSModule mod = (POSModule)tom.selectId(POC.POSMODULE, id);
      if(mod == null)
      {
        return;
      }
      POSModule newMod = (POSModule)tom.createPersistentObject(POC.POSMODULE, id+GCRE_POS_TO_USER_POS);
      newMod.setMicroAttributes(new MicroAttributesContainer(mod.getMicroAttributes()));
      newMod.initFields(newMod.getMicroAttributes());
      newMod.setNames(mod.getNames());
      this.tom.copyOutgoingRelations(mod, newMod);
      tom.copyIncomingRelations(mod, newMod);
      
      System.out.println("MAP posMod;"+mod+","+mod.getIdString()+";"+newMod+";"+newMod.getIdString());
      
      try
      {
        tom.deletePersistentObjectAndItsRelations(mod);
      }
      catch(PersistentObjectIsLockedException e)
      {
        System.out.println("could not delete "+mod);
      } 
    }

    public void fixPOSNode()
    {
      // Moves every existing POS node from 1339 to 1600 inclusive to id plus the offset.
      for(int i = 1339; i <= 1600; i++)
      {
        fixPOSNode(i);
      }
    }
    /** moves the given POSNode to the id id + GCRE_POS_TO_USER_POS */
    public void fixPOSNode(int id)
    {
      POSNode node = (POSNode)tom.selectId(POC.POSNODE, id);
      if(node == null)
      {
        return;
      }
      POSNode newNode = (POSNode)tom.createPersistentObject(POC.POSNODE, id+GCRE_POS_TO_USER_POS);
      newNode.setMicroAttributes(new MicroAttributesContainer(node.getMicroAttributes()));
      newNode.initFields(newNode.getMicroAttributes());
      newNode.setNames(node.getNames());
      this.tom.copyOutgoingRelations(node, newNode);
      
      tom.copyIncomingRelations(node, newNode);
      
      System.out.println("MAP posNode;"+node+","+node.getIdString()+";"+newNode+";"+newNode.getIdString());
      
      try
      {
        tom.deletePersistentObjectAndItsRelations(node);
      }
      catch(PersistentObjectIsLockedException e)
      {
        System.out.println("could not delete "+node);
      }        
    }
    
    /**
     * fixes the non-compass Ids of the pre42 PVD modules
     * 
     */
    private void fixPVDpre42Modules()
    {
      // Moves two object type relations and the POS nodes 2355 to 2606 from the first offset to
      // the second, for example 100002355 to 200002355.
      this.fixObject(POC.CASEOBJTYREL, 97, GCRE_POS_TO_USER_POS, 2*GCRE_POS_TO_USER_POS);
      this.fixObject(POC.CASEOBJTYREL, 98, GCRE_POS_TO_USER_POS, 2*GCRE_POS_TO_USER_POS);
      this.fixObjects(POC.POSNODE, 2355, 2606, GCRE_POS_TO_USER_POS, 2*GCRE_POS_TO_USER_POS);
    }  
    
    /**
     * moves the result attribute type 100000032 to the compass id 35
     * 
     *
     */
    public void fixResultAttributeType()
    {
      fixResultAttributeType(100000032, 35);
    }
    
    /**
     * Same move sequence, for the result attribute type group.
     */
    public void fixResultAttributeType(int oldId, int newId)
    {
      ResultAttributeType destType = (ResultAttributeType)tom.selectId(POC.RESATTRTY, oldId);
      if(destType == null)
      {
        return;
      }
      ResultAttributeType newDestType = (ResultAttributeType)tom.createPersistentObject(POC.RESATTRTY, newId);
      
      newDestType.setMicroAttributes(new MicroAttributesContainer(destType.getMicroAttributes()));
      newDestType.initFields(newDestType.getMicroAttributes());
      newDestType.setNames(destType.getNames());
      tom.copyOutgoingRelations(destType, newDestType);
      tom.copyIncomingRelations(destType, newDestType);
      
      System.out.println("MAP resAttrTy;"+destType+","+destType.getIdString()+";"+newDestType+";"+newDestType.getIdString());
      
      try
      {
        tom.deletePersistentObjectAndItsRelations(destType);
      }
      catch(PersistentObjectIsLockedException e)
      {
        System.out.println("could not delete "+destType);
      }
    }
    
    /**
     * moves the result type 100000080 to the compass id 93
     * 
     *
     */
    public void fixResultType()
    {
      fixResultType(100000080, 93);
    }
    
    /**
     * Same move sequence, for the result type group.
     */
    public void fixResultType(int oldId, int newId)
    {
      ResultType destType = (ResultType)tom.selectId(POC.RESTY, oldId);
      if(destType == null)
      {
        return;
      }
      ResultType newDestType = (ResultType)tom.createPersistentObject(POC.RESTY, newId);
      
      newDestType.setMicroAttributes(new MicroAttributesContainer(destType.getMicroAttributes()));
      newDestType.initFields(newDestType.getMicroAttributes());
      newDestType.setNames(destType.getNames());
      tom.copyOutgoingRelations(destType, newDestType);
      tom.copyIncomingRelations(destType, newDestType);
      
      System.out.println("MAP Resty;"+destType+","+destType.getIdString()+";"+newDestType+";"+newDestType.getIdString());
      
      try
      {
        tom.deletePersistentObjectAndItsRelations(destType);
      }
      catch(PersistentObjectIsLockedException e)
      {
        System.out.println("could not delete "+destType);
      }
    }   
    
    /**
     * Same move sequence, for the source type group.
     */
    public void fixSourceType(int oldId, int newId)
    {
      SourceType desType = (SourceType)tom.selectId(POC.SRCTY, oldId);
      if(desType == null)
      {
        return;
      }
      SourceType newDesType = (SourceType)tom.createPersistentObject(POC.SRCTY, newId);
      
      newDesType.setMicroAttributes(new MicroAttributesContainer(desType.getMicroAttributes()));
      newDesType.initFields(newDesType.getMicroAttributes());
      newDesType.setNames(desType.getNames());
      tom.copyOutgoingRelations(desType, newDesType);
      tom.copyIncomingRelations(desType, newDesType);
      
      System.out.println("MAP srcTy;"+desType+","+desType.getIdString()+";"+newDesType+";"+newDesType.getIdString());
      
      try
      {
        tom.deletePersistentObjectAndItsRelations(desType);
      }
      catch(PersistentObjectIsLockedException e)
      {
        System.out.println("could not delete "+desType);
      }
    }      
    
    public void init()
    {
      // Uses SYSTEM_ID, so that field must be set first.
      this.om = ObjectManager.create(SYSTEM_ID, false, false);
      
    }
        
    public static void main(String[] args)
    {
      // Starts logging to FixIds.log; the same value 32768 is also entered as the log area on the
      // next line.
      JLog.startLog
                                (
                                "FixIds",
                                JLog.makeAbsoluteLogFileName("FixIds.log"),
                                false,
                                32768,
                                true
                                );
      JLog.enterArea(32768);
      System.out.println("FixIds started");
      FixIds fixIds = new FixIds();
      fixIds.SYSTEM_ID = "TEST";
      fixIds.init();
      // CP is initialised with om before the transaction manager is built on it.
      CP.init(fixIds.om);
      fixIds.tom = new TransactionObjectManager(fixIds.om);
      // The role is looked up through tom and set as the current role before any move is made.
      MaintRole.setCurrentRole(MaintRole.getMaintRole(fixIds.tom, MaintRole.GCRE_USER_FOR_POS));
      
      // Only this batch runs.
      fixIds.fixSystemUKversion43Kunden();
      
      // Writes every create, copy and delete made through tom; nothing the fix methods changed is
      // committed before this point.
      fixIds.tom.commit(true);
      System.out.println("fixIds done");
    }
}
