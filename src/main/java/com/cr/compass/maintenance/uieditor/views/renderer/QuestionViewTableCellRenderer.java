/*
 * Renders a source attribute description cell as a check box, ticked when the value is in the
 * context's selected set. The box is labelled with the case attribute type's name, or with a
 * localized maintenance text when the description has no type. The table's selection flag is
 * ignored. setModel must be called with a context before rendering.
 */
package com.cr.compass.maintenance.uieditor.views.renderer;

import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.Context;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class QuestionViewTableCellRenderer implements TableCellRenderer {

  private JCheckBox checkBox;

  /**
   * Set only through setModel; while it is null, the first render throws NullPointerException.
   */
  private Context model;

  private TransactionObjectManager transactionObjectManager = AbstractUINode.getTransactionObjectManager();

  /**
   * Constructor
   */
  public QuestionViewTableCellRenderer() {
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
    // contains is called with the raw value before the cast, so a wrong type is only caught at the
    // cast below.
    if (this.model.getSelectedSourceAttributeDescriptions().contains(value)) {
      this.checkBox.setSelected(true);
    }
    else {
      this.checkBox.setSelected(false);
    }

    // A null value passes the membership test but throws NullPointerException on the type lookup.
    SourceAttributeDescription sourceAttributeDescription = (SourceAttributeDescription)value;
    CaseAttributeType caseAttributeType = sourceAttributeDescription.getCaseAttributeType(this.transactionObjectManager);
    if (caseAttributeType != null) {
      this.checkBox.setText(caseAttributeType.getName());
    }
    else {
      // Fallback text for a description without a case attribute type.
      this.checkBox.setText(CP.getMaintenanceText(
          1002,
          16085,
          LanguageManager.getMainLocale()));
    }

    return this.checkBox;
  }

  /**
   * @param model The model to set.
   */
  public void setModel(Context model) {
    this.model = model;
  }
}
