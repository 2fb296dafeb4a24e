package com.cr.compass.maintenance.poseditor.controller.actions;

import com.cr.compass.knowledge.assessment.POSModule;
import com.cr.compass.maintenance.poseditor.model.UIPOSModuleNode;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.controller.actions.AbstractRexAction;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.CopyConfiguration;
import com.cr.compass.maintenance.util.LanguageManager;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

/**
 *  This action creates a copy of selected POS module. After it triggers the <br>
 *  PastePOSModule action in order let the user select a target.
 */

public class CopyPOSModule extends AbstractRexAction
{
  private PastePOSModule pastePOSModule;

  /**
   *  Constructs a CopyPOSModule instance.
   */
  public CopyPOSModule(EditorView view, EditorModel model) {
    super(view, model, DISPLAY_NAME, ICON);
    pastePOSModule = new PastePOSModule(view, model);
  }

  @Override
  public void run()
  {
    // Input to the view stays blocked from here until the clipboard is cleared and the commit is
    // done, so no other edit can run in between.
    view.setResponsive(false);
    UIPOSModuleNode posModule = (UIPOSModuleNode) initiator;
    CopyConfiguration copyConfig = new CopyConfiguration(tom, tom);
    // deep Copy the POSModule Knowledge Object
    POSModule knowledgeCopy = posModule.getPersistentPOSModule().deepCopy(copyConfig);
    // The deep copy is wrapped in a fresh UI node, so the clipboard never shares a persistent
    // object with the source module.
    UIPOSModuleNode newModule = new UIPOSModuleNode(knowledgeCopy);
    // init (i.e., initialize labels)
    newModule.init();
    model.setClipboard(newModule);
    // The paste runs straight away with this same initiator as its source, so the copy is placed
    // before the clipboard is cleared.
    pastePOSModule.actionPerformed(new ActionEvent(initiator,initiator.hashCode(),null));        
    // no longer needed (because paste action copies the contents of clipboard to the new target)
    model.deleteClipboard();
    commitWithUICleanup();
    view.setResponsive(true);
  }

  private static final String DISPLAY_NAME =
    CP.getMaintenanceText(1002, 16117, LanguageManager.getMainLocale());

  private static final ImageIcon ICON = CP.getIcon(479);
}
