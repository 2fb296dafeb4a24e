/*
 * Copies the selected POS node onto the editor clipboard. run casts the initiator to
 * UIPosNodeImpl, has a PosNodeCopier build the copy within the transaction object manager, and
 * stores the result with model.setClipboard. The original node is left where it is, so a later
 * paste works from this copy.
 */
package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.maintenance.poseditor.model.UIPosNodeImpl;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;

import javax.swing.ImageIcon;

public class CopyPOSNode extends AbstractRexAction
{

  PosNodeCopier posNodeCopier;
  /**
   *  Constructs a <code>CopyPosNode</code> object.
   */
  public CopyPOSNode(EditorView view, EditorModel model)
  {
    super(view,model,DISPLAY_NAME,ICON);
    posNodeCopier = new PosNodeCopier();
    // Sets the inherited isThread flag; CutPosNode shares the same copy logic but leaves this flag
    // unset.
    isThread = true;
  }

  @Override
  public void run()
  {
    UIPosNodeImpl nodeToCopy = (UIPosNodeImpl) initiator;
    //TODO: Check if selected node can be copied.

    UIPosNodeImpl copiedPosNode = posNodeCopier.doCopy(
                                    nodeToCopy, tom);
    model.setClipboard(copiedPosNode);
  }

  private static final String DISPLAY_NAME =
    CP.getMaintenanceText(1002, 16119, LanguageManager.getMainLocale());

  private static final ImageIcon ICON = CP.getIcon(469);
}
