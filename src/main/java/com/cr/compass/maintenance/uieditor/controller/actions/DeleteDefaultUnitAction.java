/*
 * Clears the default unit of the number input node shown in the attributes table and closes the
 * edit through finishEditing.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.general.Unit;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.input.UINumberInputNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

public class DeleteDefaultUnitAction extends AbstractRexAction {

  private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16919, LanguageManager.getMainLocale()); //$NON-NLS-1$

  private static final ImageIcon ICON = CP.getIcon(477);

  /**
   * Constructor for DeleteDefaultUnitAction.
   * 
   * @param view
   * @param model
   */
  public DeleteDefaultUnitAction(EditorView view, EditorModel model) {

    super(view, model, DISPLAY_NAME, ICON);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Runnable#run()
   */
  public void run() {

    // The table's model is taken to be a number input node; the local name hides the inherited
    // model field.
    UINumberInputNode model = (UINumberInputNode)view.getScreenDescriptionView().getScreenAttributesView().getGroupTable().getModel();
    Unit defaultUnit = model.getDefaultUnit();
    boolean changed = false;
    // With no default unit set, nothing is written and finishEditing gets false, so an unchanged
    // node is not reported as changed.
    if (defaultUnit != null) {
      changed = true;
      model.setDefaultUnit(null);
    }

    finishEditing(changed);

  }
}
