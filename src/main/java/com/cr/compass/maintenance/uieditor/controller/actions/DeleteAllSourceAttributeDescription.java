package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.exception.PersistentObjectIsLockedException;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.SourceObjectDescription;
import com.cr.compass.knowledge.SourceType;
import com.cr.compass.log.JLog;
import com.cr.compass.maintenance.poseditor.controller.actions.ConfirmDeletion;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.model.nodes.UISourceType;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.maintenance.util.RuntimeExceptionHandler;
import com.cr.compass.operational.screenbuilder.util.swing.InsidersMessageDisplay;
import com.cr.compass.pool.PartnerFrom;
import com.cr.compass.pool.constants.PRC;

import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * After confirmation, deletes every source attribute description of the selected source type that
 * no screen uses, and then every object description left empty.
 */
public class DeleteAllSourceAttributeDescription extends AbstractRexAction {

  private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16201, LanguageManager.getMainLocale()); //$NON-NLS-1$

  private static final ImageIcon ICON = CP.getIcon(470);

  private ConfirmDeletion confirmDeletion;

  /**
   * Constructor for DeleteAllSourceAttributeDescription.
   * 
   * @param view
   * @param model
   */
  public DeleteAllSourceAttributeDescription(EditorView view, EditorModel model) {

    super(view, model, DISPLAY_NAME, ICON);

    confirmDeletion = new ConfirmDeletion(view, model);

  }

  /**
   * for each source object description check if any source attribute description is related to this
   * source objectdescription and if this source attribute description is used by any ui screen
   * description object. If this source attribute description is not used by any screen, delete it
   * and its relations
   * 
   * @param sourceType
   */
  private void deleteAllSourceAttributeDescriptions(SourceType sourceType) {

    for (Iterator sourceObjectDescriptions = sourceType.getObjectDescription(tom); sourceObjectDescriptions.hasNext();) {
      SourceObjectDescription sourceObjectDescription = (SourceObjectDescription)sourceObjectDescriptions.next();
      for (Iterator sourceAttributeDescriptions = sourceObjectDescription.getSourceAttributeDescriptions(tom); sourceAttributeDescriptions
          .hasNext();) {
        SourceAttributeDescription uniqueSourceAttributeDescription = (SourceAttributeDescription)sourceAttributeDescriptions.next();
        // Descriptions still used by a screen are kept, so their object descriptions survive the
        // second step.
        if (!(SourceAttributeDescription.isUsedByScreen(uniqueSourceAttributeDescription, tom))) {
          try {
            tom.deletePersistentObjectAndItsRelations(uniqueSourceAttributeDescription);
          } catch (PersistentObjectIsLockedException e) {
            JLog.error(16384, e.getMessage());
            InsidersMessageDisplay insidersMessageDisplay = new InsidersMessageDisplay((JFrame)view, true);
            insidersMessageDisplay.showMessages(CP.getMaintenanceText(1002, 16061, LanguageManager.getMainLocale()), CP.getMaintenanceText(1002,
                16204, LanguageManager.getMainLocale())
                + e);
          }
        }
      }
    }
  }

  /**
   * for each source object description check if any source attribute description is related to this
   * source objectdescription. If no source attribute description can be found, delete this source
   * object description except the top source object description.
   * 
   * @param sourceType
   */
  private void deleteAllSourceObjectDescriptions(SourceType sourceType) {

    // The top object description is never deleted, even when it is empty and unused.
    SourceObjectDescription topSourceObjectDescription = sourceType.getTopObjectDescription(tom);
    for (Iterator sourceObjectDescriptions = sourceType.getObjectDescription(tom); sourceObjectDescriptions.hasNext();) {
      SourceObjectDescription sourceObjectDescription = (SourceObjectDescription)sourceObjectDescriptions.next();
      if (sourceObjectDescription != topSourceObjectDescription) {
        if (!(sourceObjectDescription.getSourceAttributeDescriptions(tom).hasNext())) {
          // An object description is kept while a screen still uses it as context, even if it has
          // no attributes.
          if (!(tom.selectRelatedObjects(sourceObjectDescription, PRC.UISCREENDESCR_HASCONTEXT_SRCOBJDESCR, PartnerFrom.singleton())
              .hasNext())) {
            try {
              tom.deletePersistentObjectAndItsRelations(sourceObjectDescription);
            } catch (PersistentObjectIsLockedException e) {
              // Unlike the attribute step, a lock here is passed to the general handler and the
              // loop goes on.
              RuntimeExceptionHandler.handleException(null, e);
            }
          }
        }
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Runnable#run()
   */
  public void run() {

    confirmDeletion.setPromptString(CP.getMaintenanceText(1002, 16914, LanguageManager.getMainLocale()));
    confirmDeletion.run();
    if (confirmDeletion.isDeletionConfirmed()) {
      view.hideDetailView();
      SourceType theSourceType = ((UISourceType)view.getStructureView().getLastSelectedPathComponent()).getPersistentSourceType();
      // Attributes must be deleted first; otherwise object descriptions that only held unused
      // attributes would still count as non-empty.
      deleteAllSourceAttributeDescriptions(theSourceType);
      deleteAllSourceObjectDescriptions(theSourceType);

      // set initiator inconsistent
      model.setInconsistent(initiator);
    }
  }
}
