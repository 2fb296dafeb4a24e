package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.maintenance.gui.actions.DBDescriptionEditAction;
import com.cr.compass.maintenance.modification.DBEntry;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.poseditor.view.POSEditorView;
import com.cr.compass.maintenance.specification.DBDescription;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.PersistentObjectChangeListener;

import javax.swing.ImageIcon;

/**
 * Opens an edit tab for the DB description owning dbEntry and listens for changes to refresh the
 * POS module view of initiator.
 */
public class EditDBEntry
extends
	AbstractRexAction
implements
	PersistentObjectChangeListener
{
	// The file image.
	private static final ImageIcon ICON = CP.getIcon(
		477);

	private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16203, LanguageManager.getMainLocale());

	private DBEntry dbEntry;

	public EditDBEntry(
		EditorView view,
		EditorModel model)
	{
		super(view, model, DISPLAY_NAME, ICON);
	}


    /**
     * Necessary to update the POS view after a change of a DB entry -
     * which may also be a riskType!.
     * 
     * @param persObj The modified persistent object.
     */
    public void persistentObjectModified(Persistent persObj)
    {
        ((POSEditorView)view).getPosPropertyView().getPosModuleView().
											setModel(((UIPOSModuleNode)initiator).getPersistentPOSModule());
    }
	
	/**
	 * Opens an edit tab for the DB description the DB entry belongs to.
	 */
	public void run()
	{
		// setDbEntry must have been called before, or dbEntry is null. The entry's group must be a
		// DBDescription.
		DBDescription db = (DBDescription) dbEntry.getGroup();
		db.addPersistentObjectChangeListener(this);
		// initiator must be a UIPOSModuleNode; the risk type passed to the tab comes from its
		// assess method.
		DBDescriptionEditAction.createTab(db,((UIPOSModuleNode)initiator).getPOSAssessMethod(tom).getRiskType(tom),dbEntry);
	}

    public void setDbEntry(DBEntry dbEntry)
    {
        this.dbEntry = dbEntry;
        // Registering here means edits to the entry itself also refresh the POS view, not only
        // edits to its description.
        dbEntry.addPersistentObjectChangeListener(this);
    }
}
