/*
 * Tree node for a number-input question that, beyond layout, manages the units the question
 * offers: one default unit and a set of excluded units, both stored as persistent relations on the
 * UINumberInputDescription user object. When built from an existing or attribute-bound
 * description, it caches the description's defined units in allUnits and its default unit in
 * defaultUnit. The two selectable-unit methods filter allUnits against each other's choice, so the
 * list for one choice leaves out the unit picked for the other. Helper micro-attributes for the
 * default and excluded units are registered alongside the common ones. delete removes the unit
 * relations before the superclass deletes the node.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.input;

import com.cr.compass.general.Unit;
import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.userinterface.UINumberInputDescription;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIQuestionNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UIRelationNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.util.DefaultUnitHelperMicroAttribute;
import com.cr.compass.maintenance.uieditor.model.nodes.util.ExcludedUnitsHelperMicroAttribute;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;
import com.cr.compass.pool.constants.PRC;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;

public class UINumberInputNode extends AbstractUIQuestionNode {

  private static ImageIcon OPEN_ICON      = CP.getIcon(442);
  private static ImageIcon CLOSED_ICON    = CP.getIcon(442);
  private static final String WIDGET_TYPE = CP.getMaintenanceText(1002, 16022,
                                            LanguageManager.getMainLocale());

  /**
   * Units the description defines, filled by initAllUnits. Both selectable-unit lists are drawn
   * from it.
   */
  private List<Unit>        allUnits = new ArrayList<Unit>();
  /**
   * Cached copy of the persistent default unit; setDefaultUnit updates both together.
   */
  private Unit              defaultUnit;

  public UINumberInputNode(UINumberInputDescription description, UIGroupNode parent) {
    super(description, parent);
    // Reads the default and defined units from the stored description so the caches match what is
    // persisted.
    defaultUnit = description.getDefaultUnit(getTransactionObjectManager());
    initAllUnits(description);
  }

  public UINumberInputNode(UIGroupNode parent, SourceAttributeDescription attribute) {
    super((UINumberInputDescription)getTransactionObjectManager().createPersistentObject(POC.UINUMBERINPUTDESCR), parent);

    UINumberInputDescription desc = (UINumberInputDescription)getUserObject();

    setSourceAttributeDescription((UIQuestionDescription)getUserObject(), attribute);
    customizeRenderer();
    initMicroAttributes();
    initDefaults();
    // The cache is filled from the new description only after it has been bound and initialised.
    defaultUnit = ((UINumberInputDescription)getUserObject()).getDefaultUnit(getTransactionObjectManager());
    initAllUnits(desc);
  }

  public UINumberInputNode(UIGroupNode parent, UIRelationNode relationNode, CaseAttributeType type) {
    super((UINumberInputDescription)getTransactionObjectManager().createPersistentObject(POC.UINUMBERINPUTDESCR),
        parent);
    setSourceAttributeDescription(getPersistentQuestion(), relationNode, type);
    customizeRenderer();
    initMicroAttributes();
    initExtendedFields(getPersistentNumberInput());
  }

  @Override
  public void initMicroAttributes() {
    // The unit helpers are registered after the common micro-attributes that the superclass adds.
    super.initMicroAttributes();
    helperMicroAttributeContainer.add(new DefaultUnitHelperMicroAttribute(this));
    helperMicroAttributeContainer.add(new ExcludedUnitsHelperMicroAttribute(this));
  }

  @Override
  public void customizeRenderer() {
    super.customizeRenderer();
    cellRenderer.setOpenIcon(OPEN_ICON);
    cellRenderer.setClosedIcon(CLOSED_ICON);
    cellRenderer.setToolTipText(cellRenderer.getToolTipText() + "\n" + WIDGET_TYPE + "\n"
                                + CP.getAuthorAndDateString(getPersistentNumberInput()));
  }

  @Override
  public void delete() {
    // Removes the default-unit relation, when one exists, and each excluded-unit relation before
    // the superclass deletes the node. This way neither kind of unit relation is left on the
    // deleted description.
    UINumberInputDescription description = (UINumberInputDescription)getUserObject();

    Unit un = null;
    // The assignment inside the test both fetches the default unit and skips the deletion when
    // there is none.
    if ((un = description.getDefaultUnit(getTransactionObjectManager())) != null)
      getTransactionObjectManager().deletePersistentRelation(description,
          PRC.UINUMBERINPUTDESCR_HASDEFAULT_UNIT, un);

    for (Iterator iter = description.getExcludedUnits(getTransactionObjectManager()); iter.hasNext();) {
      getTransactionObjectManager().deletePersistentRelation(description, PRC.UINUMBERINPUTDESCR_EXCLUDE_UNIT,
        (Persistent)iter.next());
    }
    super.delete();
  }

  /*******************************************************
   ** Getters
   *******************************************************/

  public List getAllUnits() {
    // Returns the cached list itself, not a copy, so callers that modify it modify the node's
    // cache.
    return allUnits;
  }

  public Unit getDefaultUnit() {
    return defaultUnit;
  }

  public UINumberInputDescription getPersistentNumberInput() {
    return (UINumberInputDescription)getUserObject();
  }

  /*******************************************************
   ** Inits
   *******************************************************/

  private void initAllUnits(UINumberInputDescription desc) {
    // Appends each defined unit to the existing list, in the order the description's iterator
    // yields them.
    for (Iterator iter = desc.getDefinedUnits(getTransactionObjectManager()); iter.hasNext();) {
      ((List)allUnits).add(iter.next());
    }
  }

  public void initDefaults() {
    // Starting layout is position (2, 1), ten columns and alignment 8; no unit defaults are set
    // here.
    setXPos(2);
    setYPos(1);
    setNrOfColumns(10);
    setAlignment(8);
  }

  /*******************************************************
   ** Setters
   *******************************************************/

  public void setDefaultUnit(Unit unit) {
    // Updates the cache and the persistent relation together; getSelectableExcludedUnits reads the
    // cached value.
    defaultUnit = unit;
    ((UINumberInputDescription)getUserObject()).setDefaultUnit(getTransactionObjectManager(), unit);
  }

  private void setNrOfColumns(int value) {
    getPersistentNumberInput().setColumns(value);
  }

  public Set<Unit> getExcludedUnits() {
    // Rebuilt from the persistent relations on each call, so it shows the stored exclusions. It is
    // empty when none are stored.
    Iterator iter = getPersistentNumberInput().getExcludedUnits(getTransactionObjectManager());
    Set ret = new HashSet<Unit>();
    while (iter.hasNext()) {
      ret.add(iter.next());
    }
    return ret;
  }

  public void setExcludedUnits(Set unitSet) {
    // Hands the set's iterator to the description, which stores the exclusions; the node caches
    // nothing here.
    getPersistentNumberInput().setExcludedUnits(getTransactionObjectManager(), unitSet.iterator());
  }

  public Collection<Unit> getSelectableExcludedUnits() {
    // Gives every cached unit except the current default. For example, with units m, cm, mm and
    // default cm, the result is m, mm in allUnits order. A null default removes nothing, since
    // equals against null is false.
    Iterator<Unit> iterator = allUnits.iterator();
    Unit nextUnit;
    Unit exclusionUnit = getDefaultUnit();

    Collection<Unit> result = new ArrayList<Unit>();
    while (iterator.hasNext()) {
      nextUnit = iterator.next();
      // check selectability
      if (!nextUnit.equals(exclusionUnit)) {
        result.add(nextUnit);
      }
    }
    return result;
  }

  /**
   * Gives every cached unit not in the stored excluded set. For example, with units m, cm, mm and
   * mm excluded, the result is m, cm. The check is a HashSet lookup, so it relies on Unit's equals
   * and hashCode.
   */
  public Collection<Unit> getSelectableDefaultUnits() {
    Iterator<Unit> iterator = allUnits.iterator();
    Unit nextUnit;
    Unit exclusionUnit = null;

    Collection<Unit> result = new ArrayList<Unit>();
    Set<Unit> excludedUnits = getExcludedUnits();
    while (iterator.hasNext()) {
      nextUnit = iterator.next();
      // check selectability
      if (!excludedUnits.contains(nextUnit)) {
        result.add(nextUnit);
      }
    }
    return result;
  }
}
