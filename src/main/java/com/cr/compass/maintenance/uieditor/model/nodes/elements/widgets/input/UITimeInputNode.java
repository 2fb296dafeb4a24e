/*
 * Tree node for a time-input question whose state lives in a UITimeInputDescription user object.
 * One constructor wraps an existing description. The other two have the transaction object manager
 * create a new one and bind it to a source attribute or to a relation with an attribute type, then
 * set up the renderer and micro-attributes. Only the attribute path writes layout defaults, and
 * only the relation path initialises extended fields.
 */
package com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.input;

import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.knowledge.userinterface.UITimeInputDescription;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIQuestionNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UIRelationNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.container.UIGroupNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.constants.POC;

import javax.swing.ImageIcon;

public class UITimeInputNode extends AbstractUIQuestionNode {

  private static ImageIcon OPEN_ICON   = CP.getIcon(442);
  private static ImageIcon CLOSED_ICON = CP.getIcon(442);
  private static final String WIDGET_TYPE = CP.getMaintenanceText(1002, 16042,
      LanguageManager.getMainLocale());

  /**
   * Wraps a stored description and writes nothing to it.
   */
  public UITimeInputNode(UITimeInputDescription description, UIGroupNode parent) {
    super(description, parent);
  }

  public UITimeInputNode(UIGroupNode parent, SourceAttributeDescription attribute) {
    super((UITimeInputDescription)getTransactionObjectManager().createPersistentObject(POC.UITIMEINPUTDESCR), parent);
    setSourceAttributeDescription((UIQuestionDescription)getUserObject(), attribute);
    customizeRenderer();
    initMicroAttributes();
    initDefaults();
  }

  public UITimeInputNode(UIGroupNode parent, UIRelationNode relationNode, CaseAttributeType type) {
    super((UITimeInputDescription)getTransactionObjectManager().createPersistentObject(POC.UITIMEINPUTDESCR), parent);
    setSourceAttributeDescription(getPersistentQuestion(), relationNode, type);
    customizeRenderer();
    initMicroAttributes();
    initExtendedFields(getPersistentTimeInput());
  }

  @Override
  public void customizeRenderer() {
    super.customizeRenderer();
    cellRenderer.setOpenIcon(OPEN_ICON);
    cellRenderer.setClosedIcon(CLOSED_ICON);
    cellRenderer.setToolTipText(cellRenderer.getToolTipText() + "\n" + WIDGET_TYPE + "\n"
                                + CP.getAuthorAndDateString(getPersistentTimeInput()));
  }

  /*******************************************************
   ** Getters
   *******************************************************/

  public UITimeInputDescription getPersistentTimeInput() {
    // The cast holds because each constructor passes a UITimeInputDescription to the superclass.
    return (UITimeInputDescription)getUserObject();
  }

  /*******************************************************
   ** Inits
   *******************************************************/

  public void initDefaults() {
    // Sets position (2, 1) and alignment 8 only; no column or row counts are set for time inputs.
    setXPos(2);
    setYPos(1);
    setAlignment(8);
  }
}
