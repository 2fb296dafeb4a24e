/*
 * Removes the help reference of the initiating screen node and closes the edit through
 * finishEditing, always reporting it as a change.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.UIScreenNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

/**
 * Rex Action
 */

public class DeleteHelpReferenceAction extends AbstractRexAction {

  private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 5002, LanguageManager.getMainLocale());

  private static final ImageIcon ICON = CP.getIcon(470);

  /**
   * Constructor for DeleteHelpReferenceAction.
   * 
   * @param view
   * @param model
   */
  public DeleteHelpReferenceAction(EditorView view, EditorModel model) {

    super(view, model, DISPLAY_NAME, ICON);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Runnable#run()
   */
  public void run() {

    // The action expects a screen node as initiator; any other node fails this cast with
    // ClassCastException.
    UIScreenNode screenNode = (UIScreenNode)initiator;
    screenNode.deleteHelpReference();
    // true is passed without checking that a reference existed beforehand.
    finishEditing(true);
  }

}
