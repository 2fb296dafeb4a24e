/*
 * Strips the object pool down to a fixed core in four phases, each committed before the next one
 * starts, all run through one TransactionObjectManager. First, objects in every persistent group
 * outside the keep list are deleted. Then every DB description outside a fixed id list goes,
 * together with its entries and the reference type pointing to it. Then reference types with no
 * related description go, and finally list types whose base type is missing one or two levels
 * down. Each deletion removes the object with its relations, a deletion that throws is passed over
 * so the phase goes on, and progress is printed to standard output.
 */
package com.cr.compass.maintenance.util.plugin;

import com.cr.compass.general.DBReferenceType;
import com.cr.compass.general.DataType;
import com.cr.compass.general.ListType;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.MaintArrayList;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleArrayList;

public class UtilDeleteForGeorg implements UtilFunctionsDescription{

  @Override
  public String toString() {
    return "doDeleteForAlex";
  }
  
  @Override
  public void doAction(ObjectManager om) {
    // Selections, deletions and commits all go through this one transaction manager; om itself is
    // used only for the relation lookups in phases three and four.
    TransactionObjectManager to=new TransactionObjectManager(om);
    
    
    // Groups whose instances survive phase one; every other group returned by
    // PersistentGroup.getGroups() is emptied.
    PersistentGroup[] keepGroups={POC.ARITHOP,POC.BOOLBINOP,POC.BOOLOP,POC.BOOLOPAND,
    POC.BOOLOPNOT,POC.BOOLOPOR,POC.BOOLVAL,POC.IFOP,POC.LANGUAGE,POC.LISTOP,POC.SGVALUNIT,
    
    POC.LISTOPADD,POC.LISTOPAPPEND,POC.LISTOPCOUNT,POC.LISTOPCREATE,
    POC.LISTOPELEM,POC.LISTOPINCLALL,POC.LISTOPINCLONE,POC.LISTOPINCLUDES,POC.LISTOPTOSET,
    POC.NUMOPABS,POC.NUMOPDIV,POC.NUMOPGREQ,POC.NUMOPGRTHAN,POC.NUMOPLEQE,POC.NUMOPLETHAN,
    POC.NUMOPMAX,POC.NUMOPMIN,POC.NUMOPMINUS,POC.MAINTDBDESC,POC.DBDESCR,POC.DBREFTY,
    POC.LISTTY,POC.RESLEVEL,POC.SYSTEM,POC.MAINTROLE,POC.BOOLTY,POC.DATETY,POC.DUALVALTY,
    POC.GENDATATY,POC.NUMTY,POC.PERIODTY,POC.STRTY,POC.TIMETY,POC.NUMUNMINUS,POC.NUMOPSUM,
    POC.NUMOPROUND,POC.NUMOPPROD,POC.STROP,POC.STROPCONCAT,POC.STROPFITS,
    POC.STRSUBSTROP,POC.TEMPOP,POC.TOSTROP,POC.UIUNKNOWNTEXT,POC.UNITCONVERSION,POC.USERTY,
    POC.MAINTROLE,POC.USERACTION
    };
    System.out.println("START DELETE POCS");
    // The array is put into a list so that contains can serve as the membership test in the loop
    // below.
    SimpleArrayList keepGroupsL= new SimpleArrayList();
    for (PersistentGroup pc: keepGroups){
      keepGroupsL.add(pc);
    }
    SimpleArrayList allGroups = new SimpleArrayList(PersistentGroup.getGroups());
    for (int j=0;j<allGroups.size();j++) {
      PersistentGroup pg = (PersistentGroup)allGroups.get(j);
      if (!keepGroupsL.contains(pg)) {
        // Instances are selected once per group, and only then deleted one by one with their
        // relations.
        MaintArrayList insts= new MaintArrayList(to.selectGroup(pg));
        for (int i=0;i<insts.size();i++){
          try {
            System.out.println("delete "+insts.get(i));
            to.deletePersistentObjectAndItsRelations((Persistent)insts.get(i));
          } catch (Exception e){
            // objects that cannot be deleted are skipped
          }
        }
      }
    }
    // Phase one is committed before the description phase starts.
    to.commit(true);
    System.out.println("START DELETE DBDESC");
    // Ids of the DB descriptions to keep, each resolved through selectId in group POC.DBDESCR.
    int[] keepDBDesc={2149,2201,2000,2001,2122,2115,2118};
    MaintArrayList keepDBL= new MaintArrayList();
    for (int id:keepDBDesc){
      keepDBL.add((DBDescription)to.selectId(POC.DBDESCR,id));
    }
    MaintArrayList dbds=new MaintArrayList(DBDescription.dBDescriptions(to));
    for (int i=0;i<dbds.size();i++){
      DBDescription desc=(DBDescription)dbds.get(i);
      if (!keepDBL.contains(desc)) {
        // A description's entries are deleted before the description itself.
        MaintArrayList dbEntries=new MaintArrayList(desc.getDBEntries(to));
        for (int j=0;j<dbEntries.size();j++)
        {
          try {
            System.out.println("delete "+dbEntries.get(j));
            to.deletePersistentObjectAndItsRelations((Persistent)dbEntries.get(j));
          } catch (Exception e){
            // objects that cannot be deleted are skipped
          }
        }
        try  {
          System.out.println("delete "+desc);
          // The reference type linked to this description through PRC.DBREFTY_POINTSTO_DBDESCR is
          // deleted first; a null result means only the description is deleted.
          DBReferenceType dBReferenceType =(DBReferenceType)to.selectRelatedObject(desc,PRC.DBREFTY_POINTSTO_DBDESCR,PartnerFrom.singleton());
          if (dBReferenceType !=null)
            to.deletePersistentObjectAndItsRelations(dBReferenceType);
          to.deletePersistentObjectAndItsRelations(desc);
        }catch (Exception e){
          // objects that cannot be deleted are skipped
        }
      }
    }
    to.commit(true);
    System.out.println("START DELETE DBREFTYPES");
    // A reference type is removed only when om finds no description related to it through
    // PRC.DBREFTY_POINTSTO_DBDESCR.
    MaintArrayList dBRefs= new MaintArrayList(to.selectGroup(POC.DBREFTY));
    for (int i=0;i<dBRefs.size();i++){
      DBReferenceType dBRef= (DBReferenceType)dBRefs.get(i);
      DBDescription desc=(DBDescription)om.selectRelatedObject(dBRef,PRC.DBREFTY_POINTSTO_DBDESCR);
      if (desc==null) {
        try {
          System.out.println("delete "+dBRef);
          to.deletePersistentObjectAndItsRelations(dBRef);
        } catch (Exception e){
          // objects that cannot be deleted are skipped
        }
      }
    }
    to.commit(true);
    // deletes all lists which do not finally point at data types
    System.out.println("START DELETE LISTS");
    MaintArrayList lists=new MaintArrayList(to.selectGroup(POC.LISTTY));
    for (int i=0;i<lists.size();i++){
      ListType lt=(ListType)lists.get(i);
      // A null base type means the list points at nothing and is deleted at once.
      DataType dt=(DataType)om.selectRelatedObject(lt,PRC.LISTTY_HAS_BASETY);
      if (dt==null){
        try {
          System.out.println("delete "+lt);
          to.deletePersistentObjectAndItsRelations(lt);
        } catch (Exception e){
          // objects that cannot be deleted are skipped
        }
      }
      else {
        // When the base type is itself a list, that inner list's base type is checked as well; the
        // test goes only this one level further, so list A over list B over list C with no base
        // keeps A here.
        if (dt.isInstanceOfGroup(POC.LISTTY)){
          DataType dt2=(DataType)om.selectRelatedObject(dt,PRC.LISTTY_HAS_BASETY);
          if (dt2==null){
            try {
              System.out.println("delete "+lt);
              to.deletePersistentObjectAndItsRelations(lt);
            }catch (Exception e){
              // objects that cannot be deleted are skipped
            }
          }
        }
      }
    }
    to.commit(true);
  }
}
