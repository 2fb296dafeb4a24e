/*
 * Removes the default value of the initiating question node and closes the edit through
 * finishEditing.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.elements.AbstractUIQuestionNode;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

/**
 * Rex Action
 */

public class DeleteDefaultValueAction extends AbstractRexAction {

  private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16108, LanguageManager.getMainLocale());

  private static final ImageIcon ICON = CP.getIcon(470);

  /**
   * Constructor for DeleteDefaultValueAction.
   * 
   * @param view
   * @param model
   */
  public DeleteDefaultValueAction(EditorView view, EditorModel model) {

    super(view, model, DISPLAY_NAME, ICON);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Runnable#run()
   */
  public void run() {

    // The initiator must be a question node; any other node type fails this cast with
    // ClassCastException.
    AbstractUIQuestionNode abstractUIQuestionNode = (AbstractUIQuestionNode)initiator;
    abstractUIQuestionNode.deleteDefaultValue();
    // A change is reported even when the node had no default value, since nothing is checked
    // beforehand.
    finishEditing(true);

  }
}
