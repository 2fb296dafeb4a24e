/*
 * Defines the reaction to an unknown answer for a question element in two phases. run fills and
 * opens the reaction type selection dialog and registers this action as its action, list selection
 * and window listener. valueChanged records the chosen type. On the finish button, actionPerformed
 * builds the reaction and relates it to the question's source attribute description in place of
 * any earlier one. The finish button, any other button and closing the window each remove the
 * three listeners again.
 */
package com.cr.compass.maintenance.uieditor.controller.actions;

import com.cr.compass.general.EvaluationContext;
import com.cr.compass.knowledge.SourceAttributeDescription;
import com.cr.compass.knowledge.assessment.AtomicResult;
import com.cr.compass.knowledge.userinterface.UIConditionElement;
import com.cr.compass.knowledge.userinterface.UIQuestionDescription;
import com.cr.compass.maintenance.gui.tree.menu.TreeEditablesCreator;
import com.cr.compass.maintenance.poseditor.view.EditorView;
import com.cr.compass.maintenance.uieditor.model.EditorModel;
import com.cr.compass.maintenance.uieditor.views.ReactionTypeSelectionView;
import com.cr.compass.maintenance.util.CP;
import com.cr.compass.maintenance.util.LanguageManager;
import com.cr.compass.pool.Persistent;
import com.cr.compass.pool.constants.PRC;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DefineUnknownReactionAction extends AbstractRexAction implements ListSelectionListener, WindowListener {

  private static final String DISPLAY_NAME = CP.getMaintenanceText(1002, 16104, LanguageManager.getMainLocale()); //$NON-NLS-1$

  private static final ImageIcon ICON = CP.getIcon(477);

  private static final String REACTION = CP.getMaintenanceText(1002, 2284, LanguageManager.getMainLocale()); //$NON-NLS-1$

  /**
   * Set by each run and read by the listener callbacks, which need this dialog instance to read
   * the selection and remove themselves.
   */
  private ReactionTypeSelectionView reactionTypeSelectionView;

  /**
   * Text of the chosen row; while it is null, the finish button builds no reaction.
   */
  private String selectedReactionType;

  /**
   * Captured in run because the reaction is built later, in actionPerformed.
   */
  private EvaluationContext evalContext;

  /**
   * Constructor for DefineUnknownReactionAction.
   * 
   * @param view
   * @param model
   */
  public DefineUnknownReactionAction(EditorView view, EditorModel model) {

    super(view, model, DISPLAY_NAME, ICON);
  }

  public void actionPerformed(ActionEvent ae) {

    // A menu item event goes to the superclass; any other source is taken to be a button of the
    // selection dialog.
    if (JMenuItem.class.isInstance(ae.getSource())) {
      super.actionPerformed(ae);

    } else if (((JButton)ae.getSource()).getActionCommand().equals("ReactionType Selection finished.")) {
      // Reached only for the button whose action command equals the finish string; other buttons
      // fall to the else branch.
      AtomicResult result = null;

      reactionTypeSelectionView.setVisible(false);

      if (selectedReactionType != null) {
        // The selection is compared with the localized reaction label: a match passes false as the
        // last argument of getOldAtomicReaction, and any other type passes true.
        if (selectedReactionType.equals(REACTION)) {
          result = TreeEditablesCreator.getOldAtomicReaction(tom, evalContext, true, false);
        } else {
          result = TreeEditablesCreator.getOldAtomicReaction(tom, evalContext, true, true);
        }
      }

      // A null result, as when no type was selected, leaves the pool and the model's consistency
      // untouched.
      if (result != null) {
        SourceAttributeDescription sourceAttributeDescription = ((UIQuestionDescription)initiator.getUserObject())
            .getSourceAttributeDescription(tom);
        // Any existing unknown-reaction partner is removed first, so the new reaction replaces the
        // one found here instead of being added beside it.
        Persistent persistent = tom.selectRelatedObject(sourceAttributeDescription, PRC.SRCATTRDESCR_HAS_UNKNOWNREACT);
        if (persistent != null) {
          tom.deletePersistentRelation(sourceAttributeDescription, PRC.SRCATTRDESCR_HAS_UNKNOWNREACT, persistent);
        }
        tom.createPersistentRelation(sourceAttributeDescription, PRC.SRCATTRDESCR_HAS_UNKNOWNREACT, result);
        model.setInconsistent(model.getModificationNode());
      }

      // These are the same removals as cleanup and keep the registrations paired with those made
      // in run.
      reactionTypeSelectionView.removeListSelectionListener(this);
      reactionTypeSelectionView.removeActionListener(this);
      reactionTypeSelectionView.removeWindowListener(this);

      view.getScreenDescriptionView().getScreenAttributesView().getGroupTable().getUnknownReactionDefinitionCellEditor().fireEditingStopped();

      initiator.updateAuthorAndDateInfo();

    } else {
      // Any other dialog button discards the selection: the listeners are removed and the dialog
      // is hidden without touching the pool.
      cleanup();
      reactionTypeSelectionView.setVisible(false);
    }
  }

  private void cleanup() {

    reactionTypeSelectionView.removeListSelectionListener(this);
    reactionTypeSelectionView.removeActionListener(this);
    reactionTypeSelectionView.removeWindowListener(this);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Runnable#run()
   */
  public void run() {

    // Listeners are added before the dialog opens; the selected type from an earlier run is
    // cleared so that only a selection made in this run is applied.
    selectedReactionType = null;
    evalContext = ((UIConditionElement)initiator.getUserObject()).getEvaluationContext(tom);
    // The dialog comes from the screen description view and is shared, so this action registers
    // its listeners for this run only.
    reactionTypeSelectionView = view.getScreenDescriptionView().getReactionTypeSelectionView();
    reactionTypeSelectionView.addActionListener(this);
    reactionTypeSelectionView.addWindowListener(this);
    reactionTypeSelectionView.setModel(reactionTypeSelectionView.constructTestModel());
    reactionTypeSelectionView.addListSelectionListener(this);
    // No result is read here; it is applied in actionPerformed when the finish button fires.
    reactionTypeSelectionView.showDialog();
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
   */
  public void valueChanged(ListSelectionEvent evt) {

    // Intermediate events are skipped; only the settled selection is stored, read from column 0 of
    // the lead selected row.
    if (!evt.getValueIsAdjusting()) {
      selectedReactionType = (String)reactionTypeSelectionView.getValueAt(((ListSelectionModel)evt.getSource()).getLeadSelectionIndex(), 0);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
   */
  public void windowActivated(WindowEvent e) {

  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
   */
  public void windowClosed(WindowEvent e) {

  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
   */
  public void windowClosing(WindowEvent e) {

    // Closing the window removes the listeners without creating a reaction.
    cleanup();
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
   */
  public void windowDeactivated(WindowEvent e) {

  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
   */
  public void windowDeiconified(WindowEvent e) {

  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
   */
  public void windowIconified(WindowEvent e) {

  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
   */
  public void windowOpened(WindowEvent e) {

  }

}
