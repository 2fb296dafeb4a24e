/*
 * Clears a system of a fixed list of persistent object groups, of the DB entries under a fixed
 * list of DB descriptions and of chosen outgoing relations, and then runs DeleteUnusedAll on the
 * same system. The system id comes from -s on the command line or from a selection dialog, and
 * initArgs builds the ObjectManager and TransactionObjectManager that all helpers share. Each
 * helper walks one group through tom, queues its changes and commits at its end. An exception only
 * prints a stack trace and doit goes on with the next call.
 */
package com.cr.compass.maintenance.tools;

import com.cr.compass.database.DatabaseAccessBasics;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.plausi.DeleteUnusedAll;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class DeletePOsForIdSystem implements DatabaseAccessBasics {



  private String SYSTEM_ID = null;
  private ObjectManager om;
  private TransactionObjectManager tom;

    public DeletePOsForIdSystem(String[] args) {
      initArgs(args);

    }

    /**
     * Deletes every object of the group together with its relations, then commits; a non-zero
     * return code is only printed.
     */
    public void deleteAllPOs(ManagedGroup mg){
      Persistent old = null;
      Persistent oldOld = null;
      Iterator iter = tom.selectGroup(mg);
      try{
        while(iter.hasNext()){
          old = (Persistent)iter.next();
          tom.deletePersistentObjectAndItsRelations(old);
        }
        if(tom.commit(true).getReturnCode() != 0 ){
          System.out.println("commit failed!!!!!!!!!!!!");
        }
      }catch(NumberFormatException ex){
        ex.printStackTrace();
      }catch(Exception ex){
        ex.printStackTrace();
      }

    }

 /**
  * Same as deleteAllPOs, but objects whose id is not above limit stay: with limit 11999, id 11999
  * is kept and id 12000 is deleted.
  */
 public void deleteAllPOsAboveLimit(ManagedGroup mg, int limit){
    Persistent old = null;
    Persistent oldOld = null;
    Iterator iter = tom.selectGroup(mg);
    try{
      while(iter.hasNext()){
        old = (Persistent)iter.next();
        if(old.getIdInt() > limit)
          tom.deletePersistentObjectAndItsRelations(old);
      }
      if(tom.commit(true).getReturnCode() != 0 ){
        System.out.println("commit failed!!!!!!!!!!!!");
      }
    }catch(NumberFormatException ex){
      ex.printStackTrace();
    }catch(Exception ex){
      ex.printStackTrace();
    }

  }

 public void deleteDBentries(int id){
   // The description itself is passed as the group, so deleteAllPOs deletes its entries. An
   // unknown id is skipped silently, with no commit.
   DBDescription desc = (DBDescription)om.selectId(POC.DBDESCR, id);

                                                                                 if(desc != null)deleteAllPOs(desc);
 }

 /**
  * Removes, for each object of the group, every relation of type prt that starts from it; the
  * objects and their partners stay.
  */
 public void deleteRelationOutgoing(ManagedGroup mg, PersistentRelationType prt){
    Persistent old = null;
    Persistent oldOld = null;
    Persistent ves = null;
    Iterator iter = tom.selectGroup(mg);
    try{
      while(iter.hasNext()){
        old = (Persistent)iter.next();
        Iterator sub_iter = tom.selectRelatedObjects(old, prt);
        while(sub_iter.hasNext()){
          ves = (Persistent)sub_iter.next();
          tom.deletePersistentRelation(old, prt, ves);
        }
      }
      if(tom.commit(true).getReturnCode() != 0 ){
        System.out.println("commit failed!!!!!!!!!!!!");
      }
    }catch(NumberFormatException ex){
      ex.printStackTrace();
    }catch(Exception ex){
      ex.printStackTrace();
    }

  }



    /**
     * deletes the objects of the listed groups, DB entries and relations,
     * then runs DeleteUnusedAll on the system
     */
public void doit() {
  // Each call commits on its own, so a later failure leaves the groups before it already
  // committed.
  deleteAllPOs(POC.ATTRABSTRACT);
  deleteAllPOs(POC.OBJABSTRACT);
  deleteAllPOs(POC.RELABSTRACT);

  deleteAllPOs(POC.RESRULE);
  deleteAllPOs(POC.RESRULEPA);
  deleteAllPOs(POC.STDASSESSRULE);
  deleteAllPOs(POC.CONDEVENTASSESS);
  deleteAllPOs(POC.CFASSESSMD);
  deleteAllPOs(POC.EXPLANATION);
  deleteAllPOs(POC.RISKEVIDENCE);
  deleteAllPOs(POC.CFLEVEL);

  deleteAllPOs(POC.SRCTY);
  deleteAllPOs(POC.CONSISTRULE);
  deleteAllPOs(POC.SRCOBJDESCR);
  deleteAllPOs(POC.SRCATTRDESCR);

  deleteAllPOs(POC.UINONETEXT);
  deleteAllPOs(POC.UIFONTDESCR);
  deleteAllPOs(POC.UIUNKNOWNTEXT);
  deleteAllPOs(POC.UIHELPREFERENCE);
  deleteAllPOs(POC.UISCREENDESCR);
  deleteAllPOs(POC.UIGROUPDESCR);


  deleteAllPOs(POC.POSNODE);
  deleteAllPOs(POC.POSASSESSMD);
  deleteAllPOs(POC.POSMODULE);
  deleteAllPOs(POC.RESDESCR);

  // Only objects with ids above these limits are removed; lower ids survive.
  deleteAllPOsAboveLimit(POC.CASEATTRTY, 100000000);
  deleteAllPOsAboveLimit(POC.DBDESCR, 11999);
  deleteAllPOs(POC.RESHEADDESCR);
  deleteAllPOs(POC.USERTY);
  deleteAllPOs(POC.RESGROUPDESCR);

  deleteAllPOs(POC.STATICRESTXT);

  deleteAllPOs(POC.ATTRFORRESULT);
  deleteAllPOs(POC.COMPRESTXT);
  deleteAllPOs(POC.LISTIT);
  deleteAllPOs(POC.OBJFILTER);

  deleteAllPOs(POC.VARIABLE);
  deleteAllPOs(POC.RELLINK);
  deleteAllPOs(POC.DBSELECTOP);
  deleteAllPOs(POC.LANGUAGE);

  // Each id is resolved to a DB description whose entries are deleted; ids with no description are
  // passed over.
  deleteDBentries(2111);
  deleteDBentries(2136);
  deleteDBentries(2123);
  deleteDBentries(2128);
  deleteDBentries(2158);
  deleteDBentries(2141);
  deleteDBentries(2109);
  deleteDBentries(2115);
  deleteDBentries(2405);
  deleteDBentries(2146);
  deleteDBentries(2413);
  deleteDBentries(2415);
  deleteDBentries(2420);
  deleteDBentries(2101);
  deleteDBentries(2155);
  deleteDBentries(2139);
  deleteDBentries(2120);
  deleteDBentries(2116);
  deleteDBentries(2127);

  // Only these relations go; the risk types, system and case object types themselves are kept.
  deleteRelationOutgoing(POC.RISKTY, PRC.RISKTY_HAS_GENERATOR);
  deleteRelationOutgoing(POC.RISKTY, PRC.RISKTY_HAS_COND);

  deleteRelationOutgoing(POC.SYSTEM, PRC.SYSTEM_HAS_POSSUPRESREACT);
  deleteRelationOutgoing(POC.CASEOBJTY, PRC.CASEOBJTY_HAS_DISPLAYTXT);
  deleteRelationOutgoing(POC.SYSTEM, PRC.SYSTEM_HAS_STDRESULT);


  // Runs after all the commits above, on the same system, passed again with -s.
  String [] arg = new String[]{"-s", SYSTEM_ID};
  DeleteUnusedAll.main(arg);
}

private void initArgs(String[] args) {
  // A lone "-s" with no value is ignored, and if "-s" appears more than once the last value wins.
  if (args.length > 1) {
    for (int i = 0; i < args.length; i++) {
      if (args[i].equalsIgnoreCase("-s") && i + 1 < args.length) {
        SYSTEM_ID = args[i + 1];
      }
    }
  }
  // prompt if not set
  if (SYSTEM_ID == null) {

    // prompt for systemId
    Iterator validSystems = ObjectManager.getValidSystemIDs();
    ArrayList<Object> alsys = new ArrayList<Object>();

    while (validSystems.hasNext()) {
      alsys.add(validSystems.next());
    }
    // With no parent component the dialog is not centered on any window; cancelling returns null,
    // which ends the program.
    java.lang.Object id = POHelper.promptForSelection(null, // reference for centering
                                                      "Select a System for SetDisorderGender", // dialog title
                                                      "Please choose...", // dialog text
                                                      alsys.toArray());

    if (id != null) {
      // The chosen entry is cast to String and used as the system id.
      SYSTEM_ID = (String) id;
    }
    else {
      System.out.println("no SystemId specified. Operation aborted");
      System.exit(0);
    }

  }

  om = ObjectManager.create(SYSTEM_ID, false, false, false);
  tom = new TransactionObjectManager(om);

}

    /**
     * Main program; the system is given with -s or chosen in a dialog
     */
public static void main(String[] args) {
  // The default locale is set before logging starts and before any system is opened.
  Locale.setDefault(Locale.GERMAN);
  JLog.startLog("DeletePOsForIdSystemThread",
                JLog.makeAbsoluteLogFileName("DeletePOsForIdSystem.log"),
                false,
                32768,
                false);
  JLog.enterArea(32768);
  if (JLog.isTraceInfo()) {
    JLog.info(new LogText("DeletePOsForIdSystem started"));
  }
  System.out.println("DeletePOsForIdSystem started. See also the DeletePOsForIdSystem.log");
  DeletePOsForIdSystem proc = new DeletePOsForIdSystem(args);
  proc.doit();

    System.out.println("DeletePOsForIdSystem done");
  if (JLog.isTraceInfo()) {
    JLog.info(new LogText("DeletePOsForIdSystem done"));
  }

  // The exit status is 0 even when a commit failed, because failures are only printed.
  System.exit(0);
}

}
