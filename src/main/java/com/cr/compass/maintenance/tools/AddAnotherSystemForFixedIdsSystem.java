/*
 * Merges objects, DB entries and maintenance DB entries from one system into the fixed-ID system.
 * main validates the three arguments through the constructor, which sets the static commit flag
 * that every static copy method reads, and then calls doit. doit first creates or updates the
 * objects of each core POC group by ID, then copies DB entries of the DB descriptions that are not
 * excluded, then maintenance DB entries; only with COMMIT does it complete the model, copy
 * relations between objects that exist in both systems and delete unused objects. Names are merged
 * per locale, and a conflicting name or micro-attribute set is logged and the target value is
 * kept. Without COMMIT the copy methods never call commit, so the log only shows what would
 * happen.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.database.DatabaseAccessBasics;
import com.cr.compass.database.DatabaseAccessManager;
import com.cr.compass.database.MicroAttributesContainer;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.modification.MaintDBEntry;
import com.cr.compass.maintenance.plausi.DeleteUnusedAll;
import com.cr.compass.maintenance.plausi.ModelCheck;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.util.CorePocsDescription;
import com.cr.compass.maintenance.util.RelationDescription;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.pool.LocaleValueTuple;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.DBReturnCode;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.SimpleArrayList;

import java.util.Iterator;
import java.util.Locale;

/**
 * Adds POCs and DB entries from systemToBeAdded to fixedIDSystem. If COMMIT is chosen, the model is
 * completed, the relations are copied and unused objects are deleted.
 */
public class AddAnotherSystemForFixedIdsSystem implements DatabaseAccessBasics {

  // DB descriptions whose entries are not copied
  private static int excludedDbs[] = {
    2111,
    2108,
    2123,
    2128,
    2158,
    2141,
    2139,
    2421,
    2127,
    2146,
    2413,
    2415,
    2420,
    2101
  };
  
  /**
   * Working copy of CorePocsDescription.corePocs; it decides which groups doit copies, and in
   * copyGpPocRelations it decides which related objects are found in the target simply by group
   * and ID.
   */
  private static SimpleArrayList<PersistentGroup> allowedPocs = new SimpleArrayList<PersistentGroup>(CorePocsDescription.corePocs);

  /**
   * Static so the static copy methods can read it; only the constructor sets it, so a constructor
   * must run before doit or any copy method, otherwise nothing is committed.
   */
  static private boolean commitWanted = false;

  // maintenance DBs whose entries are not copied
  private static int[] excludedMaintDBs = {
    1003,
    1008,
    1006,
    1009,
    1010,
    1011,
    1007,
    1004
  };

  
 
  /**
   * Constructor. Expects: systemToBeAdded fixedIDSystem COMMIT/NOCOMMIT
   */
  public AddAnotherSystemForFixedIdsSystem(String[] args) {

    // Any argument count other than three ends the JVM with exit status 0 before args is indexed,
    // so main's later use of args[0] and args[1] never sees a short array.
    if (args.length != 3) {
      System.out.println("3 Parameters are required: systemToBeAdded fixedIDSystem COMMIT/NOCOMMIT");
      System.exit(0);
    } else {
      // Case is ignored, so "commit" or "NoCommit" are accepted; any other third argument also
      // exits with status 0.
      if (args[2].equalsIgnoreCase("COMMIT")) {
        commitWanted = true;
      } else if (args[2].equalsIgnoreCase("NOCOMMIT")) {
        commitWanted = false;
      } else {
        System.out.println("3rd Parameter must be COMMIT or NOCOMMIT");
        System.exit(0);
      }
    }
  }

