/*
 * Batch maintenance of user interface descriptions, run through a transaction manager over one
 * chosen system. initArgs picks the system id from "-s" or a selection prompt, init opens the
 * object manager, and main wraps it in a transaction manager before running cleanupAll. The other
 * routines normalise names, fill in selection sizes, translate default button names, push
 * mandatory flags onto source attribute descriptions, or give each referrer its own layout and
 * appearance copy; most commit when done.
 */
package com.cr.compass.maintenance.plausi;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.knowledge.userinterface.UIButtonDescription;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.knowledge.userinterface.UISelectionDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.gui.util.NormUI;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.RelationDescription;
import com.cr.compass.maintenance.util.RelationHelper;
import com.cr.compass.maintenance.widgets.POHelper;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentGroup;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class UITools {

  /**
   * System id chosen by initArgs and read by init; om is set by init, and tom is assigned in main
   * after init.
   */
  private String SYSTEM_ID = null;
  private ObjectManager om = null;
  private TransactionObjectManager tom = null;
  private NormUI normUI = new NormUI();
  
  public UITools() {
  
    super();
  }

  public void checkLinkQuestionToLabel() {
  }

  public void cleanupAll() {
  
    System.out.println("cleanup all started");
    normUI.cleanupAll(tom);
    System.out.println("cleanup all done");
  }

  public void init() {
    om = ObjectManager.create(SYSTEM_ID, false, false, false);
  }
  
  /**
   * The flag list is scanned only when more than one argument is given: {"-s","DB"} sets the id to
   * DB, while a single argument is ignored. Without an id, the valid system ids are offered in a
   * prompt, and a cancelled prompt ends the process with status 0.
   */
  private void initArgs(String[] args) {
  
    if (args.length > 1) {
      for (int i = 0; i < args.length; i++) {
        if (args[i].equalsIgnoreCase("-s") && (i + 1) < args.length) 
          SYSTEM_ID = args[i + 1];
      }
    }
  
    if (SYSTEM_ID == null) {
    
      Iterator it = ObjectManager.getValidSystemIDs();
      ArrayList solIDs = new ArrayList();
      
      while (it.hasNext()) {
        solIDs.add(it.next());
      }
      SYSTEM_ID = (String)POHelper.promptForSelection(null, "Select a System for DeleteUnusedGroups", "Please choose...", solIDs.toArray());
      if (SYSTEM_ID == null) {
        System.out.println("no SystemId specified. Operation aborted");
        System.exit(0);
      }
    }
  }

  private void initArgs(String systAdID) {
  
    SYSTEM_ID = systAdID;
  
    if (SYSTEM_ID == null) {
    
      Iterator it = ObjectManager.getValidSystemIDs();
      ArrayList solIDs = new ArrayList();
      
      while (it.hasNext()) {
        solIDs.add(it.next());
      }
      SYSTEM_ID = (String)POHelper.promptForSelection(null, "Select a System for DeleteUnusedGroups", "Please choose...", solIDs.toArray());
      if (SYSTEM_ID == null) {
        System.out.println("no SystemId specified. Operation aborted");
        System.exit(0);
      }
    }
  }

  /**
   * For each object in pcd, the objects pointing to it through prc are listed. The first keeps the
   * original; every later one is detached from it and linked to a new copy instead. The copy also
   * gets the original's relations of each type RelationHelper lists for pcd, so three referrers
   * give two copies.
   */
  public void isolateUIDesc(PersistentGroup pcd, PersistentRelationType prc) {
  
    Iterator it = tom.selectGroup(pcd);
    while (it.hasNext()) {
      Persistent p = (Persistent)it.next();
      System.out.println(p.toInternalString(false));
      Iterator it2 = tom.selectRelatedObjects(p, prc, PartnerFrom.singleton());
      if (it2.hasNext()) {
        Persistent pr = (Persistent)it2.next();
        System.out.println(pr.toInternalString(false) + "--->");
      }
      while (it2.hasNext()) {
        Persistent pr = (Persistent)it2.next();
        tom.deletePersistentRelation(pr, prc, p);
        Persistent pcopy = tom.copyPersistentObject(p);
        tom.createPersistentRelation(pr, prc, pcopy);
        for (Iterator it3 = RelationHelper.getPRCs4POC(pcd).getRelationFromDescriptions(); it3.hasNext();) {
          RelationDescription rd = (RelationDescription)it3.next();
          PersistentRelationType prc2 = rd.getPersistentRelationType();
          Iterator it4 = tom.selectRelatedObjects(p, prc2);
          while (it4.hasNext()) {
            Persistent p3 = (Persistent)it4.next();
            tom.createPersistentRelation(pcopy, prc2, p3);
          }
        }
      }
    }
  }

  public void isolateUIDescs() {
  
    // Layouts are split first, then appearances, so appearances reached through newly copied
    // layouts are also seen.
    isolateUIDesc(POC.UILAYOUTDESCR, PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR);
    isolateUIDesc(POC.UIAPPEARANCEDESCR, PRC.UILAYOUTDESCR_HAS_UIAPPEARANCEDESCR);
    tom.commit();
  }

  public void linkQuestionToLabel() {
  }
  
  public static void main(String[] args) {

    JLog.startLog("UITOOLS", JLog.makeAbsoluteLogFileName("UITools.log"), false, 16384, true);
    JLog.enterArea(16384);
    if (JLog.isTraceInfo()) JLog.info(new LogText ("UITOOLS started"));

    UITools gnm = new UITools();

    // Order is required: the system id must exist before init opens the object manager, and tom
    // wraps that manager.
    gnm.initArgs(args);
    gnm.init();
    gnm.tom = new TransactionObjectManager(gnm.om);

    gnm.cleanupAll();

    // A return code of 0 is logged as success; any other code is logged as an error.
    if (gnm.tom.commit().getReturnCode() == 0) {
      if (JLog.isTraceInfo()) JLog.info(new LogText (" commit ok "));
    } else {
      JLog.error(" commit error ");
    }

    if (JLog.isTraceInfo()) JLog.info(new LogText ("UITools done"));
  }

  /**
   * Gives the top group of each screen in pcd the names of that screen; screens without a top
   * group are skipped.
   */
  public void normMainGroupNames(PersistentGroup pcd) {
  
    UIScreenDescription uscd;
    UIGroupDescription ugd;
   
    for (Iterator it1 = tom.selectGroup(pcd);it1.hasNext();) {
      uscd = (UIScreenDescription)it1.next();
      ugd = (UIGroupDescription)tom.selectRelatedObject(uscd,PRC.UISCREENDESCR_HASGROUP_UIGROUPDESCR);
      if (ugd != null) {
        try {
          tom.modifyPersistentObject(ugd).setNames(uscd.getNames());
        } catch (Exception ex) {
          System.out.println(ex);
        }
      }
      
    }
    tom.commit();
  }

  public void normSelectionInputs() {
    for (Iterator it = tom.selectGroup(POC.UISELECTIONDESCR); it.hasNext();) {
      UISelectionDescription usd = (UISelectionDescription)it.next();
      try {
        UISelectionDescription usdm = tom.modifyPersistentObject(usd);
        // Values of zero or below are replaced: columns become 1 and rows become 5; positive
        // values are left as they are.
        if (usdm.getNrColumns() <= 0) {
          usdm.setNrColumns(1);
          System.out.println(usdm + "changed");
        }
        if (usdm.getNrRows() <= 0) {
          usdm.setNrRows(5);
          System.out.println(usdm + "changed");
        }
      } catch (Exception ex) {
        System.out.println(ex);
      }
    }
    tom.commit();
  }

  public void normUINames() {
  
    System.out.println("normGroupNames started");
    normUINamesCAT(POC.UISELECTIONDESCR);
    normUINamesCAT(POC.UINUMBERINPUTDESCR);
    normUINamesCAT(POC.UITEXTINPUTDESCR);
    normUINamesCAT(POC.UIDATEINPUTDESCR);
    normUINamesCAT(POC.UITIMEINPUTDESCR);
    normUINamesNone(POC.UILAYOUTDESCR);
    normUINamesNone(POC.UIAPPEARANCEDESCR);
    normMainGroupNames(POC.UISCREENDESCR);
    tom.commit();
    System.out.println("normGroupNames done");
  }
  
  public void normUINamesCAT(PersistentGroup pcd) {
  }
  
  /**
   * Resets the names of every object in pcd with two empty arrays; a failure on one object is
   * printed and the loop goes on.
   */
  public void normUINamesNone(PersistentGroup pcd) {
  
    String[] na = new String[0];
    
    for (Iterator it = tom.selectGroup(pcd); it.hasNext();) {
      Persistent p = (Persistent)it.next();
      try {
        tom.modifyPersistentObject(p).initNames(na, na);
      } catch(Exception ex) {
        System.out.println(ex);
      }
    }
    tom.commit();
  }

  public void setupDefaultButtonNames() {
  
    POSModule pom;
    UIGroupDescription ugd;
  
    // Both default button groups of every module are processed; each element in them is handled as
    // a button.
    for (Iterator it = tom.selectGroup(POC.POSMODULE); it.hasNext();) {
      pom = (POSModule)it.next();
      ugd = pom.getDefaultUINavigationButtonGroup(tom);
      setupDefaultButtonNames(ugd);

      ugd = pom.getDefaultUIRelationButtonGroup(tom);
      setupDefaultButtonNames(ugd);
    }
    
    tom.commit();
  }

  /**
   * The name returned by getName is looked up in a fixed English-to-German map, so "Save" becomes
   * "Speichern" in the main locale. Names not in the map are left untouched, and a locked object
   * is reported and skipped.
   */
  public void setupDefaultButtonNames(UIButtonDescription buttonDescription) {
  
    final HashMap transMap = new HashMap();
    transMap.put("Save", "Speichern");
    transMap.put("Back", "Zurück");
    transMap.put("Cancel", "Abbruch");
    transMap.put("Delete", "Löschen");
    transMap.put("New", "Neu");
  
    final String ename = buttonDescription.getName();
    String replName = (String)transMap.get(ename);
    
    if (replName != null) {
      try {
        tom.modifyPersistentObject(buttonDescription).setName(replName, LanguageManager.getMainLocale());
        System.out.println("changed " + ename + " to " + replName);
      } catch (PersistentObjectIsLockedException ex) {
        System.out.println("Object is locked");
      }
    }
  }
  
  /**
   * Every element of the group is cast to a button description, so any other element type fails
   * the cast.
   */
  public void setupDefaultButtonNames(UIGroupDescription groupDescription) {
    Iterator eit = groupDescription.getElementDescriptions(tom);
    while (eit.hasNext()) {
      setupDefaultButtonNames((UIButtonDescription)eit.next());
    }
  }
  
  public void transformMandatory() {
  
    // second argument: index of the "mandatory" micro attribute per group
    transformMandatory(POC.UISELECTIONDESCR, 2);
    transformMandatory(POC.UITEXTINPUTDESCR, 2);
    transformMandatory(POC.UINUMBERINPUTDESCR, 0);
    transformMandatory(POC.UIDATEINPUTDESCR, 0);
    transformMandatory(POC.UITIMEINPUTDESCR, 0);
  }
  
  /**
   * Reads the boolean micro attribute at the given index of each question. Only a true value is
   * pushed to the linked source attribute description, so a false flag never clears one; questions
   * without a description are skipped.
   */
  public void transformMandatory(PersistentGroup pcd, int microAttribute) {
  
    Iterator it = tom.selectGroup(pcd);
    LogText lt = new LogText("Mandatory ");
    
    while (it.hasNext()) {
      UIQuestionDescription qi = (UIQuestionDescription)it.next();
      boolean mand = qi.getMicroAttributes().getBoolean(microAttribute);
      SourceAttributeDescription sad = qi.getSourceAttributeDescription(tom);
      if (mand == true && sad != null) {
        if (JLog.isTraceInfo()) JLog.info(lt, qi);
        try {
          tom.modifyPersistentObject(sad).setMandatory(mand);
        } catch (Exception ex) {
          System.out.println(ex);
        }
      }
    }
    tom.commit();
  }
}
