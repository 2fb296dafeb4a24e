/*
 * Provides a table cell editor made of a label and a button for picking a colour held as an RGB
 * integer. When editing starts, the colour is read from the table's IntegerHelperMicroAttribute
 * and shown as the label's text colour. setColor updates both after a choice, and
 * getCellEditorValue hands the integer back. The button's action is installed by initColorChooser,
 * which needs the parent frame to be an EditorView. Stopping and cancelling both send
 * editingStopped to the registered listeners.
 */
package com.cr.compass.maintenance.uieditor.views.editors;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.controller.TableButton;
import com.cr.compass.maintenance.uieditor.controller.actions.ShowColorChooser;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.util.IntegerHelperMicroAttribute;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public class ColorChooserButtonEditor extends JPanel implements TableCellEditor {

    private static final String BUTTON_TEXT = CP.getMaintenanceText(1002, 16043, LanguageManager.getMainLocale());

    public static final String BUTTON_COMMAND = "startColorChooser";
    /**
     * Id 0 here, while ExcludedUnitsChooserButtonEditor uses 1, so the two button commands have
     * distinct ids.
     */
    public static final Integer BUTTON_COMMAND_ID = new Integer(0);

    /**
     * The text of the label that is shown in the current color.
     */
    private static final String LABEL_TEXT = CP.getMaintenanceText(1002, 16044, LanguageManager.getMainLocale());
    private TableButton button;
    private JLabel label = new JLabel();
    private GridBagLayout layout = new GridBagLayout();
    private GridBagConstraints constraints = new GridBagConstraints();
    private JFrame parentFrame;

    /**
     * The current color as RGB integer.
     */
    private int currentColor = 0;
    /**
     * Filled by the table through addCellEditorListener; stopCellEditing notifies each entry.
     */
    private ArrayList<CellEditorListener> cellEditorListeners = new ArrayList<CellEditorListener>();

    /**
     * Constructs a new color chooser button editor.
     *
     * @param parentFrame
     *            the parentFrame of this editor.
     */
    public ColorChooserButtonEditor(final JFrame parentFrame) {
        super();
        this.parentFrame = parentFrame;

        setLayout(layout);

        // The button sits in column 1 with weight 0.9 and the label in column 0 with 0.1, so most
        // extra width goes to the button.
        constraints.weightx = 0.9;
        constraints.weighty = 0.9;
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        button = new TableButton(BUTTON_TEXT);
        button.setActionCommand(BUTTON_COMMAND);
        button.setText(BUTTON_TEXT);
        add(button, constraints);

        label.setText(LABEL_TEXT);
        // The shared constraints object is changed after the button was added; GridBagLayout keeps
        // its own copy on add, so the centre anchor and 10-pixel left inset apply only to the
        // label.
        constraints.weightx = 0.1;
        constraints.weighty = 0.1;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.insets = new Insets(0, 10, 0, 0);
        add(label, constraints);
    }

    public void addActionListener(final ActionListener listener) {
        JLog.debug("ColorChooserButtonEditor.addActionListener " + listener);
        button.addActionListener(listener);
    }

    @Override
    public void addCellEditorListener(final CellEditorListener theCellEditorListener) {
        JLog.debug("ColorChooserButtonEditor.addCellEditorListener " + theCellEditorListener);
        cellEditorListeners.add(theCellEditorListener);
    }

    /**
     * Nothing more to this method than {@link #stopCellEditing()}
     */
    @Override
    public void cancelCellEditing() {
        stopCellEditing();
    }

    public JButton getButton() {
        return button;
    }

    @Override
    public Object getCellEditorValue() {
        return new Integer(currentColor);
    }

    public int getCurrentColor() {
        return currentColor;
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected, final int row,
            final int column) {

        // Reads the cell from the table at row and column rather than using the value argument;
        // the casts fail unless that cell holds an IntegerHelperMicroAttribute with an Integer.
        // Example: 0xFF0000 paints the label red, since new Color(int) takes bits 0 to 23 and
        // ignores any higher bits.
        currentColor = ((Integer) ((IntegerHelperMicroAttribute) table.getValueAt(row, column)).getValue()).intValue();
        label.setForeground(new Color(currentColor));
        return this;
    }

    /**
     * Must run before the button is used, since it installs the action; a parent frame that is not
     * an EditorView raises a ClassCastException.
     */
    public void initColorChooser() {
        /*
         * cast must be there no matter what
         */
        EditorView parent = (EditorView) parentFrame;
        EditorModel model = parent.getModel();

        button.setRexAction(new ShowColorChooser(parent, model));
    }

    @Override
    public boolean isCellEditable(final EventObject theEventObject) {
        // Any event, including a single click, starts editing.
        return true;
    }

    public void removeActionListener(final ActionListener listener) {
        JLog.debug("ColorChooserButtonEditor.removeActionListener " + listener);
        button.removeActionListener(listener);
    }

    @Override
    public void removeCellEditorListener(final CellEditorListener theCellEditorListener) {
        JLog.debug("ColorChooserButtonEditor.removeCellEditorListener " + theCellEditorListener);
        cellEditorListeners.remove(theCellEditorListener);
    }

    public void setColor(final Integer theColor) {
        currentColor = theColor.intValue();
        label.setForeground(new Color(currentColor));
    }

    @Override
    public boolean shouldSelectCell(final EventObject theEventObject) {
        // Returning false leaves the table's selection unchanged when the editor is clicked.
        return false;
    }

    /**
     * Always succeeds and notifies the registered CellEditorListeners that editing stopped.
     */
    @Override
    public boolean stopCellEditing() {
        ChangeEvent event = new ChangeEvent(this);
        // Iterates over a copy so a listener that removes itself inside editingStopped does not
        // cause a ConcurrentModificationException.
        for (CellEditorListener listener : new ArrayList<CellEditorListener>(cellEditorListeners)) {
            listener.editingStopped(event);
        }
        return true;
    }
}
