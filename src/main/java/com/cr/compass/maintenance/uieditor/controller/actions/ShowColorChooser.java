/*
 * Lets the user pick the color of the cell being edited in a MicroAttributeTable through a modal
 * Swing color dialog. The same instance serves both as the editor action and as the dialog's OK
 * and Cancel listener. Events from UI tree nodes go to the inherited action handling. The dialog's
 * OK event writes the chosen color back into the table's ColorChooserButtonEditor, stops editing
 * and marks the modification node inconsistent. setEditingTable must be called before run, because
 * run reads the current color from the editing cell.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.AbstractUINode;
import com.cr.compass.maintenance.uieditor.views.MicroAttributeTable;
import com.cr.compass.maintenance.uieditor.views.editors.ColorChooserButtonEditor;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * Action fuer den klassischen ColorChooser.
 */
public class ShowColorChooser extends AbstractRexAction implements ActionListener {

    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16009,
            LanguageManager.getMainLocale());

    private static final ImageIcon ICON = CP.getIcon(477);

    /**
     * One chooser is reused across runs, and each run resets it from the cell's current color.
     */
    private JColorChooser colorChooser;
    private MicroAttributeTable editingTable;

    /**
     * Konstruktor.
     *
     * @param view  view
     * @param model model
     */
    public ShowColorChooser(EditorView view, EditorModel model) {
        super(view, model, DISPLAY_NAME, ICON);
        colorChooser = new JColorChooser();
    }

    /**
     * ActionListener.
     *
     * @param e Event.
     */
    public void actionPerformed(ActionEvent e) {
        // Node events take the normal action path. Of the dialog's events, only the "OK" command
        // is handled, and any other command, such as Cancel, changes nothing.
        if (AbstractUINode.class.isInstance(e.getSource())) {
            super.actionPerformed(e);
        } else if (e.getActionCommand().equals("OK")) {
            // User hat auf OK geklickt
            JLog.debug("ShowColorChooser action Performed ok" + e);
            Color chosenColor = colorChooser.getColor();
            // Packs the color into a 0xRRGGBB integer without alpha. For example, red 255, green
            // 128 and blue 0 give 16711680 + 32768 + 0 = 16744448 (0xFF8000).
            int truncatedColorValue = chosenColor.getRed() << 16;
            truncatedColorValue += chosenColor.getGreen() << 8;
            truncatedColorValue += chosenColor.getBlue();
            Integer chosenDisplayColor = new Integer(truncatedColorValue);
            // Only a ColorChooserButtonEditor receives the value, but editing is stopped and the
            // node is marked inconsistent either way.
            TableCellEditor editor = editingTable.getCellEditor();
            if (editor instanceof ColorChooserButtonEditor) {
                ColorChooserButtonEditor ccbe = (ColorChooserButtonEditor) editor;
                ccbe.setColor(chosenDisplayColor);
            }

            editingTable.editingStopped(new ChangeEvent(this));
            model.setInconsistent(model.getModificationNode());
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
    }

    public Object getValue(String key) {
        return null;
    }

    public void putValue(String key, Object value) {
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
    }

    /**
     * Run.
     */
    public void run() {
        MicroAttributeTable mat = editingTable;
        // A cell must be in editing, and its editor must be a ColorChooserButtonEditor; otherwise
        // this cast fails.
        int currentColor = ((ColorChooserButtonEditor) mat.getCellEditor(mat.getEditingRow(), mat.getEditingColumn()))
                .getCurrentColor();
        colorChooser.setColor(currentColor);
        // The dialog is modal, so setVisible blocks until it closes, and the OK handling in
        // actionPerformed runs before run returns.
        JDialog dialog = JColorChooser.createDialog(view.getScreenDescriptionView(),
                CP.getMaintenanceText(1002,
                        16043, LanguageManager.getMainLocale()),
                true, colorChooser, this, this);
        dialog.setVisible(true);
    }

    public void setEditingTable(MicroAttributeTable editingTable) {
        this.editingTable = editingTable;
    }

    /**
     * These setters replace the inherited view and model, so one instance can be pointed at
     * another editor.
     */
    public void setModel(EditorModel model) {
        this.model = model;
    }

    public void setView(EditorView view) {
        this.view = view;
    }
}
