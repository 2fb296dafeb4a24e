/*
 * Renders a selection table cell as a radio button labelled with the value's name or id. A check
 * box is kept in step with the same text and selection state but is never returned, so only the
 * radio button is painted. Case object and case attribute types use their own name or id, and
 * source attribute descriptions use their case attribute type's. Anything else uses toString.
 */
package com.cr.compass.maintenance.uieditor.views.renderer;

import com.cr.compass.knowledge.CaseAttributeType;
import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.maintenance.poseditor.POSEditor;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.transaction.TransactionObjectManager;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class SingleCaseObjectTypeSelectionViewCellRenderer implements TableCellRenderer {

  private JCheckBox checkBox;

  private JRadioButton radioButton;

  /**
   * Taken from the editor class at construction, and used only to resolve a description's case
   * attribute type.
   */
  private TransactionObjectManager transactionObjectManager = POSEditor.getTransactionObjectManager();

  /**
   * Constructor
   */
  public SingleCaseObjectTypeSelectionViewCellRenderer() {
    this.checkBox = new JCheckBox();
    this.radioButton = new JRadioButton();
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
    // The tick mirrors the table's row selection, not any stored value.
    if (isSelected) {
      this.radioButton.setSelected(true);
      this.checkBox.setSelected(true);
    }
    else {
      this.radioButton.setSelected(false);
      this.checkBox.setSelected(false);
    }

    // The case object and case attribute branches do the same work, casting to Persistent for the
    // name or id in the main locale.
    if (CaseObjectType.class.isInstance(value)) {
      this.radioButton.setText(((Persistent)value).getNameOrId(LanguageManager.getMainLocale()));
      this.checkBox.setText(((Persistent)value).getNameOrId(LanguageManager.getMainLocale()));
    }
    else if (CaseAttributeType.class.isInstance(value)) {
      this.radioButton.setText(((Persistent)value).getNameOrId(LanguageManager.getMainLocale()));
      this.checkBox.setText(((Persistent)value).getNameOrId(LanguageManager.getMainLocale()));
    }
    else if (SourceAttributeDescription.class.isInstance(value)) {
      // A description without a case attribute type shows an empty text.
      CaseAttributeType caseAttributeType = ((SourceAttributeDescription)value).getCaseAttributeType(
          this.transactionObjectManager);
      String text = caseAttributeType == null ? "" : caseAttributeType.getNameOrId(LanguageManager.getMainLocale());
      this.radioButton.setText(text);
      this.checkBox.setText(text);
    }
    else {
      // A null value matches none of the isInstance checks and throws NullPointerException here.
      this.checkBox.setText(value.toString());
      this.radioButton.setText(value.toString());
    }

    // The check box's text and tick are set above but are not part of what this method returns.
    return this.radioButton;

  }
}
