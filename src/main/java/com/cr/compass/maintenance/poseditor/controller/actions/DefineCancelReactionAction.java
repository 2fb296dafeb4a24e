/*
 * Edits the cancel reaction of the selected POS module through a ResultDialogController dialog.
 * When the dialog reports an update, run refreshes the cancel reaction property in the module
 * view, updates the node's author and date info and marks the model inconsistent; otherwise
 * nothing changes.
 */
package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.maintenance.gui.pos.dialog.controller.ResultDialogController;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.poseditor.view.POSEditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

public class DefineCancelReactionAction extends AbstractRexAction
{

  public DefineCancelReactionAction(EditorView view, EditorModel model)
  {
    super(view,model,DISPLAY_NAME,ICON);
  }

  private ResultDialogController resultDialogController = new ResultDialogController();

  @Override
  public void run()
  {
    UIPOSModuleNode posModuleUiNode = (UIPOSModuleNode) initiator;
    POSModule posModule = posModuleUiNode.getPersistentPOSModule();
    boolean updated = resultDialogController.showDialog(tom,posModule);
    if (updated) {
      ((POSEditorView) view).getPosPropertyView().getPosModuleView().setupCancelReactionProperty(posModule);
      initiator.updateAuthorAndDateInfo();
      // Unlike the actions that pass the initiator, this marks the model inconsistent without
      // naming a node.
      model.setInconsistent();
    }
  }

  private static final String DISPLAY_NAME =
    CP.getMaintenanceText(1002, 16122, LanguageManager.getMainLocale());

  private static final ImageIcon ICON = CP.getIcon(477);
}
