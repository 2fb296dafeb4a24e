/*
 * Copies a source type inside one transaction: the type itself, its source object and attribute
 * descriptions, its top screen, and its default navigation and relation button groups. New copies
 * link back to the same shared targets (case types, reactions, defaults, plausi checks), while UI
 * groups, elements, layouts and appearances are copied again. The instance field tom must be set
 * before any instance method runs, and copySourceType drives the other instance methods before one
 * commit. The static copyGp, copyPOC and copyRel instead replay objects and relations from a plain
 * ObjectManager into a TransactionObjectManager by matching group and id.
 */
package com.cr.compass.maintenance.plausi;

import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.knowledge.userinterface.UIAppearanceDescription;
import com.cr.compass.knowledge.userinterface.UIElementDescription;
import com.cr.compass.knowledge.userinterface.UIGroupDescription;
import com.cr.compass.knowledge.userinterface.UILayoutDescription;
import com.cr.compass.knowledge.userinterface.UIScreenDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.log.LogText;
import com.cr.compass.maintenance.modification.MaintDBEntry;
import com.cr.compass.pool.ManagedGroup;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentRelationType;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.Iterator;
import java.util.Locale;

public class SourceTypeCreator {

  /**
   * Transaction manager shared by every instance method; it is null until assigned from outside,
   * as main does before calling copySourceType.
   */
  TransactionObjectManager tom = null;
 
  /**
   * Copies the top screen, its main group and that group's layout via copyUILayout; the main
   * group's own elements are not walked here, unlike the button groups, which get a full recursive
   * copy through copyUIGroup.
   */
  public void copyFirstScreen(SourceType st, SourceType pe0) {

    //copy screens
    UIScreenDescription usd = (UIScreenDescription)tom.selectRelatedObject(st, PRC.SRCTY_HASTOPSCREEN_UISCREENDESCR);
    UIScreenDescription pusd = (UIScreenDescription)tom.copyPersistentObject(usd);
    tom.createPersistentRelation(pe0, PRC.SRCTY_HASTOPSCREEN_UISCREENDESCR, pusd);
    
    UIGroupDescription ugd = (UIGroupDescription)tom.selectRelatedObject(usd, PRC.UISCREENDESCR_HASGROUP_UIGROUPDESCR);
    UIGroupDescription pugd = (UIGroupDescription)tom.copyPersistentObject(ugd);
    tom.createPersistentRelation(pusd, PRC.UISCREENDESCR_HASGROUP_UIGROUPDESCR, pugd);
    
    UILayoutDescription uld = (UILayoutDescription)tom.selectRelatedObject(ugd,PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR);
    UILayoutDescription puld = copyUILayout(uld);
    tom.createPersistentRelation(pugd, PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR, puld);
        
    // The navigation button group copy is linked twice, as the new type's default and as a button
    // group of the new screen, so both point at one copy.
    UIGroupDescription pugdOK = copyUIGroup((UIGroupDescription)tom.selectRelatedObject(st,PRC.SRCTY_HASDEFAULT_NAVIGATIONBUTTONGROUP));
    tom.createPersistentRelation(pe0,PRC.SRCTY_HASDEFAULT_NAVIGATIONBUTTONGROUP, pugdOK);
    tom.createPersistentRelation(pusd,PRC.UISCREENDESCR_HASGROUP_UIBUTTONGROUPDESCR, pugdOK);

    // The relation button group copy is linked only to the new source type, not to the screen.
    UIGroupDescription pugdR = copyUIGroup((UIGroupDescription)tom.selectRelatedObject(st,PRC.SRCTY_HASDEFAULT_RELATIONBUTTONGROUP));
    tom.createPersistentRelation(pe0,PRC.SRCTY_HASDEFAULT_RELATIONBUTTONGROUP, pugdR);

  }

  /**
   * Mirrors the entries of maintenance group id from om into tom. An entry found in tom by the
   * same id is modified, otherwise it is created with that id; then its names are overwritten and
   * each entry is committed on its own.
   */
  public static void copyGp(int id, ObjectManager om, TransactionObjectManager tom) {
  
    ManagedGroup pcdOM = (ManagedGroup)om.selectId(POC.MAINTDBDESC, id);
    ManagedGroup mgom = (ManagedGroup)tom.selectId(POC.MAINTDBDESC, id);
  
    MaintDBEntry mdbeOM;
    MaintDBEntry mdbeTOM;

    for (Iterator it = om.selectGroup(pcdOM); it.hasNext();) {
      mdbeOM = (MaintDBEntry)it.next();
      mdbeTOM = (MaintDBEntry)tom.selectId(mgom, mdbeOM.getIdInt());
      
      if (mdbeTOM == null) mdbeTOM = (MaintDBEntry)tom.createPersistentObject(mgom, mdbeOM.getIdInt());
      else {
        try {
          mdbeTOM = tom.modifyPersistentObject(mdbeTOM);
        } catch (Exception ex) {
          System.out.println("exception in modify obj " + ex);
        }
      }

      mdbeTOM.setNames(mdbeOM.getNames());
      tom.commit();
    }
  }