  /**
   * Copies the entries of the given DB description that lie in its reserved ID range.
   */
  public static void copyGpDBEntries(int id,
                                     ObjectManager sourceOm,
                                     TransactionObjectManager transOm) {
    // gp is the source DB description whose entries are iterated; transGp is the target
    // description with the same ID, in which new entries are created, and doit copies the DB
    // descriptions before it calls this method.
    ManagedGroup gp = (ManagedGroup)sourceOm.selectId(POC.DBDESCR, id);
    ManagedGroup transGp = (ManagedGroup)transOm.selectId(POC.DBDESCR, id);
    String tmp = "";

    for (Iterator srcIt = sourceOm.selectGroup(gp); srcIt.hasNext();) {
      DBEntry srcDbEntry = (DBEntry)srcIt.next();
      
      DBDescription dbSrc = null;
      dbSrc = (DBDescription)sourceOm.selectId(POC.DBDESCR, id);
      
      long reservedFrom = dbSrc.getReservedStart();
      long reservedTo = dbSrc.getReservedEnd();
      
      if (commitWanted) tmp = "(C) ";

      // Range rule, for example with reservedStart 5000 and reservedEnd 6000: entries 4999 and
      // 6000 are skipped and 5000 to 5999 are copied; an end of -1 copies every entry whatever the
      // start is, and a start of -1 with a set end copies nothing.
      if (reservedTo==-1){
        // do nothing -> all fixed ids may be overwritten
      } else if (reservedFrom == -1) {
        // no start of the reserved range -> nothing is copied
        continue;
      } else if (( srcDbEntry.getIdInt()<reservedFrom)||
                 (srcDbEntry.getIdInt() >= reservedTo)){
        // only IDs inside the reserved range are copied
        continue;
      }

      Iterator it = srcDbEntry.getNames();
      boolean equ = true;
      // The target entry with the same ID decides between creating and merging; for a new entry
      // the name loop only logs, equ stays true and the full source name set is applied below.
      DBEntry trgTempObj = (DBEntry)transOm.selectId(transGp, srcDbEntry.getIdInt());
      if (trgTempObj == null) {
        trgTempObj = (DBEntry)transOm.createPersistentObject(transGp, srcDbEntry.getIdInt());
        while (it.hasNext()) {
          LocaleValueTuple element = (LocaleValueTuple)it.next();
          String v = element.getValue();
          if (JLog.isTraceInfo()) {
            JLog.info(new LogText(tmp + "NEW: " + gp + "-" + srcDbEntry.getIdInt() + "-" + "-" + element.getLocaleValue() +
                                  ": " + v));
          }
        }

      } else {
        try {
          trgTempObj = transOm.modifyPersistentObject(trgTempObj); 

          while (it.hasNext()) {
            LocaleValueTuple element = (LocaleValueTuple)it.next();
            String v = element.getValue();
            String nameInTarget = trgTempObj.getName(element.getLocaleValue());
            // Per-locale merge: an empty or identical target name takes the source value, while a
            // different target name is kept, logged with both values, and clears equ so the bulk
            // setNames below is skipped for this entry.
            if (nameInTarget.equals("") || nameInTarget.equals(v)) {
              trgTempObj.setName(v, element.getLocaleValue());
            } else {
              equ = false;
              if (JLog.isTraceInfo()) {
                JLog.info(new LogText("names not equal: " + gp + "-" + srcDbEntry.getIdInt() + "-" +
                                      element.getLocaleValue() + " +++ " + "ZUSATZ: " + v + " +++ " + "FIXED IDS: " +
                                      nameInTarget));
              }
            }
          }
        }
        catch (Exception e) {
          // A failure while switching to modify mode or merging names is only printed; processing
          // continues with the equ check and then the next entry.
          System.out.println("exception in modify obj " + e);
        }
      }
      // With no conflicting name the target receives the whole source name set, on top of the
      // per-locale setName calls above.
      if (equ == true) {
        trgTempObj.setNames(srcDbEntry.getNames());
      }
      // With COMMIT each entry is committed as soon as it is handled; without COMMIT this method
      // commits nothing.
      if (commitWanted) {
        transOm.commit();
      }
    }
  }
  
