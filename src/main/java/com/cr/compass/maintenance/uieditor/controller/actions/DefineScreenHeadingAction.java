/*
 * Lets the user edit the heading text of the screen shown in the attributes table. run reads the
 * screen node from the group table and opens the shared value-description dialog on the screen's
 * current text description, with a general string as the expected type. It stores a non-null
 * result and reports through finishEditing whether anything changed.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.StringType;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.userinterface.UIConditionElement;
import com.cr.compass.maintenance.gui.util.UIValueDescEditorDialog;
import com.cr.compass.maintenance.poseditor.model.POSEditorModel;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

public class DefineScreenHeadingAction extends AbstractRexAction {

  private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16105, LanguageManager.getMainLocale()); //$NON-NLS-1$

  private static final ImageIcon ICON = CP.getIcon(477);

  /**
   * Constructor for DefineScreenHeadingAction.
   * 
   * @param view
   * @param model
   */
  public DefineScreenHeadingAction(EditorView view, EditorModel model) {

    super(view, model, DISPLAY_NAME, ICON);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Runnable#run()
   */
  public void run() {

    // The dialog belongs to the attributes view and is reused, so its title is set on every run
    // before it opens.
    UIValueDescEditorDialog conditionEditor = view.getScreenDescriptionView().getScreenAttributesView().getConditionEditor();
    // The table's model is taken to be the screen node being edited; the local name hides the
    // inherited model field, which is still read below through this.model.
    UIScreenNode model = (UIScreenNode)view.getScreenDescriptionView().getScreenAttributesView().getGroupTable().getModel();
    EvaluationContext evaluationContext = ((UIConditionElement)model.getUserObject()).getEvaluationContext(tom);

    ValueDescription textDescription = model.getPersistentScreen().getTextDescription(tom);
    StringType generalStringType = StringType.getGeneralStringType(tom);

    conditionEditor.setTitle(CP.getMaintenanceText(1002, 16088, LanguageManager.getMainLocale()));
    boolean isPosEditor = false;
    // The flag is passed on to the dialog and is true only when the editor model is a
    // POSEditorModel.
    if (this.model instanceof POSEditorModel) isPosEditor = true;
    ValueDescription description = (ValueDescription)(conditionEditor.showValueDescription(tom, textDescription, evaluationContext,
        generalStringType, isPosEditor));

    boolean changed = false;
    // A null result leaves the stored text untouched and finishEditing gets false.
    if (description != null) {
      model.getPersistentScreen().setTextDescription(tom, description);
      changed = true;
    }
    finishEditing(changed);
  }
}