  /**
   * Like copyGp but for any group: names and micro attributes are copied, and the same group
   * object is used to look up and create in tom.
   */
  public static void copyPOC(ManagedGroup pcdOM, ObjectManager om, TransactionObjectManager tom) {
  
    Persistent pOM, pTOM;


    for (Iterator it = om.selectGroup(pcdOM); it.hasNext();) {
      pOM = (Persistent)it.next();
      pTOM = tom.selectId(pcdOM, pOM.getIdInt());
      
      if (pTOM == null) pTOM = tom.createPersistentObject(pcdOM, pOM.getIdInt());
      else {
        try {
          pTOM = tom.modifyPersistentObject(pTOM);
        } catch (Exception ex) {
          System.out.println("exception in modify obj " + ex);
        }
      }

      pTOM.setNames(pOM.getNames());
      pTOM.setMicroAttributes(pOM.getMicroAttributes());
      tom.commit();
    }
  }

  /**
   * Replays relations of type prc from om into tom. A source object and each partner are matched
   * in tom by group and id; when either is absent a message is printed and that one is skipped.
   * All relations are committed once at the end.
   */
  public static void copyRel(PersistentRelationType prc, ManagedGroup pcdOM, ObjectManager om, TransactionObjectManager tom) {
  
    Persistent pOM, pTOM, ppOM, ppTOM;

    for (Iterator it = om.selectGroup(pcdOM); it.hasNext();) {
      pOM = (Persistent)it.next();
      pTOM = tom.selectId(pcdOM, pOM.getIdInt());
      
      if (pTOM != null) {
        for (Iterator it1 = om.selectRelatedObjects(pOM, prc); it1.hasNext();) {
          ppOM = (Persistent)it1.next();
          ppTOM = tom.selectId(ppOM.getGroup(), ppOM.getIdInt());
          if (ppTOM == null) {
            System.out.println("obj not found: " + pOM.toInternalString(false) + " for Rel " + prc);
          } else {   
            tom.createPersistentRelation(pTOM, prc, ppTOM);
          }
        } 
      } else {
        System.out.println("obj not found: " + pOM.toInternalString(false));
      }
    }
    tom.commit();
  }  
  
  /**
   * Copies every source object description of st onto pe0, with each of its attribute descriptions
   * copied beneath it.
   */
  public void copySourceObjects(SourceType st, SourceType pe0) {
    
    SourceObjectDescription psod = null;
    
    SourceObjectDescription mSOD = (SourceObjectDescription)tom.selectRelatedObject(st, PRC.SRCTY_HASTOP_SRCOBJDESCR);

    for (Iterator it1 = tom.selectRelatedObjects(st, PRC.SRCTY_HAS_SRCOBJDESCR); it1.hasNext();) {
      SourceObjectDescription sod = (SourceObjectDescription)it1.next();
      psod = (SourceObjectDescription)tom.copyPersistentObject(sod);
      
      // The top description is found by reference equality, so this relies on tom returning the
      // same instance for both selects; only the matching copy becomes pe0's top object.
      if (sod == mSOD) {
        tom.createPersistentRelation(pe0, PRC.SRCTY_HASTOP_SRCOBJDESCR, psod); 
      }
      // The case object type is not copied; the copy relates to the same one as the original.
      Persistent pcoty = tom.selectRelatedObject(sod, PRC.SRCOBJDESCR_HAS_CASEOBJTY);
      tom.createPersistentRelation(psod, PRC.SRCOBJDESCR_HAS_CASEOBJTY, pcoty);
      tom.createPersistentRelation(pe0, PRC.SRCTY_HAS_SRCOBJDESCR, psod);
      
      for (Iterator it2 = tom.selectRelatedObjects(sod, PRC.SRCOBJDESCR_HAS_SRCATTRDESCR); it2.hasNext();) {        
        SourceAttributeDescription sad = (SourceAttributeDescription)it2.next();
        SourceAttributeDescription psad = (SourceAttributeDescription)tom.copyPersistentObject(sad);
        tom.createPersistentRelation(psod, PRC.SRCOBJDESCR_HAS_SRCATTRDESCR, psad);
        
        // Case attribute type, unknown reaction, default and plausi targets are shared, not
        // copied; the last three are optional and linked only when present.
        Persistent pcaty = tom.selectRelatedObject(sad,PRC.SRCATTRDESCR_HAS_CASEATTRTY);
        tom.createPersistentRelation(psad, PRC.SRCATTRDESCR_HAS_CASEATTRTY, pcaty);

        Persistent pur = tom.selectRelatedObject(sad,PRC.SRCATTRDESCR_HAS_UNKNOWNREACT);
        if (pur != null) {
          tom.createPersistentRelation(psad, PRC.SRCATTRDESCR_HAS_UNKNOWNREACT, pur);
        }

        Persistent pdefault = tom.selectRelatedObject(sad,PRC.SRCATTRDESCR_HAS_DEFAULT);
        if (pdefault != null) {
          tom.createPersistentRelation(psad, PRC.SRCATTRDESCR_HAS_DEFAULT, pdefault);
        }

        Persistent pplausi = tom.selectRelatedObject(sad,PRC.SRCATTRDESCR_HAS_PLAUSI);
        if (pplausi != null) {
          tom.createPersistentRelation(psad, PRC.SRCATTRDESCR_HAS_PLAUSI, pplausi);
        }
      }
    }
    
  }

