/*
 * Turns a table cell into a single-line label text. The cell may hold a persistent object, or a
 * helper attribute wrapping either a persistent object or an iterator. The pretty-print form is
 * picked by value type, with an empty text as fallback, and newlines are replaced with spaces
 * before the label is set. The class itself extends JLabel but returns its separate label field,
 * so that field is what the table paints.
 */
package com.cr.compass.maintenance.uieditor.views.renderer;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.model.nodes.util.AbstractHelperMicroAttribute;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.lang.ReplacementPair;
import com.cr.compass.operational.screenbuilder.util.lang.StringUtil;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.transaction.TransactionObjectManager;
import com.cr.compass.printing.PrettyPrintHelper;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class PersistentDefinitionCellRenderer extends JLabel implements TableCellRenderer {

  private JLabel label = new JLabel();

  /**
   * Taken once from the UI node class when the renderer is created, and passed to every
   * pretty-print call.
   */
  private TransactionObjectManager tom = AbstractUINode.getTransactionObjectManager();

  private static final String EMPTY_STRING = "";

  /**
   * Pairs a newline with a space for the escape step, so the label text stays on one line.
   */
  private static final ReplacementPair REPLACEMENT_PAIR = new ReplacementPair("\n", " ");

  /**
   * Constructor
   */
  public PersistentDefinitionCellRenderer() {
  }

  public Component getTableCellRendererComponent(
      JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column) {

    // Cleared first so that a null value leaves an empty cell rather than the previous cell's
    // text.
    label.setText(EMPTY_STRING);

    String pretty = null;

    if (value != null) {
      Persistent p = null;

      if (value instanceof Persistent) {
        p = (Persistent)value;

      }
      else if (value instanceof AbstractHelperMicroAttribute) {
        Object attributeValue = ((AbstractHelperMicroAttribute)value).getValue();
        if (attributeValue != null) {
          // An iterator uses the short single-line form. Any other non-null value is cast to
          // Persistent, so a different type throws ClassCastException.
          if (attributeValue instanceof Iterator) {
            pretty = PrettyPrintHelper.prettyPrintSingleLineShort(
                (Iterator)attributeValue,
                this.tom,
                LanguageManager.getMainLocale());
          }
          else {
            pretty = PrettyPrintHelper.prettyPrintSingleLine(
                (Persistent)attributeValue,
                this.tom,
                LanguageManager.getMainLocale());
          }
        }
      }
      else {
        p = null;
        JLog.debug("Should never be here: PersistentDefinitionCellRenderer getTableCellRendererComponent "
            + value);
      }

      // pretty is still null here in three cases: a Persistent was given directly, the helper held
      // null, or the type was unknown. Only the first is pretty-printed; the other two show empty
      // text.
      if (pretty == null) {
        if (p == null) {
          pretty = EMPTY_STRING;
        }
        else {
          pretty = PrettyPrintHelper.prettyPrintSingleLine(
              p,
              this.tom,
              LanguageManager.getMainLocale());
        }
      }

      String replaced = StringUtil.escapeSpecialCharacter(pretty, REPLACEMENT_PAIR);

      label.setText(replaced);
    }
    // The separate label field is returned, not this JLabel itself.
    return this.label;
  }
}
