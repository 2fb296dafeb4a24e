/*
 * Lets the user choose which units are excluded for the number input node shown in the screen
 * attributes group table. run opens the unit exclusion view with the node's selectable excluded
 * units, its current excluded set and the count of all its units. It stores the returned set only
 * when that set differs from the old one. finishEditing follows with the change flag.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.input.UINumberInputNode;
import com.cr.compass.maintenance.uieditor.views.ScreenDescriptionView;
import com.cr.compass.maintenance.uieditor.views.UnitExclusionView;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import java.util.Set;

import javax.swing.ImageIcon;

/**
 * This class handles the excluded unit defintion action
 */
public class DefineExcludedUnitsAction extends AbstractRexAction
{
    // /////////////////////////////////////////////////////////////
    // Attributes
    //

    /** The Language specific String of this class. */
    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16918, LanguageManager.getMainLocale());

    /** The icon of this action. */
    private static final ImageIcon ICON = CP.getIcon(477);

    // //////////////////////////////////////////////////////////
    // Life Cycle
    //

    public DefineExcludedUnitsAction(final EditorView view, final EditorModel model)
    {
        super(view, model, DISPLAY_NAME, ICON);
    }

    // //////////////////////////////////////////////////////////
    // Main Functionality
    //

    /**
     * Executed when the user press the define excluded units action.
     */
    @Override
    public void run()
    {
        ScreenDescriptionView screenDescriptionView = view.getScreenDescriptionView();
        // The group table model must be a UINumberInputNode; this local model hides the inherited
        // editor model within run.
        UINumberInputNode model = (UINumberInputNode) screenDescriptionView.getScreenAttributesView().getGroupTable()
                                                                           .getModel();
        UnitExclusionView unitExclusionView = screenDescriptionView.getUnitExclusionView();
        boolean changed = false;

        Set oldExcludedUnits = model.getExcludedUnits();
        // The third argument is the size of all the node's units, not of the selectable list, so
        // the view receives the full total alongside the narrower choice.
        Set newExcludedUnits = unitExclusionView.show(model.getSelectableExcludedUnits(), oldExcludedUnits,
                                                      model.getAllUnits().size());
        // Comparison is by content: if the old set is {kg} and the view returns {kg}, changed
        // stays false and setExcludedUnits is never called.
        if (!oldExcludedUnits.equals(newExcludedUnits))
        {
            changed = true;
            model.setExcludedUnits(newExcludedUnits);
        }
        finishEditing(changed);
    }
}
