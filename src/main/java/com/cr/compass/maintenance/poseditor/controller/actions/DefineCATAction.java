/*
 * Lets the user create a CAT for the selected POS module. run finds the POS assessment method the
 * module belongs to, offers three candidate case object types in a COTChooserDialog, and hands the
 * chosen type together with the module to a CatCreatorProc. The model is marked inconsistent only
 * when that process reports a new CAT.
 */
package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.knowledge.CaseObjectType;
import com.cr.compass.knowledge.REXSystem;
import com.cr.compass.knowledge.assessment.POSAssessmentMethod;
import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.maintenance.gui.pos.dialog.process.CatCreatorProc;
import com.cr.compass.maintenance.gui.uiedit.view.COTChooserDialog;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.poseditor.view.POSEditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.PartnerTo;
import com.cr.compass.pool.constants.PRC;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.ListModel;

public class DefineCATAction extends AbstractRexAction
{
  /**
   * Holds the process from the most recent confirmed choice; each confirmed choice replaces it.
   */
  private CatCreatorProc catCreatorProc;

  public DefineCATAction(EditorView view,EditorModel model)
  {
    super(view,model,DISPLAY_NAME,ICON);
  }

  /**
   * Builds the chooser list in a fixed order: index 0 is the top case object type of the REX
   * system, index 1 the method's UI context and index 2 its UI trigger context.
   */
  private ListModel createCOTList(POSAssessmentMethod method) {
    REXSystem rex = REXSystem.create(tom);
    DefaultListModel listModel = new DefaultListModel();
    listModel.add(0,rex.getCaseObjectTypeTop());
    listModel.add(1,method.getUIContext(tom));
    listModel.add(2,method.getUITriggerContext(tom));
    return listModel;
  }

  @Override
  public void run()
  {
    // determine the persistent POSModule
    UIPOSModuleNode posModUINode = (UIPOSModuleNode) initiator;
    POSModule persModule = posModUINode.getPersistentPOSModule();
    POSAssessmentMethod assessmentMethod = (POSAssessmentMethod) tom.selectRelatedObject(persModule,PRC.POSMODULE_BELONGSTO_POSASSESSMD,PartnerTo.singleton());
    COTChooserDialog dialog = new COTChooserDialog((POSEditorView) view);
    dialog.setModel(createCOTList(assessmentMethod));
    CaseObjectType selectedCOT = dialog.showDialog();
    // A null result leaves everything unchanged, so cancelling the dialog has no effect.
    if (selectedCOT!=null) {
      catCreatorProc = new CatCreatorProc(tom, selectedCOT, persModule);
      if (catCreatorProc.getNewCAT()!=null) {
        model.setInconsistent(initiator);
      }
    }
  }

  private static final String DISPLAY_NAME =
    CP.getMaintenanceText(1002, 16123, LanguageManager.getMainLocale());

  private static final ImageIcon ICON = CP.getIcon(477);
}
