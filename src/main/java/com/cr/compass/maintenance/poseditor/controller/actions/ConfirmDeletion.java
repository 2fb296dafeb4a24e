package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Pops up a YES/NO dialogue box asking the user if he really wants to delete a something (class, field, method).
 *
 * 
 */
public class ConfirmDeletion extends AbstractRexAction {

    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16186, LanguageManager.getMainLocale());
    private static final ImageIcon ICON = CP.getIcon(470);
    private boolean deletionConfirmed;
    
    /**
     * Creates an object to query for confirmation of Object deletions.
     *
     * @param view is the editor view which has to be enabled or disabled..
     * @param model is the class that is being edited and to which the current view belongs.
     */
    public ConfirmDeletion(EditorView view, EditorModel model) {
        super(view, model, DISPLAY_NAME, ICON);
    }

    /**
     * Checks if the object was confirmed for deletion.
     *
     * @return boolean state
     */
    public boolean isDeletionConfirmed() {
        return deletionConfirmed;
    }

    /**
     * Defaults to the display name; set it before run for a specific message.
     */
    private String promptString = DISPLAY_NAME;
    
    /**
     * Supplies the message to be displayed to the user.
     * @return The String to be displayed to the user
     */
    public String getPromptString() {
		return promptString;
	}

    /**
     * Sets the message to display to the user.
     *
     * @param promptString is the string displayed to the user.
     */
	public void setPromptString(String promptString) {
		this.promptString = promptString;
	}

	/**
     * If the user confirms the deletion the boolean flag is set to true; if
     * the user aborts the field or method is not being deleted.<br>
     */
    public void run() {
    	
        // Uses the default YES/NO/CANCEL dialog; cancelling or closing counts as not confirmed.
        int dialogCode = JOptionPane.showConfirmDialog((Component) view, promptString);

        // Reset on every run so a previous confirmation never carries over.
        deletionConfirmed = false;
        if (dialogCode == JOptionPane.YES_OPTION) {

            // deletion was confirmed by user
            deletionConfirmed = true;
        }
    }
}
