/*
 * Clears the text of the initiating label node by setting it to null and closes the edit through
 * finishEditing, always reporting it as a change.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.widgets.misc.UILabelNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

/**
 * Rex Action
 */

public class DeleteLabelText extends AbstractRexAction {

  /**
   * Uses the same display text key as the Delete action.
   */
  private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16002, LanguageManager.getMainLocale());

  private static final ImageIcon ICON = CP.getIcon(470);

  /**
   * Constructor for DeleteLabelText.
   * 
   * @param view
   * @param model
   */
  public DeleteLabelText(EditorView view, EditorModel model) {

    super(view, model, DISPLAY_NAME, ICON);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Runnable#run()
   */
  public void run() {

    UILabelNode labelNode = (UILabelNode)initiator;
    // Only the text is set to null; the label node itself stays in its group.
    labelNode.setLabelText(null);
    finishEditing(true);
  }

}
