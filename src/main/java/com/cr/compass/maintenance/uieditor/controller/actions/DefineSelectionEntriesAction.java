/*
 * Defines the entry getter of a selection widget, the value description that supplies its entries.
 * run finds the data type of the attribute behind the selection node and unwraps a list type to
 * its base type. Only for a database-reference type does it open the shared value-description
 * dialog, typed as the matching list type. Any other type shows a message dialog and writes an
 * error log entry. Both paths end in finishEditing, with changed true only when a new getter was
 * set.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.general.DataType;
import com.cr.compass.general.EvaluationContext;
import com.cr.compass.general.ListType;
import com.cr.compass.general.ValueDescription;
import com.cr.compass.knowledge.userinterface.UIConditionElement;
import com.cr.compass.knowledge.userinterface.UISelectionDescription;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.gui.util.UIValueDescEditorDialog;
import com.cr.compass.maintenance.poseditor.model.POSEditorModel;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.selection.UISelectionNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;
import com.cr.compass.pool.constants.POC;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class DefineSelectionEntriesAction extends AbstractRexAction {

  private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16103, LanguageManager.getMainLocale()); //$NON-NLS-1$

  private static final String NO_DEFINITION_POSSIBLE = CP.getMaintenanceText(1002, 16169, LanguageManager.getMainLocale()); //$NON-NLS-1$

  private static final String WRONG_DATA_TYPE = CP.getMaintenanceText(1002, 16170, LanguageManager.getMainLocale()); //$NON-NLS-1$

  private static final ImageIcon ICON = CP.getIcon(477);

  /**
   * Created once in the constructor and reused for every rejected data type.
   */
  private InsidersMessageDisplay insidersMessageDisplay;

  /**
   * Constructor for DefineSelectionEntriesAction.
   * 
   * @param view
   * @param model
   */
  public DefineSelectionEntriesAction(EditorView view, EditorModel model) {

    super(view, model, DISPLAY_NAME, ICON);
    // The cast requires the editor view to be a JFrame; any other view makes construction fail
    // with ClassCastException.
    insidersMessageDisplay = new InsidersMessageDisplay((JFrame)view, true);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Runnable#run()
   */
  public void run() {

    UIValueDescEditorDialog conditionEditor = view.getScreenDescriptionView().getScreenAttributesView().getConditionEditor();
    UISelectionNode model = (UISelectionNode)view.getScreenDescriptionView().getScreenAttributesView().getGroupTable().getModel();
    // Refreshes the inherited model field from the view before the POS editor check reads it.
    this.model = view.getModel();
    EvaluationContext evaluationContext = ((UIConditionElement)model.getUserObject()).getEvaluationContext(tom);
    ValueDescription entryGetter = model.getPersistentSelection().getEntryGetter(tom);

    conditionEditor.setTitle(CP.getMaintenanceText(1002, 16086, LanguageManager.getMainLocale()));

    DataType dataType = ((UISelectionDescription)model.getUserObject()).getSourceAttributeDescription(tom).getCaseAttributeType(tom)
        .getDataType(tom);
    // For example, a list of database references becomes the database-reference type itself, so
    // the check below accepts both single and list attributes.
    if (dataType.isInstanceOfGroup(POC.LISTTY)) {
      dataType = ((ListType)dataType).getBaseType(tom);
    }

    boolean changed = false;
    boolean isPosEditor = false;
    if (this.model instanceof POSEditorModel) isPosEditor = true;

    if (dataType.isInstanceOfGroup(POC.DBREFTY)) {
      ValueDescription description = (ValueDescription)(conditionEditor.showValueDescription(tom, entryGetter, evaluationContext,
          dataType.getCorrespondingListType(tom), isPosEditor));
      // A null dialog result falls back to the getter read before the dialog opened, so the
      // existing definition is kept.
      if (description == null && entryGetter != null) description = entryGetter;

      // The test compares references, so setEntryGetter runs and changed becomes true only when
      // the result is a different object from the node's current getter.
      if (description != model.getEntryGetter()) {
        changed = true;
        model.setEntryGetter(description);
      }
    } else {
      insidersMessageDisplay.showMessages(NO_DEFINITION_POSSIBLE, WRONG_DATA_TYPE);
      JLog.error(16384, WRONG_DATA_TYPE);
    }
    finishEditing(changed);
  }
}
