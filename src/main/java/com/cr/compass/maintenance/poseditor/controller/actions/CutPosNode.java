/*
 * Cuts the selected POS node. run copies it with PosNodeCopier, puts the copy on the editor
 * clipboard and then removes the original through a new DeletePosNode action. The view is made
 * unresponsive only around the copy step, not around the delete.
 */
package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.maintenance.poseditor.model.UIPosNodeImpl;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

public class CutPosNode extends AbstractRexAction
{

  PosNodeCopier posNodeCopier;
  /**
   *  Constructs a <code>CutPosNode</code> object.
   */
  public CutPosNode(EditorView view, EditorModel model)
  {
    super(view,model,DISPLAY_NAME,ICON);
    posNodeCopier = new PosNodeCopier();
  }

  @Override
  public void run()
  {
    view.setResponsive(false);
    UIPosNodeImpl nodeToCut = (UIPosNodeImpl) initiator;
    //TODO: Check if selected node can be copied.
    UIPosNodeImpl copiedPosNode = posNodeCopier.doCopy(nodeToCut, tom);
    // Copying and storing happen before the delete call, so the node is copied while it still
    // exists in the tree.
    model.setClipboard(copiedPosNode);
    view.setResponsive(true);
    (new DeletePosNode(view,model)).run(false,initiator);
  }

  private static final String DISPLAY_NAME =
    CP.getMaintenanceText(1002, 16121, LanguageManager.getMainLocale());

  private static final ImageIcon ICON = CP.getIcon(478);
}