  /**
   * Copies the entries of the given maintenance DB description.
   */
    public static void copyGpMaintDB(int id,
                                     ObjectManager sourceOm,
                                     TransactionObjectManager transOm) {
    // Same create-or-merge flow as copyGpDBEntries, but without a reserved range: every entry of
    // the source maintenance DB description is copied or merged.
    ManagedGroup gp = (ManagedGroup)sourceOm.selectId(POC.MAINTDBDESC, id);
    ManagedGroup transGp = (ManagedGroup)transOm.selectId(POC.MAINTDBDESC, id);
    
    String tmp = "";
    
    if (commitWanted) tmp = "(C) ";
    
    for (Iterator srcIt = sourceOm.selectGroup(gp); srcIt.hasNext();) {
      MaintDBEntry srcDbEntry = (MaintDBEntry)srcIt.next();

      MaintDBEntry trgTempObj = (MaintDBEntry)transOm.selectId(transGp, srcDbEntry.getIdInt());

      Iterator it;
      boolean equ = true;
      if (trgTempObj == null) {
        trgTempObj =
          (MaintDBEntry)transOm.createPersistentObject(transGp, srcDbEntry.getIdInt());
        it = srcDbEntry.getNames();
        while (it.hasNext()) {
          LocaleValueTuple element = (LocaleValueTuple)it.next();
          String v = element.getValue();
          if (JLog.isTraceInfo())
            JLog.info(new LogText(tmp + "NEW: " + gp + "-" + srcDbEntry.getIdInt() + "-" +
                                  element.getLocaleValue() + ": " + v));
        }
      } else {
        try {
          trgTempObj = (MaintDBEntry)transOm.modifyPersistentObject(trgTempObj); 
        
          it = srcDbEntry.getNames();
          while (it.hasNext()) {
            LocaleValueTuple element = (LocaleValueTuple)it.next();
            String v = element.getValue();
            String nameInTarget = trgTempObj.getName(element.getLocaleValue());
            // Same per-locale rule: empty or equal target names take the source value, and a
            // differing one is kept, logged and blocks the bulk setNames.
            if (nameInTarget.equals("") || nameInTarget.equals(v)) {
              trgTempObj.setName(v, element.getLocaleValue());
            } else {
              equ = false;
              if (JLog.isTraceInfo())
                JLog.info(new LogText("names not equal: " + gp + "-" + srcDbEntry.getIdInt() + "-" +
                                      element.getLocaleValue() + " +++ " + "ZUSATZ: " + v + " +++ " + "FIXED IDS: " +
                                      nameInTarget));
            }
          }
        }
        catch (Exception e) {
          System.out.println("exception in modify obj " + e);
        }
      }
      // Only when no locale conflicted does the target get the complete source name set.
      if (equ==true){
        trgTempObj.setNames(srcDbEntry.getNames());
      }
      if (commitWanted == true) {
        transOm.commit();
      }
    }
  }


