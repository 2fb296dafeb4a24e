/*
 * Persistent tooltip text handled entirely through the ObjectManager: create makes a new instance
 * in a transaction, deepCopy copies it into a destination manager, and the static helpers fetch
 * all instances or one by id. Appearance descriptions refer to the text, and
 * getUsingUIAppearanceDescriptions walks that relation back from the text to them.
 */
package com.cr.compass.knowledge.userinterface;

import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.pool.ObjectManager;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.util.IIterableIterator;

public class UITooltipText extends PersistentObject {

  static public UITooltipText create(TransactionObjectManager pom) {
    return (UITooltipText) pom.createPersistentObject(POC.UITOOLTIPTEXT);
  }

  /**
   * Both overloads copy through copyPersistentObject with true; this one takes the destination
   * manager from the copy configuration.
   */
  public Persistent deepCopy(CopyConfiguration cc) {
    UITooltipText result =
        (UITooltipText) cc.getDestObjectManager().copyPersistentObject(this, true);

    return result;
  }

  public Persistent deepCopy(TransactionObjectManager dPom) {
    return (UITooltipText) dPom.copyPersistentObject(this, true);
  }

  public IIterableIterator<UIAppearanceDescription> getUsingUIAppearanceDescriptions(ObjectManager pom) {
    return pom.selectRelatedObjects(
        this,
        PRC.UIAPPEARANCEDESCR_HAS_UITOOLTIPTEXT,
        PartnerFrom.singleton());
  }

  static public IIterableIterator<UITooltipText> uITooltipTexts(ObjectManager pom) {
    return pom.selectGroup(POC.UITOOLTIPTEXT);
  }

  static public UITooltipText uITooltipText(ObjectManager pom, int id) {
    return (UITooltipText) pom.selectId(
        POC.UITOOLTIPTEXT,
        id);
  }

}
