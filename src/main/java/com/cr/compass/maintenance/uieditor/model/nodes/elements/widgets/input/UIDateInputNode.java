/*
 * Tree node that edits a date-input question in the UI editor, keeping its state in a
 * UIDateInputDescription held as the node's user object. The constructors either wrap an existing
 * description or have the transaction object manager create a new persistent one. A new
 * description is bound to a source attribute or to a relation with an attribute type, then gets
 * micro-attributes and either layout defaults or extended fields. Every getter and setter casts
 * the user object, so that object must stay a UIDateInputDescription. One date-format combo model
 * is built per class and shared by all nodes.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.input;

import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.userinterface.UIDateInputDescription;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIQuestionNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UIRelationNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIGroupNode;
import com.cr.compass.maintenance.uieditor.model.nodes.util.AttributesComboBoxModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.constants.POC;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ImageIcon;

public class UIDateInputNode extends AbstractUIQuestionNode {

  /**
   * Open and closed icons are the same image, so the tree draws this node the same whether
   * expanded or collapsed.
   */
  private static ImageIcon                OPEN_ICON           = CP.getIcon(442);
  private static ImageIcon                CLOSED_ICON         = CP.getIcon(442);
  private static final String             WIDGET_TYPE         = CP.getMaintenanceText(1002,
                                                                  16018, LanguageManager.getMainLocale());

  /**
   * Built once when the class loads, from initDateFormat, so the format labels are looked up in
   * the main locale in effect at that moment.
   */
  private static AttributesComboBoxModel  dateFormatModel     = new AttributesComboBoxModel(initDateFormat());

  /**
   * Wraps a stored description as it is and writes no defaults, so persisted layout values stay
   * untouched.
   */
  public UIDateInputNode(UIDateInputDescription description, UIGroupNode parent) {
    super(description, parent);
  }

  /**
   * Creates a new persistent date-input description and binds it to the attribute. initDefaults
   * runs last because each of its setters writes into that description.
   */
  public UIDateInputNode(UIGroupNode parent, SourceAttributeDescription attribute) {
    super((UIDateInputDescription)getTransactionObjectManager().createPersistentObject(
      POC.UIDATEINPUTDESCR), parent);
    setSourceAttributeDescription((UIQuestionDescription)getUserObject(), attribute);
    initMicroAttributes();
    initDefaults();
  }

  /**
   * For a relation-bound question, extended fields are initialised from the persistent date input
   * instead of writing the layout defaults.
   */
  public UIDateInputNode(UIGroupNode parent, UIRelationNode relationNode, CaseAttributeType type) {
    super((UIDateInputDescription)getTransactionObjectManager().createPersistentObject(
      POC.UIDATEINPUTDESCR), parent);
    setSourceAttributeDescription(getPersistentQuestion(), relationNode, type);
    customizeRenderer();
    initMicroAttributes();
    initExtendedFields(getPersistentDateInput());
  }

  @Override
  public void customizeRenderer() {
    super.customizeRenderer();
    cellRenderer.setOpenIcon(OPEN_ICON);
    cellRenderer.setClosedIcon(CLOSED_ICON);
    cellRenderer.setToolTipText(cellRenderer.getToolTipText()
                                + "\n" + WIDGET_TYPE + "\n" + CP.getAuthorAndDateString(getPersistentDateInput()));
  }

  /*******************************************************
   ** Getters
   *******************************************************/

  public static AttributesComboBoxModel getDateFormatModel() {
    // Returns the single class-wide model, so any change to it is seen by every date-input node.
    return dateFormatModel;
  }

  public UIDateInputDescription getPersistentDateInput() {
    return (UIDateInputDescription)getUserObject();
  }

  /*******************************************************
   ** Inits
   *******************************************************/

  private static Collection<Object> initDateFormat() {
    // Capacity three matches the three labels added below, which stay in insertion order.
    Collection<Object> list = new ArrayList<Object>(3);
    list.add(CP.getMaintenanceText(1002, 16850, LanguageManager.getMainLocale()));
    list.add(CP.getMaintenanceText(1002, 16851, LanguageManager.getMainLocale()));
    list.add(CP.getMaintenanceText(1002, 16852, LanguageManager.getMainLocale()));
    return list;
  }

  public void initDefaults() {
    // Starting layout is position (2, 1), alignment 8, eight columns and the separated flag set,
    // all written straight to the persistent description.
    setXPos(2);
    setYPos(1);
    setAlignment(8);
    setNrOfColumns(8);
    setSeparated(true);
  }

  /*******************************************************
   ** Setters
   *******************************************************/

  private void setNrOfColumns(int value) {
    // The node keeps no copy of the column count; the description is the only place it lives.
    getPersistentDateInput().setColumns(value);
  }

  private void setSeparated(boolean value) {
    getPersistentDateInput().setSeparated(value);
  }

}
