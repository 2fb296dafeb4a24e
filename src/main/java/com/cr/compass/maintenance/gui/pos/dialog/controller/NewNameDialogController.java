package com.cr.compass.maintenance.gui.pos.dialog.controller;

import com.cr.compass.maintenance.gui.pos.dialog.view.NewNameDialog;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;

import java.awt.event.ActionEvent;

public class NewNameDialogController extends POSDialogController
{
    NewNameDialog dialogView = null;
    
    private int labelId = -1;

    private String editedName = null;

    private String value = null;

    /**
     * This method gets called when an action event is fired.
     * @param event The event object.
     */
    public void actionPerformed(ActionEvent event)
    {
        try
        {
            // Pressing Return in the text field is treated the same as OK.
            if (event.getActionCommand().equals("OKAY") ||
                event.getActionCommand().equals("RETURNINTEXTFIELD"))
            {
                okayAction();
            }

            if (event.getActionCommand().equals("CANCEL"))
            {
                cancelAction();
            }
        }
        catch (Exception e)
        {
            RuntimeExceptionHandler.handleException(view, e);
        }
    }

    /**
     * Retrieve and verify the values specific to this dialog.
     * @return True if the values are acceptable.
     */
    protected boolean checkValues()
    {
        fileValues();

        // An empty name is rejected and the dialog stays open; no change flag is set.
        if ((editedName == null) || (editedName.length() == 0))
        {
            MessageDialogController controller = new MessageDialogController();
            controller.showDialog(5203, 5204);

            return false;
        }

        if (value == null)
        {
            // No initial name was given, so any entered name counts as a change.
            valuesChanged = true;
        }
        else
        {
            // An unchanged name reports false even though OK was pressed, so callers can skip a
            // rename.
            valuesChanged = !editedName.equals(value);
        }

        return true;
    }

    /**
     * Retrieve values from the view of this dialog.
     */
    protected void fileValues()
    {
        editedName = dialogView.getNameTextField().getText();
    }

    public String getEditedName()
    {
        return editedName;
    }
    
    protected void prepareForReuse()
    {
        dialogView = null;
        labelId = -1;

        value = null;
    }
    
    /**
     * Set values on the view of this dialog.
     */
    protected void setValues()
    {
        super.setValues();

        // The cast assumes view is a NewNameDialog, which showDialog sets before calling this.
        dialogView = (NewNameDialog) view;

        dialogView.getNameLabel().setText(CP.getText(labelId));
        
        if (value != null)
        {
            dialogView.getNameTextField().setText(value);
        }
        else
        {
            dialogView.getNameTextField().setText("");
        }

        dialogView.getNameTextField().requestFocus();
    }

    public boolean showDialog(int titleId)
    {
        return showDialog(titleId, 4021);
    }

    public boolean showDialog(int titleId, int labelId)
    {
        // Setup the view object that we show.
        this.titleId = titleId;
        // Cleared so getEditedName returns null if the dialog closes without OK having read the
        // text field.
        this.editedName = null;

        this.labelId = labelId;

        // Reset before showing so Cancel, or a closed dialog, reports no change; only checkValues
        // sets it true.
        valuesChanged = false;

        view = NewNameDialog.getInstance(mainFrame, true);

        view.addControllers(this);

        setValues();

        packAndShowDialog();

        // Read after packAndShowDialog returns, so valuesChanged reflects what checkValues decided
        // while the dialog was open.
        return valuesChanged;
    }
    
    /**
     * Stores the initial name before delegating; it stays set until prepareForReuse clears it, so
     * a later showDialog without a value would still prefill it.
     */
    public boolean showDialog(int titleId, String value)
    {
        this.value = value;
        
        return showDialog(titleId, 4021);
    }
}
