/*
 * Lets the user pick the default unit of the number input node currently shown in the screen
 * attributes group table. run offers that node's selectable default units in the unit selection
 * view, with the current unit passed as the preselection. It compares the choice with the old unit
 * and stores it only when they differ. finishEditing follows and is told whether the node was
 * changed.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.general.Unit;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.input.UINumberInputNode;
import com.cr.compass.maintenance.uieditor.views.ScreenDescriptionView;
import com.cr.compass.maintenance.uieditor.views.UnitSelectionView;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.PersistentObject;

import javax.swing.ImageIcon;

/**
 * This action handles the default unit definition event.
 * 
 */
public class DefineDefaultUnitAction extends AbstractRexAction {

    // /////////////////////////////////////////////////////////////
    // Attributes
    //

    /** The Language specific String of this class. */
    private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16917, LanguageManager.getMainLocale());

    /** The icon of this action. */
    private static final ImageIcon ICON = CP.getIcon(477);

    // //////////////////////////////////////////////////////////
    // Life Cycle
    //

    public DefineDefaultUnitAction(final EditorView view, final EditorModel model) {
        super(view, model, DISPLAY_NAME, ICON);
    }

    // //////////////////////////////////////////////////////////
    // Main Functionality
    //

    /**
     * Handles the default unit events.
     */
    @Override
    public void run() {
        ScreenDescriptionView screenDescriptionView = view.getScreenDescriptionView();
        // The group table's model must be a UINumberInputNode; this local variable named model
        // hides the inherited editor model for the rest of run.
        UINumberInputNode model = (UINumberInputNode) screenDescriptionView.getScreenAttributesView().getGroupTable()
                .getModel();
        UnitSelectionView unitSelectionView = screenDescriptionView.getUnitSelectionView();
        boolean changed = false;
        Unit oldDefaultUnit = model.getDefaultUnit();
        Unit newDefaultUnit = unitSelectionView.show(model.getSelectableDefaultUnits(), oldDefaultUnit);
        // PersistentObject.saveEqualsCheck decides whether the node is touched: when the user
        // keeps the old unit, the default unit is left alone and changed stays false.
        if (!PersistentObject.saveEqualsCheck(oldDefaultUnit, newDefaultUnit)) {
            changed = true;
            model.setDefaultUnit(newDefaultUnit);
        }
        finishEditing(changed);

    }
}