  /**
   * Copies only the relations from the given system-poc to the specified system-poc. If commit is
   * not wanted, then the output only shows what will be done....
   */
  public static void copyGpPocRelations(ManagedGroup gp,
                                        ObjectManager sourceOm,
                                        TransactionObjectManager transOm) {
    // For every source object of gp with a counterpart of the same ID in the target, each relation
    // type described for its POC is followed in the source and re-created in the target against
    // the mapped partner.
    Iterator itAll = null, itRe = null;
    PersistentRelationType prtdesc = null;
    String tmp = "";
    ManagedGroup sourceGp = gp;
    ManagedGroup targetGp = gp;

    if (commitWanted) tmp = "(C) ";

    for (itAll = sourceOm.selectGroup(sourceGp); itAll.hasNext(); ) {
      Persistent srcLinksTmpObj = (Persistent)itAll.next();
      Persistent trgTempObject  = transOm.selectId(targetGp, srcLinksTmpObj.getIdInt());
      // Source objects without a target counterpart, such as DB descriptions at or above the copy
      // limit, are skipped, so none of their relations are created.
      if (trgTempObject==null) continue;

      for (Iterator relToIt =
           RelationHelper.getPRCs4POC(srcLinksTmpObj).getRelationToDescriptions();
           relToIt.hasNext(); ) {
        prtdesc = ((RelationDescription)relToIt.next()).getPersistentRelationType();
        itRe = sourceOm.selectRelatedObjects(srcLinksTmpObj, prtdesc);
        while (itRe.hasNext()) {
          Persistent srcRelPersist = (Persistent)itRe.next();
          Persistent trgRelPers = null;
          // Partners outside the core groups cannot be found by ID alone: reference types are
          // resolved through what they point to, and any other group not handled below leaves
          // trgRelPers null, so no relation is created.
          if (allowedPocs.contains(srcRelPersist.getGroup()) == false) {
            if (srcRelPersist.getGroup() == POC.DBREFTY) {
              // For a DB reference type, the ID of the DB description it points to is looked up in
              // the target, and the target reference type related to that description becomes the
              // partner.
              Persistent pers = sourceOm.selectRelatedObject(srcRelPersist, PRC.DBREFTY_POINTSTO_DBDESCR);
              Object obj = transOm.selectId(POC.DBDESCR, pers.getIdInt());
              trgRelPers = transOm.selectRelatedObject((Persistent)obj, PRC.DBREFTY_POINTSTO_DBDESCR, PartnerFrom.singleton());               
            } else if (srcRelPersist.getGroup() == POC.CASEOBJREFTY) {
              // For a case object reference type, the referenced object is found in the target by
              // its group and ID, and the target reference type related to it becomes the partner.
              Persistent pers = sourceOm.selectRelatedObject(srcRelPersist, PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY);
              Object obj = transOm.selectId(pers.getGroup(), pers.getIdInt());
              trgRelPers = transOm.selectRelatedObject((Persistent)obj, PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY, PartnerFrom.singleton());               
            } else if (srcRelPersist.getGroup().getIdInt() == 2001  ||
                       srcRelPersist.getGroup().getIdInt() == 2000 ) {
              trgRelPers = transOm.selectId(srcRelPersist.getGroup(), srcRelPersist.getIdInt());
            } else if (srcRelPersist.getGroup() == POC.LISTTY) {
              // walk down to the base type, map it, then walk back up the same number of list levels
              Persistent lp = srcRelPersist;
              int level = 0;
              ManagedGroup targetGroup = lp.getGroup();
              // Example: a list of lists of DB reference types gives level 2 after two steps down;
              // the DB reference type is mapped as above, and the loop below takes two steps back
              // up through LISTTY_HAS_BASETY from the partner side to reach the matching target
              // list type.
              while (targetGroup == POC.LISTTY){
                lp = sourceOm.selectRelatedObject(lp, PRC.LISTTY_HAS_BASETY);
                targetGroup = lp.getGroup();
                level++;
              }
              if (targetGroup == POC.DBREFTY) {
                Persistent pers = sourceOm.selectRelatedObject(lp, PRC.DBREFTY_POINTSTO_DBDESCR);
                Object obj = transOm.selectId( POC.DBDESCR, pers.getIdInt());
                trgRelPers = transOm.selectRelatedObject((Persistent)obj, PRC.DBREFTY_POINTSTO_DBDESCR, PartnerFrom.singleton());               
              } else if (targetGroup == POC.CASEOBJREFTY) {
                Persistent pers = sourceOm.selectRelatedObject(lp, PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY);
                Object obj = transOm.selectId(pers.getGroup(), pers.getIdInt());
                trgRelPers = transOm.selectRelatedObject((Persistent)obj, PRC.CASEOBJREFTY_POINTSTO_CASEOBJTY, PartnerFrom.singleton());               
              } else {
                trgRelPers = transOm.selectId(targetGroup, lp.getIdInt());
              }
              for (int i = 0; i < level; i++ ) { 
                trgRelPers = transOm.selectRelatedObject(trgRelPers, PRC.LISTTY_HAS_BASETY, PartnerFrom.singleton());
              }
            }
          } else {
            // Core-group partners were copied by ID, so the same group and ID find them in the
            // target.
            trgRelPers = transOm.selectId(srcRelPersist.getGroup(), srcRelPersist.getIdInt());
          }
          // Relations that already exist are left alone, so running the tool again does not
          // duplicate them.
          if (trgRelPers != null && transOm.existsRelation(trgTempObject,prtdesc,trgRelPers) == false) {
              transOm.createPersistentRelation(trgTempObject,prtdesc,trgRelPers);
              if (JLog.isTraceInfo())  {
                JLog.info(new LogText(tmp + prtdesc.getRelationName() + ": '" + trgTempObject.getIdInt() +
                                    "-" + trgTempObject.getName() + "' to '" +
                                    trgRelPers.getIdInt() + "-" +trgRelPers.getName() + "'"));
              }
          }
        }
      }
    }
    // Unlike the per-object commits of the other copy methods, the relations of the whole group
    // are committed together here.
    if (commitWanted == true) transOm.commit();
  }
  
