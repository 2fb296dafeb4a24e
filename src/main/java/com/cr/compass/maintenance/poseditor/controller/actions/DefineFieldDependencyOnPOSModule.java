/*
 * Edits a field dependency for the question currently selected in the POS module property view,
 * tied to the selected POS module. With no selected question, no dialog opens and nothing is
 * marked. Otherwise the dialog gets the question's case attribute type and the persistent module,
 * and a true return marks the model inconsistent.
 */
package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.maintenance.gui.pos.dialog.controller.FieldDependencyDialogController;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.poseditor.view.POSEditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

public class DefineFieldDependencyOnPOSModule extends AbstractRexAction
{

  public DefineFieldDependencyOnPOSModule(EditorView view, EditorModel model)
  {
    super(view,model,DISPLAY_NAME,ICON);
  }

  private FieldDependencyDialogController fieldDependencyDialogController = new FieldDependencyDialogController();

  @Override
  public void run()
  {
    SourceAttributeDescription sad = ((POSEditorView) view).getPosPropertyView().getPosModuleView().getSelectedQuestion();
    boolean updated = false;
    if (sad!=null) {
      // The initiator must be a UIPOSModuleNode; the cast fails for any other node type.
      updated = fieldDependencyDialogController.showDialog(tom, sad.getCaseAttributeType(tom), ((UIPOSModuleNode) initiator).getPersistentPOSModule());
    }
    if (updated) {
      model.setInconsistent();
    }
  }

  private static final String DISPLAY_NAME =
    CP.getMaintenanceText(1002, 16125, LanguageManager.getMainLocale());

  private static final ImageIcon ICON = CP.getIcon(477);
}
