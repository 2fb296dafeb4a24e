/*
 * Tree node for a text-input question whose state lives in a UITextInputDescription user object;
 * its getters and setters read and write that object directly. One constructor wraps an existing
 * description. The other three create a new persistent description and bind it to a source
 * attribute, to a relation with a case attribute type, or to a relation with a source attribute.
 * Each new node gets renderer setup, micro-attributes and extended fields. The first two creating
 * constructors also write layout defaults of a single row fifteen columns wide.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.input;

import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.knowledge.userinterface.UITextInputDescription;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIQuestionNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UIRelationNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIGroupNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.POC;

import javax.swing.ImageIcon;

public class UITextInputNode extends AbstractUIQuestionNode {

  private static ImageIcon OPEN_ICON   = CP.getIcon(442);
  private static ImageIcon CLOSED_ICON = CP.getIcon(442);
  private static final String WIDGET_TYPE = CP.getMaintenanceText(1002, 16041,
      LanguageManager.getMainLocale());

  /**
   * Wraps a stored description without writing defaults, so persisted layout stays as loaded.
   */
  public UITextInputNode(UITextInputDescription description, UIGroupNode parent) {
    super(description, parent);
  }

  /**
   * Defaults are written before extended fields are initialised, and both go into the newly
   * created description.
   */
  public UITextInputNode(UIGroupNode parent, SourceAttributeDescription attribute) {
    super((UITextInputDescription)getTransactionObjectManager().createPersistentObject(POC.UITEXTINPUTDESCR), parent);
    setSourceAttributeDescription((UIQuestionDescription)getUserObject(), attribute);
    customizeRenderer();
    initMicroAttributes();
    initDefaults();
    initExtendedFields((Persistent)this.getUserObject());
  }

  public UITextInputNode(UIGroupNode parent, UIRelationNode relationNode, CaseAttributeType type) {
    super((UITextInputDescription)getTransactionObjectManager().createPersistentObject(POC.UITEXTINPUTDESCR), parent);
    setSourceAttributeDescription((UIQuestionDescription)this.getUserObject(), relationNode, type);
    customizeRenderer();
    initMicroAttributes();
    initDefaults();
    initExtendedFields(getPersistentTextInput());
  }

  /**
   * Binds the description to the source attribute and writes no layout defaults, leaving the
   * values the new description starts with.
   */
  public UITextInputNode(UIGroupNode parent, UIRelationNode relationNode, SourceAttributeDescription attribute){
    super((UITextInputDescription)getTransactionObjectManager().createPersistentObject(POC.UITEXTINPUTDESCR), parent);
    setSourceAttributeDescription((UIQuestionDescription)this.getUserObject(), attribute);
    customizeRenderer();
    initMicroAttributes();
    initExtendedFields((Persistent)this.getUserObject());
  }

  @Override
  public void customizeRenderer() {
    super.customizeRenderer();
    cellRenderer.setOpenIcon(OPEN_ICON);
    cellRenderer.setClosedIcon(CLOSED_ICON);
    cellRenderer.setToolTipText(cellRenderer.getToolTipText() + "\n" + WIDGET_TYPE + "\n"
                                + CP.getAuthorAndDateString(getPersistentTextInput()));
  }

  /*******************************************************
   ** Getters
   *******************************************************/

  public UITextInputDescription getPersistentTextInput() {
    // The cast holds because every constructor passes a UITextInputDescription to the superclass.
    return (UITextInputDescription)getUserObject();
  }

  /*******************************************************
   ** Inits
   *******************************************************/

  public void initDefaults() {
    // Defaults give a one-row field fifteen columns wide at position (2, 1) with alignment 8; each
    // setter writes straight to the persistent description.
    setXPos(2);
    setYPos(1);
    setNrOfColumns(15);
    setNrOfRows(1);
    setAlignment(8);
  }

  /*******************************************************
   ** Setters
   *******************************************************/

  private void setNrOfColumns(int value) {
    getPersistentTextInput().setColumns(value);
  }

  private void setNrOfRows(int value) {
    getPersistentTextInput().setRows(value);
  }
}