  /**
   *  copy all persistent up to fixed ids limit
   */
  public static void copyGpPocsUpToLimit(ManagedGroup gp, 
                                         ObjectManager sourceOm,
                                         TransactionObjectManager transOm,
                                         int fixedIDsLimit){
    // Creates or updates every object of gp whose ID is below fixedIDsLimit; with a limit of
    // 11999, ID 11998 is handled and 11999 is skipped.
    ManagedGroup sourceGp = gp;
    ManagedGroup targetGp = gp;
    Persistent targetTmpObject = null;
    String tmp ="";
    Iterator itAll = null;

    if (commitWanted) tmp = "(C) ";

    for (itAll = sourceOm.selectGroup(sourceGp); itAll.hasNext(); ) {
      Persistent srcLinksTmpObj = (Persistent)itAll.next();
      if (srcLinksTmpObj.getIdInt()>=fixedIDsLimit) continue;
      Iterator it = srcLinksTmpObj.getNames();
      targetTmpObject = transOm.selectId(targetGp, srcLinksTmpObj.getIdInt());
      boolean equAtt = true;
      boolean equ = true;
      // A newly created object keeps equ and equAtt true, so it receives the source names and
      // micro attributes below.
      if (targetTmpObject == null) {
        targetTmpObject = transOm.createPersistentObject(targetGp, srcLinksTmpObj.getIdInt());
        while (it.hasNext()) {
          LocaleValueTuple element = (LocaleValueTuple)it.next();
          String v = element.getValue();
          if (JLog.isTraceInfo())
            JLog.info(new LogText(tmp + "NEW: " + gp + "-" + srcLinksTmpObj.getIdInt() + "-" +
                                  element.getLocaleValue() + ": " + v));
        }
      } else {
        try {
          targetTmpObject = transOm.modifyPersistentObject(targetTmpObject); 
          MicroAttributesContainer microAttributesSrc = srcLinksTmpObj.getMicroAttributes();
          MicroAttributesContainer microAttributesTrg = targetTmpObject.getMicroAttributes();
          // Micro attributes are compared as a whole; any difference keeps the target's micro
          // attributes unchanged and is only logged, while names are still merged.
          if (microAttributesTrg.equals(microAttributesSrc) == false) {
            equAtt = false;
            if (JLog.isTraceInfo()) {
              JLog.info(new LogText("microAttributes not equal: " + gp + "-" + srcLinksTmpObj.getIdInt()+"-" +targetTmpObject.getName(Locale.ENGLISH)));
            }
            if ( JLog.isTraceInfo()) {
              JLog.info(new LogText("ATTENTION: microAttributes are not updated"));
            }
          }
          while (it.hasNext()) {
            LocaleValueTuple element = (LocaleValueTuple)it.next();
            String v = element.getValue();
            String nameInTarget = targetTmpObject.getName(element.getLocaleValue());
            if (nameInTarget.equals("") || nameInTarget.equals(v)) {
              targetTmpObject.setName(v, element.getLocaleValue());
            } else {
              equ = false;
              if (JLog.isTraceInfo())
                JLog.info(new LogText("names not equal: " + gp + "-" + srcLinksTmpObj.getIdInt() + "-" +
                                      element.getLocaleValue() + " +++ " + "ZUSATZ: " + v + " +++ " + "FIXED IDS: " +
                                      nameInTarget));
            }
          }
        } catch (Exception e) {
          System.out.println("exception in modify obj " + e);
        }
      }

      if (equ == true) {
        targetTmpObject.setNames(srcLinksTmpObj.getNames());
      }
      // If microAttributes are not equal they are not set.
      MicroAttributesContainer microAttributesSrc = srcLinksTmpObj.getMicroAttributes();
      // Source micro attributes are applied to new objects and to existing ones whose attributes
      // already equal the source.
      if (equAtt == true){
        targetTmpObject.setMicroAttributes(microAttributesSrc);
      }   
      if (commitWanted == true) {
        // A nonzero return code from commit(true) is printed and logged, but the loop still goes
        // on with the next object.
        DBReturnCode retCode = transOm.commit(true);
        if(retCode.getReturnCode() != 0){
          System.out.println("commit failed!!!!!!!!!!!!" + retCode.getReturnCode());
          if (JLog.isTraceInfo())
            JLog.info(new LogText("commit failed!!!!!!!!!!!!" + retCode.getReturnCode()));
        }       
      }
    }    
  }

