package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UIAppearanceNode;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.UITooltipTextNode;
import com.cr.compass.maintenance.uieditor.views.LocalizedTooltipEditorDialog;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;

import java.util.Locale;

/**
 * Edits the tooltip of the appearance node in initiator for one locale; actions sort by locale
 * display name like LocalizedEditLabelText.
 */
public class LocalizedEditTooltip extends AbstractRexAction implements Comparable
{
	private LocalizedTooltipEditorDialog	editorDialog;
	private String								toolTip;
	private UITooltipTextNode			textNode;
	private Locale							locale;
	
	private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16026, LanguageManager.getMainLocale());

	/**
	 * Creates a new instance.
	 * 
	 * @param view
	 *            The view to base the action on.
	 * @param model
	 *            The model to base the action on.
	 */
	public LocalizedEditTooltip(EditorView view,EditorModel model,Locale locale)
	{
		super(view, model, CP.getLocaleText(locale), CP.getLocaleIcon(locale));
		isThread = true;
		this.locale = locale;
		editorDialog = new LocalizedTooltipEditorDialog(Session.instance().getMainFrame(),this,DISPLAY_NAME);
	}

    /**
     * Compares two actions for use as comparator.
     *
     * @param o An object to compare to.
     * @return Whether the given object is before, behind or identical.
     */
    public int compareTo(Object o)
    {
        String displayName = locale.getDisplayName();

        // Objects of another class are sorted behind.
        if (!getClass().isInstance(o))
            return 1;

        if (equals(o))
            return 0;

        LocalizedEditTooltip or = (LocalizedEditTooltip) o;
        return displayName.compareTo(or.getLocale().getDisplayName());
    }


    /**
     * Returns the locale the action use for the localized tooltip.
     * @return a <code>Locale</code>.
     */
    private Locale getLocale()
    {
        return locale;
    }


    /**
	 * Gets the toolTip.
	 * 
	 * @return Returns a String
	 */
	public String getToolTip()
	{
		return toolTip;
	}

	
	/**
	 * Shows the dialog to edit the localized tooltip of the selected node.
	 */
	public void run()
	{
		// May be null when the node has no tooltip yet; setToolTip then creates one for this
		// locale.
		textNode = ((UIAppearanceNode)initiator).getTooltipTextNode();
		editorDialog.setModel(textNode,locale);
		editorDialog.showDialog();
		// Ends any cell edit still open in the position table after the dialog has closed.
		view.getScreenDescriptionView().getScreenAttributesView().getPositionTable().getTooltipCellEditor().fireEditingStopped();
		initiator.updateAuthorAndDateInfo();
	}


	public void setToolTip(String toolTip)
	{
		// Null or blank text deletes the stored tooltip with its relations; other text creates or
		// renames the tooltip node.
		if (toolTip ==null || (toolTip !=null && toolTip.trim().length()<=0))
		{
			try
			{
				UITooltipTextNode uiNode = ((UIAppearanceNode) initiator).getTooltipTextNode();
				if (uiNode != null)
				{
					// Deleted before the node is detached, so a lock failure skips the detach and
					// the node keeps matching the stored tooltip.
					tom.deletePersistentObjectAndItsRelations(uiNode.getPersistentTooltipText());
					((UIAppearanceNode) initiator).setTooltipTextNode(null);
				}
			} catch (PersistentObjectIsLockedException e)
			{
				// The lock failure is only handed on; the model is still marked inconsistent
				// below.
				RuntimeExceptionHandler.handleException(null, e);
			}

		}
		else
		{
			this.toolTip = toolTip;
			// The first non-blank text creates the tooltip node for this locale and attaches it to
			// initiator.
			if (textNode==null)
			{
				textNode = new UITooltipTextNode((UIAppearanceNode)initiator,locale);
				((UIAppearanceNode)initiator).setTooltipTextNode(textNode);
			}
			textNode.setName(toolTip,locale);
		}
		model.setInconsistent();
	}
}
