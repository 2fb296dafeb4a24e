/*
 * Persistent text object used by selection descriptions and as a system default, handled through
 * the ObjectManager like other pool objects: create and deepCopy work in a transaction manager,
 * and the static helpers select all instances or one by id.
 */
package com.cr.compass.knowledge.userinterface;

import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;

public class UIUnknownText extends PersistentObject {

  static public UIUnknownText create(TransactionObjectManager pom) {
    return (UIUnknownText) pom.createPersistentObject(POC.UIUNKNOWNTEXT);
  }

  public Persistent deepCopy(TransactionObjectManager dPom) {
    return (UIUnknownText) dPom.copyPersistentObject(this, true);
  }

  /**
   * Both lookups pass PartnerFrom.singleton() to follow a relation from the text back to its
   * owners: selection descriptions here, and the single REXSystem that holds it as a default
   * below.
   */
  public IIterableIterator<UISelectionDescription> getUsingUISelectionDescriptions(ObjectManager pom) {
    return pom.selectRelatedObjects(
        this,
        PRC.UISELECTIONDESCR_HAS_UIUNKNOWNTEXT,
        PartnerFrom.singleton());
  }

  public REXSystem getUsingREXSystem(ObjectManager pom) {
    return (REXSystem) pom
        .selectRelatedObject(
            this,
            PRC.SYSTEM_HASDEFAULT_UIUNKNOWNTEXT,
            PartnerFrom.singleton());
  }

  static public IIterableIterator<UIUnknownText> uIUnknownTexts(ObjectManager pom) {
    return pom.selectGroup(POC.UIUNKNOWNTEXT);
  }

  static public UIUnknownText uIUnknownText(ObjectManager pom, int id) {
    return (UIUnknownText) pom.selectId(POC.UIUNKNOWNTEXT, id);
  }

}