  /**
   * Main algorithm: <ul> <li> preparation: open source and target System <li> copy POC groups
   * with values (DB descriptions up to ID 11999) <li> copy DBEntries with values in the reserved ID
   * range and the maintenance DB entries <li> if commit: complete the model, copy the relations of all
   * copied POCs and run deleteUnused <li> update the table with the highest group IDs </ul>
   */
  public void doit(final String systemIdToBeAdded, final String fixedIdsSystemId) {

    String tmp = "";
    if (commitWanted) {
      tmp = "(C) ";
      if (JLog.isTraceInfo())
        JLog.info(new LogText(tmp +
                              "Adding persistents/ DB entries from " + systemIdToBeAdded + " to " +
                              fixedIdsSystemId +
                              " with COMMIT"));
    } else {
      if (JLog.isTraceInfo())
        JLog.info(new LogText(tmp +
                              "Adding persistents/ DB entries from " + systemIdToBeAdded + " to " +
                              fixedIdsSystemId +
                              " only testing"));
    }
    // The copy run uses German as the default locale, replacing the English default that main set
    // before logging started.
    Locale.setDefault(Locale.GERMAN);

    // Both systems are opened with the same three false flags; changes go through the
    // TransactionObjectManager that wraps the target, while the target's DatabaseAccessManager
    // handles the table of highest group IDs at the end.
    ObjectManager srcOm = ObjectManager.create(systemIdToBeAdded, false, false, false);
    ObjectManager transOm = ObjectManager.create(fixedIdsSystemId, false, false, false);
    TransactionObjectManager trans = new TransactionObjectManager(transOm);
    DatabaseAccessManager localDbMa = DatabaseAccessManager.getDatabaseAccessManager(transOm.getSystemId());
    // Index generation is switched off for the target for the whole run.
    localDbMa.setShallGenerateIndex(false);
    
    // Objects are copied first, so the DB descriptions and all core groups exist in the target
    // before entries and relations refer to them; DB descriptions are limited to IDs below 11999,
    // and every other group uses 100000000.
    for (int i = 0; i< allowedPocs.size();i++){
      PersistentGroup gp = allowedPocs.get(i);
      if (gp == POC.CASEATTRTY) copyGpPocsUpToLimit(gp, srcOm, trans, 100000000);
      else if (gp == POC.DBDESCR) copyGpPocsUpToLimit(gp, srcOm, trans, 11999);
      else copyGpPocsUpToLimit(gp, srcOm, trans, 100000000);
    }
    
    for (Iterator dbDescrs = srcOm.selectGroup(POC.DBDESCR); dbDescrs.hasNext(); ) {
      Persistent desriptionPers = (Persistent)dbDescrs.next();
      // This uses the same bound as the DB description copy above, so entries are only copied for
      // descriptions that were themselves copied.
      if (desriptionPers.getIdInt()>=11999) continue;
      
      boolean excluded = false;
      // Linear scan of excludedDbs; a match skips all entries of that description.
      for (int z = 0; z<excludedDbs.length; z++){
        if (desriptionPers.getIdInt()==excludedDbs[z]) {
          excluded = true;
          break;
        }
      }
      if (excluded==true) {  continue; }
  
      copyGpDBEntries(desriptionPers.getIdInt(), srcOm, trans);
    }
    
    
    // Maintenance DB descriptions have no ID bound; only those listed in excludedMaintDBs are
    // skipped.
    for (Iterator dbDescrs = srcOm.selectGroup(POC.MAINTDBDESC); dbDescrs.hasNext(); ) {
      Persistent desriptionPers = (Persistent)dbDescrs.next();
      boolean excluded = false;

      for (int z = 0; z<excludedMaintDBs.length; z++){
    	  if (desriptionPers.getIdInt()==excludedMaintDBs[z]) { excluded = true; break; }
      }
      if (excluded==true) {  continue; }
  
      copyGpMaintDB(desriptionPers.getIdInt(), srcOm, trans);
    } 
    
    // These steps run only with COMMIT; an exception from completeModel is swallowed after the
    // closing marker is logged, so relations are still copied.
    if (commitWanted) {
      ModelCheck test = new ModelCheck(transOm);
      try {
    	  if (JLog.isTraceInfo()) JLog.info(new LogText("********** irrelevant from here ************"));
    	  test.completeModel();
    	  if (JLog.isTraceInfo()) JLog.info(new LogText("********** irrelevant up to here ************ "));
      }
      catch (Exception e) {
    	  if (JLog.isTraceInfo()) JLog.info(new LogText("********** irrelevant up to here ************ "));
      }

      // Relations come after all objects, since copyGpPocRelations skips source objects whose
      // counterpart is missing in the target.
      for (int i = 0; i<allowedPocs.size(); i++){
        PersistentGroup gp = allowedPocs.get(i);
        copyGpPocRelations(gp, srcOm, trans);
      }

      if (JLog.isTraceInfo()) JLog.info(new LogText("********** irrelevant from here ************"));
      // Deletion runs through the DeleteUnusedAll command-line entry with the target system ID,
      // and the marker lines frame its log output.
      DeleteUnusedAll.main(new String[]{"-s", fixedIdsSystemId});
      if (JLog.isTraceInfo()) JLog.info(new LogText("********** irrelevant up to here ************ "));
	}   
    // This runs with and without COMMIT and is followed by the commit of the target's database
    // access manager.
    localDbMa.updateTableWithHighestGroupIDs();
    localDbMa.commit();
  }// doit()

