/*
 * Copies a source type together with the UI, attribute, rule and help objects reachable from it,
 * either within one system or into another. copySourceType first walks relations recursively and
 * collects each reachable object of a copy group into oldNewMap. It then creates a new object for
 * each key and finally recreates each relation, either between two copies or from a copy to an
 * existing object when the target's group or the relation type is marked for reference.
 * deleteSourceType reuses the same walk to remove that set, and both operations reset the shared
 * map first.
 */
package com.cr.compass.maintenance.plausi;

import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.assessment.PersistentAtomicResult;
import com.cr.compass.knowledge.userinterface.UIHelpReference;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.util.RelationDescription;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SourceTypeCopier {
  TransactionObjectManager tom = null;
  ObjectManager srcOm = null;
  /**
   * Maps each collected source object to its copy; a null value means the object is collected but
   * not yet copied.
   */
  HashMap<Persistent, Persistent> oldNewMap = null;
  boolean DEBUG = false;

  /**
   * Groups whose reachable objects are duplicated rather than referenced.
   */
  PersistentGroup[] groupsToCopy = new PersistentGroup[] {
      POC.SRCTY,
      POC.UIAPPEARANCEDESCR,
      POC.UIBUTTONDESCR,
      POC.UIDATEINPUTDESCR,
      POC.UIELEMENTDESCR,
      POC.UIGROUPDESCR,
      POC.UILABELDESCR,
      POC.UILAYOUTDESCR,
      POC.UINUMBERINPUTDESCR,
      POC.UIQUESTIONDESCR,
      POC.UIRELATIONDESCR,
      POC.UISCREENDESCR,
      POC.UISELECTIONDESCR,
      POC.UITEXTINPUTDESCR,
      POC.UITIMEINPUTDESCR,
      POC.SRCATTRDESCR,
      POC.SRCOBJDESCR,
      POC.UITOOLTIPTEXT,
      POC.UIUNKNOWNTEXT,
      POC.UINONETEXT,
      POC.CONSISTRULE,
      POC.UIHELPREFERENCE, };
  
  /**
   * These groups are copied only when the source and target managers differ; within one system
   * they are referenced instead, as set up in initTabs.
   */
  PersistentGroup[] groupsToCopyInOtherSystem = new PersistentGroup[] {
      POC.COMPEXPR
      };

  HashSet<PersistentGroup> copyGroups = new HashSet<>();
  
  HashSet<ManagedGroup> referenceGroups = new HashSet<>();
  /**
   * Objects of these groups are never copied, so relations into them point the copy at the
   * existing object.
   */
  PersistentGroup[] groupsToReference = new PersistentGroup[] {
      POC.CASEOBJTY,POC.CASEOBJTYREL,POC.CASEATTRTY,POC.BENDESCR,POC.EVENTPAYDESCR,
      POC.DBREFVAL,  POC.VARIABLE,POC.ATTRPROJ,POC.SGVAL,POC.TOSTROP,
      POC.RELLINK,POC.EQUALOP,POC.OBJFILTER,POC.LISTOP,POC.BOOLOP,POC.ARITHOP,
      POC.LISTIT,POC.PAYDESCR
  };
  HashSet<PersistentRelationType> referenceRelations = new HashSet<>();
  
  /**
   * Relation types resolved by reference whatever the target's group, unless that group is a copy
   * group, which copyRelations checks first.
   */
  PersistentRelationType[] relsToReference = new PersistentRelationType[] {
      PRC.SRCATTRDESCR_HAS_UNKNOWNREACT,
  PRC.UISCREENDESCR_HASTEXT_VALDESCR,
  PRC.UISCREENDESCR_HASCONDITION_VALDESCR,
  PRC.CONSISTRULE_HAS_COND,
  PRC.SRCATTRDESCR_HAS_DEFAULT,
  PRC.UIQUESTIONDESCR_DOESNT_REQUIRE_SB2RECALC,
  PRC.UIELEMENTDESCR_HASCONDITION_VALDESCR,
  PRC.UISELECTIONDESCR_EXCLUDE_DBENTRY,
  PRC.UISELECTIONDESCR_GETSENTRYS_VALDESC,
  PRC.UILABELDESCR_HASTEXT_VALDESCR,
  PRC.UISELECTIONDESCR_BOTTOMSORT_DBENTRY
  };

  public SourceTypeCopier(ObjectManager om,TransactionObjectManager tom) {
    super();
    this.srcOm = om;
    this.tom = tom;
    initTabs();
  }

  void collectCopyObject(Persistent obj) {
    oldNewMap.put(obj,null);
   if (DEBUG) System.out.println("Collect Copy Object: " + obj.toInternalString(false));
  }
  
  /**
   * A depth-first walk guarded by the key set, so each object is visited once and cycles
   * terminate. Only results whose own group is a copy group are followed.
   */
  void collectObjectsToCopy(Persistent obj) {
    if (!oldNewMap.keySet().contains(obj)) {
      collectCopyObject(obj);
      List<Persistent> cop = getObjectsToCopy(obj);
      for (Iterator<Persistent> it = cop.iterator(); it.hasNext();) {
        Persistent obj2 = it.next();
        if (copyGroups.contains(obj2.getGroup())) {
          collectObjectsToCopy(obj2);
        }
      }
    }
  }

  /**
   * The copy gets a fresh id from the target manager. The map entry for obj is replaced in place,
   * which is not a structural change to the map.
   */
  Persistent copyObject(Persistent obj) {
    ManagedGroup mg = obj.getGroup();
    Persistent np = tom.createPersistentObject(mg);
    np.setNames(obj.getNames());
    np.setMicroAttributes(obj.getMicroAttributes());
    oldNewMap.put(obj,np);
   if (DEBUG) System.out.println("Copy Object: " + np.toInternalString(false));
    return np;
  }

  /**
   * The relation target is looked up in the target system by the same group and id, and the map's
   * copy is used when it is absent there. A failing create is printed with both the new and the
   * old ends and is not rethrown.
   */
  void copyRefRelation(Persistent obj, PersistentRelationType prt, Persistent obj2) {
    
    Persistent no = oldNewMap.get(obj);
    Persistent no2 = tom.selectId(obj2.getGroup(), obj2.getIdInt());
    if (no2==null)
    {
          no2 = oldNewMap.get(obj2);
    }
    
    try {
      tom.createPersistentRelation(no, prt, no2);
     if (DEBUG) System.out.println("Ref Relation PRT : " + prt);
     if (DEBUG) System.out.println("Ref Relation From: " + no.toInternalString(false));
     if (DEBUG) System.out.println("Ref Relation To: " + no2.toInternalString(false));
    } catch (Exception e) {
      System.out.println("exception in create Relation: "+e);
      System.out.println(" new>> "+no + "--" + prt + "--" + no2);
      System.out.println(" old>> "+obj + "--" + prt + "--" + obj2);
    }

  }
  
  /**
   * Both ends come from the map, so both objects must already have been collected and copied.
   */
  void copyRelation(Persistent obj, PersistentRelationType prt, Persistent obj2) {
    Persistent no = oldNewMap.get(obj);
    Persistent no2 = oldNewMap.get(obj2);

    tom.createPersistentRelation(no, prt, no2);
    if (DEBUG) System.out.println("Copy Relation PRT : " + prt);
    if (DEBUG) System.out.println("Copy Relation From: " + no.toInternalString(false));
    if (DEBUG) System.out.println("Copy Relation To: " + no2.toInternalString(false));
  }

  /**
   * For each relation type declared for obj's group, each related object picks the branch. A copy
   * group is tested first, then a reference group or reference relation type, and anything else is
   * skipped. A relation type in relsToReference therefore still yields a copy-to-copy relation
   * when its target is copied.
   */
  void copyRelations(Persistent obj) {
    Iterator it = RelationHelper.getPRCs4POC(obj).getRelationToDescriptions();
    while (it.hasNext()) {
      RelationDescription r = (RelationDescription) it.next();
      PersistentRelationType prt = r.getPersistentRelationType();
      Iterator it2 = srcOm.selectRelatedObjects(obj, prt);
      while (it2.hasNext()) {
        Persistent obj2 = (Persistent) it2.next();
        if (copyGroups.contains(obj2.getGroup())) {
          //target is copied as well --> copy relation between the copies
          copyRelation(obj, prt, obj2);
        } else if (referenceGroups.contains(obj2.getGroup()) || referenceRelations.contains(prt)) {
          // target is referenced --> relate the copy to the existing object
          copyRefRelation(obj, prt, obj2);
        } else {
          //ignored or invalid conditions

          if (DEBUG) System.out.println("not Copied: " + obj+"__"+prt+"__"+obj2);
          continue;
        }

      }
    }
  }
  public SourceType copySourceType(SourceType st,boolean copyRef) {
    // The new source type takes the lowest free SRCTY id in the target.
    return copySourceType(st,copyRef,getNextSrcTypeId(tom));
  }
    public SourceType copySourceType(SourceType st,boolean copyRef,int newId) {
    // Seeding the source's standard result with the target's keeps it out of the walk and out of
    // copying. Relations to it then land on the target's standard result.
    oldNewMap = new HashMap<>();
    PersistentAtomicResult par = srcOm.getREXSystem().getStandardResult(srcOm);
    PersistentAtomicResult par2 = tom.getREXSystem().getStandardResult(tom);
    oldNewMap.put(par, par2);
    collectObjectsToCopy(st);
    // All objects are created before any relation is copied, because copyRelation needs both ends
    // in the map. Replacing values of existing keys in this pass does not invalidate the key-set
    // iterator.
    for (Iterator<Persistent> it = oldNewMap.keySet().iterator(); it.hasNext();) {
      Persistent obj = it.next();
      if (obj==st) {
        oldNewMap.put(obj,copySourceTypeObject(st,newId));        
      }
      else if (oldNewMap.get(obj)==null) {
        copyObject(obj);
      }
    }
    for (Iterator<Persistent> it = oldNewMap.keySet().iterator(); it.hasNext();) {
      Persistent obj = it.next();
      copyRelations(obj);
    }

    // Nothing is committed here; the caller commits tom.
    return (SourceType) oldNewMap.get(st);
  }
  /**
   * The copy gets the requested id. Its micro attributes are wrapped in a new container, and
   * initFields is run on them before the names are set.
   */
  public SourceType copySourceTypeObject(SourceType st,int  newId) {
    SourceType ret = (SourceType) tom.createPersistentObject(st.getGroup(),newId);
    if (st.getMicroAttributes()!= null) {
      ret.setMicroAttributes(new MicroAttributesContainer(st.getMicroAttributes()));
      ret.initFields(ret.getMicroAttributes());
    }
    ret.setNames(st.getNames());
    return ret;
  }
  public void deleteSourceType(SourceType st) throws PersistentObjectIsLockedException {
    oldNewMap = new HashMap<>();
    // Collects the same closure a copy would, then deletes each object together with its
    // relations.
    collectObjectsToCopy(st);
    for (Iterator<Persistent> it = oldNewMap.keySet().iterator(); it.hasNext();) {
      Persistent obj = it.next();
      
      // A help reference also used elsewhere is kept and only unlinked from this source type's
      // screens; one used only here is deleted.
      if (obj instanceof UIHelpReference) {
        UIHelpReference uihr = (UIHelpReference) obj;
        if (!uihr.isUsedOnlyByThisSourceType(st)) {
          Iterator it2 = uihr.getUsingScreensFromSourceType(st);
          while (it2.hasNext()) {
            UIScreenDescription sd = (UIScreenDescription) it2.next();
            tom.deletePersistentRelation(sd,PRC.UISCREENDESCR_HAS_UIHELPREFERENCE,uihr);
          } 
        }
        else {
          tom.deletePersistentObjectAndItsRelations(obj);
        }
      }
      else {
        tom.deletePersistentObjectAndItsRelations(obj);
      }
    }

  }
  /**
   * Probes ids upward from 1 and returns the first id without an SRCTY object in tom. With ids 1,
   * 2 and 4 present it returns 3, and with none present it returns 1.
   */
  public static int getNextSrcTypeId(TransactionObjectManager tom) {
    int id=0;
    boolean b=false;
    
    while(!b) {
      id++;
      if(tom.selectId(POC.SRCTY,id)==null) {
        b=true;
      }
    }
    return id;
  }
  
  /**
   * Returns the targets of every declared relation when obj's own group is a copy group, and an
   * empty list otherwise. collectObjectsToCopy then filters each target by its own group.
   */
  List<Persistent> getObjectsToCopy(Persistent obj) {
    List<Persistent> ret = new ArrayList<>();
    Iterator it = RelationHelper.getPRCs4POC(obj).getRelationToDescriptions();
    while (it.hasNext()) {
      RelationDescription r = (RelationDescription) it.next();
      PersistentRelationType prt = r.getPersistentRelationType();
      Iterator it2 = srcOm.selectRelatedObjects(obj, prt);
      while (it2.hasNext()) {
        Persistent to = (Persistent) it2.next();
        if (copyGroups.contains(obj.getGroup())) {
          ret.add(to);
        }
      }
    }

    return ret;
  }
  void initTabs() {
    for (int i=0;i<groupsToCopy.length;i++) {
      copyGroups.add(groupsToCopy[i]);
    }
    // Identity of the two managers decides whether COMPEXPR objects are shared or duplicated.
    if (srcOm == tom.getObjectManager()) {
      for (int i=0;i<groupsToCopyInOtherSystem.length;i++) {
        referenceGroups.add(groupsToCopyInOtherSystem[i]);
      }      
    }
    else {
      for (int i=0;i<groupsToCopyInOtherSystem.length;i++) {
        copyGroups.add(groupsToCopyInOtherSystem[i]);
      }      
    }
      
    for (int i=0;i<groupsToReference.length;i++) {
      referenceGroups.add(groupsToReference[i]);
    }
    // The event type group for DB descriptions is taken from the target system and always
    // referenced.
    referenceGroups.add( tom.getREXSystem().getDBDescriptionEventType());
    
    for (int i=0;i<relsToReference.length;i++) {
      referenceRelations.add(relsToReference[i]);
    }
  }

  public static void main(String[] args) {
    //Register the path of all logfiles for this test program      
    JLog.startLog("TestThread", JLog.makeAbsoluteLogFileName("SouceTypeCopier.log"), false, 32768, false);
    JLog.enterArea(32768);

    if (JLog.isTraceInfo())
      JLog.info(new LogText("SouceTypeCopier started"));
    System.out.println("SouceTypeCopier started");

    Locale.setDefault(Locale.GERMAN);

    // Source type 101 of the DEMO system is copied as id 103 with debug output on, and the
    // transaction is committed afterwards.
    ObjectManager om1 = ObjectManager.create("DEMO", false, false, false);
    ObjectManager om2 = ObjectManager.create("DEMO", false, false, false);
    TransactionObjectManager tom = new TransactionObjectManager(om2);

    SourceTypeCopier stc = new SourceTypeCopier(om1,tom);
    stc.DEBUG = true;
    
    //fire copy
    int from = 101;
    int to = 103;
    SourceType st = (SourceType) om1.selectId(POC.SRCTY,from);
    stc.copySourceType(st, true,to);
    tom.commit();

    if (JLog.isTraceInfo())
      JLog.info(new LogText("SouceTypeCopier done"));
    System.out.println("SouceTypeCopier done");

  }

}
