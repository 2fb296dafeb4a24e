package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.maintenance.gui.session.Session;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.misc.UILabelNode;
import com.cr.compass.maintenance.uieditor.views.LocalizedLabelTextEditorDialog;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import java.util.Locale;

/**
 *  The action edits the text of a label.
 */
public class LocalizedEditLabelText
extends
    AbstractRexAction
implements
    Comparable
{
    /**
     * Name stored when the user enters null or whitespace-only text.
     */
    private static final String EMPTY_STRING = "";
    /** The dialog to edit the label text. */
    private LocalizedLabelTextEditorDialog editorDialog;
    /** The label text. */
    private String labelText;
    /** The Label node to edit. */
    private UILabelNode labelNode;
    /** A locale. */
    private Locale locale;


    /**
     * Creates a new instance.
     * 
     * @param view The view to base the action on.
     * @param model The model to base the action on.
     */
    public LocalizedEditLabelText(
        EditorView view, EditorModel model, Locale locale)
    {
        // Named and drawn after its locale, so there is one such action per locale.
        super(view, model, CP.getLocaleText(locale), CP.getLocaleIcon(locale));

        isThread = true;

        editorDialog = new LocalizedLabelTextEditorDialog(
            Session.instance().getMainFrame(), this, 
            CP.getMaintenanceText(
                1002, 16210, 
                LanguageManager.getMainLocale()));
                
        this.locale = locale;
    }


    /**
     * Compares two actions for use as comparator.
     * 
     * @param o An object to compare to.
     * @return Whether the given object is before, behind or identical.
     */
    public int compareTo(Object o)
    {
        // Actions of this class sort by locale display name in the default locale, e.g. with an
        // English default "French" comes before "German".
        String displayName = locale.getDisplayName();

        // Objects of another class are sorted behind.
        if (!getClass().isInstance(o))
        {
            return 1;
        }

        // Distinct actions for the same locale also give 0 from the name comparison below.
        if (equals(o))
        {
            return 0;
        }

        LocalizedEditLabelText or = (LocalizedEditLabelText) o;
        return displayName.compareTo(or.getLocale().getDisplayName());
    }


    /**
     * Returns the label text given by the user in a dialog.
     */
    public String getLabelText()
    {
        return labelText;
    }


    /**
     * Returns the locale the action use for the localized name.
     * @return a <code>Locale</code>.
     */
    private Locale getLocale()
    {
        return locale;
    }


    /**
     * Shows the dialog to edit the localized text of the selected label.
     */
    public void run()
    {
        labelNode = (UILabelNode) initiator;
        
        editorDialog.setModel(labelNode, locale);
        editorDialog.showDialog();
        view.getScreenDescriptionView().getScreenAttributesView().getPositionTable().getTooltipCellEditor().fireEditingStopped();
        view.getScreenDescriptionView().getScreenStructureView().repaint();
        initiator.updateAuthorAndDateInfo();
    }


    /**
     * Null or blank text stores an empty name for this locale and leaves labelText as it was. The
     * model is marked inconsistent in every case.
     */
    public void setLabelText(String labelText)
    {
        if (labelText == null || labelText.trim().length() <= 0)
        {
            labelNode.setName(EMPTY_STRING, locale);
        }
        else
        {
            if (Session.instance().isFakeChinese())
            {
                // In fake Chinese mode three CJK characters are appended.
                final int first1 = 20560;
                final int first2 = 35838;
                final int first3 = 35506;
                // labelText and the node name get the same suffixed string, e.g. "Name" (4 chars)
                // becomes 7 chars.
                this.labelText = labelText + (char) first1
                    + (char) first2 + (char) first3;
                labelNode.setName(labelText + (char) first1
                    + (char) first2 + (char) first3, locale);
            }
            else
            {
                this.labelText = labelText;
                labelNode.setName(labelText, locale);
            }
                
        }

        model.setInconsistent();
    }
}
