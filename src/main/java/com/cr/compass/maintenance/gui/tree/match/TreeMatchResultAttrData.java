/*
 * Records one result-attribute swap from tree matching: the old attribute, the new one, and the
 * atomic result that links to the old one, looked up once at construction. fix() rewrites that
 * atomic result's attribute relation so the old attribute takes the new one's place. The setters
 * change fields without repeating the lookup.
 */
package com.cr.compass.maintenance.gui.tree.match;

import com.cr.compass.knowledge.assessment.AtomicResult;
import com.cr.compass.knowledge.assessment.ResultAttribute;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.PersistentObject;
import com.cr.compass.pool.constants.PRC;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.util.ArrayList;
import java.util.Iterator;

public class TreeMatchResultAttrData {

  private ResultAttribute newAttribute = null;
  private ResultAttribute oldAttribute = null;
  private AtomicResult atomResult = null;
  private TransactionObjectManager tom = null;

  /**
   * create data for result attributes
   * @param tom which use this class
   * @param param old param
   * @param param2 new param
   */
  public TreeMatchResultAttrData(TransactionObjectManager tom, ResultAttribute param,
      ResultAttribute param2) {
    this.oldAttribute = param;
    this.newAttribute = param2;
    this.tom = tom;
    init();
  }

  /**
   * Compares atomic result, old attribute and new attribute in turn, returning false at the first
   * pair that differs.
   */
  public boolean equals(TreeMatchResultAttrData data) {
    if (!PersistentObject.saveEqualsCheck(atomResult, data.atomResult)) {
      return false;
    }
    if (!PersistentObject.saveEqualsCheck(oldAttribute, data.oldAttribute)) {
      return false;
    }
    if (!PersistentObject.saveEqualsCheck(newAttribute, data.newAttribute)) {
      return false;
    }
    return true;
  }

  /**
   * fix result attributes
   */
  public void fix() {
    ArrayList<Object> al = new ArrayList<Object>();
    // The attributes are copied into a list so entries can be replaced in place before the whole
    // relation is written back in one update.
    Iterator<?> itRes = atomResult.getPersistentResultAttributes(tom);
    while (itRes.hasNext()) {
      al.add(itRes.next());
    }
    for (int i = 0; i < al.size(); i++) {
      // For example, [A, N, B] with newAttribute N becomes [A, old, B]; every occurrence is
      // swapped and positions are kept.
      if (al.get(i).equals(newAttribute)) {
        al.set(i, oldAttribute);
      }
    }
    // fix attribute
    tom.updatePersistentRelation(atomResult, PRC.ATOMRES_HAS_RESATTR, (Iterator) al.iterator());
  }

  /**
   * @return AtomicResult linked to the old result attribute
   */
  public AtomicResult getAtomResult() {
    return atomResult;
  }

  public ResultAttribute getNewAttribute() {
    return newAttribute;
  }

  public ResultAttribute getOldAttribute() {
    return oldAttribute;
  }

  private void init() {
    // Searches from the partner side, so this finds the atomic result that holds oldAttribute; the
    // result may be null, which TreeMatch checks before calling fix.
    this.atomResult = (AtomicResult) tom.selectRelatedObject(oldAttribute,
        PRC.ATOMRES_HAS_RESATTR, PartnerFrom.singleton());
  }

  public void setAtomResult(AtomicResult atomResult) {
    this.atomResult = atomResult;
  }

  public void setNewAttribute(ResultAttribute newAttribute) {
    this.newAttribute = newAttribute;
  }

  public void setOldAttribute(ResultAttribute oldAttribute) {
    this.oldAttribute = oldAttribute;
  }

  @Override
  public String toString() {
    return "old Attribute: " + oldAttribute + " new Attribute " + newAttribute //$NON-NLS-1$  //$NON-NLS-2$
        + " AtomRes: " + atomResult; //$NON-NLS-1$
  }
}