  /**
   * Order matters: source objects and screens are copied onto pe0 before the single commit, so the
   * whole copy is saved together.
   */
  public void copySourceType(SourceType st, boolean isDB2) {


    SourceType pe0 = (SourceType)tom.copyPersistentObject(st);
    // Only the German name is replaced, with "Kopie von " in front of the original German name;
    // names in other locales stay as copied.
    pe0.setName("Kopie von " + st.getName(Locale.GERMAN), Locale.GERMAN);
    copySourceObjects(st,pe0);
    copyFirstScreen(st,pe0);
    tom.commit();
  }


  /**
   * Copies an element plus its layout, which copyUILayout copies with its appearance, and links
   * the new layout to the new element.
   */
  public UIElementDescription copyUIElem(UIElementDescription ued) {
  
    UILayoutDescription uld, puld;
    UIElementDescription pued = (UIElementDescription)tom.copyPersistentObject(ued);
    
    uld =(UILayoutDescription)tom.selectRelatedObject(ued,PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR);
    puld = copyUILayout(uld);
        
    tom.createPersistentRelation(pued, PRC.UIELEMENTDESCR_HAS_UILAYOUTDESCR, puld);
    return pued;
  }
  
  /**
   * Deep copy by recursion: copyUIElem copies the group itself with its layout, then each child is
   * copied, nested groups through this same method. For group G holding button B and subgroup H
   * with element C, the result is G' linked to B' and H', and H' linked to C'.
   */
  public UIGroupDescription copyUIGroup(UIGroupDescription ugd) {
  
    UIElementDescription ued = null, pued;
    
    UIGroupDescription pugd = (UIGroupDescription)copyUIElem(ugd);
    
    for (Iterator it3 = tom.selectRelatedObjects(ugd, PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR);it3.hasNext();) {
      ued = (UIElementDescription)it3.next();

      if (ued.isInstanceOfGroup(POC.UIGROUPDESCR)) {
        UIGroupDescription cpugd = copyUIGroup((UIGroupDescription)ued);
        pued = cpugd;
      } else {
        pued = copyUIElem(ued);
      }
      tom.createPersistentRelation(pugd, PRC.UIGROUPDESCR_HAS_UIELEMENTDESCR, pued);
    }
    return pugd;
  }

  /**
   * Copies the layout and its appearance description and links the two copies; the caller links
   * the returned layout.
   */
  public UILayoutDescription copyUILayout(UILayoutDescription uldin) {

    UILayoutDescription uld = (UILayoutDescription)tom.copyPersistentObject(uldin);
    UIAppearanceDescription uad = (UIAppearanceDescription)tom.selectRelatedObject(uldin, PRC.UILAYOUTDESCR_HAS_UIAPPEARANCEDESCR);
    UIAppearanceDescription puad = (UIAppearanceDescription)tom.copyPersistentObject(uad);
    tom.createPersistentRelation(uld, PRC.UILAYOUTDESCR_HAS_UIAPPEARANCEDESCR, puad);

    return uld;
  }
  
  
  /**
   * Opens the log, builds an object manager for one system, wires the transaction manager into a
   * new instance and copies source type id 2. Each copySourceType call commits its own copy, so
   * two calls leave two new copies.
   */
  public static void main(String[] args) {
  
    JLog.startLog("TestThread", JLog.makeAbsoluteLogFileName("SouceTypeCreator.log"), false, 32770, false);
    JLog.enterArea(32768);
    if (JLog.isTraceInfo()) JLog.info(new LogText ("SouceTypeCreator started"));
    System.out.println("SouceTypeCreator started");
    ObjectManager om = ObjectManager.create("DABHM1", false, false, false);
    SourceTypeCreator mdbc = new SourceTypeCreator();
    mdbc.tom = new TransactionObjectManager(om);

    mdbc.copySourceType((SourceType)om.selectId(POC.SRCTY,2),false);
    mdbc.copySourceType((SourceType)om.selectId(POC.SRCTY,2),false);
    if (JLog.isTraceInfo()) JLog.info(new LogText ("SouceTypeCreator done"));
    System.out.println("SouceTypeCreator done");
  }

}
