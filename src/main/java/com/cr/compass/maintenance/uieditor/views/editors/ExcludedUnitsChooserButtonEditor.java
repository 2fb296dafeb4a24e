/*
 * Presents a button as a table cell editor; initExcludedUnitsDialog installs a
 * DefineExcludedUnitsAction for the parent EditorView on it. Action listeners attach straight to
 * the button. fireEditingStopped is made public so code outside the editor can end editing.
 */
package com.cr.compass.maintenance.uieditor.views.editors;

import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.controller.TableButton;
import com.cr.compass.maintenance.uieditor.controller.actions.DefineExcludedUnitsAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JFrame;

public class ExcludedUnitsChooserButtonEditor extends DefaultCellEditor {

    private static final String BUTTON_TEXT = CP.getMaintenanceText(1002, 16043, LanguageManager.getMainLocale());

    public static final String BUTTON_COMMAND = "startUnitExclusion";
    public static final String EDITING_COMPONENT = ExcludedUnitsChooserButtonEditor.class.getName();
    /**
     * Id 1, distinct from ColorChooserButtonEditor's 0.
     */
    public static final Integer BUTTON_COMMAND_ID = new Integer(1);

    private TableButton button;
    private JFrame parentFrame;


    /**
     * Constructs a new excluded units chooser button editor.
     *
     * @param parentFrame
     *            the parentFrame of this editor.
     */
    public ExcludedUnitsChooserButtonEditor(final JFrame parentFrame) {
        // DefaultCellEditor needs an editing component in its constructor; the check box still
        // backs the inherited delegate and its value, while editorComponent is replaced by the
        // button so the table shows the button.
        super(new JCheckBox());

        this.parentFrame = parentFrame;

        button = new TableButton(BUTTON_TEXT);
        button.setActionCommand(BUTTON_COMMAND);
        button.setText(BUTTON_TEXT);

        // Naming the button with this class's full name lets it be recognised through getName.
        button.setName(EDITING_COMPONENT);
        editorComponent = button;
    }

    public void addActionListener(final ActionListener theActListener) {
        button.addActionListener(theActListener);
    }

    @Override
    public void fireEditingStopped() {
        super.fireEditingStopped();
    }

    public void initExcludedUnitsDialog() {
        /*
         * cast must be there no matter what
         */
        EditorView parent = (EditorView) parentFrame;
        EditorModel model = parent.getModel();

        button.setRexAction(new DefineExcludedUnitsAction(parent, model));
    }

    public void removeActionListener(final ActionListener theActListener) {
        button.removeActionListener(theActListener);
    }
}
