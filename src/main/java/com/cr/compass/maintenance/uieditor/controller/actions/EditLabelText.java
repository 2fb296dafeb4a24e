package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.misc.UILabelNode;
import com.cr.compass.maintenance.uieditor.views.LabelTextEditorDialog;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

/**
 *  The action edits the text of a label.
 */
public class EditLabelText
extends
    AbstractRexAction
{

    /** The file image. */
    private static final ImageIcon ICON = CP.getIcon(477);
    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16026, LanguageManager.getMainLocale());
    /** The dialog to edit the label text. */
    private LabelTextEditorDialog editorDialog;
    /** The label text. */
    private String labelText;
    /** The Label node to edit. */
    private UILabelNode labelNode;


    /**
     * Creates a new instance.
     * 
     * @param view The view to base the action on.
     * @param model The model to base the action on.
     */
    public EditLabelText(EditorView view, EditorModel model)
    {
        super(view, model, DISPLAY_NAME, ICON);

        isThread = true;

        editorDialog = new LabelTextEditorDialog(
            Session.instance().getMainFrame(), this, DISPLAY_NAME);
    }


    /**
     * Returns the label text given by the user in a dialog.
     */
    public String getLabelText()
    {
        return labelText;
    }


    /**
     * Shows the dialog to edit the text of the selected label.
     */
    public void run()
    {
        labelNode = (UILabelNode) initiator;
        editorDialog.setModel(labelNode);
        // The dialog was given this action and returns the entered text through setLabelText.
        editorDialog.showDialog();        
        // Ends any cell edit still open in the position table after the dialog has closed.
        view.getScreenDescriptionView().getScreenAttributesView().getPositionTable().getTooltipCellEditor().fireEditingStopped();
        
        // Repaint so the structure tree shows the new label name.
        view.getScreenDescriptionView().getScreenStructureView().repaint();
        initiator.updateAuthorAndDateInfo();
    }


    /**
     * Null or whitespace-only text stores an empty name in the main locale; other text is stored
     * untrimmed. The model is marked inconsistent either way.
     */
    public void setLabelText(String labelText)
    {
        if (labelText == null || labelText.trim().length() <= 0)
            labelNode.setName("",
                LanguageManager.getMainLocale());
        else
        {
            this.labelText = labelText;
            labelNode.setName(labelText,
                LanguageManager.getMainLocale());
            model.setInconsistent();
        }

        model.setInconsistent();
    }
}
