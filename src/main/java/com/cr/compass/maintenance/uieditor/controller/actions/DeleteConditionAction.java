/*
 * Removes the condition of the initiating node, which must implement IConditionNode, then closes
 * the edit through finishEditing.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.IConditionNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

/**
 * Rex Action
 */

public class DeleteConditionAction extends AbstractRexAction {

  private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16113, LanguageManager.getMainLocale());

  private static final ImageIcon ICON = CP.getIcon(470);

  /**
   * Constructor for DeleteConditionAction.
   * 
   * @param view
   * @param model
   */
  public DeleteConditionAction(EditorView view, EditorModel model) {

    super(view, model, DISPLAY_NAME, ICON);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Runnable#run()
   */
  public void run() {

    ((IConditionNode)initiator).deleteCondition();
    // true is passed unconditionally, so the edit counts as a change even if the node had no
    // condition.
    finishEditing(true);

  }
}
