/*
 * Edits a field dependency for the question selected in the POS node property view. The dependency
 * is tied to the POS module that the selected node belongs to, found through getPOSModule. No
 * selected question means no dialog and no change; a true dialog result marks the model
 * inconsistent.
 */
package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.maintenance.gui.pos.dialog.controller.FieldDependencyDialogController;
import com.cr.compass.maintenance.poseditor.model.UIPosNodeImpl;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.poseditor.view.POSEditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

public class DefineFieldDependencyOnPOSNode extends AbstractRexAction
{

  public DefineFieldDependencyOnPOSNode(EditorView view, EditorModel model)
  {
    super(view,model,DISPLAY_NAME,ICON);
  }

  private FieldDependencyDialogController fieldDependencyDialogController = new FieldDependencyDialogController();

  @Override
  public void run()
  {
    SourceAttributeDescription sad = ((POSEditorView) view).getPosPropertyView().getPosNodeView().getSelectedQuestion();
    boolean updated = false;
    if (sad!=null) {
      updated = fieldDependencyDialogController.showDialog(tom, sad.getCaseAttributeType(tom), ((UIPosNodeImpl) initiator).getPOSModule(tom));
    }
    if (updated) {
      model.setInconsistent();
    }
  }

  /**
   * Uses the same display text and icon ids as DefineFieldDependencyOnPOSModule, so both actions
   * show the same label and icon.
   */
  private static final String DISPLAY_NAME =
    CP.getMaintenanceText(1002, 16125, LanguageManager.getMainLocale());

  private static final ImageIcon ICON = CP.getIcon(477);
}