  /**
   * Main method, so that the tool can be started from the command line with the parameters
   * systemToBeAdded fixedIDSystem COMMIT/NOCOMMIT.
   */
  public static void main(String[] args) {

    Locale.setDefault(Locale.ENGLISH);
    // The log file name is resolved by JLog.makeAbsoluteLogFileName, and the same value 32768 is
    // passed to startLog and enterArea.
    JLog.startLog("AddAnotherSystemForIdSystemThread",
                     JLog.makeAbsoluteLogFileName("AddAnotherSystemForIdSystem.log"),
                     false,
                     32768,
                     false);
    JLog.enterArea(32768);
    if (JLog.isTraceInfo()) JLog.info(new LogText("AddAnotherSystemForIdSystem started"));
    System.out.println(
      "AddAnotherSystemForIdSystem started. See also the AddAnotherSystemForIdSystem.log");
    // The constructor checks the arguments and sets the commit flag before doit runs; on bad input
    // it exits the JVM.
    AddAnotherSystemForFixedIdsSystem ci = new AddAnotherSystemForFixedIdsSystem(args);
    ci.doit(args[0] /* systIDSource */, args[1] /* systIDTarget */);
    System.out.println("AddAnotherSystemForIdSystem done");
    if (JLog.isTraceInfo()) JLog.info(new LogText("AddAnotherSystemForIdSystem done"));
    // Exits with status 0 after a run, the same status the constructor uses for argument errors.
    System.exit(0);
  } // main()

}
// class AddAnotherSystemForFixedIdsSystem
