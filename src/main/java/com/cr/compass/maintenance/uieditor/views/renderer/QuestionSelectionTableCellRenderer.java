/*
 * Renders a table cell holding a source attribute description as a check box. The box is ticked
 * when the description is among the context's selected ones and is labelled with its case
 * attribute type's name. The table's own selection state is ignored. setModel must be called
 * before the first render, or the null model throws NullPointerException.
 */
package com.cr.compass.maintenance.uieditor.views.renderer;

import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.Context;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class QuestionSelectionTableCellRenderer implements TableCellRenderer {

  private JCheckBox checkBox;

  /**
   * Context supplying the selected descriptions; it is set only through setModel.
   */
  private Context model;

  /**
   * Fetched from the UI node class when the renderer is built, and used to resolve each
   * description's case attribute type.
   */
  private TransactionObjectManager transactionObjectManager = AbstractUINode.getTransactionObjectManager();

  /**
   * Constructor
   */
  public QuestionSelectionTableCellRenderer() {
    this.checkBox = new JCheckBox();
  }

  /**
   * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
   *      java.lang.Object, boolean, boolean, int, int)
   */
  public Component getTableCellRendererComponent(
      JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column) {
    // Every value must be a SourceAttributeDescription, since other types throw
    // ClassCastException. A null value fails at the type lookup below.
    SourceAttributeDescription sourceAttributeDescription = (SourceAttributeDescription)value;

    // Membership is checked again on each render, so the tick reflects whatever the context
    // returns at repaint time.
    if (this.model.getSelectedSourceAttributeDescriptions().contains(sourceAttributeDescription)) {
      this.checkBox.setSelected(true);
    }
    else {
      this.checkBox.setSelected(false);
    }

    // The case attribute type may be null; an empty text is shown then.
    CaseAttributeType caseAttributeType =
        sourceAttributeDescription.getCaseAttributeType(this.transactionObjectManager);
    this.checkBox.setText(caseAttributeType == null ? "" : caseAttributeType.getName());

    return this.checkBox;
  }

  /**
   * @param model The model to set.
   */
  public void setModel(Context model) {
    this.model = model;
  }
}
